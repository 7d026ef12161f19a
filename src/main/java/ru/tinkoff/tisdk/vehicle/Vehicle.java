/*
 * Models a passenger vehicle in two stages. The constructor checks and fixes the vehicle's
 * identity: make, model, engine, body, kpp and year. setDetails later fills in the reference id,
 * rate group, average price and rsa code from a VehicleDetails lookup. Until that call,
 * getReferenceId and getRateGroupId throw IllegalStateException, so callers check
 * isDetailsInitialized first. equals and hashCode cover every field except rsaCode, while
 * equalsExceptDetails also leaves out referenceId.
 */
package ru.tinkoff.tisdk.vehicle;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.model.VehicleDetails;

import static org.apache.commons.lang3.StringUtils.isNotBlank;
import static ru.tinkoff.tisdk.utils.Preconditions.checkArgument;

public class Vehicle implements Serializable {

    /**
     * Same label on every instance, alongside a constant type id, so these two fields never make
     * two vehicles unequal.
     */
    @NotNull
    private final String vehicleType = "Легковые автомобили";

    private final int vehicleTypeId = 2;

    /**
     * Not final and null until setDetails runs, despite the annotation; getReferenceId guards the
     * null.
     */
    @NotNull
    private String referenceId;

    @NotNull
    private final String makeId;

    @NotNull
    private final String makeName;

    @NotNull
    private final String modelId;

    @NotNull
    private final String modelName;

    /**
     * Like referenceId, this is null until setDetails assigns it.
     */
    @NotNull
    private String rateGroupId;

    /**
     * Stays 0.0 until setDetails; after that it holds whatever checkPrice let through.
     */
    private double vehicleAvgPrice;

    /**
     * Copied unchecked from the details, so it can stay null even after setDetails.
     */
    @Nullable
    private String rsaCode;

    @NotNull
    private final String engineId;

    @NotNull
    private final String engineName;

    @NotNull
    private final String caseAndDoorsId;

    @NotNull
    private final String caseAndDoorsName;

    @NotNull
    private final String kppId;

    private final int year;

    /**
     * Exclusive lower bound: checkYear rejects 1900 itself and accepts 1901.
     */
    private final static int MIN_YEAR = 1900;


    public Vehicle(
            @NotNull String makeId,
            @NotNull String makeName,
            @NotNull String modelId,
            @NotNull String modelName,
            @NotNull String engineId,
            @NotNull String engineName,
            @NotNull String caseAndDoorsId,
            @NotNull String caseAndDoorsName,
            @NotNull String kppId,
            int year) {
        // isNotBlank is false for null, "" and whitespace-only text such as "  ", and each check
        // runs before its field is assigned.
        checkArgument(isNotBlank(makeId));
        this.makeId = makeId;

        checkArgument(isNotBlank(makeName));
        this.makeName = makeName;

        checkArgument(isNotBlank(modelId));
        this.modelId = modelId;

        checkArgument(isNotBlank(modelName));
        this.modelName = modelName;

        checkArgument(isNotBlank(engineId));
        this.engineId = engineId;

        checkArgument(isNotBlank(engineName));
        this.engineName = engineName;

        checkArgument(isNotBlank(caseAndDoorsId));
        this.caseAndDoorsId = caseAndDoorsId;

        checkArgument(isNotBlank(caseAndDoorsName));
        this.caseAndDoorsName = caseAndDoorsName;

        checkArgument(isNotBlank(kppId));
        this.kppId = kppId;

        // The year is validated last, after every string argument has passed its check.
        checkYear(year);
        this.year = year;
    }

    /**
     * May be called again, and each call overwrites the earlier details. Both ids are checked
     * before any field is written. A negative price, however, throws after referenceId and
     * rateGroupId are already set, while price and rsa code keep their old values.
     */
    public void setDetails(@NotNull VehicleDetails vehicleDetails) {
        checkArgument(isNotBlank(vehicleDetails.getVehicleId()));
        checkArgument(isNotBlank(vehicleDetails.getGroupId()));

        this.referenceId = vehicleDetails.getVehicleId();
        this.rateGroupId = vehicleDetails.getGroupId();
        this.vehicleAvgPrice = checkPrice(vehicleDetails.getPrice());
        this.rsaCode = vehicleDetails.getRsaCode();
    }

    /**
     * Both ids are written together by setDetails, so either both are null or both are set.
     */
    public boolean isDetailsInitialized() {
        return referenceId != null
                && rateGroupId != null;
    }

    @NotNull
    public String getReferenceId() {
        // Throws instead of returning null, keeping the @NotNull contract for callers that skipped
        // isDetailsInitialized.
        if (referenceId != null) {
            return referenceId;
        } else {
            throw new IllegalStateException("Vehicle reference id not initialized");
        }
    }

    @NotNull
    public String getVehicleType() {
        return vehicleType;
    }

    public int getVehicleTypeId() {
        return vehicleTypeId;
    }

    @NotNull
    public String getMakeId() {
        return makeId;
    }

    @NotNull
    public String getMakeName() {
        return makeName;
    }

    @NotNull
    public String getModelId() {
        return modelId;
    }

    @NotNull
    public String getModelName() {
        return modelName;
    }

    @NotNull
    public String getRateGroupId() {
        // Same guard as getReferenceId: null means setDetails has not run yet.
        if (rateGroupId != null) {
            return rateGroupId;
        } else {
            throw new IllegalStateException("Vehicle rate group id not initialized");
        }
    }

    /**
     * Returns 0.0 before details are set, which looks the same as a real zero price.
     */
    public double getVehicleAvgPrice() {
        return vehicleAvgPrice;
    }

    @Nullable
    public String getRsaCode() {
        return rsaCode;
    }

    @NotNull
    public String getEngineId() {
        return engineId;
    }

    @NotNull
    public String getEngineName() {
        return engineName;
    }

    @NotNull
    public String getCaseAndDoorsId() {
        return caseAndDoorsId;
    }

    public String getCaseAndDoorsName() {
        return caseAndDoorsName;
    }

    @NotNull
    public String getKppId() {
        return kppId;
    }

    public int getYear() {
        return year;
    }

    /**
     * Rejects only values below zero: -0.01 throws, while 0.0 is returned. NaN also passes,
     * because NaN < 0 is false.
     */
    private double checkPrice(double price) {
        if (price < 0d) {
            throw new IllegalArgumentException();
        } else {
            return price;
        }
    }

    /**
     * year 1900 fails year > MIN_YEAR and throws; 1901 returns normally.
     */
    private void checkYear(int year) {
        if (year > MIN_YEAR) {
            return;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Leaves out referenceId (rsaCode is never compared in any method) but still compares
     * rateGroupId and vehicleAvgPrice. So two vehicles with the same identity but different rate
     * groups or prices are still unequal. The getClass check makes a subclass instance unequal to
     * a plain Vehicle.
     */
    public boolean equalsExceptDetails(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vehicle vehicle = (Vehicle) o;

        if (vehicleTypeId != vehicle.vehicleTypeId) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(vehicle.vehicleAvgPrice, vehicleAvgPrice) != 0) return false;
        if (year != vehicle.year) return false;
        if (vehicleType != null ? !vehicleType.equals(vehicle.vehicleType) : vehicle.vehicleType != null)
            return false;
        if (makeId != null ? !makeId.equals(vehicle.makeId) : vehicle.makeId != null) return false;
        if (makeName != null ? !makeName.equals(vehicle.makeName) : vehicle.makeName != null) return false;
        if (modelId != null ? !modelId.equals(vehicle.modelId) : vehicle.modelId != null) return false;
        if (modelName != null ? !modelName.equals(vehicle.modelName) : vehicle.modelName != null) return false;
        if (rateGroupId != null ? !rateGroupId.equals(vehicle.rateGroupId) : vehicle.rateGroupId != null)
            return false;
        if (engineId != null ? !engineId.equals(vehicle.engineId) : vehicle.engineId != null) return false;
        if (engineName != null ? !engineName.equals(vehicle.engineName) : vehicle.engineName != null) return false;
        if (caseAndDoorsId != null ? !caseAndDoorsId.equals(vehicle.caseAndDoorsId) : vehicle.caseAndDoorsId != null)
            return false;
        if (caseAndDoorsName != null ? !caseAndDoorsName.equals(vehicle.caseAndDoorsName) : vehicle.caseAndDoorsName != null)
            return false;
        return kppId != null ? kppId.equals(vehicle.kppId) : vehicle.kppId == null;

    }

    /**
     * Same comparisons as equalsExceptDetails plus referenceId, so two vehicles that differ only
     * in reference id are equal here only if their ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vehicle vehicle = (Vehicle) o;

        if (vehicleTypeId != vehicle.vehicleTypeId) return false;
        if (Double.compare(vehicle.vehicleAvgPrice, vehicleAvgPrice) != 0) return false;
        if (year != vehicle.year) return false;
        if (vehicleType != null ? !vehicleType.equals(vehicle.vehicleType) : vehicle.vehicleType != null)
            return false;
        if (referenceId != null ? !referenceId.equals(vehicle.referenceId) : vehicle.referenceId != null)
            return false;
        if (makeId != null ? !makeId.equals(vehicle.makeId) : vehicle.makeId != null) return false;
        if (makeName != null ? !makeName.equals(vehicle.makeName) : vehicle.makeName != null) return false;
        if (modelId != null ? !modelId.equals(vehicle.modelId) : vehicle.modelId != null) return false;
        if (modelName != null ? !modelName.equals(vehicle.modelName) : vehicle.modelName != null) return false;
        if (rateGroupId != null ? !rateGroupId.equals(vehicle.rateGroupId) : vehicle.rateGroupId != null)
            return false;
        if (engineId != null ? !engineId.equals(vehicle.engineId) : vehicle.engineId != null) return false;
        if (engineName != null ? !engineName.equals(vehicle.engineName) : vehicle.engineName != null) return false;
        if (caseAndDoorsId != null ? !caseAndDoorsId.equals(vehicle.caseAndDoorsId) : vehicle.caseAndDoorsId != null)
            return false;
        if (caseAndDoorsName != null ? !caseAndDoorsName.equals(vehicle.caseAndDoorsName) : vehicle.caseAndDoorsName != null)
            return false;
        return kppId != null ? kppId.equals(vehicle.kppId) : vehicle.kppId == null;

    }

    /**
     * Mixes exactly the fields equals compares, so equal vehicles get equal hashes. Since
     * setDetails changes referenceId, rateGroupId and price, the hash of a vehicle kept in a
     * hash-based set or map changes when details are set.
     */
    @Override
    public int hashCode() {
        int result = vehicleType != null ? vehicleType.hashCode() : 0;
        result = 31 * result + vehicleTypeId;
        result = 31 * result + (referenceId != null ? referenceId.hashCode() : 0);
        result = 31 * result + (makeId != null ? makeId.hashCode() : 0);
        result = 31 * result + (makeName != null ? makeName.hashCode() : 0);
        result = 31 * result + (modelId != null ? modelId.hashCode() : 0);
        result = 31 * result + (modelName != null ? modelName.hashCode() : 0);
        result = 31 * result + (rateGroupId != null ? rateGroupId.hashCode() : 0);
        // Folds the 64-bit pattern of the price into 32 bits by XORing its high and low halves,
        // matching the bit-level comparison Double.compare uses in equals.
        long temp = Double.doubleToLongBits(vehicleAvgPrice);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (engineId != null ? engineId.hashCode() : 0);
        result = 31 * result + (engineName != null ? engineName.hashCode() : 0);
        result = 31 * result + (caseAndDoorsId != null ? caseAndDoorsId.hashCode() : 0);
        result = 31 * result + (caseAndDoorsName != null ? caseAndDoorsName.hashCode() : 0);
        result = 31 * result + (kppId != null ? kppId.hashCode() : 0);
        result = 31 * result + year;
        return result;
    }
}

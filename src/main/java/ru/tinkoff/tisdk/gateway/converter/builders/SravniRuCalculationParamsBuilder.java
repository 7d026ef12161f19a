/*
 * Builds the JSON body for a calculation request from a vehicle and its full quote data. The
 * constructor only stores the two inputs. buildBodyParams reads the drivers, vehicle document,
 * conditions, insurer and owner from the quote and formats every date with one pattern. It nests
 * contact, passport, license and car document objects into a SravniRuCreateCalcModel, which Gson
 * then serializes. Nothing is cached, so each call rebuilds the body from the current state of
 * both inputs, and query parameters come from the base class unchanged.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.FullQuoteData;
import ru.tinkoff.tisdk.InsuranceConditions;
import ru.tinkoff.tisdk.Vehicle;
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.gateway.model.thirdparty.SravniRuCarDocument;
import ru.tinkoff.tisdk.gateway.model.thirdparty.SravniRuContact;
import ru.tinkoff.tisdk.gateway.model.thirdparty.SravniRuCreateCalcModel;
import ru.tinkoff.tisdk.gateway.model.thirdparty.SravniRuDriversInfo;
import ru.tinkoff.tisdk.gateway.model.thirdparty.SravniRuLicense;
import ru.tinkoff.tisdk.gateway.model.thirdparty.SravniRuPartner;
import ru.tinkoff.tisdk.gateway.model.thirdparty.SravniRuPassport;
import ru.tinkoff.tisdk.subject.Contact;
import ru.tinkoff.tisdk.subject.Driver;
import ru.tinkoff.tisdk.subject.Drivers;
import ru.tinkoff.tisdk.subject.Insurer;
import ru.tinkoff.tisdk.utils.DateUtils;
import ru.tinkoff.tisdk.vehicle.VehicleDocument;

public class SravniRuCalculationParamsBuilder extends ParamsBuilder {

    /**
     * Pattern handed to DateUtils.formatDate for every date in the body: birth dates, license and
     * passport issue dates, the vehicle document issue date and the policy effective date.
     */
    private static final String SRAVNI_RU_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Supplies maker, model, year, autobox, gearbox and engine values. The getter chains on it run
     * only when the body is built.
     */
    private final Vehicle vehicle;
    /**
     * Supplies the drivers, vehicle document, conditions, insurer and owner. Each of these is
     * dereferenced without a null check below.
     */
    private final FullQuoteData fullQuoteData;

    /**
     * Stores both references without copying or validating them, so later changes to either object
     * show up in the next built body.
     */
    public SravniRuCalculationParamsBuilder(@NotNull Vehicle vehicle, @NotNull FullQuoteData fullQuoteData) {
        this.vehicle = vehicle;
        this.fullQuoteData = fullQuoteData;
    }

    @NotNull
    @Override
    public String buildBodyParams() {
        // The owner is read in two places: as the fallback driver entry and as the owner contact
        // in the model.
        Drivers drivers = fullQuoteData.getDrivers();
        VehicleDocument vehicleDocument = fullQuoteData.getVehicleDocument();
        InsuranceConditions conditions = fullQuoteData.getConditions();
        Insurer insurer = fullQuoteData.getInsurer();
        Contact owner = fullQuoteData.getOwner();

        // Chooses the driver entries. A non-multiple driver set with a non-null array maps every
        // listed driver. Otherwise the owner becomes the single entry. For example, a fixed list
        // of two drivers gives two contacts, while a multiple set gives one contact built from the
        // owner.
        SravniRuDriversInfo sravniRuDriversInfo;
        if (!drivers.isMultiple() && drivers.getDrivers() != null) {
            // The array matches the driver array's length. An empty driver array therefore yields
            // an empty list and does not fall back to the owner.
            SravniRuContact[] sravniRuDrivers = new SravniRuContact[drivers.getDrivers().length];
            for (int i = 0; i < drivers.getDrivers().length; i++) {
                Driver driver = drivers.getDrivers()[i];
                // Driver entries carry a license but no passport, phone, email or address. The
                // null positions follow the same constructor order as the insurer contact below.
                sravniRuDrivers[i] = new SravniRuContact(
                        driver.getFirstName(),
                        driver.getLastName(),
                        driver.getMiddleName(),
                        DateUtils.formatDate(driver.getBirthDate(), SRAVNI_RU_DATE_FORMAT),
                        null,
                        new SravniRuLicense(
                                driver.getDriverLicense().getSeries(),
                                driver.getDriverLicense().getNumber(),
                                DateUtils.formatDate(driver.getDriverLicense().getIssueDate(), SRAVNI_RU_DATE_FORMAT)),
                        null,
                        null,
                        null
                );
            }
            sravniRuDriversInfo = new SravniRuDriversInfo(sravniRuDrivers);
        } else {
            // The owner fallback carries the owner's passport instead of a license and has no
            // phone, email or address.
            sravniRuDriversInfo = new SravniRuDriversInfo(new SravniRuContact(
                    owner.getFirstName(),
                    owner.getLastName(),
                    owner.getMiddleName(),
                    DateUtils.formatDate(owner.getBirthDate(), SRAVNI_RU_DATE_FORMAT),
                    new SravniRuPassport(
                            owner.getPassport().getSeries(),
                            owner.getPassport().getNumber(),
                            DateUtils.formatDate(owner.getPassport().getDateIssue(), SRAVNI_RU_DATE_FORMAT)),
                    null,
                    null,
                    null, null));
        }

        // Positional arguments: vehicle properties, then VIN, plate and effective date. Next comes
        // the car document, whose type is TYPE_STS for an STS document and TYPE_PTS for any other
        // type. The insurer follows with phone, email taken from the conditions, and address. The
        // owner follows with an address but no phone or email. Last come an empty partner and the
        // driver entries.
        SravniRuCreateCalcModel bodyParams = new SravniRuCreateCalcModel(
                vehicle.getProperties().getMaker().getId(),
                vehicle.getProperties().getYear().getIntValue(),
                vehicle.getProperties().getModel().getId(),
                vehicle.getProperties().getAutobox().getName(),
                vehicle.getProperties().getGearbox().getId(),
                vehicle.getProperties().getEngine().getName(),
                vehicleDocument.getVin(),
                vehicleDocument.getLicensePlate(),
                DateUtils.formatDate(conditions.getEffectiveDate(), SRAVNI_RU_DATE_FORMAT),
                new SravniRuCarDocument(
                        vehicleDocument.getSeries(),
                        vehicleDocument.getNumber(),
                        DateUtils.formatDate(vehicleDocument.getIssueDate(), SRAVNI_RU_DATE_FORMAT),
                        vehicleDocument.getTypeDocument() == VehicleDocument.TypeDocument.STS ? SravniRuCarDocument.TYPE_STS : SravniRuCarDocument.TYPE_PTS
                ),
                new SravniRuContact(
                        insurer.getFirstName(),
                        insurer.getLastName(),
                        insurer.getMiddleName(),
                        DateUtils.formatDate(insurer.getBirthDate(), SRAVNI_RU_DATE_FORMAT),
                        new SravniRuPassport(
                                insurer.getPassport().getSeries(),
                                insurer.getPassport().getNumber(),
                                DateUtils.formatDate(insurer.getPassport().getDateIssue(), SRAVNI_RU_DATE_FORMAT)),
                        null,
                        insurer.getPhone().getValue(),
                        conditions.getEmail(),
                        insurer.getRegisteredAddress().getAddress()),
                new SravniRuContact(
                        owner.getFirstName(),
                        owner.getLastName(),
                        owner.getMiddleName(),
                        DateUtils.formatDate(owner.getBirthDate(), SRAVNI_RU_DATE_FORMAT),
                        new SravniRuPassport(
                                owner.getPassport().getSeries(),
                                owner.getPassport().getNumber(),
                                DateUtils.formatDate(owner.getPassport().getDateIssue(), SRAVNI_RU_DATE_FORMAT)),
                        null,
                        null,
                        null,
                        owner.getRegisteredAddress().getAddress()),
                new SravniRuPartner(),
                sravniRuDriversInfo
        );

        // A fresh Gson with default settings is created on each call. By default Gson leaves out
        // fields that are null, so the null contact slots do not appear in the JSON.
        Gson gson = new Gson();
        return gson.toJson(bodyParams);
    }

    @NotNull
    @Override
    public Map<String, String> buildQueryParams() throws Exception {
        // Adds no query parameters of its own and returns what the base ParamsBuilder builds.
        return super.buildQueryParams();
    }
}

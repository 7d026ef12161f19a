/*
 * Flattens a Vehicle into reference fields. Type, maker and model ids and names come from the
 * vehicle and its properties. Rate group, average price and code come from its optional details.
 * Body, gearbox and engine ids come from the properties.
 */
package ru.tinkoff.tisdk.gateway.model;

import ru.tinkoff.tisdk.Vehicle;
import ru.tinkoff.tisdk.carreference.model.VehicleDetails;
import ru.tinkoff.tisdk.carreference.model.VehicleProperties;

public class GVehicleReferenceDetails {

    public final int VehicleTypeId;

    public final String VehicleType;

    public final String MakerId;

    public final String Maker;

    public final String ModelId;

    public final String Model;

    public final String RateGroup;

    public final Double AvgPrice;

    public final String RamiCode;

    public final String CaseAndDoors;

    public final String KppId;
    public final String KppName;
    public final String EngineId;

    public GVehicleReferenceDetails(Vehicle vehicle) {
        // vehicle, its properties, and each part read below (maker, model, autobox, gearbox,
        // engine) must be non-null, or construction throws NullPointerException.
        VehicleProperties properties = vehicle.getProperties();

        VehicleTypeId = vehicle.getVehicleTypeId();
        VehicleType = vehicle.getVehicleType();
        MakerId = properties.getMaker().getId();
        Maker = properties.getMaker().getName();
        ModelId = properties.getModel().getId();
        Model = properties.getModel().getName();

        VehicleDetails details = vehicle.getDetails();

        // When details is null, RateGroup, AvgPrice and RamiCode all become null instead of
        // throwing. Otherwise AvgPrice is built with Double.valueOf from getPrice.
        RateGroup = details == null ? null : details.getGroupId();
        AvgPrice = details == null ? null : Double.valueOf(details.getPrice());
        RamiCode = details == null ? null : details.getRsaCode();

        // CaseAndDoors takes the autobox id, and KppId and KppName take the gearbox id and name.
        CaseAndDoors = properties.getAutobox().getId();
        KppId = properties.getGearbox().getId();
        KppName = properties.getGearbox().getName();
        EngineId = properties.getEngine().getId();
    }
}

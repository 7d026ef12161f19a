/*
 * Pairs a vehicle's reference info with its legal info, and Id is mutable and stays null unless
 * set after construction.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GVehicleDetails {

    public String Id;
    public final GVehicleReferenceInfo VehicleReferenceInfo;
    public final GVehicleLegalInfo VehicleLegalInfo;

    public GVehicleDetails(final GVehicleReferenceInfo VehicleReferenceInfo, final GVehicleLegalInfo VehicleLegalInfo) {
        this.VehicleReferenceInfo = VehicleReferenceInfo;
        this.VehicleLegalInfo = VehicleLegalInfo;
    }
}

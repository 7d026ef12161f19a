/*
 * A summary whose ProductCode is always "osg", plus the owner's registration region and city.
 * Nothing in this class sets IsEffectiveDateApproved, so it stays null here.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GSummary {

    public final String ProductCode = "osg";

    public final String VehicleOwnerRegistrationRegion;

    public final String VehicleOwnerRegistrationCity;

    private Boolean IsEffectiveDateApproved;


    public GSummary(String vehicleOwnerRegistrationRegion, String vehicleOwnerRegistrationCity) {
        VehicleOwnerRegistrationRegion = vehicleOwnerRegistrationRegion;
        VehicleOwnerRegistrationCity = vehicleOwnerRegistrationCity;
    }
}

/*
 * Groups a vehicle's reference id, reference details and legal info. The constructor stores all
 * three as given, with no null checks.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GVehicle {

    public final String ReferenceId;

    public final GVehicleReferenceDetails ReferenceDetails;

    public final GVehicleLegalInfo LegalInfo;


    public GVehicle(String referenceId, GVehicleReferenceDetails referenceDetails, GVehicleLegalInfo legalInfo) {
        ReferenceId = referenceId;
        ReferenceDetails = referenceDetails;
        LegalInfo = legalInfo;
    }
}

/*
 * Holds vehicle reference details and a numeric reference id parsed from text.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GVehicleReferenceInfo {

	public final GVehicleReferenceDetails VehicleReferenceDetails;
	public final Integer VehicleReferenceId;


	public GVehicleReferenceInfo(final GVehicleReferenceDetails vehicleReferenceDetails, final String vehicleReferenceId) {
		VehicleReferenceDetails = vehicleReferenceDetails;
		// Parsing through Double accepts decimal text and truncates it, so "42.0" and "42.9" both
		// give 42, and null stays null.
		VehicleReferenceId = (vehicleReferenceId != null) ? Double.valueOf(vehicleReferenceId).intValue() : null;
	}

}

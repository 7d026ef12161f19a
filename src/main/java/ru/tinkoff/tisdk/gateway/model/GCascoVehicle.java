/*
 * Vehicle figures in snake_case public fields. The constructor maps its camelCase arguments onto
 * them one for one, with no range checks.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GCascoVehicle {

    public final int use_region;
    public final int year;
    public final double price;
    public final int car_reference_id;

    public GCascoVehicle(int useRegion, int year, double price, int carReferenceId) {
        use_region = useRegion;
        this.year = year;
        this.price = price;
        this.car_reference_id = carReferenceId;
    }
}

/*
 * Nests one GCascoVehicle under a field named vehicle, adding one level.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;

public class GCascoVehicleWrap {

    public final GCascoVehicle vehicle;

    public GCascoVehicleWrap(@NotNull GCascoVehicle vehicle) {
        this.vehicle = vehicle;
    }
}

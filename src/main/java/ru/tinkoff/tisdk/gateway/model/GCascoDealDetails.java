/*
 * Groups contact and wrapped-vehicle arrays. The arrays are stored by reference, so the caller's
 * later changes show through.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;

public class GCascoDealDetails {

    public GCascoContact[] contacts;
    public GCascoVehicleWrap[] vehicles;

    public GCascoDealDetails(@NotNull GCascoContact[] contacts, @NotNull GCascoVehicleWrap[] vehicles) {
        this.contacts = contacts;
        this.vehicles = vehicles;
    }
}

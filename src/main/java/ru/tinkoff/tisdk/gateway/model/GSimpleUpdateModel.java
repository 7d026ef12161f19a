/*
 * Request body for a SimpleUpdate call that bundles contacts, insurer and vehicle owner numbers,
 * set details, vehicle details and an optional id.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GSimpleUpdateModel {
        public final GContact[] Contacts;
        public final int InsurerNumber;
        public final int VehicleOwnerNumber;
        public final GSetDetails SetDetails;
        public final GVehicleDetails VehicleDetails;
        public String Id;

    public GSimpleUpdateModel(@NotNull final GContact[] contacts, final Integer insurerNumber, final Integer vehicleOwnerNumber,
                              @NotNull final GSetDetails setDetails, @NotNull final GVehicleDetails vehicleDetails, @Nullable final String id){
            Contacts = contacts;
            // The Integer arguments are unboxed into int fields, so passing null for insurerNumber
            // or vehicleOwnerNumber throws NullPointerException here.
            InsurerNumber = insurerNumber;
            VehicleOwnerNumber = vehicleOwnerNumber;
            SetDetails = setDetails;
            VehicleDetails = vehicleDetails;
            Id = id;
    }
}

/*
 * Bundles contacts, insurer and owner numbers, set details, vehicle and an optional lead id.
 * Source, TimeZone and Landing start from fixed initial values.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GPriceModel {

    public final int InsurerNumber;

    public final int VehicleOwnerNumber;

    public final GSetDetails SetDetails;

    public final GVehicle Vehicle;
    /**
     * Source and TimeZone are non-final, so callers may replace these defaults after construction.
     */
    public String Source = "TINKOFF_OSAGO";

    public final GContact[] Contacts;

    public final String LeadId;

    public final GLanding Landing = new GLanding();

    public String TimeZone = "+03:00";

    /**
     * insurerNumber and vehicleOwnerNumber are Integer but go into int fields, so a null argument
     * throws NullPointerException on unboxing.
     */
    public GPriceModel(@NotNull GContact[] contacts,
                       @NotNull Integer insurerNumber,
                       @NotNull Integer vehicleOwnerNumber,
                       @NotNull GSetDetails setDetails,
                       @NotNull GVehicle vehicleDetails,
                       @Nullable String leadId) {
        Contacts = contacts;
        InsurerNumber = insurerNumber;
        VehicleOwnerNumber = vehicleOwnerNumber;
        SetDetails = setDetails;
        Vehicle = vehicleDetails;
        LeadId = leadId;
    }

}

/*
 * An immutable request body: a lead hash, contact names, phone, region id, an optional source and
 * deal details, each copied from the constructor. dealDetails is stored by reference, so its
 * arrays stay shared with the caller.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GUpdateCascoModel {

    public final String LeadHash;

    public final String FirstName;

    public final String LastName;

    public final String MiddleName;

    public final String Phone;

    public final String RegionId;

    public final String Source;

    public final GCascoDealDetails DealDetails;

    public GUpdateCascoModel(@NotNull String leadHash, @NotNull String firstName, @NotNull String lastName,
                             @NotNull String middleName, @NotNull String phone, @NotNull String regionId,
                             @Nullable String source, @NotNull GCascoDealDetails dealDetails) {
        LeadHash = leadHash;
        FirstName = firstName;
        LastName = lastName;
        MiddleName = middleName;
        Phone = phone;
        RegionId = regionId;
        // Source is the only nullable argument. A null leaves the field null, with no default put
        // in its place.
        Source = source;
        DealDetails = dealDetails;
    }
}

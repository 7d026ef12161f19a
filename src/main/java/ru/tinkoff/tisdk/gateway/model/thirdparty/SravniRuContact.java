/*
 * Immutable person record for the calculation request, used for the insurer, the owner and the
 * drivers. Name parts and birth date are annotated as required, while passport, license, phone,
 * email and registration address may be null. All fields are final and have no accessors, so
 * values are fixed at construction.
 */
package ru.tinkoff.tisdk.gateway.model.thirdparty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SravniRuContact {

    private final String FirstName;
    private final String LastName;
    private final String MiddleName;
    private final String BirthDate;
    private final String Phone;
    private final String Email;
    private final String RegistrationAddress;
    private final SravniRuPassport Passport;
    private final SravniRuLicense License;

    /**
     * Parameter order differs from field order: Passport and License come before Phone, so
     * positional callers must follow this signature.
     */
    public SravniRuContact(@NotNull String FirstName,
                           @NotNull String LastName,
                           @NotNull String MiddleName,
                           @NotNull String BirthDate,
                           @Nullable SravniRuPassport Passport,
                           @Nullable SravniRuLicense License,
                           @Nullable String Phone,
                           @Nullable String Email,
                           @Nullable String RegistrationAddress) {
        this.FirstName = FirstName;
        this.LastName = LastName;
        this.MiddleName = MiddleName;
        this.BirthDate = BirthDate;
        this.Phone = Phone;
        this.Email = Email;
        this.RegistrationAddress = RegistrationAddress;
        this.Passport = Passport;
        this.License = License;
    }
}

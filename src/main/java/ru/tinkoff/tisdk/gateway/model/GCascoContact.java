/*
 * A contact person held in snake_case public fields, the names that appear under field-based
 * serialization. The constructor copies four strings without checks.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;

public class GCascoContact {

    public final String first_name;
    public final String last_name;
    public final String middle_name;
    public final String phone;

    public GCascoContact(@NotNull String firstName, @NotNull String lastName, @NotNull String middleName,
                         @NotNull String phone) {
        this.first_name = firstName;
        this.last_name = lastName;
        this.middle_name = middleName;
        this.phone = phone;
    }
}

/*
 * Carries a password and an access token as public mutable fields set by the constructor.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;

public class GSignUpModel {

    public String Password;
    public String AccessToken;

    public GSignUpModel(@NotNull String password, @NotNull String accessToken) {
        Password = password;
        AccessToken = accessToken;
    }
}

/*
 * Carries a refresh token and a device id as public fields assigned unchecked.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;

public class GSignInModel {

    public String RefreshToken;

    public String DeviceId;
    public GSignInModel(@NotNull String refreshToken, @NotNull String deviceId) {
        RefreshToken = refreshToken;
        DeviceId = deviceId;
    }
}

/*
 * Builds a sign-in request whose JSON body holds the refresh token and the device id. The query
 * parameters are the base ones, unchanged.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.gateway.model.GSignInModel;

public class SignInParamsBuilder extends ParamsBuilder {

    private String refreshToken;
    private String deviceId;

    public SignInParamsBuilder(@NotNull String refreshToken, @NotNull String deviceId) {
        this.refreshToken = refreshToken;
        this.deviceId = deviceId;
    }

    @Override
    public @NotNull String buildBodyParams() {
        // GSignInModel takes the refresh token first and the device id second, which is the same
        // order as this builder's constructor.
        return new Gson()
                .toJson(new GSignInModel(refreshToken, deviceId));
    }

    @Override
    public @NotNull Map<String, String> buildQueryParams() throws Exception {
        return super.buildQueryParams();
    }
}

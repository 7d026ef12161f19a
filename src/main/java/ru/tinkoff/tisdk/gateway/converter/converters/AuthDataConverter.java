/*
 * Turns a server response body into AuthData. parse reads the JSON as an InsuranceResponse
 * wrapping an AuthDataPayload. convertPayload then copies only the access and refresh tokens into
 * the result.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.AuthData;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.AuthDataPayload;

public class AuthDataConverter extends Converter<AuthData, AuthDataPayload> {

    @NotNull
    @Override
    protected ServerResponse<AuthDataPayload> parse(@NotNull String data) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // an AuthDataPayload rather than a plain map.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<AuthDataPayload>>(){}.getType());
    }

    @NotNull
    @Override
    protected AuthData convertPayload(@NotNull ServerResponse<AuthDataPayload> payload) {
        // Dereferences the payload directly, so a response without one fails here.
        return new AuthData(payload.getPayload().AccessToken, payload.getPayload().RefreshToken);
    }
}

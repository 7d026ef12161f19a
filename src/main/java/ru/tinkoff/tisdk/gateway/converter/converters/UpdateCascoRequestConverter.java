/*
 * Turns a JSON response body into a lead hash string. parse deserializes the text with Gson into
 * an InsuranceResponse carrying an UpdateCascoRequestPayload, and convertPayload reads LeadHash
 * out of that response's payload.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.UpdateCascoRequestPayload;

public class UpdateCascoRequestConverter extends Converter <String, UpdateCascoRequestPayload> {
    @NotNull
    @Override
    protected ServerResponse <UpdateCascoRequestPayload> parse(@NotNull String source) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // the payload as UpdateCascoRequestPayload rather than a generic map.
        return new Gson().fromJson(source,
                new TypeToken <InsuranceResponse <UpdateCascoRequestPayload>>(){}.getType());
    }

    @NotNull
    @Override
    protected String convertPayload(@NotNull ServerResponse <UpdateCascoRequestPayload> serverResponse) {
        // A response with a null payload throws NullPointerException here.
        return serverResponse.getPayload().LeadHash;
    }
}

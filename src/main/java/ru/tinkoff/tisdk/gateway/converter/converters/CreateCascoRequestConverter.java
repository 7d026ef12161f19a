/*
 * Reads the response to creating a casco request and returns the new request's id. The envelope is
 * TCSResponse, unlike the InsuranceResponse used by most converters here.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.CreateCascoRequestPayload;

public class CreateCascoRequestConverter extends Converter<String, CreateCascoRequestPayload> {

    @NotNull
    @Override
    protected ServerResponse<CreateCascoRequestPayload> parse(@NotNull String data) {
        // TCSResponse is not imported, so it resolves in this package. The TypeToken subclass
        // keeps its payload type for Gson.
        return new Gson().fromJson(data, new TypeToken<TCSResponse<CreateCascoRequestPayload>>() {}.getType());
    }

    @NotNull
    @Override
    protected String convertPayload(@NotNull ServerResponse<CreateCascoRequestPayload> payload) {
        // Returns the id field alone. A payload without it yields null.
        return payload.getPayload().id;
    }
}

/*
 * Reads a ping response wrapped in InsuranceResponse and returns only the ExpiresIn value from its
 * payload, as a Long.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.PingPayload;

public class PingConverter extends Converter<Long, PingPayload> {

    @NotNull
    @Override
    protected ServerResponse<PingPayload> parse(@NotNull String data) {
        // The TypeToken subclass keeps the PingPayload type at runtime so Gson can fill its
        // fields.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<PingPayload>>(){}.getType());
    }

    @NotNull
    @Override
    protected Long convertPayload(@NotNull ServerResponse<PingPayload> payload) {
        // The value is returned as a boxed Long, so a missing ExpiresIn comes back as null rather
        // than zero.
        return payload.getPayload().ExpiresIn;
    }
}

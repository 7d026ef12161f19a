/*
 * Turns a response body into an Engine: parse reads the JSON with Gson as an InsuranceResponse
 * holding a GEngine, and convertPayload copies that payload's fields into a new Engine.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search.GEngine;
import ru.tinkoff.tisdk.carreference.model.Engine;
import ru.tinkoff.tisdk.utils.Preconditions;

public class EngineConverter extends Converter<Engine, GEngine> {

    @NotNull
    @Override
    protected ServerResponse<GEngine> parse(@NotNull String body) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the payload
        // as a GEngine and not as a generic map.
        return new Gson().fromJson(body, new TypeToken<InsuranceResponse<GEngine>>() {
        }.getType());
    }

    @NotNull
    @Override
    protected Engine convertPayload(@NotNull ServerResponse<GEngine> response) {
        GEngine checkResponse = Preconditions.checkNotNull(response.getPayload());
        // The Engine text goes first and EngineId second.
        return new Engine(checkResponse.Engine, checkResponse.EngineId);
    }

}

/*
 * Turns a response body into a Maker: parse reads the JSON with Gson as an InsuranceResponse
 * holding a GMaker, and convertPayload copies that payload's fields into a new Maker.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search.GMaker;
import ru.tinkoff.tisdk.carreference.model.Maker;
import ru.tinkoff.tisdk.utils.Preconditions;

public class MakerConverter extends Converter<Maker, GMaker> {

    @NotNull
    @Override
    protected ServerResponse<GMaker> parse(@NotNull String body) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the payload
        // as a GMaker and not as a map.
        return new Gson().fromJson(body, new TypeToken<InsuranceResponse<GMaker>>() {
        }.getType());
    }

    @NotNull
    @Override
    protected Maker convertPayload(@NotNull ServerResponse<GMaker> response) {
        GMaker checkResponse = Preconditions.checkNotNull(response.getPayload());
        // The Mark text goes first and MarkId second.
        return new Maker(checkResponse.Mark, checkResponse.MarkId);
    }

}

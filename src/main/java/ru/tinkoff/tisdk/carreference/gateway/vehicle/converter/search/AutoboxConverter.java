/*
 * Turns a response body into an Autobox: parse reads the JSON with Gson as an InsuranceResponse
 * holding a GAutobox, and convertPayload copies that payload's fields into a new Autobox.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search.GAutobox;
import ru.tinkoff.tisdk.carreference.model.Autobox;
import ru.tinkoff.tisdk.utils.Preconditions;

public class AutoboxConverter extends Converter<Autobox, GAutobox> {

    @NotNull
    @Override
    protected ServerResponse<GAutobox> parse(@NotNull String body) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the payload
        // as a GAutobox and not as a generic map.
        return new Gson().fromJson(body, new TypeToken<InsuranceResponse<GAutobox>>() {
        }.getType());
    }

    @NotNull
    @Override
    protected Autobox convertPayload(@NotNull ServerResponse<GAutobox> response) {
        GAutobox checkResponse = Preconditions.checkNotNull(response.getPayload());
        // The Autobox text goes first and AutoboxId second.
        return new Autobox(checkResponse.Autobox, checkResponse.AutoboxId);
    }

}

/*
 * Turns a response body into a Gearbox: parse reads the JSON with Gson as an InsuranceResponse
 * holding a GGearbox, and convertPayload copies that payload's fields into a new Gearbox.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search.GGearbox;
import ru.tinkoff.tisdk.carreference.model.Gearbox;
import ru.tinkoff.tisdk.utils.Preconditions;

public class GearboxConverter extends Converter<Gearbox, GGearbox> {

    @NotNull
    @Override
    protected ServerResponse<GGearbox> parse(@NotNull String body) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the payload
        // as a GGearbox and not as a generic map.
        return new Gson().fromJson(body, new TypeToken<InsuranceResponse<GGearbox>>() {
        }.getType());
    }

    @NotNull
    @Override
    protected Gearbox convertPayload(@NotNull ServerResponse<GGearbox> response) {
        GGearbox checkResponse = Preconditions.checkNotNull(response.getPayload());
        // The Gearbox text goes first and GearboxId second.
        return new Gearbox(checkResponse.Gearbox, checkResponse.GearboxId);
    }

}

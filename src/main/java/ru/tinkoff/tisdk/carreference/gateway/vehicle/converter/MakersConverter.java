/*
 * Turns a maker list response into domain Maker objects. parse deserializes the JSON text with
 * Gson into an InsuranceResponse holding the maker payload. convertPayload copies each entry's
 * name and id, in order.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.GMaker;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.payload.MakersPayload;
import ru.tinkoff.tisdk.carreference.model.Maker;

public class MakersConverter extends Converter<List<Maker>, MakersPayload> {

    @NotNull
    @Override
    protected ServerResponse<MakersPayload> parse(@NotNull String json) {
        // The TypeToken subclass preserves the generic payload type so Gson can build the nested
        // entries.
        return new Gson().fromJson(json, new TypeToken<InsuranceResponse<MakersPayload>>() {
        }.getType());
    }

    @NotNull
    @Override
    protected List<Maker> convertPayload(@NotNull ServerResponse<MakersPayload> response) {
        List<Maker> res = new ArrayList<>();
        // The name is passed first and the id second, matching the Maker constructor's order. Each
        // server entry gives exactly one Maker.
        for (GMaker gMaker : response.getPayload()) {
            res.add(new Maker(gMaker.Name, gMaker.Id));
        }
        return res;
    }

}

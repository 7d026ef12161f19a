/*
 * Turns a maker-and-model search response into a list of maker and model pairs. parse deserializes
 * the JSON text with Gson into an InsuranceResponse that wraps the search payload. convertPayload
 * then walks the payload's entries and builds a pair for each one. The pairs come out in the order
 * the server sent them.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.GMakerAndModel;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.payload.MakerAndModelsPayload;
import ru.tinkoff.tisdk.carreference.model.Maker;
import ru.tinkoff.tisdk.carreference.model.Model;

public class MakerAndModelsConverter extends Converter<List<Pair<Maker, Model>>, MakerAndModelsPayload> {

    @NotNull
    @Override
    protected ServerResponse<MakerAndModelsPayload> parse(@NotNull String json) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
        // needs to build the payload type. Passing a bare class would lose that type because of
        // erasure.
        return new Gson().fromJson(json, new TypeToken<InsuranceResponse<MakerAndModelsPayload>>() {
        }.getType());
    }

    @NotNull
    @Override
    protected List<Pair<Maker, Model>> convertPayload(@NotNull ServerResponse<MakerAndModelsPayload> response) {
        List<Pair<Maker, Model>> res = new ArrayList<>();
        // Each entry gives one pair, with the maker's name and id on the left and the model's name
        // and id on the right. An empty payload gives an empty list.
        for (GMakerAndModel gMakerAndModel : response.getPayload()) {
            res.add(new Pair<>(
                            new Maker(gMakerAndModel.Maker, gMakerAndModel.MakerId),
                            new Model(gMakerAndModel.Model, gMakerAndModel.ModelId)
                    )
            );
        }
        return res;
    }

}

/*
 * Turns a model list response into domain Model objects. parse deserializes the JSON text with
 * Gson into an InsuranceResponse holding the model payload. convertPayload copies each entry's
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
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.GModel;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.payload.ModelsPayload;
import ru.tinkoff.tisdk.carreference.model.Model;

public class ModelsConverter extends Converter<List<Model>, ModelsPayload> {

    @NotNull
    @Override
    protected ServerResponse<ModelsPayload> parse(@NotNull String json) {
        // The TypeToken subclass keeps the generic payload type available at runtime for Gson.
        return new Gson().fromJson(json, new TypeToken<InsuranceResponse<ModelsPayload>>() {
        }.getType());
    }

    @NotNull
    @Override
    protected List<Model> convertPayload(@NotNull ServerResponse<ModelsPayload> response) {
        List<Model> res = new ArrayList<>();
        // One Model is produced per payload entry, with the name first and the id second. An empty
        // payload gives an empty list.
        for (GModel gModel : response.getPayload()) {
            res.add(new Model(gModel.Name, gModel.Id));
        }
        return res;
    }

}

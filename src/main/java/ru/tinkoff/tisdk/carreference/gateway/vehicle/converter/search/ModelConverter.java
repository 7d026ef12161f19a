/*
 * Turns a response body into a Model: parse reads the JSON with Gson as an InsuranceResponse
 * holding a GModel, and convertPayload copies that payload's fields into a new Model.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search.GModel;
import ru.tinkoff.tisdk.carreference.model.Model;
import ru.tinkoff.tisdk.utils.Preconditions;

/**
 * The fully qualified Model here is the same type as the imported Model used below.
 */
public class ModelConverter extends Converter<ru.tinkoff.tisdk.carreference.model.Model, GModel> {

    @NotNull
    @Override
    protected ServerResponse<GModel> parse(@NotNull String body) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the payload
        // as a GModel.
        return new Gson().fromJson(body, new TypeToken<InsuranceResponse<GModel>>() {
        }.getType());
    }

    @NotNull
    @Override
    protected ru.tinkoff.tisdk.carreference.model.Model convertPayload(@NotNull ServerResponse<GModel> response) {
        GModel checkResponse = Preconditions.checkNotNull(response.getPayload());
        // The Model text goes first and ModelId second.
        return new Model(checkResponse.Model, checkResponse.ModelId);
    }

}

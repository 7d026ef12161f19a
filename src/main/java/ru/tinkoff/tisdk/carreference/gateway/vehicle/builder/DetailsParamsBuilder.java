/*
 * Builds the request for one vehicle's details from a model, a year, three modification
 * identifiers and an optional region. The constructor stores all six values and leaves the query
 * map to the base class. Everything else travels in a JSON body.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.builder;

import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.GVehicleDetailsModel;

public class DetailsParamsBuilder extends ParamsBuilder {

    @Nullable
    private String region;
    private int year;
    @NotNull
    private String modelId;
    @NotNull
    private String autoboxId;
    @NotNull
    private String engineId;
    @NotNull
    private String gearboxId;

    public DetailsParamsBuilder(@NotNull String modelId, int year, @NotNull String autoboxId, @NotNull String engineId, @NotNull String gearboxId, @Nullable String region) {
        super();
        this.modelId = modelId;
        this.autoboxId = autoboxId;
        this.engineId = engineId;
        this.gearboxId = gearboxId;
        this.year = year;
        this.region = region;
    }

    @NotNull
    @Override
    public Map<String, String> buildQueryParams() throws Exception {
        // Adds no keys of its own, so the query holds only what the base class produces.
        return super.buildQueryParams();
    }

    @NotNull
    @Override
    public String buildBodyParams() throws Exception {
        // The model constructor takes engineId before autoboxId, unlike this builder's
        // constructor, so keep that order when editing. A plain Gson instance leaves out null
        // fields, so a null region is simply absent from the JSON.
        return new Gson().toJson(new GVehicleDetailsModel(modelId, year, engineId, autoboxId, gearboxId, region));
    }

}

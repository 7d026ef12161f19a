/*
 * Builds the query for the years available for one model: the shared vehicle type plus the model
 * identifier. The body is empty.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.builder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;

public class YearsParamsBuilder extends ParamsBuilder {

    private String modelId;

    public YearsParamsBuilder(@NotNull String modelId) {
        super();
        this.modelId = modelId;
    }

    @NotNull
    @Override
    public Map<String, String> buildQueryParams() throws Exception {
        Map<String, String> params = super.buildQueryParams();
        params.put(Consts.KEY_PARAM_VEHICLE_TYPE, Consts.TYPE_VEHICLE_CAR);
        // The identifier is passed through as given, with no emptiness check.
        params.put(Consts.KEY_PARAM_MODEL_ID, modelId);
        return params;
    }

    @NotNull
    @Override
    public String buildBodyParams() {
        return "";
    }
}

/*
 * Builds the query for a model's modifications in a given year. The model identifier and year come
 * from the constructor, the vehicle type comes from the shared constants, and the body is empty.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.builder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;

public class ModificationsParamsBuilder extends ParamsBuilder {

    private String modelId;
    private int year;

    public ModificationsParamsBuilder(@NotNull String modelId, int year) {
        super();
        this.year = year;
        this.modelId = modelId;
    }

    @NotNull
    @Override
    public Map<String, String> buildQueryParams() throws Exception {
        Map<String, String> params = super.buildQueryParams();
        params.put(Consts.KEY_PARAM_VEHICLE_TYPE, Consts.TYPE_VEHICLE_CAR);
        params.put(Consts.KEY_PARAM_MODEL_ID, modelId);
        // The int is written as a decimal string, so a year of 2010 becomes "2010". No range check
        // is made.
        params.put(Consts.KEY_PARAM_YEAR, String.valueOf(year));
        return params;
    }

    @NotNull
    @Override
    public String buildBodyParams() {
        return "";
    }
}

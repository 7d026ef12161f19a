/*
 * Builds the query for listing makers: a fixed vehicle type, an optional search term and a fixed
 * result limit. Only the stored query varies between instances, and the body is always empty.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.builder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;

public class MakersParamsBuilder extends ParamsBuilder {

    private static final String KEY_PARAM_VEHICLE_TYPE = "vehicleType";

    private static final String TYPE_VEHICLE_CAR = "2";

    private static final String KEY_TOP = "top";

    /**
     * Passed as the top parameter on every call, so at most this many makers are requested
     * regardless of the term.
     */
    private static final String TOP_MAX = "70";

    private String query;

    public MakersParamsBuilder(@NotNull String query) {
        super();
        this.query = query;
    }

    @NotNull
    @Override
    public Map<String, String> buildQueryParams() throws Exception {
        Map<String, String> params = super.buildQueryParams();
        params.put(KEY_PARAM_VEHICLE_TYPE, TYPE_VEHICLE_CAR);
        // The term is added only for non-empty text. With query "" the map ends up as
        // vehicleType=2 and top=70.
        if (!query.isEmpty()) {
            params.put(Consts.KEY_PARAM_TERM, query);
        }
        // Put after the term so it is present whether or not a term was given.
        params.put(KEY_TOP, TOP_MAX);
        return params;
    }

    @NotNull
    @Override
    public String buildBodyParams() throws Exception {
        return "";
    }
}

/*
 * Builds the query for a combined maker-and-model search. It always sends the vehicle type and
 * adds the user's search text only when there is some. The body is empty.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.builder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;

public class MakerAndModelsParamsBuilder extends ParamsBuilder {

    private static final String KEY_PARAM_VEHICLE_TYPE = "vehicleType";

    private static final String TYPE_VEHICLE_CAR = "2";

    private String query;

    public MakerAndModelsParamsBuilder(@NotNull String query) {
        super();
        this.query = query;
    }

    @NotNull
    @Override
    public Map<String, String> buildQueryParams() throws Exception {
        Map<String, String> params = super.buildQueryParams();
        params.put(KEY_PARAM_VEHICLE_TYPE, TYPE_VEHICLE_CAR);
        // An empty query leaves out vehicleName, so only vehicleType is sent; "ab" adds
        // vehicleName=ab.
        if (!query.isEmpty()) {
            params.put(Consts.KEY_PARAM_VEHICLE_NAME, query);
        }
        return params;
    }

    @NotNull
    @Override
    public String buildBodyParams() throws Exception {
        // This request carries everything in the query string, so the body is an empty string.
        return "";
    }
}

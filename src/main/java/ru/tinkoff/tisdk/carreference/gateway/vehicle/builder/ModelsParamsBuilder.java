/*
 * Builds the query for listing one maker's models. It sends the vehicle type, the maker
 * identifier, an optional search term and a fixed limit. Both constructor values are final and
 * read only here. The body is always empty.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.builder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;

public class ModelsParamsBuilder extends ParamsBuilder {

    private static final String KEY_PARAM_VEHICLE_TYPE = "vehicleType";

    private static final String KEY_PARAM_MAKER_ID = "makerId";

    private static final String TYPE_VEHICLE_CAR = "2";

    private static final String KEY_TOP = "top";

    private static final String TOP_MAX = "70";

    private final String query;
    private final String makerId;

    public ModelsParamsBuilder(@NotNull String query,
                               @NotNull String makerId) {
        super();
        this.query = query;
        this.makerId = makerId;
    }

    @NotNull
    @Override
    public Map<String, String> buildQueryParams() throws Exception {
        Map<String, String> params = super.buildQueryParams();
        params.put(KEY_PARAM_VEHICLE_TYPE, TYPE_VEHICLE_CAR);
        // The maker identifier is sent on every call, even when it is empty, unlike the term,
        // which is skipped in that case.
        params.put(KEY_PARAM_MAKER_ID, makerId);
        // With query "x" and makerId "5", the map gains vehicleType=2, makerId=5, term=x and
        // top=70. With an empty query, the term entry is absent.
        if (!query.isEmpty()) {
            params.put(Consts.KEY_PARAM_TERM, query);
        }
        // Caps the number of models requested at the same fixed limit the maker list uses.
        params.put(KEY_TOP, TOP_MAX);
        return params;
    }

    @NotNull
    @Override
    public String buildBodyParams() {
        return "";
    }
}

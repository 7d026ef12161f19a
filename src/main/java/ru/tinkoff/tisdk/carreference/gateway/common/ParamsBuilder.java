/*
 * Base class for request parameter builders. Subclasses produce the body string, and the default
 * query map contains only the origin taken from Config.
 */
package ru.tinkoff.tisdk.carreference.gateway.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.gateway.Config;

public abstract class ParamsBuilder {

    private static final int INTEGRATION_ID_LENGTH = 9;
    private static final String UUID_DELIMITER = "-";

    protected static final String KEY_INTEGRATION_ID = "IntegrationId";
    protected static final String KEY_ORIGIN = "origin";

    @NotNull
    public abstract String buildBodyParams() throws Exception;
    @NotNull
    public Map<String,String> buildQueryParams() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_ORIGIN, Config.getOrigin());
        return params;
    }

    @NotNull
    protected String createIntegrationId(){
        // Removes the dashes from a random UUID and keeps its first 9 hex characters, so
        // 123e4567-e89b-... becomes 123e4567e.
        return UUID.randomUUID().toString().replaceAll(UUID_DELIMITER, "").substring(0,INTEGRATION_ID_LENGTH);
    }
}

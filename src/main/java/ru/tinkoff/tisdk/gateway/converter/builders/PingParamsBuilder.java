/*
 * Builds parameters for a ping request, taking query parameters unchanged from the ParamsBuilder
 * base and always supplying an empty body.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;

public class PingParamsBuilder extends ParamsBuilder {
    @Override
    @NotNull
    public Map<String, String> buildQueryParams() throws Exception {
        return super.buildQueryParams();
    }

    @NotNull
    @Override
    public String buildBodyParams() {

        // An empty string rather than null keeps the NotNull contract.
        return "";
    }
}

/*
 * Builds the query for a payment order request: the base parameters plus an IntegrationId and the
 * deal's set number, with an empty body.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.Deal;
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;

public class PaymentOrderParamsBuilder extends ParamsBuilder {

    private static final String KEY_SET_NUMBER = "setNumber";

    private Deal deal;

    public PaymentOrderParamsBuilder(@NotNull Deal deal) {
        this.deal = deal;
    }

    @Override
    public @NotNull String buildBodyParams() {
        return "";
    }

    @Override
    public @NotNull Map<String, String> buildQueryParams() throws Exception {
        Map<String, String> params = super.buildQueryParams();

        params.put("IntegrationId", createIntegrationId());
        // The set number is read from the deal at call time, not captured at construction.
        params.put(KEY_SET_NUMBER, deal.getSetNumber());

        return params;
    }
}

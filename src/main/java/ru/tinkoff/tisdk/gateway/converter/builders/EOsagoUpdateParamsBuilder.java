/*
 * Reuses PriceParamsBuilder unchanged for the body and the base query parameters, and adds an
 * IntegrationId to the query. It takes the same constructor arguments as its parent and passes
 * them through as they are.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.FullQuoteData;
import ru.tinkoff.tisdk.InsuranceRate;
import ru.tinkoff.tisdk.QuickQuoteData;

public class EOsagoUpdateParamsBuilder extends PriceParamsBuilder {

    private static final String KEY_INTEGRATION_ID = "IntegrationId";

    public EOsagoUpdateParamsBuilder(@NotNull QuickQuoteData data, @NotNull FullQuoteData fullQuoteData,
                                     @Nullable String dealId, @Nullable String marketingSource,
                                     @Nullable String marketingChannel, @NotNull InsuranceRate insuranceRate) {
        super(data, fullQuoteData, dealId, marketingSource, marketingChannel, insuranceRate);
    }

    @Override
    public @NotNull Map<String, String> buildQueryParams() throws Exception {
        Map<String, String> params = super.buildQueryParams();
        // Added after the parent's map is built, so it replaces any IntegrationId already in that
        // map.
        params.put(KEY_INTEGRATION_ID, createIntegrationId());
        return params;
    }
}

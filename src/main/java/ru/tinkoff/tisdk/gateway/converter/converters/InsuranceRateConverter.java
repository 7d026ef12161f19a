/*
 * Reads a price response wrapped in InsuranceResponse and maps its payload into an InsuranceRate.
 * The rate carries the OSAGO premium, the KASKO premium, the KBM value and the lead id.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.InsuranceRate;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.PricePayload;

public class InsuranceRateConverter extends Converter<InsuranceRate, PricePayload> {

    @NotNull
    @Override
    protected ServerResponse<PricePayload> parse(@NotNull String data) {
        // The TypeToken subclass keeps the PricePayload type at runtime so Gson can fill its
        // fields.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<PricePayload>>() {}.getType());
    }

    @NotNull
    @Override
    protected InsuranceRate convertPayload(@NotNull ServerResponse<PricePayload> payload) {
        PricePayload pricePayload = payload.getPayload();
        // The argument order must match InsuranceRate's constructor: OSAGO premium, KASKO premium,
        // KBM, then lead id.
        return new InsuranceRate(pricePayload.OsagoPremium, pricePayload.KaskoPremium, pricePayload.KBM, pricePayload.LeadId);
    }
}

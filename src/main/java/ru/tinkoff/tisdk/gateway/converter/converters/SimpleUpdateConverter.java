/*
 * Turns the backend's JSON reply to a SimpleUpdate call into an InsuranceRate by overriding
 * Converter's two hooks. parse reads the raw string into a typed response, and convertPayload maps
 * that response's payload to the rate.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.InsuranceRate;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.SimpleUpdatePayload;

public class SimpleUpdateConverter extends Converter<InsuranceRate, SimpleUpdatePayload> {
	@Override
	@NotNull
	protected ServerResponse<SimpleUpdatePayload> parse(@NotNull final String json) {
		final Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
		// the payload as SimpleUpdatePayload rather than as a generic map.
		return gson.fromJson(json, new TypeToken<InsuranceResponse<SimpleUpdatePayload>>() {
		}.getType());
	}

	@Override
	@NotNull
	protected InsuranceRate convertPayload(@NotNull final ServerResponse<SimpleUpdatePayload> response) {
		// Only the OSAGO and KASKO premiums and KBM are carried over, and TotalPremium and the
		// result fields are dropped.
		return new InsuranceRate(
				response.getPayload().OsagoPremium,
				response.getPayload().KaskoPremium,
				response.getPayload().KBM,
				null);
	}
}

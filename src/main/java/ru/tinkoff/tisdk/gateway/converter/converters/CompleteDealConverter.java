/*
 * Reads the response to completing a deal and returns the SetNumber from its payload. It also
 * overrides createException, so failures for this call come back as CompleteException rather than
 * the base converter's exception type.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.exception.GatewayException;
import ru.tinkoff.tisdk.gateway.exception.CompleteException;
import ru.tinkoff.tisdk.gateway.model.payload.CompleteDealPayload;

public class CompleteDealConverter extends Converter<String, CompleteDealPayload> {

    @NotNull
    @Override
    protected ServerResponse<CompleteDealPayload> parse(@NotNull String data) {
        // The payload is wrapped in InsuranceResponse, and the TypeToken subclass preserves that
        // generic type for Gson.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<CompleteDealPayload>>() {}.getType());
    }

    @NotNull
    @Override
    protected String convertPayload(@NotNull ServerResponse<CompleteDealPayload> payload) {
        // Only SetNumber reaches the caller. A payload that lacks it yields null.
        return payload.getPayload().SetNumber;
    }

    @NotNull
    @Override
    protected GatewayException createException(@NotNull String id, @NotNull String domain, @NotNull String resultCode, @NotNull String userMessage) {
        // Passes the id, domain, result code and user message through unchanged, giving callers a
        // distinct exception type for failed completion.
        return new CompleteException(id, domain, resultCode, userMessage);
    }
}

/*
 * Reads a response wrapped in InsuranceResponse whose payload holds the Need field. It converts
 * the response into a DiagnosticCardNeed that carries that single value.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.DiagnosticCardNeed;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.DiagnosticCardNeedPayload;

public class DiagnosticCardNeedConverter extends Converter<DiagnosticCardNeed, DiagnosticCardNeedPayload> {

    @NotNull
    @Override
    protected ServerResponse<DiagnosticCardNeedPayload> parse(@NotNull String data) {
        // The TypeToken subclass keeps InsuranceResponse's payload type at runtime, so Gson builds
        // a DiagnosticCardNeedPayload.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<DiagnosticCardNeedPayload>>(){}.getType());
    }

    @NotNull
    @Override
    protected DiagnosticCardNeed convertPayload(@NotNull ServerResponse<DiagnosticCardNeedPayload> payload) {
        // Copies Need as received. The payload is dereferenced without a null check, so a response
        // lacking one fails here.
        return new DiagnosticCardNeed(payload.getPayload().Need);
    }
}

/*
 * Reads a bare JSON object with no envelope and wraps it in a SravniRuResponse itself. The result
 * is "OK" only when both id and hash are present, and "ERROR" otherwise. convertPayload then turns
 * the two values into a SravniRuCalcInfo.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.SravniRuCalcInfo;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.SravniRuPayload;

public class SravniRuConverter extends Converter<SravniRuCalcInfo, SravniRuPayload> {

    @NotNull
    @Override
    protected ServerResponse<SravniRuPayload> parse(@NotNull String data) {
        SravniRuPayload payload = new Gson().fromJson(data, SravniRuPayload.class);
        // The result is derived from the payload rather than read from the body. For example,
        // {"id":"a","hash":"b"} gives OK, while {"id":"a"} gives ERROR.
        String result = (payload.id != null && payload.hash != null) ? "OK" : "ERROR";
        return new SravniRuResponse<>(payload, result);
    }

    @NotNull
    @Override
    protected SravniRuCalcInfo convertPayload(@NotNull ServerResponse<SravniRuPayload> payload) {
        // Copies id and hash as parsed into the result.
        return new SravniRuCalcInfo(payload.getPayload().id, payload.getPayload().hash);
    }
}

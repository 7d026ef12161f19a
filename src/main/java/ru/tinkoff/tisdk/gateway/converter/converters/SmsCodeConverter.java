/*
 * Reads the response to an SMS code submission, wrapped in InsuranceResponse. It returns the
 * AccessToken string from the payload.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.SmsCodePayload;

public class SmsCodeConverter extends Converter<String, SmsCodePayload> {

    @NotNull
    @Override
    protected ServerResponse<SmsCodePayload> parse(@NotNull String data) {
        // The TypeToken subclass keeps the SmsCodePayload type at runtime so Gson can fill its
        // fields.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<SmsCodePayload>>(){}.getType());
    }

    @NotNull
    @Override
    protected String convertPayload(@NotNull ServerResponse<SmsCodePayload> payload) {
        // Only the access token is returned. Any other payload fields are dropped, and a missing
        // token yields null.
        return payload.getPayload().AccessToken;
    }
}

/*
 * Reads a response wrapped in InsuranceResponse with a CheckUserTypePayload. convertPayload
 * returns only its TempId string to the caller.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.gateway.model.payload.CheckUserTypePayload;

public class CheckUserTypeConverter extends Converter<String, CheckUserTypePayload> {

    @NotNull
    @Override
    protected ServerResponse<CheckUserTypePayload> parse(@NotNull String data) {
        // The TypeToken subclass keeps the payload type at runtime, so Gson fills the payload's
        // fields instead of returning a map.
        return new Gson().fromJson(data, new TypeToken<InsuranceResponse<CheckUserTypePayload>>(){}.getType());
    }

    @NotNull
    @Override
    protected String convertPayload(@NotNull ServerResponse<CheckUserTypePayload> payload) {
        // Any other payload fields are dropped. A missing TempId comes back as null.
        return payload.getPayload().TempId;
    }
}

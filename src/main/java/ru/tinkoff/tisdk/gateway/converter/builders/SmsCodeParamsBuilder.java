/*
 * Builds an SMS code request whose JSON body holds the phone's string value and the device id. The
 * query parameters are the base ones, unchanged.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.gateway.model.GSmsCodeModel;
import ru.tinkoff.tisdk.subject.Phone;

public class SmsCodeParamsBuilder extends ParamsBuilder {

    private Phone phone;
    private String deviceId;

    public SmsCodeParamsBuilder(@NotNull Phone phone, @NotNull String deviceId) {
        this.phone = phone;
        this.deviceId = deviceId;
    }

    @Override
    public @NotNull String buildBodyParams() {
        // Only phone.getValue() is serialized, not the Phone object, so other Phone fields never
        // reach the body.
        return new Gson()
                .toJson(new GSmsCodeModel(phone.getValue(), deviceId));
    }

    @Override
    public @NotNull Map<String, String> buildQueryParams() throws Exception {
        return super.buildQueryParams();
    }
}

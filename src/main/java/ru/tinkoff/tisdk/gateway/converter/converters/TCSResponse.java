/*
 * A ServerResponse whose payload and resultCode fields have no constructor or setter in this
 * class, so nothing here assigns them and both getters return null unless the fields are filled by
 * reflection. getError and getErrorId always return null.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.model.GServerError;

public class TCSResponse<S> extends ServerResponse<S> {

    private S payload;
    private String resultCode;

    @NotNull
    @Override
    public String getResultCode() {
        return resultCode;
    }

    @Nullable
    @Override
    public S getPayload() {
        return payload;
    }

    @Nullable
    @Override
    public String getErrorId() {
        return null;
    }

    @Nullable
    @Override
    public GServerError getError() {
        return null;
    }
}

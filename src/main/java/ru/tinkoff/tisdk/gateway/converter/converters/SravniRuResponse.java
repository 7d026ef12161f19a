/*
 * Wraps a payload and result code as a ServerResponse. The constructor sets both fields. The error
 * accessors always return null, so a caller asking this type for an error or error id never gets
 * one.
 */
package ru.tinkoff.tisdk.gateway.converter.converters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse;
import ru.tinkoff.tisdk.carreference.gateway.common.model.GServerError;

public class SravniRuResponse <S> extends ServerResponse <S> {

    private S payload;
    private String resultCode;

    /**
     * Neither argument is checked here. The annotations only declare which one may be null.
     */
    public SravniRuResponse(@Nullable S payload, @NotNull String resultCode) {
        this.payload = payload;
        this.resultCode = resultCode;
    }

    @Nullable
    @Override
    public S getPayload() {
        return payload;
    }

    @NotNull
    @Override
    public String getResultCode() {
        return resultCode;
    }

    @Nullable
    @Override
    public GServerError getError() {
        return null;
    }

    @Nullable
    @Override
    public String getErrorId() {
        return null;
    }
}

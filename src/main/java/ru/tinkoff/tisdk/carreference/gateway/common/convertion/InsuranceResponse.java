/*
 * ServerResponse backed by private fields named Payload, ResultCode, ErrorId and Error. These
 * fields have no setters and no constructor assigns them, so they can only be filled by
 * reflection. Each getter returns its field unchanged.
 */
package ru.tinkoff.tisdk.carreference.gateway.common.convertion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.model.GServerError;

public class InsuranceResponse<S> extends ServerResponse<S> {

    private S Payload;
    private String ResultCode;
    private String ErrorId;
    private GServerError Error;

    @NotNull
    @Override
    public String getResultCode() {
        return ResultCode;
    }

    @Nullable
    @Override
    public S getPayload() {
        return Payload;
    }

    @Nullable
    @Override
    public GServerError getError() {
        return Error;
    }

    @Nullable
    @Override
    public String getErrorId(){
        return ErrorId;
    }
}

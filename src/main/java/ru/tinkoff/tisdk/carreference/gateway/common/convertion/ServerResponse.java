/*
 * Abstract view of a server reply that Converter inspects: payload, result code, error details and
 * error id.
 */
package ru.tinkoff.tisdk.carreference.gateway.common.convertion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.model.GServerError;

public abstract class ServerResponse<S>{

    /**
     * Converter compares result codes against this value ignoring case, so "ok" also counts as
     * success.
     */
    public static final String RESULT_CODE_OK = "OK";
    public static final String RESULT_CODE_ERROR = "ERROR";


    @Nullable
    public abstract S getPayload();
    @Nullable
    public abstract GServerError getError();
    @NotNull
    public abstract String getResultCode();
    @Nullable
    public abstract String getErrorId();
}

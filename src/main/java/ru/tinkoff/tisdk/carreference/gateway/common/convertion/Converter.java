/*
 * Turns a raw JSON response into a typed result in three steps run by convert. A subclass first
 * parses the text into a ServerResponse, then checkErrors turns server error data into exceptions,
 * and only after that does the subclass convert the payload. Subclasses supply parse and
 * convertPayload, and they may override createException to return a more specific
 * GatewayException.
 */
package ru.tinkoff.tisdk.carreference.gateway.common.convertion;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.exception.GatewayException;
import ru.tinkoff.tisdk.carreference.gateway.common.exception.ValidationException;
import ru.tinkoff.tisdk.carreference.gateway.common.model.GServerErrorValidation;

public abstract class Converter<T, S> {

    @NotNull
    protected abstract ServerResponse<S> parse(@NotNull String json) throws Exception;

    @Nullable
    protected abstract T convertPayload(@NotNull ServerResponse<S> serverResponse) throws Exception;

    @Nullable
    public final T convert(@NotNull String content) throws Exception {
        ServerResponse<S> serverResponse = parse(content);
        checkErrors(serverResponse);
        return convertPayload(serverResponse);
    }

    @NotNull
    protected GatewayException createException(@NotNull String errorId, @NotNull String domain, @NotNull String resultCode, @NotNull String message) {
        return new GatewayException(errorId, domain, resultCode, message);
    }

    private void checkErrors(@NotNull ServerResponse<S> serverResponse) throws Exception {
        // Error details are used only when both the error object and an error id are present. A
        // validation list produces a ValidationException; otherwise createException is called.
        if(serverResponse.getError() != null && serverResponse.getErrorId()!=null){
            if(serverResponse.getError().ValidationErrors != null){
                throw createValidationException(serverResponse.getErrorId(),serverResponse.getError().Domain,
                        serverResponse.getError().ResultCode, serverResponse.getError().UserMessage,
                        serverResponse.getError().ValidationErrors);
            }else{
                throw createException(serverResponse.getErrorId(), serverResponse.getError().Domain,
                        serverResponse.getError().ResultCode, serverResponse.getError().UserMessage);
            }
        }else if(serverResponse.getPayload() == null || !ServerResponse.RESULT_CODE_OK.equalsIgnoreCase(serverResponse.getResultCode())) {
            // todo OpenApi : слабоинформативная
            throw new Exception();
        }
    }

    private ValidationException createValidationException(@NotNull String errorId, @NotNull String domain, @NotNull String resultCode, @NotNull String message, @NotNull List<GServerErrorValidation> validations){
        // Collects only the ResultCode of each validation entry, keeping the order of the list.
        List<String> validationCodes = new ArrayList<>();
        for(GServerErrorValidation gServerErrorValidation:validations){
            validationCodes.add(gServerErrorValidation.ResultCode);
        }
        return new ValidationException(errorId,domain, resultCode, message, validationCodes);
    }
}

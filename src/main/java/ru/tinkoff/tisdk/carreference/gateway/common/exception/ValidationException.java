/*
 * Carries a gateway error together with the validation codes the gateway returned for the failed
 * operation. The list is stored and returned exactly as passed in.
 */
package ru.tinkoff.tisdk.carreference.gateway.common.exception;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ValidationException extends GatewayException {

    private final List<String> validationCodes;

    /**
     * Создает экземпляр {@code ValidationException}.
     */
    public ValidationException(@NotNull String errorId,
                               @NotNull String domain,
                               @NotNull String resultCode,
                               @NotNull String message,
                               @NotNull List<String> validationCodes) {
        // If StringUtilsKt.isEmpty reports any of the four strings as empty, the base constructor
        // throws IllegalArgumentException before the list is stored.
        super(errorId, domain, resultCode, message);

        this.validationCodes = validationCodes;
    }


    /**
     * Возвращает коды ошибок валидации при выполнении шлюзом операции.
     */
    @NotNull
    public List<String> getValidationCodes() {
        return this.validationCodes;
    }
}

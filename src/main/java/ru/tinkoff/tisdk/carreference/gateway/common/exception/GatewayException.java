package ru.tinkoff.tisdk.carreference.gateway.common.exception;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.utils.StringUtilsKt;

@SuppressWarnings("unused")
public class GatewayException extends RuntimeException {

    /**
     * Result codes matched by the is* predicates below. Matching is exact and case-sensitive, so a
     * changed spelling stops the predicate from matching.
     */
    private static final String RESULT_CODE_UNAUTHORIZED = "UnauthorizedError";
    private static final String RESULT_CODE_ACCESS_TOKEN_EXPIRED = "AccessTokenExpired";
    private static final String RESULT_CODE_ACCESS_TOKEN_WRONG = "WrongAccessToken";
    private static final String RESULT_CODE_WRONG_CODE = "AuthWrongCode";
    private static final String RESULT_CODE_CODE_ATTEMPTS_EXCEEDED = "AuthAttemptsLimitReachedError";


    private final String errorId;
    private final String domain;
    private final String resultCode;
    /**
     * Shadows Throwable's detail message. The implicit super() passes no message, so only
     * getMessage (and toString, which calls it) sees this value.
     */
    private final String message;

    /**
     * Создает экземпляр {@code GatewayException}.
     */
    public GatewayException(@NotNull String errorId,
                            @NotNull String domain,
                            @NotNull String resultCode,
                            @NotNull String message) {
        // All checks run before any field is assigned. An IllegalArgumentException without text is
        // thrown for the first empty argument, in parameter order.
        if (StringUtilsKt.isEmpty(errorId)) throw new IllegalArgumentException();
        if (StringUtilsKt.isEmpty(domain)) throw new IllegalArgumentException();
        if (StringUtilsKt.isEmpty(resultCode)) throw new IllegalArgumentException();
        if (StringUtilsKt.isEmpty(message)) throw new IllegalArgumentException();

        this.errorId = errorId;
        this.domain = domain;
        this.resultCode = resultCode;
        this.message = message;
    }


    /**
     * Возвращает идентификатор ошибки.
     */
    @NotNull
    public String getErrorId() {
        return this.errorId;
    }

    /**
     * Возвращает код домена шлюза.
     */
    @NotNull
    public String getDomain() {
        return this.domain;
    }


    /**
     * Возвращает код ошибки шлюза.
     */
    @NotNull
    public String getResultCode() {
        return this.resultCode;
    }

    /**
     * Возвращает сообщение шлюза.
     */
    @Override
    public String getMessage() {
        return this.message;
    }

    /**
     * Возвращает признак того, что код ошибки шлюза говорит о неавторизированности пользователя.
     */
    public boolean isUnAuthorized() {
        // The constant is on the left, so the comparison would hold even for a null code. Only one
        // predicate can be true for a given code.
        return RESULT_CODE_UNAUTHORIZED.equals(this.resultCode);
    }

    /**
     * Возвращает признак того, что код ошибки шлюза говорит о том, что токен авторизации протух.
     */
    public boolean isTokenExpired() {
        return RESULT_CODE_ACCESS_TOKEN_EXPIRED.equals(this.resultCode);
    }

    /**
     * Возвращает признак того, что код ошибки шлюза говорит о том, что токен авторизации есть в заголовке запроса, но он
     * указан в некорректном формате.
     */
    public boolean isTokenWrong() {
        return RESULT_CODE_ACCESS_TOKEN_WRONG.equals(this.resultCode);
    }

    /**
     * Возвращает признак того, что код ошибки шлюза говорит о том, что передан неверный код подтверждения для авторизации.
     */
    public boolean isAuthWrongCode() {
        return RESULT_CODE_WRONG_CODE.equals(this.resultCode);
    }

    /**
     * Возвращает признак того, что код ошибки шлюза говорит о том, что превышено количество попыток ввода неверного
     * кода подтверждения для авторизации.
     */
    public boolean isAuthAttemptsExceeded() {
        return RESULT_CODE_CODE_ATTEMPTS_EXCEEDED.equals(this.resultCode);
    }
}

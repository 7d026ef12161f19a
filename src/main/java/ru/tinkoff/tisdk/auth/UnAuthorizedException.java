package ru.tinkoff.tisdk.auth;

/**
 * выбрасывается методами API из {@link AuthService}
 * - при отсутствии предшествующей авторизации
 * - при выполении метода {@code signIn()}
 *
 * @see AuthService#ping()
 * @see AuthService#signIn()
 * @see AuthService#getAccessToken()
 */
public class UnAuthorizedException extends RuntimeException {

    /**
     * Unchecked, so methods throw it without declaring it. The no-argument form means no session
     * exists; the cause form wraps a failed gateway call.
     */
    public UnAuthorizedException() {}

    public UnAuthorizedException(Throwable cause) {
        super(cause);
    }
}

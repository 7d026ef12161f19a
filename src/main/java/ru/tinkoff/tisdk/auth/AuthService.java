/*
 * Declares the phone-based authorization flow. smsCode requests a one-time code for a phone,
 * signUp confirms that code and produces auth data, ping checks the current token, and signIn
 * refreshes it. The nested State is a serializable snapshot of the whole authorization, which
 * getState produces and restore reads back, so a session can be saved and resumed; reset discards
 * it.
 */
package ru.tinkoff.tisdk.auth;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.AuthData;
import ru.tinkoff.tisdk.subject.Phone;
import ru.tinkoff.tisdk.utils.Preconditions;

public interface AuthService {

    class State implements Serializable {

        private AuthData authData;
        private String token;
        private String deviceId;
        /**
         * authorizingPhone is the phone a code was sent to but not yet confirmed, and
         * getUnconfirmedPhone returns it; authorizedPhone becomes set only once the code has been
         * confirmed.
         */
        private Phone authorizingPhone;
        private Phone authorizedPhone;



        @Nullable
        public AuthData getAuthData() {
            return authData;
        }

        @Nullable
        public String getToken() {
            return token;
        }

        @NotNull
        public String getDeviceId() {
            return deviceId;
        }

        @Nullable
        public Phone getUnconfirmedPhone() {
            return authorizingPhone;
        }

        @Nullable
        public Phone getConfirmedPhone() {
            return authorizedPhone;
        }

        /**
         * Package-private, so snapshots are built only inside this package, for example by
         * AuthServiceImpl.getState. deviceId goes through Preconditions.checkNotNull, while every
         * other value may be null.
         */
        State(@Nullable AuthData authData, @Nullable String token,
              @NotNull String deviceId, @Nullable Phone unconfirmedPhone,
              @Nullable Phone authorizedPhone) {
            this.authData = authData;
            this.token = token;
            authorizingPhone = unconfirmedPhone;
            this.authorizedPhone = authorizedPhone;
            this.deviceId = Preconditions.checkNotNull(deviceId);
        }
    }

    void smsCode(@NotNull Phone phone) throws Exception;

    /**
     * Expects an earlier smsCode call, whose token is sent together with the code the user
     * received.
     */
    void signUp(@NotNull String smsCode) throws Exception;

    /**
     * Проверка текущей авторизации (токена)
     */
    void ping() throws Exception;

    void signIn() throws Exception;

    @NotNull
    State getState();

    /**
     * Удаляет данные о текущей авторизации
     */
    void reset();

    /**
     * Получение {@code access_token} текущей авторизации
     */
    @NotNull
    String getAccessToken();

    /**
     * Получение авторизовонного телефона
     * @return null - если нет авторизации
     */
    @Nullable Phone getAuthorizedPhone();

    /**
     * Восстанавливает состояние из переданного
     */
    void restore(@NotNull State state);
}

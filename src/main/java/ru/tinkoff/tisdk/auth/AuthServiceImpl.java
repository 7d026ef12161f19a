/*
 * Keeps the client's authorization state in memory and moves it forward through ApiGateway.
 * smsCode stores the unconfirmed token and phone, and signUp exchanges that token and the code for
 * AuthData and marks the phone as confirmed. After that, ping and signIn work with the access and
 * refresh tokens held in AuthData. getState and restore copy all five fields out and back, so a
 * session can be persisted; reset clears everything except the device id.
 */
package ru.tinkoff.tisdk.auth;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.ApiGateway;
import ru.tinkoff.tisdk.AuthData;
import ru.tinkoff.tisdk.carreference.gateway.common.exception.GatewayException;
import ru.tinkoff.tisdk.subject.Phone;
import ru.tinkoff.tisdk.utils.StringUtilsKt;

public class AuthServiceImpl implements AuthService {

    private final ApiGateway apiGateway;

    private AuthData authData;

    private String unconfirmedToken;
    private String deviceId;
    private Phone unconfirmedPhone;
    private Phone confirmedPhone;

    public AuthServiceImpl(@NotNull ApiGateway apiGateway, @NotNull String deviceId) {
        if (apiGateway == null) throw new NullPointerException();
        this.apiGateway = apiGateway;
        if (deviceId == null) throw new NullPointerException();
        this.deviceId =  deviceId;
    }

    @Override
    public void smsCode(@NotNull Phone phone) throws Exception {
        unconfirmedToken = apiGateway.smsCode(phone, deviceId);
        // Stores a new Phone built from the value rather than the caller's instance, once the
        // code was sent, so a failed call keeps the earlier token and phone together.
        this.unconfirmedPhone = new Phone(phone.getValue());
    }

    @Override
    public void signUp(@NotNull String smsCode) throws Exception {
        if (StringUtilsKt.isEmpty(unconfirmedToken))
            throw new IllegalStateException("first call smsCode() method");
        // Set after the gateway call, so if signUp throws, confirmedPhone and authData are unchanged.
        authData = apiGateway.signUp(unconfirmedToken, smsCode);
        this.confirmedPhone = unconfirmedPhone;
    }

    @Override
    public void ping() throws Exception {
        if (authData == null) {
            throw new UnAuthorizedException();
        } else {
            try {
                apiGateway.ping(authData.getAccessToken());
            } catch (GatewayException e) {
                // When the token is expired, wrong or unauthorized, ping refreshes it through
                // signIn instead of failing. If that refresh fails, signIn's UnAuthorizedException
                // propagates, because the sibling catch below does not catch exceptions thrown
                // inside this block.
                if (e.isTokenExpired() || e.isTokenWrong() || e.isUnAuthorized()) {
                    signIn();
                } else {
                    throw new UnAuthorizedException(e);
                }
            } catch (Exception e) {
                throw new UnAuthorizedException(e);
            }
        }
    }

    @Override
    public void signIn() throws Exception {
        if (authData == null) {
            throw new UnAuthorizedException();
        } else {
            try {
                // The refreshed AuthData replaces the old one completely. Only a GatewayException
                // is wrapped; any other exception from the gateway propagates unchanged.
                authData = apiGateway.signIn(authData.getRefreshToken(), deviceId);
            } catch (GatewayException e) {
                throw new UnAuthorizedException(e);
            }
        }
    }

    @NotNull
    @Override
    public State getState() {
        // Builds a new snapshot on each call, but it holds references to the same AuthData and
        // Phone objects that this service uses.
        return new State(authData, unconfirmedToken, deviceId, unconfirmedPhone, confirmedPhone);
    }

    @Nullable
    @Override
    public Phone getAuthorizedPhone() {
        return confirmedPhone;
    }

    @Override
    public void reset() {
        // deviceId is left unchanged, so later smsCode and signIn calls still send the same device
        // id.
        authData = null;
        unconfirmedToken = null;
        unconfirmedPhone = null;
        confirmedPhone = null;
    }

    @NotNull
    @Override
    public String getAccessToken() {
        // authData is null before signUp succeeds and after reset, so those are the cases in which
        // this throws.
        if (authData == null) throw new UnAuthorizedException();
        return authData.getAccessToken();
    }

    @Override
    public void restore(@NotNull State state) {
        authData = state.getAuthData();
        unconfirmedToken = state.getToken();
        // deviceId is overwritten as well, so the restored session keeps the device it was created
        // with.
        deviceId = state.getDeviceId();
        unconfirmedPhone = state.getUnconfirmedPhone();
        confirmedPhone = state.getConfirmedPhone();
    }
}

/*
 * Builds a sign-up request whose JSON body holds a password and an access token. The query
 * parameters are the base ones, unchanged.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.gateway.model.GSignUpModel;

public class SignUpParamsBuilder extends ParamsBuilder {

    private String accessToken;
    private String password;

    public SignUpParamsBuilder(@NotNull String accessToken, @NotNull String password) {
        this.accessToken = accessToken;
        this.password = password;
    }

    @Override
    public @NotNull String buildBodyParams() {
        // The model takes the password first, the reverse of this constructor's order, so both
        // Strings must be passed as shown.
        return new Gson()
                .toJson(new GSignUpModel(password, accessToken));
    }

    @Override
    public @NotNull Map<String, String> buildQueryParams() throws Exception {
        return super.buildQueryParams();
    }
}

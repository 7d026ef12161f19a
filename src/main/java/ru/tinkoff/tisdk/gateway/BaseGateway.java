/*
 * Sends HTTP requests through one OkHttp client and turns each response body into a typed result
 * with a Converter. The POST overloads narrow step by step: a ParamsBuilder gives a body string
 * and a query map, the string becomes a JSON-typed RequestBody, and a Request is built and run.
 * GET requests carry only query parameters. Both kinds resolve the URL against the insurance base
 * URL from Config and pass the request builder to addAuthorizationHeader before building. Calls
 * run synchronously, so every public path blocks its calling thread until the whole body has been
 * read.
 */
package ru.tinkoff.tisdk.gateway;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.gateway.model.FileRequestBody;

public abstract class BaseGateway {

    /**
     * Every string body goes through getRequestBody with this type, so an empty string from a
     * builder is still sent as an empty JSON-typed body.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * All file parts share this form field name, so several files show up as repeated parts under
     * one name.
     */
    private static final String MULTIPART_VALUE_NAME = "file";

    /**
     * One client serves every call made by this gateway instance.
     */
    private final OkHttpClient httpClient;

    public BaseGateway(@NotNull OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Passes a null token, so addAuthorizationHeader receives null on this path.
     */
    protected <T> T requestPost(@NotNull String method, @NotNull ParamsBuilder builder,
                                @NotNull Converter<T, ?> parsePayload) throws Exception {
        return requestPost(method, builder.buildBodyParams(), null, builder.buildQueryParams(), parsePayload);
    }

    protected <T> T requestPost(@NotNull String method, @NotNull ParamsBuilder builder, @Nullable String accessToken,
            @NotNull Converter<T, ?> parsePayload) throws Exception {
        return requestPost(method, builder.buildBodyParams(), accessToken, builder.buildQueryParams(), parsePayload);
    }

    protected <T> T requestPost(@NotNull String method, @NotNull String params, @Nullable String accessToken,
                                @Nullable Map<String, String> queryParams,
                                @NotNull Converter<T, ?> parsePayload) throws Exception {
        return requestPost(method, getRequestBody(params), accessToken, queryParams, parsePayload);
    }

    /**
     * Final POST step that every other requestPost overload reaches.
     */
    protected <T> T requestPost(@NotNull String method, @NotNull RequestBody requestBody, @Nullable String accessToken,
            @Nullable Map<String, String> queryParams,
                                       @NotNull Converter<T, ?> parsePayload) throws Exception {
        Request request = getPostRequest(method, requestBody, queryParams, accessToken);
        return request(request, parsePayload);
    }

    protected <T> T requestGet(@NotNull String method, @Nullable Map<String, String> params,
                               @NotNull Converter<T, ?> parsePayload) throws Exception {
        return requestGet(method, params, null, parsePayload);
    }

    protected <T> T requestGet(@NotNull String method, @Nullable Map<String, String> params, @Nullable String accessToken,
                               @NotNull Converter<T, ?> parsePayload) throws Exception {
        Request request = getGetRequest(method, params, accessToken);
        return request(request, parsePayload);
    }

    /**
     * The HTTP status is not checked here: whatever body comes back goes to the converter, and any
     * converter exception reaches the caller unchanged.
     */
    protected <T> T request(@NotNull Request request, @NotNull Converter<T, ?> converter) throws Exception {
        String response = executeRequest(request);
        return converter.convert(response);
    }

    protected @NotNull RequestBody getRequestBody(@NotNull String body) {
        return RequestBody.create(MEDIA_TYPE_JSON, body);
    }

    /**
     * Each FileRequestBody is itself the part content, named by its file name; OkHttp refuses to
     * build a multipart body with no parts, so an empty list fails at build().
     */
    protected @NotNull MultipartBody getMultipartBodyFile(@NotNull List<FileRequestBody> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FileRequestBody file : files) {
            builder.addFormDataPart(MULTIPART_VALUE_NAME, file.getFileName(), file);
        }
        return builder.build();
    }

    /**
     * Runs after the URL and method are set and before build(); the base version adds nothing, and
     * accessToken may be null.
     */
    protected void addAuthorizationHeader(@Nullable String accessToken, @NotNull Request.Builder requestBuilder) {
        // can override
    }

    /**
     * Config is read on every call, so a base URL changed in Config applies to later requests.
     */
    protected @NotNull HttpUrl getRequestUrl(@NotNull String pathSegment, @Nullable Map<String, String> queryParams) {
        return getRequestUrl(pathSegment, queryParams, Config.getBaseUrlInsurance());
    }

    protected @NotNull HttpUrl getRequestUrl(@NotNull String pathSegment, @Nullable Map<String, String> queryParams,
                                             @NotNull String baseUrl) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(baseUrl).newBuilder().addEncodedPathSegments(pathSegment);

        if (queryParams != null) {
            // Parameters follow the map's iteration order, values are percent-encoded, and a null
            // value adds the name with no value.
            for (String key : queryParams.keySet()) {
                urlBuilder.addQueryParameter(key, queryParams.get(key));
            }
        }
        return urlBuilder.build();
    }

    private @NotNull Request getPostRequest(@NotNull String pathSegment, @Nullable RequestBody requestBody,
                                            @Nullable Map<String, String> queryParams, @Nullable String accessToken) {
        HttpUrl httpUrl = getRequestUrl(pathSegment, queryParams);
        Request.Builder requestBuilder = new Request.Builder().url(httpUrl).post(requestBody);
        addAuthorizationHeader(accessToken, requestBuilder);
        return requestBuilder.build();
    }

    private @NotNull Request getGetRequest(@NotNull String pathSegment, @Nullable Map<String, String> queryParams,
            @Nullable String accessToken) {
        HttpUrl httpUrl = getRequestUrl(pathSegment, queryParams);
        // A Request.Builder with no method set defaults to GET.
        Request.Builder requestBuilder = new Request.Builder().url(httpUrl);
        addAuthorizationHeader(accessToken, requestBuilder);
        return requestBuilder.build();
    }

    private @NotNull String executeRequest(Request request) throws Exception {
        // execute() blocks; string() reads the whole body into memory and closes it.
        return httpClient.newCall(request).execute().body().string();
    }
}

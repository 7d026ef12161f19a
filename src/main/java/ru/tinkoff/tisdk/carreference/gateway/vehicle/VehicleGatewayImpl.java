/*
 * Answers car reference lookups with blocking HTTP GET calls. Each public method checks its
 * arguments, picks a path, and builds query parameters with a params builder. It then hands the
 * path, parameters and a converter to requestGet. requestGet builds a URL under
 * Config.getBaseUrlInsurance() and runs the call on the injected OkHttpClient. The body is read as
 * a single string and passed to the converter, which produces the returned model. The client is
 * the only state the object holds.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.builder.DefaultParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.builder.MakerAndModelsParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.builder.MakersParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.builder.ModelsParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.builder.ModificationsParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.builder.YearsParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.MakerAndModelsConverter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.MakersConverter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.ModelsConverter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.ModificationsConverter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.YearsConverter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search.AutoboxConverter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search.EngineConverter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search.GearboxConverter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search.MakerConverter;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.search.ModelConverter;
import ru.tinkoff.tisdk.carreference.model.Autobox;
import ru.tinkoff.tisdk.carreference.model.Engine;
import ru.tinkoff.tisdk.carreference.model.Gearbox;
import ru.tinkoff.tisdk.carreference.model.Maker;
import ru.tinkoff.tisdk.carreference.model.Model;
import ru.tinkoff.tisdk.carreference.model.Modification;
import ru.tinkoff.tisdk.carreference.model.Year;
import ru.tinkoff.tisdk.gateway.Config;
import ru.tinkoff.tisdk.utils.Preconditions;

/**Реализация шлюза для получения информации об автомобилях.*/
public class VehicleGatewayImpl implements VehicleGateway {

    /**
     * Paths are added with addEncodedPathSegments, so each slash starts a new segment and the text
     * is not percent-encoded again. For example, "api/vehicle_search/years" becomes the three
     * segments api, vehicle_search and years.
     */
    private static final String METHOD_MAKER_MODEL = "api/vehicle_search";
    private static final String METHOD_MODELS = "api/vehicle_search/model";
    private static final String METHOD_MAKERS = "api/vehicle_search/mark";
    private static final String METHOD_YEARS = "api/vehicle_search/years";
    private static final String METHOD_MODIFICATIONS = "api/vehicle_search/modifications";
    /**
     * String.format puts the id into the path as is. For example, id "12" gives
     * api/vehicle_search/search/mark/12.
     */
    private static final String METHOD_SEARCH_MAKER = "api/vehicle_search/search/mark/%s";
    private static final String METHOD_SEARCH_MODEL = "api/vehicle_search/search/model/%s";
    private static final String METHOD_SEARCH_AUTOBOX = "api/vehicle_search/search/autobox/%s";
    private static final String METHOD_SEARCH_GEARBOX = "api/vehicle_search/search/gearbox/%s";
    private static final String METHOD_SEARCH_ENGINE = "api/vehicle_search/search/engine/%s";


    /**
     * Every request from this instance goes through this client.
     */
    private final OkHttpClient httpClient;


    /**
     * The client is stored without a check and is first used when a request executes.
     */
    public VehicleGatewayImpl(@NotNull OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }


    /**
     * {@inheritDoc}
     */
    @NotNull
    @Override
    public List<Pair<Maker, Model>> queryMakerAndModels(@NotNull String query) throws Exception {
        // The argument check runs before any parameter map or request is built, so a rejected
        // query never reaches the network.
        Preconditions.checkNotNull(query);
        return requestGet(
                METHOD_MAKER_MODEL,
                new MakerAndModelsParamsBuilder(query).buildQueryParams(),
                new MakerAndModelsConverter());
    }

    /**
     * {@inheritDoc}
     */
    @NotNull
    @Override
    public List<Maker> queryMakers(@NotNull String query) throws Exception {
        Preconditions.checkNotNull(query);
        return requestGet(
                METHOD_MAKERS,
                new MakersParamsBuilder(query).buildQueryParams(),
                new MakersConverter());
    }

    /**
     * {@inheritDoc}
     */
    @NotNull
    @Override
    public List<Model> queryModels(@NotNull String query, @NotNull String makerId) throws Exception {
        // makerId is checked before query, so when both are null the makerId check is the one that
        // fails.
        Preconditions.checkNotNull(makerId);
        Preconditions.checkNotNull(query);
        return requestGet(
                METHOD_MODELS,
                new ModelsParamsBuilder(query, makerId).buildQueryParams(),
                new ModelsConverter());
    }

    /**
     * {@inheritDoc}
     */
    @NotNull
    @Override
    public List<Year> queryYears(@NotNull String modelId) throws Exception {
        Preconditions.checkNotNull(modelId);
        return requestGet(
                METHOD_YEARS,
                new YearsParamsBuilder(modelId).buildQueryParams(),
                new YearsConverter());
    }

    /**
     * {@inheritDoc}
     */
    @NotNull
    @Override
    public List<Modification> queryModifications(@NotNull String modelId, int year) throws Exception {
        Preconditions.checkNotNull(modelId);
        // Only year > 0 passes this check. A value of 0 or -5 is stopped here, before the params
        // builder or the HTTP call.
        Preconditions.checkArgument(year > 0);
        return requestGet(
                METHOD_MODIFICATIONS,
                new ModificationsParamsBuilder(modelId, year).buildQueryParams(),
                new ModificationsConverter());
    }

    /**
     * The search methods call no Preconditions check. The id goes straight into String.format,
     * which writes a null id as the text "null".
     */
    @NotNull
    @Override
    public Maker searchMaker(@NotNull String id) throws Exception {
        // Only the path carries the id. The query parameters come from DefaultParamsBuilder, the
        // same for every search method.
        return requestGet(
                String.format(METHOD_SEARCH_MAKER, id),
                new DefaultParamsBuilder().buildQueryParams(),
                new MakerConverter()
        );
    }

    @NotNull
    @Override
    public Model searchModel(@NotNull String id) throws Exception {
        return requestGet(
                String.format(METHOD_SEARCH_MODEL, id),
                new DefaultParamsBuilder().buildQueryParams(),
                new ModelConverter()
        );
    }

    /**
     * Autobox and gearbox lookups share one shape and differ only in path template and converter.
     */
    @NotNull
    @Override
    public Autobox searchAutobox(@NotNull String id) throws Exception {
        return requestGet(
                String.format(METHOD_SEARCH_AUTOBOX, id),
                new DefaultParamsBuilder().buildQueryParams(),
                new AutoboxConverter()
        );
    }

    @NotNull
    @Override
    public Gearbox searchGearbox(@NotNull String id) throws Exception {
        return requestGet(
                String.format(METHOD_SEARCH_GEARBOX, id),
                new DefaultParamsBuilder().buildQueryParams(),
                new GearboxConverter()
        );
    }

    /**
     * Like the other search methods, the converter's first type parameter fixes the return type to
     * Engine.
     */
    @NotNull
    @Override
    public Engine searchEngine(@NotNull String id) throws Exception {
        return requestGet(
                String.format(METHOD_SEARCH_ENGINE, id),
                new DefaultParamsBuilder().buildQueryParams(),
                new EngineConverter()
        );
    }

    /**
     * T comes from the converter, so one helper serves list results such as List<Year> and single
     * results such as Maker.
     */
    private <T> T requestGet(@NotNull String method,
                             @Nullable Map<String, String> params,
                             @NotNull Converter<T, ?> parsePayload) throws Exception {
        Request request = getGetRequest(method, params);
        return request(request, parsePayload);
    }

    //---------------------------------------------------------------------
    // Общие методы обработки запросов/ответов

    protected <T> T request(@NotNull Request request, @NotNull Converter<T, ?> converter) throws Exception {
        // The body text is read whatever the HTTP status code. Any parsing, or any handling of
        // error payloads, belongs to the converter.
        final String response = executeRequest(request);
        return converter.convert(response);
    }

    /**
     * This overload pins the base URL to Config.getBaseUrlInsurance(), so every gateway call
     * targets the same host.
     */
    @NotNull
    private HttpUrl getRequestUrl(
            @NotNull String pathSegment,
            @Nullable Map<String, String> queryParams) {
        return getRequestUrl(pathSegment, queryParams, Config.getBaseUrlInsurance());
    }

    @NotNull
    private HttpUrl getRequestUrl(
            @NotNull String pathSegment,
            @Nullable Map<String, String> queryParams,
            @NotNull String baseUrl) {
        // The base URL must parse as an http or https URL. HttpUrl.parse returns null otherwise,
        // and the chained newBuilder call then throws NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(baseUrl).newBuilder()
                .addEncodedPathSegments(pathSegment);
        // A null map yields a URL with only the path and no query string.
        if (queryParams != null) {
            // addQueryParameter percent-encodes each key and value, and parameters follow the
            // map's key iteration order. For example, {"query": "Camry"} yields ...?query=Camry.
            for (String key : queryParams.keySet()) {
                urlBuilder.addQueryParameter(key, queryParams.get(key));
            }
        }
        return urlBuilder.build();
    }

    @NotNull
    private Request getGetRequest(
            @NotNull String pathSegment,
            @Nullable Map<String, String> queryParams) {
        HttpUrl httpUrl = getRequestUrl(pathSegment, queryParams);
        // No method is set on the builder, so OkHttp's default GET is used. No headers are added
        // here.
        Request.Builder requestBuilder = new Request.Builder()
                .url(httpUrl);
        return requestBuilder.build();
    }

    @NotNull
    private String executeRequest(Request request) throws Exception {
        // execute() blocks the calling thread until the response arrives, and network failures
        // surface as IOException. string() reads the whole body into memory and closes it.
        return httpClient.newCall(request)
                .execute()
                .body()
                .string();
    }
}

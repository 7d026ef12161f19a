/*
 * Implements ApiGateway over OkHttp on top of the inherited BaseGateway helpers. Most public
 * methods pack their arguments into a params builder, pick a path constant and a converter, and
 * hand them to requestPost or requestGet, with or without an access token. Three calls instead
 * build the OkHttp Request themselves against an explicit base URL and send it with request.
 * addAuthorizationHeader is overridden to write a token as a Bearer header, and the session
 * provider is consulted only when creating a CASCO request.
 */
package ru.tinkoff.tisdk.gateway;

import java.util.Collections;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.ApiGateway;
import ru.tinkoff.tisdk.AuthData;
import ru.tinkoff.tisdk.Deal;
import ru.tinkoff.tisdk.DiagnosticCardNeed;
import ru.tinkoff.tisdk.FullQuoteData;
import ru.tinkoff.tisdk.InsuranceRate;
import ru.tinkoff.tisdk.PaymentOrder;
import ru.tinkoff.tisdk.QuickQuoteData;
import ru.tinkoff.tisdk.SessionProvider;
import ru.tinkoff.tisdk.SravniRuCalcInfo;
import ru.tinkoff.tisdk.Vehicle;
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.builder.DefaultParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.builder.DetailsParamsBuilder;
import ru.tinkoff.tisdk.carreference.gateway.vehicle.converter.DetailsConverter;
import ru.tinkoff.tisdk.carreference.model.VehicleDetails;
import ru.tinkoff.tisdk.casco.CascoData;
import ru.tinkoff.tisdk.gateway.converter.builders.CheckUserTypeParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.CompleteDealParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.CreateCascoParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.DiagnosticCardNeedParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.EOsagoUpdateParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.PaymentOrderParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.PrePriceParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.PriceParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.SignInParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.SignUpParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.SmsCodeParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.SravniRuCalculationParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.builders.UpdateCascoParamsBuilder;
import ru.tinkoff.tisdk.gateway.converter.converters.AuthDataConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.CheckUserTypeConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.CompleteDealConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.CreateCascoRequestConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.DealConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.DiagnosticCardNeedConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.InsuranceRateConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.NearestRegionDataConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.PaymentOrderConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.PingConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.SmsCodeConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.SravniRuConverter;
import ru.tinkoff.tisdk.gateway.converter.converters.UpdateCascoRequestConverter;
import ru.tinkoff.tisdk.subject.Phone;
import ru.tinkoff.tisdk.utils.Preconditions;
import ru.tinkoff.tisdk.utils.StringUtilsKt;
import ru.tinkoff.tisdk.vehicle.VehicleDocument;

public class ApiGatewayImpl extends BaseGateway implements ApiGateway {

    /**
     * Both base URLs are read from Config once, when the class is initialized, and every later
     * call reuses them. The marketing source and channel, by contrast, are read from Config on
     * each call.
     */
    private static final String BASE_URL_TCS = Config.getBaseUrlTcs();
    private static final String BASE_URL_SRAVNI = Config.getBaseUrlSravni();
    /**
     * Relative paths. Only CREATE_CASCO, PATH_THIRD_PARTY and REGION_BY_IP are joined to an
     * explicit base URL in this class; the rest go through the inherited request helpers.
     */
    private static final String CREATE_CASCO = "v1/add_application";
    private static final String UPDATE_CASCO = "api/lead";
    private static final String PATH_THIRD_PARTY = "osago/v1.0/save-query";
    private static final String METHOD_DETAILS = "api/vehicle_search/vehicledetails";
    private static final String CHECK = "api/v3/autosave/data";
    /**
     * Both prePricing and pricing post to this same path and differ in the builder they use.
     */
    private static final String QUICK_PRICE = "api/v3/deal/quick_price";
    private static final String EOSAGO_UPDATE = "api/v3/deal/update";
    private static final String EOSAGO_COMPLETE = "api/quoteSet/complete";
    private static final String PAYMENT_ORDER = "api/paycart/payment_order";
    private static final String DIAGNOSTIC_CARD = "api/diagnosticCard";
    private static final String AUTH_SMS_CODE = "api/auth/sms_code";
    private static final String AUTH_SIGN_UP = "api/auth/signup";
    private static final String AUTH_SIGN_IN = "api/auth/signin";
    private static final String AUTH_PING = "api/auth/ping";
    private static final String REGION_BY_IP = "/geo/regions/regionByIp";
    /**
     * addAuthorizationHeader joins the scheme and token as "Bearer <token>" under this header
     * name.
     */
    private static final String KEY_AUTHORIZATION = "Authorization";
    private static final String KEY_BEARER = "Bearer";
    /**
     * Query parameter name under which createCascoRequest sends the session id.
     */
    private static final String SESSION_ID_PARAM = "sessionid";
    /**
     * Only createCascoRequest reads from this provider. It is not null-checked here, so a null
     * provider fails only when that method runs.
     */
    private final SessionProvider sessionProvider;

    public ApiGatewayImpl(@NotNull OkHttpClient okHttpClient, SessionProvider sessionProvider) {
        super(okHttpClient);
        this.sessionProvider = sessionProvider;
    }

    /**
     * Получить информацию по автомобилю
     *
     * @param modelId   Id модели
     * @param year      Год выпуска
     * @param autoboxId Id кузова
     * @param engineId  Id двигателя
     * @param gearboxId Id коробки передач
     * @param region    Регион
     * @return Данные по автомобилю
     * @throws Exception Выброс ошибок с гейтвея или ошибки подписи запроса или ошибки сети
     */
    @Nullable
    @Override
    public VehicleDetails queryVehicleDetails(
            @NotNull String modelId,
            int year,
            @NotNull String autoboxId,
            @NotNull String engineId,
            @NotNull String gearboxId,
            @Nullable String region
    ) throws Exception {
        // All four ids must be non-blank and year positive before anything is built. For example,
        // year 0 or a modelId of "   " is caught by checkArgument here, while region is not
        // checked and may be null.
        Preconditions.checkArgument(StringUtilsKt.isNotBlank(modelId));
        Preconditions.checkArgument(year > 0);
        Preconditions.checkArgument(StringUtilsKt.isNotBlank(autoboxId));
        Preconditions.checkArgument(StringUtilsKt.isNotBlank(gearboxId));
        Preconditions.checkArgument(StringUtilsKt.isNotBlank(engineId));
        // The builder takes autoboxId before engineId, the same order as this method's parameters.
        DetailsParamsBuilder builder = new DetailsParamsBuilder(modelId, year, autoboxId, engineId, gearboxId, region);
        // Uses the requestPost overload without an access token.
        return requestPost(METHOD_DETAILS, builder, new DetailsConverter());
    }

    /**
     * Получить котировку на основе автомобиля и водителя
     *
     * @param quickQuoteData данные по авто и водителям
     * @return котировка и коэффициенты по расчету. Выбросит ошибки если расчет не возможен по каким либо причинам
     * @throws Exception Выброс ошибок с гейтвея или ошибки подписи запроса или ошибки сети
     */
    @Override
    @NotNull
    public InsuranceRate prePricing(@NotNull QuickQuoteData quickQuoteData) throws Exception {
        // Only quickQuoteData is checked. The marketing values are fetched from Config on each
        // call, so changes there apply to the next request.
        Preconditions.checkNotNull(quickQuoteData);
        PrePriceParamsBuilder builder = new PrePriceParamsBuilder(
                quickQuoteData,
                Config.getMarketingSource(),
                Config.getMarketingChannel()
        );
        return requestPost(QUICK_PRICE, builder, new InsuranceRateConverter());
    }

    /**
     * Получить котировка и коэффициенты по расчету на расширеный набор данных по авто и водителям
     *
     * @param quickQuoteData данные по авто и водителям
     * @param fullQuoteData  расширенный набор данных по авто и водителям
     * @return котировка и коэффициенты по расчету. Выбросит ошибки если расчет не возможен по каким либо причинам
     * @throws Exception Выброс ошибок с гейтвея или ошибки подписи запроса или ошибки сети
     */
    @Override
    @NotNull
    public InsuranceRate pricing(@NotNull QuickQuoteData quickQuoteData,
                                 @NotNull FullQuoteData fullQuoteData) throws Exception {
        // Unlike prePricing, neither argument is checked first. The third and sixth builder
        // arguments are passed as null, and the builder also receives fullQuoteData.
        PriceParamsBuilder builder = new PriceParamsBuilder(
                quickQuoteData,
                fullQuoteData,
                null,
                Config.getMarketingSource(),
                Config.getMarketingChannel(),
                null
        );
        return requestPost(QUICK_PRICE, builder, new InsuranceRateConverter());
    }

    /**
     * Получить информаци о наобходимости и стоимости ДК
     *
     * @param effective       Дата вступления в силу
     * @param vehicle         Данные авто
     * @param vehicleDocument Данные по документу авто
     * @return необходимость и цена ДК
     * @throws Exception Выброс ошибок с гейтвея или ошибки подписи запроса или ошибки сети
     */
    @Override
    @NotNull
    public DiagnosticCardNeed diagnosticCard(
            @NotNull Date effective,
            @NotNull Vehicle vehicle,
            @NotNull VehicleDocument vehicleDocument
    ) throws Exception {
        // effective and vehicle are checked; vehicleDocument is passed on unchecked.
        Preconditions.checkNotNull(effective);
        Preconditions.checkNotNull(vehicle);
        DiagnosticCardNeedParamsBuilder builder = new DiagnosticCardNeedParamsBuilder(effective, vehicle, vehicleDocument);

        // Sent as a GET: only the builder's query parameters are used, with no body and no token.
        return requestGet(DIAGNOSTIC_CARD, builder.buildQueryParams(), new DiagnosticCardNeedConverter());
    }

    /**
     * Обновление сделки
     *
     * @param accessToken  токен авторизации
     * @param quickData    данные по авто и водителям
     * @param fullQuoteData расширенный набор данных по авто и водителям
     * @param dealId       Id сделки
     * @param insuranceRate     котировка и коэффициенты по расчету.
     * @return Обновленную сделку
     * @throws Exception Выброс ошибок с гейтвея или ошибки подписи запроса или ошибки сети
     */
    @Override
    @NotNull
    public Deal updateDeal(
            @NotNull String accessToken,
            @NotNull QuickQuoteData quickData,
            @NotNull FullQuoteData fullQuoteData,
            @Nullable String dealId,
            @NotNull InsuranceRate insuranceRate
    ) throws Exception {
        // dealId may be null and is handed to the builder as is; the source comes before the
        // channel here.
        EOsagoUpdateParamsBuilder builder = new EOsagoUpdateParamsBuilder(
                quickData,
                fullQuoteData,
                dealId,
                Config.getMarketingSource(),
                Config.getMarketingChannel(),
                insuranceRate
        );
        // The token goes through the authorized requestPost overload, and DealConverter receives
        // fullQuoteData so that it has the same data that was sent.
        return requestPost(EOSAGO_UPDATE, builder, accessToken, new DealConverter(fullQuoteData));
    }

    /**
     * Posts the deal, fullQuoteData and kbm with the token, and returns the converter's string
     * result.
     */
    @Override
    public String completeDeal(
            @NotNull String accessToken,
            @NotNull Deal deal,
            @NotNull FullQuoteData fullQuoteData,
            double kbm) throws Exception {
        // This builder takes the marketing channel before the source, the reverse of the other
        // builders in this class; keep that order.
        CompleteDealParamsBuilder builder = new CompleteDealParamsBuilder(
                deal,
                fullQuoteData,
                kbm,
                Config.getMarketingChannel(),
                Config.getMarketingSource()
        );
        return requestPost(EOSAGO_COMPLETE, builder, accessToken, new CompleteDealConverter());
    }

    @Override
    @NotNull
    public PaymentOrder paymentOrder(@NotNull String accessToken, @NotNull Deal deal) throws Exception {
        // The deal supplies only query parameters; the request is a GET carrying the token.
        PaymentOrderParamsBuilder builder = new PaymentOrderParamsBuilder(deal);
        return requestGet(PAYMENT_ORDER, builder.buildQueryParams(), accessToken, new PaymentOrderConverter());
    }

    @NotNull
    @Override
    public String smsCode(@NotNull Phone phone, @NotNull String deviceId) throws Exception {
        // Needs no token: the phone and device id are posted without one.
        SmsCodeParamsBuilder builder = new SmsCodeParamsBuilder(phone, deviceId);
        return requestPost(AUTH_SMS_CODE, builder, new SmsCodeConverter());
    }

    @NotNull
    @Override
    public AuthData signUp(@NotNull String accessToken, @NotNull String password) throws Exception {
        // The access token is handed to the params builder rather than to the token overload of
        // requestPost.
        return requestPost(AUTH_SIGN_UP, new SignUpParamsBuilder(accessToken, password), new AuthDataConverter());
    }

    @Override
    public long ping(@NotNull String accessToken) throws Exception {
        // The only auth call here that uses the token overload. The params come from
        // DefaultParamsBuilder, and PingConverter yields the long result.
        return requestPost(
                AUTH_PING,
                new DefaultParamsBuilder(),
                accessToken,
                new PingConverter()
        );
    }

    @NotNull
    @Override
    public AuthData signIn(@NotNull String refreshToken, @NotNull String deviceId) throws Exception {
        // As in signUp, the refresh token goes into the params builder, not into the token
        // overload.
        return requestPost(AUTH_SIGN_IN, new SignInParamsBuilder(refreshToken, deviceId), new AuthDataConverter());
    }

    @NotNull
    @Override
    public String getUserType(@NotNull QuickQuoteData quickData, @NotNull FullQuoteData data, @NotNull Vehicle vehicle, @NotNull InsuranceRate insuranceRate) throws Exception {
        // Posted without a token; all four inputs go to CheckUserTypeParamsBuilder.
        return requestPost(
                CHECK,
                new CheckUserTypeParamsBuilder(quickData, data, vehicle, insuranceRate),
                new CheckUserTypeConverter()
        );
    }

    @NotNull
    @Override
    public String createCascoRequest(@NotNull CascoData data) throws Exception {
        CreateCascoParamsBuilder paramsBuilder = new CreateCascoParamsBuilder(data);
        // The URL is built by hand on BASE_URL_TCS with the builder's query parameters.
        HttpUrl url = getRequestUrl(CREATE_CASCO, paramsBuilder.buildQueryParams(), BASE_URL_TCS);
        String sessionId = sessionProvider.getSessionId();
        // The session id is appended only when StringUtilsKt.isEmpty reports it as not empty. With
        // "s1" the URL gains sessionid=s1, and OkHttp percent-encodes the value.
        if (!StringUtilsKt.isEmpty(sessionId)) {
            url = url.newBuilder().addQueryParameter(SESSION_ID_PARAM, sessionId).build();
        }
        // No method is set, so OkHttp sends a GET with no body, and request is called without a
        // token.
        Request.Builder builder = new Request.Builder().url(url);
        return request(builder.build(), new CreateCascoRequestConverter());
    }

    @NotNull
    @Override
    public String updateCascoRequest(@NotNull CascoData data) throws Exception {
        // Unlike createCascoRequest, the update goes through requestPost and never adds the
        // session id.
        return requestPost(UPDATE_CASCO, new UpdateCascoParamsBuilder(data), new UpdateCascoRequestConverter());
    }

    @NotNull
    @Override
    public SravniRuCalcInfo createSravniRuCalculation(@NotNull FullQuoteData data, @NotNull Vehicle vehicle) throws Exception {
        ParamsBuilder sravniBuilder = new SravniRuCalculationParamsBuilder(vehicle, data);
        // The same builder yields both the query string and the POST body, which are sent to
        // BASE_URL_SRAVNI rather than the TCS host.
        HttpUrl url = getRequestUrl(PATH_THIRD_PARTY, sravniBuilder.buildQueryParams(), BASE_URL_SRAVNI);
        RequestBody body = getRequestBody(sravniBuilder.buildBodyParams());
        Request.Builder builder = new Request.Builder().url(url).post(body);
        return request(builder.build(), new SravniRuConverter());
    }

    @NotNull
    @Override
    public String regionByIp() throws Exception {
        // A GET on BASE_URL_TCS with an empty parameter map and no token.
        HttpUrl url = getRequestUrl(REGION_BY_IP, Collections.<String, String>emptyMap(), BASE_URL_TCS);
        Request.Builder builder = new Request.Builder().url(url);
        return request(builder.build(), new NearestRegionDataConverter());
    }

    @Override
    protected void addAuthorizationHeader(@Nullable final String accessToken, @NotNull final Request.Builder builder) {
        // With a token such as "abc" the header reads "Authorization: Bearer abc"; a null token
        // leaves the builder unchanged. addHeader appends, so any header already set under this
        // name is kept alongside the new one.
        if (accessToken != null) {
            builder.addHeader(KEY_AUTHORIZATION, KEY_BEARER + " " + accessToken);
        }
    }

}

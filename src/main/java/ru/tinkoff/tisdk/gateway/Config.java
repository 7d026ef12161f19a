/*
 * Holds process-wide static settings that gateways and builders read: base URLs for several
 * backends, page URL format strings, marketing and source labels, and an optional header key. Each
 * base URL getter returns a stored override when isNotBlank accepts it. Otherwise the getter falls
 * back to a constant, and for the insurance and first backends the debug flag picks the test or
 * the production constant. Getters are evaluated on each call, so values set before a request
 * apply to it. All state is static, so one setting affects every caller in the process.
 */
package ru.tinkoff.tisdk.gateway;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.utils.Preconditions;
import ru.tinkoff.tisdk.utils.StringUtilsKt;

public class Config {
    private static final String BASE_URL_TCS = "https://api.bank.example/";
    private static final String BASE_URL_TCS_TEST = "https://qa.bank.example/api/";

    private static final String BASE_URL_INSURANCE = "https://api.insurance.example/";
    private static final String BASE_URL_INSURANCE_TEST = "https://api-test.insurance.example/";

    private static final String BASE_URL_SRAVNI_RU = "https://api.sravni.ru/";

    private static final String BASE_URL_DA_DATA = "https://api.sdk-backend.example/dadata/suggestions/api/4_1/rs/suggest/";
    private static final String SRAVNI_RU_URL_FORMAT = "https://www.sravni.ru/osago/?searchId=%s&hash=%s&marker=%s";
    private static final String SRAVNI_RU_URL_FORMAT_DEFAULT = "https://www.sravni.ru/osago/?marker=%s";

    /**
     * Only getBaseUrlInsurance and getBaseUrlTcs look at this flag; the other URL getters ignore
     * it.
     */
    private static boolean debug = false;
    /**
     * Null until setBaseUrlInsurance is called; once set and not blank, it wins over the debug
     * flag.
     */
    private static String insuranceHost;
    private static String baseUrlTcs;

    private static String baseUrlSravni;

    private static String baseUrlDaData;

    private static String sravniUrl;
    private static String sravniUrlDefault;

    /**
     * These defaults can be replaced with null through the setters, and the package getters then
     * return null.
     */
    private static String marketingSource = "fines";
    private static String marketingChannel = "fines";

    private static String source = "tisdk_fines";
    private static String origin = "fines";

    /**
     * No default; null until a value is set.
     */
    @Nullable private static String headerSecureKey;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        Config.debug = debug;
    }

    /**
     * With debug on and no override this returns the test constant; with an override set it
     * returns the override whatever debug is.
     */
    public static @NotNull String getBaseUrlInsurance() {
        if (StringUtilsKt.isNotBlank(insuranceHost)) return insuranceHost;
        return isDebug()? BASE_URL_INSURANCE_TEST: BASE_URL_INSURANCE;
    }

    /**
     * A blank value passes here but is skipped by the getter, which then falls back to the
     * constants.
     */
    public static void setBaseUrlInsurance(@NotNull String urlInsurance) {
        insuranceHost = Preconditions.checkNotNull(urlInsurance);
    }

    /**
     * Package-private, so only classes in this package read the marketing values.
     */
    static @Nullable String getMarketingSource() {
        return marketingSource;
    }

    public static void setMarketingSource(@Nullable String marketingSource) {
        Config.marketingSource = marketingSource;
    }

    static @Nullable String getMarketingChannel() {
        return marketingChannel;
    }

    public static void setMarketingChannel(@Nullable String marketingChannel) {
        Config.marketingChannel = marketingChannel;
    }

    public static @NotNull String getSource() {
        return source;
    }

    public static void setSource(@NotNull String source) {
        Config.source = source;
    }

    public static void setOrigin(@NotNull String origin) {
        Config.origin = origin;
    }

    public static @NotNull String getOrigin() {
        return origin;
    }

    /**
     * Same resolution as getBaseUrlInsurance: first an override, then debug chooses between the
     * test and production constants.
     */
    public static @NotNull String getBaseUrlTcs() {
        if (StringUtilsKt.isNotBlank(baseUrlTcs)) return baseUrlTcs;
        return isDebug()? BASE_URL_TCS_TEST: BASE_URL_TCS;
    }

    public static void setBaseUrlTcs(@NotNull String baseUrlTcs) {
        Config.baseUrlTcs = Preconditions.checkNotNull(baseUrlTcs);
    }

    public static void setBaseUrlSravni(@NotNull String baseUrlSravni) { Config.baseUrlSravni = Preconditions.checkNotNull(baseUrlSravni);}

    /**
     * Has no test variant, so the debug flag does not change the result.
     */
    public static @NotNull String getBaseUrlSravni() {
        if (StringUtilsKt.isNotBlank(baseUrlSravni)) return baseUrlSravni;
        return BASE_URL_SRAVNI_RU;
    }

    public static void setBaseUrlDaData(@NotNull String baseUrlDaData) {
        Config.baseUrlDaData = Preconditions.checkNotNull(baseUrlDaData);
    }

    public static @NotNull String getBaseUrlDaData() {
        if (StringUtilsKt.isNotBlank(baseUrlDaData)) return baseUrlDaData;
        return BASE_URL_DA_DATA;
    }

    /**
     * Only null is checked here, unlike the base URLs, so an empty string set earlier is returned
     * as is. The default holds three %s placeholders and the one below holds one, which callers
     * fill in.
     */
    public static String getSravniUrl() {
        return sravniUrl == null ? SRAVNI_RU_URL_FORMAT : sravniUrl;
    }

    public static String getSravniUrlDefault() {
        return sravniUrlDefault == null ? SRAVNI_RU_URL_FORMAT_DEFAULT : sravniUrlDefault;
    }

    /**
     * Setting null restores the default format.
     */
    public static void setSravniUrl(String sravniUrl) {
        Config.sravniUrl = sravniUrl;
    }

    public static void setSravniUrlDefault(String sravniUrlDefault) {
        Config.sravniUrlDefault = sravniUrlDefault;
    }

    public static @Nullable String getHeaderSecureKey() {
        return headerSecureKey;
    }

    public static void setHeaderSecureKey(@Nullable String headerSecureKey) {
        Config.headerSecureKey = headerSecureKey;
    }
}

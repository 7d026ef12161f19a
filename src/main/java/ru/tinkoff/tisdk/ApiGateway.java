package ru.tinkoff.tisdk;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.model.VehicleDetails;
import ru.tinkoff.tisdk.casco.CascoData;
import ru.tinkoff.tisdk.subject.Phone;
import ru.tinkoff.tisdk.vehicle.VehicleDocument;

/**
 * Gateway to the remote insurance service. Every call may throw, and callers in this package catch
 * GatewayException separately from other failures.
 */
public interface ApiGateway {

    /**
     * @param modelId   -   Id модели
     * @param year      -   год выпуска
     * @param autoboxId -   Id кузова
     * @param engineId  -   Id двигателя
     * @param gearboxId -   Id коробки передач
     * @param region    -   регион (может отсутствовать)
     */
    @Nullable
    VehicleDetails queryVehicleDetails(@NotNull String modelId,
                                                int year,
                                                @NotNull String autoboxId,
                                                @NotNull String engineId,
                                                @NotNull String gearboxId,
                                                @Nullable String region) throws Exception;


    /**
     * Prices from the quick quote alone. pricing() below also needs the full quote.
     */
    @NotNull
    InsuranceRate prePricing(@NotNull QuickQuoteData quickQuote) throws Exception;

    /**
     * Сделать расчет цены
     * @param quickQuote - быстрая котировка
     * @param fullQuote - полная котировка
     */
    @NotNull
    InsuranceRate pricing(@NotNull QuickQuoteData quickQuote, @NotNull FullQuoteData fullQuote) throws Exception;

    /**
     * Выяснения необходимости диагностической карты
     * @param effective - дата вступления в силу
     * @param vehicle - объект Авто
     */
    @NotNull
    DiagnosticCardNeed diagnosticCard(@NotNull Date effective, @NotNull Vehicle vehicle, @NotNull VehicleDocument vehicleDocument) throws Exception;

    @NotNull
    Deal updateDeal(@NotNull String token, @NotNull QuickQuoteData quickQuote, @NotNull FullQuoteData fullQuote, @Nullable String dealId, @NotNull InsuranceRate insuranceRate) throws Exception;

    /**
     * Купить страховку - выпустить полиса
     * @param token - токен авторизации
     * @param completingDeal - сделка
     * @param fullQuote - полная котировка
     * @param amount - сумма разрешения на покупку
     * @return - id сделки
     * @see #updateDeal(String, QuickQuoteData, FullQuoteData, String, InsuranceRate)
     */
    String completeDeal(@NotNull String token, @NotNull Deal completingDeal,
                        @NotNull FullQuoteData fullQuote, double amount) throws Exception;

    /**
     * Получить уникальный номер платежного заказа и уникальный номер заказа в системе Ориджен
     * @param token - токен авторизации
     * @param completedDeal - сделка
     * @throws Exception
     */
    @NotNull
    PaymentOrder paymentOrder(@NotNull String token, @NotNull Deal completedDeal) throws Exception;

    /**
     * Запрос для получения "одноразового" кода подтверждения для последующей авторизации
     * @param phone
     * @param device_id
     */
    @NotNull
    String smsCode(@NotNull Phone phone, @NotNull String device_id) throws Exception;

    /**
     * Регистрация в системе, подтверждение номер телефона - привязка. В общем-то для получения токена.
     * Токен возвращается в методе sms-code
     * @param token
     * @param smsCode
     */
    @NotNull
    AuthData signUp(@NotNull String token, @NotNull String smsCode) throws Exception;

    /**
     * Проверка валидности токена
     * @param token
     * @throws Exception
     * @return Текущее серверное время в UTC
     */
    long ping(@NotNull String token) throws Exception;

    /**
     * Trades the refresh token for new AuthData. AuthServiceImpl replaces its whole authData with
     * the result.
     */
    @NotNull
    AuthData signIn(@NotNull String refresh_token, @NotNull String device_id) throws Exception;

    @NotNull
    String getUserType(@NotNull QuickQuoteData quickQuote,
                       @NotNull FullQuoteData fullQuote,
                       @NotNull Vehicle vehicle,
                       @NotNull InsuranceRate insuranceRate) throws Exception;

    @NotNull
    String createCascoRequest(@NotNull CascoData cascoData) throws Exception;

    @NotNull
    String updateCascoRequest(@NotNull CascoData cascoData) throws Exception;

    /**
     * The result builds the comparison link from the returned id and hash.
     */
    @NotNull
    SravniRuCalcInfo createSravniRuCalculation(@NotNull FullQuoteData fullQuote, @NotNull Vehicle vehicle) throws Exception;

    /**
     * Метод для получения региона по ip
     * @return область или пустая строка
     */
    @NotNull
    String regionByIp() throws Exception;
}

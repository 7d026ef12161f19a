package ru.tinkoff.tisdk.carreference.gateway.vehicle;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.model.Autobox;
import ru.tinkoff.tisdk.carreference.model.Engine;
import ru.tinkoff.tisdk.carreference.model.Gearbox;
import ru.tinkoff.tisdk.carreference.model.Maker;
import ru.tinkoff.tisdk.carreference.model.Model;
import ru.tinkoff.tisdk.carreference.model.Modification;
import ru.tinkoff.tisdk.carreference.model.Year;

/**Шлюз для получения информации об автомобилях.*/
public interface VehicleGateway {

    /**
     * Поиск связок марок-моделей автомобилей, к которым можно отнести строку поиска.
     *
     * @param query строка поиска. Например, {@code "Camry"}. Должна быть отлична от (@code null}.
     * @return (@code List} пар марка-модель, удовлетворяющих строку поиска.
     */
    @NotNull
    List<Pair<Maker, Model>> queryMakerAndModels(@NotNull String query) throws Exception;

    /**
     * Поиск марок автомобилей, к которым можно отнести строку поиска.
     *
     * @param query строка поиска. Например, {@code "Toyot"}. Должна быть отлична от (@code null}.
     * @return (@code List} марок, удовлетворяющих строку поиска.
     */
    @NotNull
    List<Maker> queryMakers(@NotNull String query) throws Exception;

    /**
     * Поиск моделей автомобилей, к которым можно отнести строку поиска.
     *
     * @param query строка поиска. Например, {@code "Camry"}. Должна быть отлична от (@code null}.
     * @param makerId идентификатор марки. Должна быть отлична от (@code null}.
     * @return (@code List} моделей, удовлетворяющих строку поиска.
     */
    @NotNull
    List<Model> queryModels(@NotNull String query, @NotNull String makerId) throws Exception;

    /**
     * Получение списка годов выпуска автомобилей.
     *
     * @param modelId идентификатор модели автомобиля. Должен быть отличен от (@code null}.
     * @return (@code List} годов выпуска автомобилей.
     */
    @NotNull
    List<Year> queryYears(@NotNull String modelId) throws Exception;

    /**
     * Получение списка модификаций автомобиля для модели и года выпуска.
     *
     * @param modelId идентификатор модели автомобиля. Должен быть отличен от (@code null}.
     * @param year год выпуска автомобиля: положительное целое.
     * @return (@code List} модификаций для модели и года выпуска авто.
     */
    @NotNull
    List<Modification> queryModifications(@NotNull String modelId, int year) throws Exception;

    /**
     * Поиск марки по идентификатору.
     *
     * @param id идентификатор автомобильной марки. Должен быть отличен от (@code null}.
     * @return найденная марка.
     */
    @NotNull
    Maker searchMaker(@NotNull String id) throws Exception;

    /**
     * Поиск модели по идентификатору.
     *
     * @param id идентификатор модели автомобиля. Должна быть отлична от (@code null}.
     * @return найденная модель.
     */
    @NotNull
    Model searchModel(@NotNull String id) throws Exception;

    /**
     * Поиск автомобильной коробки передач по идентификатору.
     *
     * @param id идентификатор коробки. Должен быть отличен от (@code null}.
     * @return найденная коробка.
     */
    @NotNull
    Autobox searchAutobox(@NotNull String id) throws Exception;

    /**
     * Поиск автомобильной коробки передач по идентификатору.
     *
     * @param id идентификатор коробки. Должен быть отличен от (@code null}.
     * @return найденная коробка.
     */
    @NotNull
    Gearbox searchGearbox(@NotNull String id) throws Exception;

    /**
     * Поиск двигателя по идентификатору.
     *
     * @param id идентификатор двигателя. Должен быть отличен от (@code null}.
     * @return найденный двигатель.
     */
    @NotNull
    Engine searchEngine(@NotNull String id) throws Exception;
}

package ru.tinkoff.tisdk.carreference.model

import java.io.Serializable

/**
 * Детальные свойства Автомобиля
 *
 * @property [maker] Марка
 * @property [model] Модель
 * @property [year] Год выпуска
 * @property [autobox] Модель коробки передач
 * @property [engine] Модель двигателя
 * @property [gearbox] Модель трансмиссии
 */
data class VehicleProperties(
        val maker: Maker? = null,
        val model: Model? = null,
        val year: Year? = null,
        val autobox: Autobox? = null,
        val engine: Engine? = null,
        val gearbox: Gearbox? = null
) : Serializable

package ru.tinkoff.tisdk.carreference.model

import java.io.Serializable

/**
 * Модификация автомобиля
 *
 * @property [autobox] Модель коробки передач
 * @property [engine] Модель двигателя
 * @property [gearbox] Модель трансмиссии
 */
data class Modification(val gearbox: Gearbox, val engine: Engine, val autobox: Autobox) : Serializable {
    /**
     * Flat parameters come autobox first, while the primary constructor takes gearbox first; keep
     * each name/id pair matched.
     */
    constructor(
            autoboxName: String,
            autoboxId: String,
            engineName: String,
            engineId: String,
            gearboxName: String,
            gearboxId: String
    ) : this(Gearbox(gearboxName, gearboxId), Engine(engineName, engineId), Autobox(autoboxName, autoboxId))
}

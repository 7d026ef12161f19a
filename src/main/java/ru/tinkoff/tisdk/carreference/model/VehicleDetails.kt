/*
 * Holds the data for one vehicle, and on construction checks through Preconditions.checkArgument
 * that groupId and vehicleId are not empty.
 */
package ru.tinkoff.tisdk.carreference.model

import java.io.Serializable

import ru.tinkoff.tisdk.utils.Preconditions
import ru.tinkoff.tisdk.utils.isNotEmpty

/**
 * Объект, содержащий данные о автомобиле
 */
data class VehicleDetails(
        val groupId: String,
        val price: Double,
        val minPrice: Double,
        val vehicleId: String,
        val rsaCode: String?
) : Serializable {
    /**
     * price, minPrice and rsaCode are not checked here, so rsaCode may be null.
     */
    init {
        Preconditions.checkArgument(groupId.isNotEmpty())
        Preconditions.checkArgument(vehicleId.isNotEmpty())
    }
}

/*
 * Checks vehicle reference data: properties need non-blank names and ids for maker, model,
 * autobox, engine and gearbox, plus a numeric year after 1900; details need a non-negative price
 * and non-blank vehicle and group ids.
 */
@file:JvmName("VehicleKt")

package ru.tinkoff.tisdk

import kotlin.text.toIntOrNull

import ru.tinkoff.tisdk.carreference.model.VehicleDetails
import ru.tinkoff.tisdk.carreference.model.VehicleProperties
import ru.tinkoff.tisdk.utils.isNotBlank

internal const val VEHICLE_MIN_YEAR = 1900

internal fun VehicleProperties.isValid(): Boolean =
        maker?.name.isNotBlank() && maker?.id.isNotBlank()
                && model?.name.isNotBlank() && model?.id.isNotBlank()
                && year?.id.isNotBlank() && year?.id?.toIntOrNull()?.let { checkYear(it) } ?: false
                && autobox?.name.isNotBlank() && autobox?.id.isNotBlank()
                && engine?.name.isNotBlank() && engine?.id.isNotBlank()
                && gearbox?.name.isNotBlank() && gearbox?.id.isNotBlank()

internal fun VehicleDetails.isValid(): Boolean =
        checkPrice(price)
                && vehicleId.isNotBlank()
                && groupId.isNotBlank()

private fun checkYear(year: Int?): Boolean {
    return year != null && year > VEHICLE_MIN_YEAR
}

private fun checkPrice(price: Double?): Boolean =
        price != null && price >= 0

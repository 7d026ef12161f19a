/*
 * Pairs a car's reference properties with optional details; isValid requires both to pass their
 * checks, so a vehicle with null details is invalid.
 */
package ru.tinkoff.tisdk

import java.io.Serializable

import ru.tinkoff.tisdk.carreference.model.VehicleDetails
import ru.tinkoff.tisdk.carreference.model.VehicleProperties

data class Vehicle(
        var properties: VehicleProperties,
        var details: VehicleDetails? = null
) : Serializable {

    val vehicleTypeId = 2

    val vehicleType = "Легковые автомобили"

    fun isValid(): Boolean {
        return properties.isValid() && details?.isValid() == true
    }

}

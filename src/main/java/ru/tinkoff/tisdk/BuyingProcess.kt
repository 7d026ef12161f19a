/*
 * Fetches a vehicle's details from the API gateway and stores them on the vehicle, but only when
 * its properties are valid and it lacks valid details.
 */
package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.address.Address

open class BuyingProcess(protected val apiGateway: ApiGateway) {

    protected fun updateVehicleDetailsIfNeeded(vehicle: Vehicle, city: Address?) {
        if (vehicle.properties.isValid().not() || vehicle.details?.isValid() == true) return
        // The !! calls throw if any of these properties is null, so they rely on isValid() having
        // ruled that out; a null city sends a null region.
        val details = apiGateway.queryVehicleDetails(
            vehicle.properties.model!!.id,
            vehicle.properties.year!!.intValue,
            vehicle.properties.autobox!!.id,
            vehicle.properties.engine!!.id,
            vehicle.properties.gearbox!!.id,
            city?.region
        )
        vehicle.details = details
    }
}

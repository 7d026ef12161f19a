/*
 * Calculates insurance rates through ApiGateway after preparing the quick-quote vehicle. Every
 * calculatePrice overload goes through qqPrepare before calling the gateway. The vehicle-only
 * overload wraps the vehicle in a QuickQuoteData and reuses the quick-quote path. Preparation can
 * replace the details on the caller's Vehicle object.
 */
package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.address.Address

class PrePriceUseCaseImpl(private val apiGateway: ApiGateway) : PrePriceUseCase {

    override fun calculatePrice(vehicle: Vehicle): InsuranceRate {
        return calculatePrice(QuickQuoteData(vehicle = vehicle))
    }

    override fun calculatePrice(data: QuickQuoteData): InsuranceRate {
        qqPrepare(data)
        return apiGateway.prePricing(data)
    }

    override fun calculatePrice(qqData: QuickQuoteData, fqData: FullQuoteData): InsuranceRate {
        qqPrepare(qqData)
        return apiGateway.pricing(qqData, fqData)
    }

    // ensure vehicle has maker and model, and fetch its details if they are incomplete
    private fun qqPrepare(qqData: QuickQuoteData) {
        val vehicle = qqData.vehicle
        val maker = vehicle?.properties?.maker
        val model = vehicle?.properties?.model
        // error throws IllegalStateException, so a vehicle without maker and model never reaches
        // the gateway.
        if (vehicle == null || maker == null || model == null) {
            error("Vehicle should be provided with maker and model to calculate an insurance price.")
        } else if (isVehicleDetailsUpdateRequired(vehicle)) {
            updateVehicleDetailsIfPossible(vehicle, qqData.city)
        }
    }

    /**
     * Details count as incomplete when absent, when price is zero or negative, or when either id
     * is blank; for example, price 0 triggers a refetch.
     */
    private fun isVehicleDetailsUpdateRequired(vehicle: Vehicle): Boolean {
        val details = vehicle.details
        return when (details) {
            null -> true
            else -> details.price <= 0 || details.vehicleId.isBlank() || details.groupId.isBlank()
        }
    }

    /**
     * Returns silently, leaving the details as they were, when the model, year, autobox, engine or
     * gearbox is missing; the price is then requested with those unchanged details.
     */
    private fun updateVehicleDetailsIfPossible(vehicle: Vehicle, address: Address?) {
        val vp = vehicle.properties
        val model = vp.model ?: return
        val modelId = model.id
        val year = vp.year ?: return
        val yearValue = year.intValue
        // A year equal to VEHICLE_MIN_YEAR is also skipped, because the test is <=.
        if (yearValue <= VEHICLE_MIN_YEAR) return
        val autoboxId = vp.autobox?.id ?: return
        val engineId = vp.engine?.id ?: return
        val gearboxId = vp.gearbox?.id ?: return
        val region = address?.region
        // Overwrites the details on the caller's vehicle, so a later call with the same vehicle
        // skips the fetch if the new details are complete.
        vehicle.details = apiGateway.queryVehicleDetails(modelId, yearValue, autoboxId, engineId, gearboxId, region)
    }
}

/*
 * Keeps one casco application in memory and syncs it with the gateway. Initial data can be applied
 * once. sendCascoRequest checks the new data, then reuses or creates a request id and fills in
 * vehicle details. It then stores the data and confirms that the gateway returns the same id.
 * resetCasco clears the stored data so the next send creates a fresh request.
 */
package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.casco.CascoData

class BuyingCascoProcessImpl(apiGateway: ApiGateway) :
    BuyingProcess(apiGateway), BuyingCascoProcess {

    private var cascoData: CascoData? = null

    override fun getCascoData() = cascoData

    override fun applyInitialCascoData(cascoData: CascoData?) {
        // Throws only when non-null data is already stored, so applying null leaves initialization
        // open for a later call.
        if (this.cascoData != null) {
            throw IllegalArgumentException("Casco already initialized")
        } else {
            this.cascoData = cascoData
        }
    }

    override fun sendCascoRequest(newData: CascoData) {
        require(newData.isValidExceptDetails())
        // A changed phone, or no stored id, makes the gateway create a new request.
        val applicationId = getOrCreateRequestId(cascoData, newData)
        check(applicationId.isNotEmpty())
        newData.requestId = applicationId

        val vehicle = newData.vehicle!!
        val city = newData.city!!
        updateVehicleDetailsIfNeeded(vehicle, city)
        if (!newData.isValid()) {
            throw IllegalStateException("Unable to complete casco request without VehicleDetails data")
        }

        // Stored before the gateway update, so the new data stays even if that call throws.
        cascoData = newData
        val newRequestId = apiGateway.updateCascoRequest(newData)
        check(applicationId == newRequestId) { "Casco application id is invalid: $newRequestId" }
    }

    // Reuses the existing request id while the contact phone stays the same
    private fun getOrCreateRequestId(existingCascoData: CascoData?, newData: CascoData): String {
        if (existingCascoData != null
                && existingCascoData.requestId?.isNotEmpty() == true
                && existingCascoData.contact?.phone == newData.contact?.phone) {
            return requireNotNull(existingCascoData.requestId)
        } else {
            return apiGateway.createCascoRequest(newData)
        }
    }

    override fun resetCasco() {
        cascoData = null
    }
}

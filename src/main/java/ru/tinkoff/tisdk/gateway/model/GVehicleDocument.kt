package ru.tinkoff.tisdk.gateway.model

/**
 * Every field is optional and null by default, except IsActive, which defaults to true.
 */
internal class GVehicleDocument(val Type: String? = null, val Series: String? = null, val Number: String? = null, val DateIssued: String? = null, val IsActive: Boolean = true) {
    companion object {
        const val STS_TYPE = "Sts"
        const val PTS_TYPE = "Pts"
        const val PASSPORT_TYPE = "Passport"
        const val DRIVING_LICENSE = "DrivingLicense"
    }
}

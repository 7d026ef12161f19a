/*
 * Immutable Gson model of a document: type, series, number, issue date and an active flag that
 * defaults to true.
 */
package ru.tinkoff.tisdk.gateway.model

import com.google.gson.annotations.SerializedName

internal class GVehicleDocument(@SerializedName("Type") val type: String? = null,
                                @SerializedName("Series") val series: String? = null,
                                @SerializedName("Number") val number: String? = null,
                                @SerializedName("DateIssued") val dateIssued: String? = null,
                                @SerializedName("IsActive") val isActive: Boolean = true) {
    companion object {
        const val STS_TYPE = "Sts"
        const val PTS_TYPE = "Pts"
        const val PASSPORT_TYPE = "Passport"
        const val DRIVING_LICENSE = "DrivingLicense"
    }
}

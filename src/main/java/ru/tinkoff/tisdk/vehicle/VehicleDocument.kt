/*
 * Holds a vehicle's registration document data and checks whether it is complete and well formed.
 * isValid chains the companion validators with short-circuit &&, so the first failing check ends
 * evaluation. Each regex validator compiles its pattern on every call. series and number are
 * sliced from seriesNumber rather than stored.
 */
package ru.tinkoff.tisdk.vehicle

import java.io.Serializable
import java.util.Date
import java.util.regex.Pattern
import ru.tinkoff.tisdk.utils.DateUtils

data class VehicleDocument(
    val licensePlate: String? = null,
    val vin: String? = null,
    val typeDocument: TypeDocument? = null,
    val seriesNumber: String? = null,
    val issueDate: Date? = null
) : Serializable {

    /**
     * For a valid ten-char value such as "12АБ345678", this yields "12АБ" and number yields
     * "345678"; shorter strings make substring throw.
     */
    val series: String?
        get() = seriesNumber?.substring(0, SERIES_LEN)

    val number: String?
        get() = seriesNumber?.substring(seriesNumber.length - NUMBER_LEN)

    enum class TypeDocument {
        STS,
        PTS;

        override fun toString(): String =
            when (this) {
                STS -> TYPE_STS
                PTS -> TYPE_PTS
            }
    }

    /**
     * vehicleYear 0 makes the year check pass for any date, so only a missing or future issueDate
     * fails validateIssue.
     */
    fun isValid(): Boolean =
        (validateVin(vin)
                && validateTypeDocument(typeDocument)
                && validateLicensePlate(licensePlate, typeDocument)
                && validateSeriesNumber(seriesNumber)
                && validateIssue(issueDate, 0))

    companion object {

        // One letter, three digits, two letters, then a two- or three-digit region code, with
        // letters limited to the listed Cyrillic set.
        private const val REG_EXP_LICENSE_PLATE =
            "^[АВЕКМНОРСТУХ]\\d{3}[АВЕКМНОРСТУХ]{2}\\d{2,3}$"

        // Seventeen chars from digits and capitals, with I, O and Q left out of the set.
        private const val REG_EXP_VIN =
            "^[0123456789ABCDEFGHJKLMNPRSTUVWXYZ]{17}$"

        private const val REG_EXP_SERIES_AND_NUMBER =
            "^\\d{2}[А-Я0-9]{2}\\d{6}$"

        private const val SERIES_LEN = 4

        private const val NUMBER_LEN = 6

        private const val TYPE_STS = "STS"

        private const val TYPE_PTS = "PTS"

        fun validateLicensePlate(licensePlate: String?, typeDocument: TypeDocument?): Boolean {
            // A PTS may have no plate, but a non-empty plate on a PTS must still match the
            // pattern.
            if (typeDocument == TypeDocument.PTS && licensePlate.isNullOrEmpty()) {
                return true
            }
            return if (licensePlate.isNullOrEmpty()) {
                false
            } else Pattern.compile(REG_EXP_LICENSE_PLATE).matcher(licensePlate)
                .matches()
        }

        fun validateVin(vin: String?): Boolean {
            return if (vin.isNullOrEmpty()) {
                false
            } else Pattern.compile(REG_EXP_VIN).matcher(vin).matches()
        }

        fun validateTypeDocument(typeDocument: TypeDocument?): Boolean {
            return typeDocument != null
        }

        fun validateSeriesNumber(seriesNumber: String?): Boolean {
            return if (seriesNumber.isNullOrEmpty()) {
                false
            } else Pattern.compile(REG_EXP_SERIES_AND_NUMBER)
                .matcher(seriesNumber).matches()
        }

        fun validateIssue(issueDate: Date?, vehicleYear: Int): Boolean {
            return if (issueDate == null) {
                false
            } else issueDate <= Date() && DateUtils.getYear(issueDate) >= vehicleYear
        }
    }
}

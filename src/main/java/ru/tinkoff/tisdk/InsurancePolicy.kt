/*
 * Holds the data of one insurance policy and checks each value as it is set. Every setter accepts
 * null, but rejects a malformed non-null value by throwing IllegalArgumentException through
 * require. The two date setters check each other, so start must stay strictly below end whichever
 * one is set second. isValid only confirms that all eleven fields are non-null, since their
 * contents were already checked at set time. equals, hashCode and toString all cover the same
 * eleven fields.
 */
package ru.tinkoff.tisdk

import java.io.Serializable
import java.math.BigDecimal

import ru.tinkoff.tisdk.subject.Contact
import ru.tinkoff.tisdk.subject.Drivers
import ru.tinkoff.tisdk.subject.Insurer
import ru.tinkoff.tisdk.vehicle.VehicleDocument

class InsurancePolicy : Serializable {

    companion object {
        /**
         * Exactly three uppercase Latin or Cyrillic letters: "ABC" and "АБВ" pass, while "AB1" and
         * "abc" fail.
         */
        private const val SERIAL_REGEX = "^[A-ZА-Я]{3}\$"
        /**
         * Exactly ten ASCII digits, for example "0123456789"; nine digits or a space fails.
         */
        private const val NUMBER_REGEX = "^[0-9]{10}\$"

        /**
         * Each access builds a new policy with only the serial preset, so callers never share one
         * mutable instance; "XXX" matches SERIAL_REGEX, so the setter accepts it.
         */
        val EOSAGO: InsurancePolicy
            get() = InsurancePolicy().apply {
                serial = SERIAL_E_OSAGO
            }

        private const val SERIAL_E_OSAGO = "XXX"
    }

    var serial: String? = null
        set(value) {
            // The pattern is compiled again on every assignment, and assigning null skips the
            // check and clears the field.
            value?.let { require(it.matches(SERIAL_REGEX.toRegex())) }
            field = value
        }

    var number: String? = null
        set(value) {
            value?.let { require(it.matches(NUMBER_REGEX.toRegex())) }
            field = value
        }

    var vehicle: Vehicle? = null
        set(value) {
            value?.let { require(it.isValid()) }
            field = value
        }

    var vehicleDocument: VehicleDocument? = null
        set(value) {
            value?.let { require(it.isValid()) }
            field = value
        }

    var company: InsuranceCompany? = null
    // start date must be before the end date, if the latter is set
    var startDate: Long? = null
        set(value) {
            // With endDate 100, setting start to 100 throws because the end must be strictly
            // greater, while 99 is accepted; when endDate is null any start is accepted.
            value?.let { v -> endDate?.let { require(it > v) } }
            field = value
        }
    // end date must be after the start date, if the latter is set
    var endDate: Long? = null
        set(value) {
            // Mirrors the start check; setting either date to null skips the check, so the other
            // date can then be moved past it freely.
            value?.let { v -> startDate?.let { require(it < v) } }
            field = value
        }

    var insurer: Insurer? = null
        set(value) {
            value?.let { require(it.isValid()) }
            field = value
        }

    var owner: Contact? = null
        set(value) {
            value?.let { require(it.isValid()) }
            field = value
        }
    /**
     * Stored without any check, so zero or negative amounts are kept as given.
     */
    var price: BigDecimal? = null

    var drivers: Drivers? = null
        set(value) {
            value?.let { require(it.isValid()) }
            field = value
        }

    /**
     * Tests presence only; a policy built through the setters has already had each non-null value
     * checked, but price and company are never checked.
     */
    fun isValid(): Boolean {
        return serial != null
                && number != null
                && vehicle != null
                && vehicleDocument != null
                && company != null
                && startDate != null
                && endDate != null
                && insurer != null
                && owner != null
                && price != null
                && drivers != null
    }

    override fun toString(): String {
        return "InsurancePolicy(" +
                "serial=$serial, " +
                "number=$number, " +
                "vehicle=$vehicle, " +
                "vehicleDocument=$vehicleDocument, " +
                "company=$company, " +
                "startDate=$startDate, " +
                "endDate=$endDate, " +
                "insurer=$insurer, " +
                "owner=$owner, " +
                "price=$price, " +
                "drivers=$drivers" +
                ")"
    }

    /**
     * Subclasses never compare equal because the runtime classes must match exactly; price uses
     * BigDecimal.equals, so 1.0 and 1.00 differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InsurancePolicy

        if (serial != other.serial) return false
        if (number != other.number) return false
        if (vehicle != other.vehicle) return false
        if (vehicleDocument != other.vehicleDocument) return false
        if (company != other.company) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (insurer != other.insurer) return false
        if (owner != other.owner) return false
        if (price != other.price) return false
        if (drivers != other.drivers) return false

        return true
    }

    /**
     * Each null field adds 0 to the chain of 31 multipliers, so two policies that are equal under
     * equals produce the same hash.
     */
    override fun hashCode(): Int {
        var result = serial?.hashCode() ?: 0
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (vehicle?.hashCode() ?: 0)
        result = 31 * result + (vehicleDocument?.hashCode() ?: 0)
        result = 31 * result + (company?.hashCode() ?: 0)
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (insurer?.hashCode() ?: 0)
        result = 31 * result + (owner?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (drivers?.hashCode() ?: 0)
        return result
    }
}

/*
 * Bundles the city address, vehicle and contact of a casco request. Its two validity checks share
 * the city-and-contact test and differ only in how much of the vehicle they check. requestId is
 * mutable and is left out of equality and hashing.
 */
package ru.tinkoff.tisdk.casco

import java.io.Serializable

import ru.tinkoff.tisdk.Vehicle
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.isValid

class CascoData(
        val city: Address? = null,
        val vehicle: Vehicle? = null,
        val contact: CascoContact? = null
) : Serializable {

    /**
     * Checks if vehicle, city and contact are valid.
     */
    fun isValid(): Boolean {
        return vehicle != null
                && vehicle.isValid()
                && isCityAndContactValid()
    }

    /**
     * Checks if vehicle properties, city and contact are valid, not taking vehicle details into account.
     */
    fun isValidExceptDetails(): Boolean {
        // Unlike isValid, this checks only vehicle.properties, so a vehicle whose details are
        // still unfilled can pass.
        return vehicle != null
                && vehicle.properties.isValid()
                && isCityAndContactValid()
    }

    /**
     * The city must pass isCityValid, and the contact must have a valid phone and full name.
     */
    private fun isCityAndContactValid(): Boolean {
        return city != null
                && city.isCityValid()
                && contact != null
                && contact.isValid()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CascoData

        if (city != other.city) return false
        if (vehicle != other.vehicle) return false
        if (contact != other.contact) return false

        return true
    }

    /**
     * A null field adds 0, so the hash stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = city?.hashCode() ?: 0
        result = 31 * result + (vehicle?.hashCode() ?: 0)
        result = 31 * result + (contact?.hashCode() ?: 0)
        return result
    }

    /**
     * Set after construction; two objects that differ only here are still equal.
     */
    var requestId: String? = null

}

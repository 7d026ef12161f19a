/*
 * Holds the city and vehicle chosen for a quick quote, with a comparison that ignores the
 * vehicle's details.
 */
package ru.tinkoff.tisdk

import java.io.Serializable

import ru.tinkoff.tisdk.address.Address

data class QuickQuoteData(
    val city: Address? = null,
    val vehicle: Vehicle? = null
) : Serializable {
    fun equalsExceptDetails(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as QuickQuoteData
        if (city != other.city) return false
        // Vehicle details are never compared, so vehicles that differ only in details count as
        // equal.
        if (vehicle?.properties != other.vehicle?.properties) return false
        if (vehicle == null && other.vehicle != null) return false
        return true
    }
}

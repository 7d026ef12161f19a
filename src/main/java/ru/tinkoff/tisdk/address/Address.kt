/*
 * Holds one serializable address as nullable text fields and code fields, and decides whether it
 * is complete enough to use. Validation is layered: isValid adds checks on top of isCityValid, and
 * both rest on the companion's validateAddress. Equality and hashing cover every constructor
 * field, while equalsIgnoreType lets callers compare two addresses regardless of their Type.
 */
package ru.tinkoff.tisdk.address

import java.io.Serializable

import ru.tinkoff.tisdk.utils.isEmpty

class Address(
    val type: Type? = null,
    val address: String? = null,
    val regionKladr: String? = null,
    val cityKladr: String? = null,
    val streetKladr: String? = null,
    val buildingKladr: String? = null,
    val city: String? = null,
    val postCode: String? = null,
    val street: String? = null,
    val building: String? = null,
    val flat: String? = null,
    val block: String? = null,
    val populatedCenter: String? = null,
    val populatedCenterKladr: String? = null
) : Serializable {

    /**
     * Takes the first two characters of regionKladr; a null code gives null, and a non-null code
     * shorter than two characters makes substring throw.
     */
    val region: String? get() = regionKladr?.substring(startIndex = 0, endIndex = 2)
    /**
     * Joins building and block with a space, so building "12" and block "3" give "12 3"; without a
     * block the building is returned unchanged.
     */
    val formattedBuilding: String? get() = if (block != null) {
        "$building $block"
    } else {
        building
    }

    enum class Type { REGISTER, HOME }

    /** Thrown where a required part of an address is missing. */
    class AddressException : RuntimeException()

    /**
     * Mutable and declared outside the constructor, so equals and hashCode ignore it.
     */
    var id: String? = null

    /**
     * Requires address and regionKladr, plus at least one name (city or populatedCenter) and at
     * least one code (cityKladr or populatedCenterKladr).
     */
    fun isCityValid(): Boolean = validateAddress(address) && validateAddress(regionKladr)
            && (validateAddress(city) || validateAddress(populatedCenter))
            && (validateAddress(cityKladr) || validateAddress(populatedCenterKladr))

    /**
     * Adds a non-null type and the street-level fields; flat, block and buildingKladr are never
     * required.
     */
    fun isValid(): Boolean = isCityValid() && type != null && validateAddress(streetKladr) && validateAddress(postCode)
            && validateAddress(street) && validateAddress(building)

    companion object {
        fun validateAddress(address: String?) = !address.isEmpty()
    }

    /**
     * Folds each field's hash as result = 31 * result + h, with null counting as 0, over the same
     * fields equals compares, so equal addresses hash alike.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (regionKladr?.hashCode() ?: 0)
        result = 31 * result + (cityKladr?.hashCode() ?: 0)
        result = 31 * result + (streetKladr?.hashCode() ?: 0)
        result = 31 * result + (buildingKladr?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (postCode?.hashCode() ?: 0)
        result = 31 * result + (street?.hashCode() ?: 0)
        result = 31 * result + (building?.hashCode() ?: 0)
        result = 31 * result + (flat?.hashCode() ?: 0)
        result = 31 * result + (block?.hashCode() ?: 0)
        result = 31 * result + (populatedCenter?.hashCode() ?: 0)
        result = 31 * result + (populatedCenterKladr?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Address

        return equalsIgnoreType(other) && type == other.type
    }

    fun equalsIgnoreType(other: Address): Boolean {
        if (address != other.address) return false
        if (regionKladr != other.regionKladr) return false
        if (cityKladr != other.cityKladr) return false
        if (streetKladr != other.streetKladr) return false
        if (buildingKladr != other.buildingKladr) return false
        if (city != other.city) return false
        if (postCode != other.postCode) return false
        if (street != other.street) return false
        if (building != other.building) return false
        if (flat != other.flat) return false
        if (block != other.block) return false
        if (populatedCenter != other.populatedCenter) return false
        if (populatedCenterKladr != other.populatedCenterKladr) return false
        return true
    }
}

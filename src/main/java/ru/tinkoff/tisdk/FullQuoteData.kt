/*
 * Gathers the optional parts of a full quote and checks that every part is present and valid.
 */
package ru.tinkoff.tisdk

import java.io.Serializable

import ru.tinkoff.tisdk.subject.Contact
import ru.tinkoff.tisdk.subject.Drivers
import ru.tinkoff.tisdk.subject.Insurer
import ru.tinkoff.tisdk.vehicle.VehicleDocument

data class FullQuoteData(
    val vehicleDocument: VehicleDocument? = null,
    val insurer: Insurer? = null,
    val owner: Contact? = null,
    val drivers: Drivers? = null,
    val conditions: InsuranceConditions? = null
) : Serializable {
    /**
     * A missing part counts as invalid because null == true is false, so the default
     * FullQuoteData() is never valid.
     */
    fun isValid(): Boolean =
        vehicleDocument?.isValid() == true
                && insurer?.isValid() == true
                && owner?.isValid() == true
                && drivers?.isValid() == true
                && conditions?.isValid() == true

    /**
     * Same check, but the insurer uses isValidExceptPhone().
     */
    fun isValidExceptPhone(): Boolean =
        vehicleDocument?.isValid() == true
                && insurer?.isValidExceptPhone() == true
                && owner?.isValid() == true
                && drivers?.isValid() == true
                && conditions?.isValid() == true

    /**
     * Gives the series number only for an STS document; a null document or any other type gives
     * null.
     */
    fun getStsNumber(): String? =
        if (vehicleDocument?.typeDocument == VehicleDocument.TypeDocument.STS)
            /**
             * Smart-cast to non-null is allowed here because matching STS already ruled out null.
             */
            vehicleDocument.seriesNumber
        else null
}

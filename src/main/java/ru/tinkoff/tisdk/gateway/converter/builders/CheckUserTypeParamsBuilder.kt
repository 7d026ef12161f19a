/*
 * Serializes a quote into the JSON body of a user-type check. The insurer, the optional owner and
 * each listed driver become contacts, and the vehicle and its registration document become a
 * GVehicle. These are packed with dates, rate and contact details into a GCheckUserModel and
 * passed to Gson. Required values are read with !! or checkNotNull, so a missing one throws
 * instead of producing a partial body.
 */
package ru.tinkoff.tisdk.gateway.converter.builders

import com.google.gson.Gson
import java.util.Date
import ru.tinkoff.tisdk.FullQuoteData
import ru.tinkoff.tisdk.InsuranceRate
import ru.tinkoff.tisdk.QuickQuoteData
import ru.tinkoff.tisdk.Vehicle
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder
import ru.tinkoff.tisdk.gateway.model.v3.GCheckUserModel
import ru.tinkoff.tisdk.gateway.model.v3.GContactV3
import ru.tinkoff.tisdk.gateway.model.v3.GDocument
import ru.tinkoff.tisdk.gateway.model.v3.GDriversLicenseDocument
import ru.tinkoff.tisdk.gateway.model.v3.GVehicle
import ru.tinkoff.tisdk.subject.Contact
import ru.tinkoff.tisdk.subject.Driver
import ru.tinkoff.tisdk.utils.DateUtils
import ru.tinkoff.tisdk.vehicle.VehicleDocument

/**
 * Only holds its inputs; each buildBodyParams call makes a new body stamped with the current date
 * and time.
 */
class CheckUserTypeParamsBuilder internal constructor(private val quickData: QuickQuoteData,
                                                      private val fullData: FullQuoteData,
                                                      private val vehicle: Vehicle,
                                                      private val insuranceRate: InsuranceRate) : ParamsBuilder() {

    private companion object {

        /**
         * A fixed duration value, not derived from the quote conditions.
         */
        private const val DURATION_DEFAULT = 365
    }

    override fun buildBodyParams(): String {
        val contacts = ArrayList<GContactV3>()
        // checkNotNull throws IllegalStateException when no insurer is set; the insurer is always
        // the first contact, with role "Insurer".
        val insurer = checkNotNull(fullData.insurer)
        contacts.add(toGContact(insurer, "Insurer"))
        fullData.owner?.let { contacts += toGContact(it, "Owner") }
        val drivers = fullData.drivers!!
        // When isMultiple is set, no driver contacts are added and only the flag is sent. For
        // example, an insurer, an owner and two drivers give four contacts, or two contacts when
        // isMultiple is true.
        if (!drivers.isMultiple) {
            for (driver in drivers.drivers!!) {
                contacts += toGContact(driver)
            }
        }
        // Arguments are positional. The premium loses its fraction through toInt; the kbm is
        // sent whole.
        val gcheckUserModel = GCheckUserModel(contacts.toTypedArray(),
                convertVehicle(vehicle, fullData),
                DateUtils.formatDate(Date()),
                DateUtils.formatDate(fullData.conditions!!.effectiveDate!!),
                DURATION_DEFAULT,
                System.currentTimeMillis().toString(),
                drivers.isMultiple,
                insuranceRate.kbm,
                insurer.phone!!.value!!,
                fullData.conditions.email!!,
                insuranceRate.osagoPremium.toInt())
        // A fresh default Gson instance does the serialization, so null fields are left out of the
        // JSON.
        return Gson().toJson(gcheckUserModel)
    }

    /**
     * Used for the insurer and the owner: the region comes from the contact's registered address
     * and no license document is attached.
     */
    private fun toGContact(contact: Contact, role: String): GContactV3 {
        return GContactV3(contact.lastName!!,
                contact.firstName!!,
                contact.middleName!!,
                DateUtils.formatDate(contact.birthDate!!),
                contact.gender!!.toStringEn(),
                contact.registeredAddress!!.region!!,
                arrayOf(role)
        )
    }

    /**
     * The driver region comes from the quick-quote city, not the driver's address.
     */
    private fun toGContact(driver: Driver): GContactV3 {
        // Attaches a license document made from the issue date, first-year issue date, series and
        // number; each must be present.
        return GContactV3(driver.lastName!!,
                driver.firstName!!,
                driver.middleName!!,
                DateUtils.formatDate(driver.birthDate!!),
                driver.gender!!.toStringEn(),
                quickData.city!!.region!!,
                arrayOf("Driver"),
                GDriversLicenseDocument(
                        DateUtils.formatDate(driver.driverLicense!!.issueDate!!),
                        DateUtils.formatDate(driver.driverLicense!!.firstYearIssueDate!!),
                        driver.driverLicense!!.series!!,
                        driver.driverLicense!!.number!!))
    }

    /**
     * Id, maker, model, engine and year come from the vehicle; plate, VIN and document data come
     * from fullData.vehicleDocument.
     */
    private fun convertVehicle(vehicle: Vehicle, fullData: FullQuoteData): GVehicle {
        return GVehicle(vehicle.details!!.vehicleId.toLong(),
                GDocument(
                        when (fullData.vehicleDocument!!.typeDocument) {
                            // Only PTS and STS have names here; any other document type throws
                            // RuntimeException and aborts the body build.
                            VehicleDocument.TypeDocument.PTS -> "Pts"
                            VehicleDocument.TypeDocument.STS -> "Sts"
                            else -> throw RuntimeException()
                        },
                        fullData.vehicleDocument.series!!,
                        fullData.vehicleDocument.number!!,
                        DateUtils.formatDate(fullData.vehicleDocument.issueDate!!)
                ),
                fullData.vehicleDocument.licensePlate!!,
                vehicle.properties.maker!!.name,
                vehicle.properties.model!!.name,
                vehicle.properties.engine!!.id,
                fullData.vehicleDocument.vin!!,
                vehicle.properties.year!!.intValue)
    }
}

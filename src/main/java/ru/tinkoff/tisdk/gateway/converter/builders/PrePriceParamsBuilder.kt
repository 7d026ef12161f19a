/*
 * Builds the pre-price request from QuickQuoteData: a JSON body serialized with Gson, and query
 * parameters. buildBodyParams puts together a fixed single insurer contact, a default quote
 * carrying the marketing source and channel, and the vehicle's id, reference details, year and
 * price. When the vehicle price is non-zero it also adds a casco quote with theft cover.
 * buildQueryParams adds the rate-only flag to the base class parameters. Both data.vehicle, its
 * details and properties.year must be set, otherwise checkNotNull throws IllegalStateException.
 */
package ru.tinkoff.tisdk.gateway.converter.builders

import com.google.gson.Gson
import java.util.Calendar
import ru.tinkoff.tisdk.QuickQuoteData
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder
import ru.tinkoff.tisdk.gateway.model.GAddress
import ru.tinkoff.tisdk.gateway.model.GContact
import ru.tinkoff.tisdk.gateway.model.GDriver
import ru.tinkoff.tisdk.gateway.model.GPhone
import ru.tinkoff.tisdk.gateway.model.GPriceModel
import ru.tinkoff.tisdk.gateway.model.GQuote
import ru.tinkoff.tisdk.gateway.model.GSetDetails
import ru.tinkoff.tisdk.gateway.model.GUnnamedDrivers
import ru.tinkoff.tisdk.gateway.model.GVehicle
import ru.tinkoff.tisdk.gateway.model.GVehicleLegalInfo
import ru.tinkoff.tisdk.gateway.model.GVehicleReferenceDetails
import ru.tinkoff.tisdk.subject.Subject
import ru.tinkoff.tisdk.utils.DateUtils

internal class PrePriceParamsBuilder(
        private val data: QuickQuoteData,
        private val marketingSource: String?,
        private val marketingChannel: String?) : ParamsBuilder() {

    companion object {
        private const val KEY_RATE_ONLY = "rateOnly"
        // Insurer number.
        private const val DEFAULT_SUBJECT_NUMBER = 1
        /**
         * Added to details.minPrice to give the theft cover amount, so a minPrice of 500000 gives
         * 510000.
         */
        private const val ADDED_CASCO_PRICE = 10000
    }

    override fun buildBodyParams(): String {
        val city = data.city
        // Both addresses get the city when one is known, otherwise they are sent with no city.
        var address = if (city != null) {
            arrayOf(
                    GAddress("Home", city),
                    GAddress("Registration", city))
        } else {
            arrayOf(
                    GAddress("Home"),
                    GAddress("Registration")
            )
        }
        val insurer = GContact().apply {
            subjectNumber = DEFAULT_SUBJECT_NUMBER
            phone = GPhone()
            addresses = address
            firstName = "М"
            lastName = "М"
            // apply runs in order, so this reads the firstName set two lines up and is also "М".
            middleName = firstName
            gender = Subject.Gender.MALE.toStringEn()
        }

        val gSetDetails = GSetDetails(GQuote(GUnnamedDrivers(GDriver()),
                marketingSource,
                marketingChannel))
        // Both checks throw IllegalStateException when the vehicle or its details are missing.
        val vehicleReference = checkNotNull(data.vehicle)
        val details = checkNotNull(vehicleReference.details)
        // An exact comparison, so only a price of exactly 0.0 skips the casco quote.
        if (details.price != 0.0) {
            gSetDetails.KaskoQuote = GQuote(GUnnamedDrivers(GDriver()), null, null)
                    .apply {
                        Coverages = GQuote.GCoverages(GQuote.GTheft(details.minPrice + ADDED_CASCO_PRICE))
                        val calendar = Calendar.getInstance()
                        // Adds 24 hours to the current local time, so the casco quote takes effect
                        // one day from now.
                        calendar.add(Calendar.HOUR_OF_DAY, 24)
                        EffectiveDate = DateUtils.formatDate(calendar.time)
                    }
        }

        // Subject number 1 fills both numeric arguments, which matches the only contact in the
        // insurer array.
        return Gson()
                .toJson(
                        GPriceModel(arrayOf(insurer),
                                DEFAULT_SUBJECT_NUMBER,
                                DEFAULT_SUBJECT_NUMBER,
                                gSetDetails,
                                GVehicle(
                                        details.vehicleId,
                                        GVehicleReferenceDetails(vehicleReference),
                                        GVehicleLegalInfo(checkNotNull(vehicleReference.properties.year).intValue).apply {
                                            Cost = details.price
                                        }),
                                null
                        ))
    }

    override fun buildQueryParams(): MutableMap<String, String?> {
        return super.buildQueryParams().apply {
            // Sent as the string "true".
            put(KEY_RATE_ONLY, true.toString())
        }
    }
}

/*
 * Builds the request for a rate-only quote from QuickQuoteData. buildBodyParams assembles a
 * contact numbered 1 with an optional registration address, an insurance quote, an optional KASKO
 * quote and the vehicle details, then serializes them with Gson into a JSON string.
 * buildQueryParams takes the base builder's query map and adds the rateOnly flag.
 */
package ru.tinkoff.tisdk.gateway.converter.builders

import com.google.gson.Gson

import ru.tinkoff.tisdk.QuickQuoteData
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder
import ru.tinkoff.tisdk.gateway.model.GAddress
import ru.tinkoff.tisdk.gateway.model.GContact
import ru.tinkoff.tisdk.gateway.model.GInsuranceQuote
import ru.tinkoff.tisdk.gateway.model.GQuote
import ru.tinkoff.tisdk.gateway.model.GSetDetails
import ru.tinkoff.tisdk.gateway.model.GSimpleUpdateModel
import ru.tinkoff.tisdk.gateway.model.GUnnamedDrivers
import ru.tinkoff.tisdk.gateway.model.GVehicleDetails
import ru.tinkoff.tisdk.gateway.model.GVehicleLegalInfo
import ru.tinkoff.tisdk.gateway.model.GVehicleReferenceDetails
import ru.tinkoff.tisdk.gateway.model.GVehicleReferenceInfo

class SimpleRateParamsBuilder(data: QuickQuoteData): ParamsBuilder() {
    private val data = data
    override fun buildBodyParams(): String {
        val gContact: GContact = GContact().setSubjectNumber(DEFAULT_SUBJECT_NUMBER)
        val address: Address? = data.city

        // Without a city the contact carries no address list at all.
        if (address!=null) {
            gContact.setAddresses(arrayOf(

                GAddress(
                    address.getRegionKladr(),
                    address.getCity(),
                    address.getCityKladr(),
                    "Адрес регистрации",
                    address.getPopulatedCenter(),
                    address.getPopulatedCenterKladr()
                )))
        }

        // The main insurance quote is always present and starts with an unnamed-drivers block.
        var SetDetails: GSetDetails = GSetDetails(
                GInsuranceQuote(
                        GQuote(
                                GUnnamedDrivers()))
        )
        val price = data.vehicle?.details?.vehicleId?: null
        // The KASKO branch is entered only when the vehicle details carry a vehicleId.
        if (price != null) {

            // A known vehicle with a positive price also gets a KASKO quote
            if ((data.vehicle?.details?.price ?: 0.0) > 0) {
                SetDetails.KaskoQuote =
                        GInsuranceQuote(
                                GQuote(
                                        GUnnamedDrivers()))
                SetDetails.KaskoQuote.Quote.Coverages = GQuote.GCoverages()
            }

        }

        val gson = Gson()
         // data.vehicle!! throws NullPointerException when no vehicle is set. The year is passed
         // as null when the vehicle properties carry none.
         val simpleUpdateModel = GSimpleUpdateModel(update =  listOf(gContact).toTypedArray(),
                 subjectNumber= DEFAULT_SUBJECT_NUMBER,
                 insuranceNumber =  DEFAULT_SUBJECT_NUMBER,
                 setDetails = SetDetails,
                 vehicleDetails = GVehicleDetails(reference = GVehicleReferenceInfo(details = GVehicleReferenceDetails(data.vehicle!!), vehicleId = data.vehicle.details?.vehicleId),
                         legal = GVehicleLegalInfo(year = data.vehicle.properties.year?.intValue)),
                 sign = null)

        val testJson = gson.toJson(simpleUpdateModel).toString()

        return testJson
    }



    @Throws(Exception::class)
    override fun buildQueryParams(): Map<String, String> {
        val queryParams: MutableMap<String, String> = super.buildQueryParams()
        // The flag is written as the string "true" and replaces any value the base map already
        // holds under that key.
        queryParams[KEY_RATE_ONLY] = true.toString()
        return queryParams
    }

    companion object {
        private const val KEY_RATE_ONLY = "rateOnly"
        private const val DEFAULT_SUBJECT_NUMBER = 1
    }

}

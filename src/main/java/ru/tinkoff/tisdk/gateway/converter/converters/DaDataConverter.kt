/*
 * Turns an address-suggestion JSON response into a list of Address. parse reads the JSON with Gson
 * as a DaDataResponse, whose payload is its suggestions list. convertPayload then copies each
 * suggestion's text and parsed parts into an Address.
 */
package ru.tinkoff.tisdk.gateway.converter.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse

class DaDataConverter : Converter<List<Address>, List<DaDataSuggest>>() {
    override fun parse(json: String): ServerResponse<List<DaDataSuggest>> {
        // The type token names DaDataResponse, so Gson builds that concrete class, which reports
        // OK with no error.
        return Gson().fromJson<ServerResponse<List<DaDataSuggest>>>(json, object : TypeToken<DaDataResponse>() {}.type)
    }

    override fun convertPayload(response: ServerResponse<List<DaDataSuggest>>): List<Address> {
        val payload = response.payload
        // A suggestion with no data gets null for every part but the address text; a null payload
        // gives an empty list.
        return payload?.map {
            Address(address = it.value,
                    regionKladr = it.data?.region_kladr_id,
                    cityKladr = it.data?.city_kladr_id,
                    streetKladr = it.data?.street_kladr_id,
                    buildingKladr = it.data?.house_kladr_id,
                    city = it.data?.city,
                    postCode = it.data?.postal_code,
                    street = it.data?.street,
                    building = it.data?.house,
                    flat = it.data?.flat,
                    block = it.data?.block,
                    populatedCenter = it.data?.settlement,
                    populatedCenterKladr = it.data?.settlement_kladr_id)
        } ?: emptyList()
    }
}

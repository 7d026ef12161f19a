package ru.tinkoff.tisdk.gateway.converter.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse

/**
 * Turns an address-suggestion reply into Address objects.
 */
class DaDataConverter : Converter<List<Address>, List<DaDataSuggest>>() {
    override fun parse(json: String): ServerResponse<List<DaDataSuggest>> {
        // Parsing goes through DaDataResponse, so the "suggestions" array becomes the payload and
        // the reply always reads as OK.
        return Gson().fromJson<ServerResponse<List<DaDataSuggest>>>(json, object : TypeToken<DaDataResponse>() {}.type)
    }

    override fun convertPayload(response: ServerResponse<List<DaDataSuggest>>): List<Address> {
        val payload = response.payload
        // A null payload yields an empty list. A suggestion without data keeps its value and gets
        // null for every other field.
        return payload?.map {
            Address(value = it.value,
                    regionCode = it.data?.region_kladr_id,
                    cityCode = it.data?.city_kladr_id,
                    streetCode = it.data?.street_kladr_id,
                    houseCode = it.data?.house_kladr_id,
                    city = it.data?.city,
                    index = it.data?.postal_code,
                    street = it.data?.street,
                    house = it.data?.house,
                    appartment = it.data?.flat,
                    housing = it.data?.block,
                    settlement = it.data?.settlement,
                    settlementCode = it.data?.settlement_kladr_id)
        } ?: emptyList()
    }
}

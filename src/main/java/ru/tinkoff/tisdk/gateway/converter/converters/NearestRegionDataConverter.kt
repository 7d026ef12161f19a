/*
 * Reads a region-by-IP JSON reply: parse deserializes it into a TCS2Response with Gson, then
 * convertPayload takes the region name from that response's payload.
 */
package ru.tinkoff.tisdk.gateway.converter.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse
import ru.tinkoff.tisdk.gateway.model.payload.RegionByIpPayload

internal class NearestRegionDataConverter : Converter<String, RegionByIpPayload>() {

    /**
     * The !! throws NullPointerException if the reply had no payload.
     */
    override fun convertPayload(response: ServerResponse<RegionByIpPayload>): String = response.payload!!.region.name

    override fun parse(json: String): ServerResponse<RegionByIpPayload> {
        return Gson().fromJson(json, object : TypeToken<TCS2Response<RegionByIpPayload>>() {}.type)
    }
}

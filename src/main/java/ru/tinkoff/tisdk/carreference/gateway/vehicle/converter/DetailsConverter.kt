/*
 * Turns a JSON vehicle-details response into a VehicleDetails model: parse reads the whole
 * response envelope with Gson, and convertPayload maps its payload, returning null when a required
 * field is absent.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse
import ru.tinkoff.tisdk.carreference.gateway.vehicle.model.payload.DetailsPayload
import ru.tinkoff.tisdk.carreference.model.VehicleDetails

internal class DetailsConverter : Converter<VehicleDetails, DetailsPayload>() {

    override fun parse(json: String): InsuranceResponse<DetailsPayload> {
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic argument DetailsPayload at runtime,
        // so Gson builds the nested payload type rather than a generic map.
        return gson.fromJson(json, object : TypeToken<InsuranceResponse<DetailsPayload>>() {}.type)
    }

    override fun convertPayload(response: ServerResponse<DetailsPayload>): VehicleDetails? {
        // RsaCode is the only optional field; a missing payload, GroupId, Price, MinPrice or Id
        // each yields null instead of a partial result.
        val payload = response.payload ?: return null

        val groupId = payload.GroupId ?: return null
        val price = payload.Price ?: return null
        val minPrice = payload.MinPrice ?: return null
        val vehicleId = payload.Id ?: return null

        return VehicleDetails(
            groupId = groupId,
            price = price,
            minPrice = minPrice,
            vehicleId = vehicleId,
            rsaCode = payload.RsaCode
        )
    }
}

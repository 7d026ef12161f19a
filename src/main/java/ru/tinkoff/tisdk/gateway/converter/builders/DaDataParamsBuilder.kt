/*
 * Builds a DaData request: the JSON body holds the query and two bound properties, and the query
 * parameters are the base set without origin.
 */
package ru.tinkoff.tisdk.gateway.converter.builders

import com.google.gson.Gson
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder
import ru.tinkoff.tisdk.gateway.model.DaDataProperty
import ru.tinkoff.tisdk.gateway.model.DaDataQuery

class DaDataParamsBuilder(val query: String, val fromBound: String, val toBound: String) : ParamsBuilder() {

    override fun buildQueryParams(): Map<String, String> {
        val params = super.buildQueryParams()
        // Removing a key that is absent does nothing, so the DaData request simply carries no
        // origin parameter.
        params.remove("origin")
        return params
    }

    override fun buildBodyParams(): String {
        return Gson().toJson(DaDataQuery(query, DaDataProperty(fromBound), DaDataProperty(toBound)))
    }
}

/*
 * Looks up cities by posting a query to the DaData address endpoint with BaseGateway's POST
 * helper, and DaDataConverter turns the response into addresses. The getRequestUrl override builds
 * URLs on the DaData base URL from Config.
 */
package ru.tinkoff.tisdk.gateway

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.gateway.converter.builders.DaDataParamsBuilder
import ru.tinkoff.tisdk.gateway.converter.converters.DaDataConverter

class DaDataGatewayImpl(okHttp: OkHttpClient) : BaseGateway(okHttp), DaDataGateway {

    private companion object {

        private const val ADDRESS_ENDPOINT = "address"

        /**
         * These two bounds go to DaDataParamsBuilder as its fromBound and toBound, in that order.
         */
        private const val BOUND_CITY = "city"

        private const val BOUND_SETTLEMENT = "settlement"
    }

    /**
     * Sends every request to the DaData base URL from Config instead of the gateway's default base.
     */
    override fun getRequestUrl(pathSegment: String, queryParams: Map<String, String>?): HttpUrl {
        return super.getRequestUrl(pathSegment, queryParams, Config.getBaseUrlDaData())
    }

    override fun queryCity(query: String): List<Address> {
        return requestPost(ADDRESS_ENDPOINT, DaDataParamsBuilder(query, BOUND_CITY, BOUND_SETTLEMENT), DaDataConverter())
    }
}

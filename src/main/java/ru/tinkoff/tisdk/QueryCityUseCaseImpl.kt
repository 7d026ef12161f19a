/*
 * Looks up cities: detectUserCity turns the region found by IP into a DaData address, and
 * queryCity returns the DaData matches that pass isCityValid.
 */
package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.gateway.DaDataGateway

class QueryCityUseCaseImpl(
        private val apiGateway: ApiGateway,
        private val daDataGateway: DaDataGateway
) : QueryCityUseCase {

    private val defaultAddress = Address(city = "г Москва", regionKladr = "7700000000000", cityKladr = "7700000000000", address = "Москва")

    /**
     * An empty DaData result, or any Throwable from either gateway, yields the fixed Moscow
     * default instead.
     */
    override fun detectUserCity(): Address = try {
        val region = apiGateway.regionByIp()
        daDataGateway.queryCity(region).firstOrNull() ?: defaultAddress
    } catch (e: Throwable) {
        defaultAddress
    }

    override fun queryCity(query: String): List<Address> = if (query.isEmpty()) {
        emptyList()
    } else {
        daDataGateway.queryCity(query).filter { it.isCityValid() }
    }
}

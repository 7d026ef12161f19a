/*
 * Declares a city lookup that turns a free-text query into a list of matching addresses.
 */
package ru.tinkoff.tisdk.gateway

import ru.tinkoff.tisdk.address.Address

interface DaDataGateway {
    fun queryCity(query: String): List<Address>
}

/*
 * Detects the user's city, or returns addresses suggested for a text query.
 */
package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.address.Address

interface QueryCityUseCase {
    fun detectUserCity(): Address
    fun queryCity(query: String): List<Address>
}

/*
 * Callbacks for a city search: start, the matching addresses, or failure.
 */
package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.address.Address

interface QueryCityListener {
    fun onStart()
    fun onSuccess(suggests: List<Address>)
    fun onError(error: Throwable)
}

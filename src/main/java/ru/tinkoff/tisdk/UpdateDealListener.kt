/*
 * Callbacks for the start, resulting deal, error and completed payment order of a deal update.
 */
package ru.tinkoff.tisdk

interface UpdateDealListener {
    fun onPaymentOrderCompleted()

    fun onStart()

    fun onSuccess(deal: Deal)

    fun onError(error: Throwable)
}

package ru.tinkoff.tisdk

/**
 * Callbacks for one price calculation: start, then either a rate or an error.
 */
interface PricingListener {
    fun onStart()
    /**
     * Method reports the calculated insurance price [rate].
     */
    fun onSuccess(rate: InsuranceRate)

    /**
     * Method reports an error during price calculation.
     *
     * @param error The reason for error(s).
     */
    fun onError(error: Throwable)
}

package ru.tinkoff.tisdk

/**
 * Each overload returns the rate directly instead of through a listener.
 */
interface PrePriceUseCase {

    // calculate price using Full Quote request
    fun calculatePrice(qqData: QuickQuoteData, fqData: FullQuoteData): InsuranceRate
    // calculate price using Quick Quote request
    fun calculatePrice(data: QuickQuoteData): InsuranceRate
    // calculate price for the given vehicle
    fun calculatePrice(vehicle: Vehicle): InsuranceRate


}

package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.address.Address

/**
 * Adds region reporting on top of the usual pricing callbacks.
 */
interface PrePricingListener : PricingListener {
    /**
     * Method reports the detected user region.
     */
    fun onUserRegionDetected(region: Address)
}

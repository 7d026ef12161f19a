/*
 * Runnable that casts the element of a Kotlin Ref box to Address and reports it through
 * onUserRegionDetected.
 */
package ru.tinkoff.tisdk

import kotlin.jvm.internal.Ref

import ru.tinkoff.tisdk.address.Address

internal class RegionDetectedRunnable(
        private val prePricingListener: PrePricingListener, impl: BuyingOsagoProcessImpl, private val city: Ref.ObjectRef<*>) : Runnable {
    override fun run() {
        prePricingListener.onUserRegionDetected(city.element as Address)
    }

}

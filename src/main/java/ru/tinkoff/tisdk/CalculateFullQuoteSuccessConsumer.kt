/*
 * Success callback that hands each InsuranceRate to the pricing listener's onSuccess, and is
 * skipped when no listener is set.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal class CalculateFullQuoteSuccessConsumer<T>(private val pricingListener: PricingListener?) : Consumer<InsuranceRate> {

    override fun accept(rate: InsuranceRate) {
        if (pricingListener != null) {
            pricingListener.onSuccess(rate)
        }
    }

}

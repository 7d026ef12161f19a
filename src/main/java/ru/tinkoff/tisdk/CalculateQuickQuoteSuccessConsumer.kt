/*
 * Success callback that forwards each InsuranceRate to the pre-pricing listener's onSuccess, and
 * has no effect without a listener.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal class CalculateQuickQuoteSuccessConsumer<T>(private val prePricingListener: PrePricingListener?) :
        Consumer<InsuranceRate> {


    override fun accept(rate: InsuranceRate) {
        if (prePricingListener != null) {
            prePricingListener.onSuccess(rate)
        }
    }


}

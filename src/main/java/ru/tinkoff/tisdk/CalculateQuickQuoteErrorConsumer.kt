/*
 * RxJava error callback that passes each Throwable to the pre-pricing listener's onError, and does
 * nothing when that listener is null.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal class CalculateQuickQuoteErrorConsumer<T>(private val prePricingListener: PrePricingListener?) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        if (prePricingListener != null) {
            prePricingListener.onError(throwable)
        }
    }

}

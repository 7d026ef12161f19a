/*
 * RxJava error callback that forwards each Throwable to the pricing listener's onError, and does
 * nothing without a listener.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal class CalculateFullQuoteErrorConsumer<T>(private val pricingListener: PricingListener?) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        if (pricingListener != null) {
            pricingListener.onError(throwable)
        }
    }

}

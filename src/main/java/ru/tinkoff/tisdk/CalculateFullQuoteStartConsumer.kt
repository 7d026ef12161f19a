/*
 * Receives a Disposable, which it ignores, and calls the pricing listener's onStart. It has no
 * effect when the listener is null.
 */
package ru.tinkoff.tisdk

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class CalculateFullQuoteStartConsumer<T>(private val pricingListener: PricingListener?) :
        Consumer<Disposable> {


    override fun accept(disposable: Disposable) {
        if (pricingListener != null) {
            pricingListener.onStart()
        }
    }

}

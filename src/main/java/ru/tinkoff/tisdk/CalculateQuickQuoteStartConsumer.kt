/*
 * Called with a Disposable, which it ignores, to signal the pre-pricing listener's onStart. A null
 * listener makes it a no-op.
 */
package ru.tinkoff.tisdk

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class CalculateQuickQuoteStartConsumer<T>(private val prePricingListener: PrePricingListener?) : Consumer<Disposable> {


    override fun accept(disposable: Disposable) {
        if (prePricingListener != null) {
            prePricingListener.onStart()
        }
    }
}

/*
 * Receives a Disposable, which it ignores, and calls the deal listener's onStart. It has no effect
 * when the listener is null.
 */
package ru.tinkoff.tisdk

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SaveDealStartConsumer<T>(private val updateDealListener: UpdateDealListener?) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        if (updateDealListener != null) {
            updateDealListener.onStart()
        }
    }
}

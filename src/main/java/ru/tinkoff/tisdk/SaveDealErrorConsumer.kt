/*
 * RxJava error callback that forwards each Throwable to the deal listener's onError, and does
 * nothing without a listener.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal class SaveDealErrorConsumer<T>(private val updateDealListener: UpdateDealListener?) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        if (updateDealListener != null) {
            updateDealListener.onError(throwable)
        }
    }

}

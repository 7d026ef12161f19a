/*
 * Success callback that passes each saved Deal to the deal listener's onSuccess, and is skipped
 * when no listener is set.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal class SaveDealSuccessConsumer<T>(private val updateDealListener: UpdateDealListener?) : Consumer<Deal> {


    override fun accept(deal: Deal) {
        if (updateDealListener != null) {
            updateDealListener.onSuccess(deal)
        }
    }
}

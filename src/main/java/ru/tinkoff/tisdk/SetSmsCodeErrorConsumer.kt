/*
 * RxJava error callback that forwards each Throwable to the SMS-code-setting listener's onError,
 * and does nothing without a listener.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal class SetSmsCodeErrorConsumer<T>(private val settingSmsCodeListener: SMSCodeListener?) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        if (settingSmsCodeListener != null) {
            settingSmsCodeListener.onError(throwable)
        }
    }
}

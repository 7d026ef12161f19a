/*
 * RxJava error callback that hands each Throwable to the SMS-sending listener's onError, and does
 * nothing when that listener is null.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal class SendSmsCodeErrorConsumer<T>(private val sendSmsCodeListener: SMSCodeListener?) : Consumer<Throwable> {


    override fun accept(throwable: Throwable) {
        if (sendSmsCodeListener != null) {
            sendSmsCodeListener.onError(throwable)
        }
    }

}

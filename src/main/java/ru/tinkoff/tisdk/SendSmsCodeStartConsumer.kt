/*
 * Called with a Disposable, which it ignores, to signal the SMS-sending listener's onStart. A null
 * listener makes it a no-op.
 */
package ru.tinkoff.tisdk

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SendSmsCodeStartConsumer<T>(private val sendSmsCodeListener: SMSCodeListener?) : Consumer<Disposable> {


    override fun accept(disposable: Disposable) {
        if (sendSmsCodeListener != null) {
            sendSmsCodeListener.onStart()
        }
    }

}

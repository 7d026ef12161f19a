/*
 * Takes a Disposable, which it ignores, and calls the SMS-code-setting listener's onStart. It has
 * no effect when that listener is null.
 */
package ru.tinkoff.tisdk

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SetSmsCodeStartConsumer<T>(private val settingSmsCodeListener: SMSCodeListener?) : Consumer<Disposable> {


    override fun accept(disposable: Disposable) {
        if (settingSmsCodeListener != null) {
            settingSmsCodeListener.onStart()
        }
    }

}

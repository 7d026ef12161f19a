/*
 * Completion Action that calls the SMS-code-setting listener's onSuccess, and does nothing when
 * the listener is null.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Action

internal class SetSmsCodeSuccessAction(private val settingSmsCodeListener: SMSCodeListener?) : Action {

    override fun run() {
        if (settingSmsCodeListener != null) {
            settingSmsCodeListener.onSuccess()
        }
    }

}

/*
 * Completion Action that calls the SMS-sending listener's onSuccess, and is skipped when the
 * listener is null.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Action

internal class SendSmsCodeSuccessAction(private val sendSmsCodeListener: SMSCodeListener?) : Action {

    override fun run() {
        if (sendSmsCodeListener != null) {
            sendSmsCodeListener.onSuccess()
        }
    }

}

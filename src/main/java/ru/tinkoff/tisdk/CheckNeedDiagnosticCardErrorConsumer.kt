/*
 * RxJava error callback that sends each Throwable to the diagnostic-card listener's onError, and
 * does nothing when that listener is null.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal class CheckNeedDiagnosticCardErrorConsumer<T>(private val needDiagnosticCardListener: NeedDiagnosticCardListener?) :
        Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        if (needDiagnosticCardListener != null) {
            needDiagnosticCardListener.onError(throwable)
        }
    }
}

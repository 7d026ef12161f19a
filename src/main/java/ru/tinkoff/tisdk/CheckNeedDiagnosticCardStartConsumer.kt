/*
 * Takes a Disposable, which it ignores, and calls the diagnostic-card listener's onStart. It is a
 * no-op without a listener, since the check guards the call.
 */
package ru.tinkoff.tisdk

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class CheckNeedDiagnosticCardStartConsumer<T>(private val needDiagnosticCardListener: NeedDiagnosticCardListener?) :
        Consumer<Disposable> {


    override fun accept(disposable: Disposable) {
        if (needDiagnosticCardListener != null) {
            needDiagnosticCardListener.onStart()
        }
    }

}

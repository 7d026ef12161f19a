/*
 * Callbacks for the diagnostic-card check: start, a yes/no result, or failure.
 */
package ru.tinkoff.tisdk

interface NeedDiagnosticCardListener {
    fun onStart()
    fun onSuccess(need: Boolean)
    fun onError(error: Throwable)
}

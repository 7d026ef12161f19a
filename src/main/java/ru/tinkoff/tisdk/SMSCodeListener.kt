/*
 * Callbacks reporting the start, success or failure of an SMS code operation.
 */
package ru.tinkoff.tisdk

interface SMSCodeListener {
    fun onStart()
    fun onSuccess()
    fun onError(error: Throwable)
}

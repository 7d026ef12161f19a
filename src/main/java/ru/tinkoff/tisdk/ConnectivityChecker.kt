package ru.tinkoff.tisdk

/**
 * Handed in by the app: tells whether the device is online before a request is made.
 */
interface ConnectivityChecker {

    fun isConnectionAvailable(): Boolean
}

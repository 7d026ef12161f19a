package ru.tinkoff.tisdk

/**
 * Thrown by a process step when the device has no connection.
 */
class NotConnectedException : RuntimeException()

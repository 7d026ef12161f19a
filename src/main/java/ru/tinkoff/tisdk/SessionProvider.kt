package ru.tinkoff.tisdk

/**
 * Handed in by the app: the id of its own session, sent with a CASCO request when there is one.
 */
interface SessionProvider {

    fun getSessionId(): String?
}

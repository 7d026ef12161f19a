/*
 * Throwable consumer that discards every error, without logging or rethrowing.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Consumer

internal object DoAsyncErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) = Unit
}

/*
 * No-op RxJava Action whose run returns immediately with no side effects.
 */
package ru.tinkoff.tisdk

import io.reactivex.functions.Action

internal object DoAsyncAction : Action {

    override fun run() {
    }
}

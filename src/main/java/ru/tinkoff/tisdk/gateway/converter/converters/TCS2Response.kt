/*
 * Generic Gson target for server replies: payload and status come only from the parsed JSON, while
 * the error id and error are always null.
 */
package ru.tinkoff.tisdk.gateway.converter.converters

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse
import ru.tinkoff.tisdk.carreference.gateway.common.model.GServerError

internal class TCS2Response<S> : ServerResponse<S>() {

    override fun getErrorId(): String? = null
    override fun getError(): GServerError? = null
    private val payload: S? = null
    override fun getPayload(): S? = payload

    private lateinit var status: String
    /**
     * Throws UninitializedPropertyAccessException when the parsed JSON set no status.
     */
    override fun getResultCode(): String = this.status


}

package ru.tinkoff.tisdk.gateway.converter.converters

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse
import ru.tinkoff.tisdk.carreference.gateway.common.model.GServerError

/**
 * Gson fills payload and status by reflection; errorId and error are always null.
 */
internal class TCS2Response<S> : ServerResponse<S>() {

    override val errorId: String?
        get() = null
    override val error: GServerError?
        get() = null
    override val payload: S? = null

    private lateinit var status: String
    /**
     * Throws UninitializedPropertyAccessException if the JSON had no status.
     */
    override val resultCode: String
        get() = this.status


}

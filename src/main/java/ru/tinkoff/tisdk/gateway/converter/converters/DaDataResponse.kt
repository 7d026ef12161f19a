/*
 * Gson target for the suggestion response. Its suggestions array is the payload, and it always
 * reports result code "OK" with no error or error id, so no failure is read from the JSON.
 */
package ru.tinkoff.tisdk.gateway.converter.converters

import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse
import ru.tinkoff.tisdk.carreference.gateway.common.model.GServerError
import kotlin.jvm.JvmField

class DaDataResponse : ServerResponse<List<DaDataSuggest>?>() {
    @JvmField
    val suggestions: List<DaDataSuggest> = emptyList()

    override fun getPayload(): List<DaDataSuggest>? = suggestions

    override fun getError(): GServerError? = null

    override fun getResultCode(): String {
            return "OK"
        }

    override fun getErrorId(): String? {
            return null
        }
}

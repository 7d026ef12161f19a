/*
 * Holds a document's type, series, number and issue date as strings.
 */
package ru.tinkoff.tisdk.gateway.model.v3

internal class GDocument(
    val Type: String,
    val Series: String,
    val Number: String,
    val DateIssued: String
) {
    /**
     * Allowed values for Type.
     */
    companion object {
        const val TYPE_STS = "Sts"
        const val TYPE_PTS = "Pts"
    }
}

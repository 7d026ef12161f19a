/*
 * One suggestion: the full address text and its parsed parts, both nullable.
 */
package ru.tinkoff.tisdk.gateway.converter.converters

import kotlin.jvm.JvmField

class DaDataSuggest {
    @JvmField
    var value: String? = null

    @JvmField
    var data: DaDataSuggestData? = null
}

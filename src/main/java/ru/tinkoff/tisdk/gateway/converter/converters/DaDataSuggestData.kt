/*
 * Holds the parsed parts of one suggested address. The field names match the JSON keys exactly,
 * because Gson fills fields by name, so renaming one stops it from being read. A field stays null
 * when its key is absent. Each kladr_id field pairs with the part named before it.
 */
package ru.tinkoff.tisdk.gateway.converter.converters

import kotlin.jvm.JvmField

class DaDataSuggestData {
    @JvmField
    var postal_code: String? = null

    @JvmField
    var region_kladr_id: String? = null

    @JvmField
    var city_kladr_id: String? = null

    @JvmField
    var city: String? = null

    @JvmField
    var settlement_kladr_id: String? = null

    @JvmField
    var settlement: String? = null

    @JvmField
    var street_kladr_id: String? = null

    @JvmField
    var street: String? = null

    @JvmField
    var house_kladr_id: String? = null

    @JvmField
    var house: String? = null

    @JvmField
    var block: String? = null

    @JvmField
    var flat: String? = null
}

/*
 * Query text with optional from and to bounds, all null by default and exposed as public fields.
 */
package ru.tinkoff.tisdk.gateway.model

import kotlin.jvm.JvmField

class DaDataQuery(@JvmField var query: String? = null, @JvmField var from_bound: DaDataProperty? = null, @JvmField var to_bound: DaDataProperty? = null) {

}

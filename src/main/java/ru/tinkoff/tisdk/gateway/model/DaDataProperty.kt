/*
 * Holds one mutable string value, exposed to Java as a public field.
 */
package ru.tinkoff.tisdk.gateway.model

import kotlin.jvm.JvmField

class DaDataProperty(@JvmField var value: String) {

}

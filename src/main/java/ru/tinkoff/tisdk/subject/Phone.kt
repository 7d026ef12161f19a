/*
 * Wraps a phone string with a fixed type label; because the label is declared in the body,
 * data-class equality and copy use only value.
 */
package ru.tinkoff.tisdk.subject

import java.io.Serializable
import java.util.regex.Pattern

/**
 * Телефон с типом. Обертка над значением телефона.
 *
 */
data class Phone (
        val value: String?
) : Serializable {
    val type: String = "Мобильный основной"

    fun isValid(): Boolean = validatePhone(value)

    companion object {
        const val COUNTRY_CODE_RUS_INTERNATIONAL: String = "7"
        const val COUNTRY_CODE_RUS_INTERNAL: String = "8"

        // Eleven digits, starting with 7 and then a digit from the listed set: "79161234567"
        // passes, while "89161234567" fails.
        private const val PHONE_NUMBER_REGEX = "^7[345689]\\d{9}$"

        private val PHONE_NUMBER_PATTERN = Pattern.compile(PHONE_NUMBER_REGEX)

        fun validatePhone(phone: String?) = phone != null && PHONE_NUMBER_PATTERN.matcher(phone).matches()
    }
}

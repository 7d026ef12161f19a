/*
 * Holds a driver licence's combined series-and-number string and issue date, and splits the string
 * on demand into a four-character series and the remaining number. It is valid only when the
 * string matches the companion's pattern and the date is non-null. Equality and hashing use just
 * those two fields, so id never affects them.
 */
package ru.tinkoff.tisdk.subject

import java.io.Serializable
import java.util.Date
import java.util.regex.Pattern
import ru.tinkoff.tisdk.utils.isEmpty

/**
 * Частичные данные водительского удостоверения (серия и номер, дата выдачи)
 *
 */
open class PartialDriverLicense constructor(

        /**
         * Серия и номер водительского удостоверения
         */
        val seriesNumber: String?,

        /**
         * Дата выдачи
         */
        val issueDate: Date?
) : Serializable {
    var id: String? = null

    /**
     * Concatenates the parts, treating a null part as empty, so the stored string is never null;
     * series "77" with a null number gives "77", which fails isValid.
     */
    constructor(series: String?, number: String?, issueDate: Date?) : this(
            (series ?: "") + (number ?: ""),
            issueDate
    )

    /**
     * Серия водительского удостоверения
     */
    val series: String?
        get() = seriesNumber?.substring(0, SERIES_LENGTH)

    /**
     * Номер водительского удостоверения
     */
    val number: String?
        get() = seriesNumber?.substring(SERIES_LENGTH)

    /**
     * Признак верности данных
     *
     * @return True, если данные верны
     */
    open val isValid: Boolean
        get() = validateSeriesNumber(seriesNumber) && issueDate != null

    private fun checkSeriesNumber(seriesNumberLicense: String?): String? {
        if (!validateSeriesNumber(seriesNumberLicense)) {
            throw IllegalArgumentException()
        }

        return seriesNumberLicense
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison means a subclass instance never equals a base instance with the
        // same fields.
        if (javaClass != other?.javaClass) return false

        other as PartialDriverLicense

        return when {
            seriesNumber != other.seriesNumber -> false
            issueDate != other.issueDate -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = seriesNumber?.hashCode() ?: 0
        result = 31 * result + (issueDate?.hashCode() ?: 0)
        return result
    }

    companion object {
        // две цифры, две буквы или цифры, шесть цифр - всего 10 символов
        private const val LICENSE_REGEXP = "^\\d{2}[АВЕКМНОРСТУХ0-9]{2}\\d{6}$"

        /**
         * The series and number getters split at this index, so "7712123456" gives series "7712"
         * and number "123456"; a non-null string shorter than four characters makes substring
         * throw.
         */
        private const val SERIES_LENGTH = 4

        /**
         * Rejects whatever isEmpty reports before matching, then requires the whole string to
         * match LICENSE_REGEXP; the pattern is recompiled on every call.
         */
        fun validateSeriesNumber(seriesNumberLicense: String?): Boolean {
            if (isEmpty(seriesNumberLicense)) {
                return false
            }
            val pattern = Pattern.compile(LICENSE_REGEXP)
            val matcher = pattern.matcher(seriesNumberLicense!!)
            return matcher.matches()
        }

    }
}

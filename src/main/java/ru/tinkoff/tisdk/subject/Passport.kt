/*
 * Holds a passport's series-and-number string and issue date, and splits the string into a
 * four-character series and the remaining number. The companion's static checks back isValid and
 * can also be called on raw input before an instance exists.
 */
package ru.tinkoff.tisdk.subject

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import ru.tinkoff.tisdk.utils.isEmpty

/**
 * Модель - паспорт
 *
 */
data class Passport(

        /**
         * Дата выдачи
         */
        val dateIssue: Date?,

        /**
         * Серия и номер
         */
        val seriesAndNumber: String?
) : Serializable {
    var id: String? = null

    val number: String? get() = seriesAndNumber?.substring(4)
    val series: String? get() = seriesAndNumber?.substring(0, 4)

    fun isValid(): Boolean = validateDateIssue(dateIssue) && validateSeriesNumber(seriesAndNumber)

    companion object {
        private const val SERIES_NUMBER_PASSPORT_REGEX = "^(\\d{4})(\\d{6})$"

        private const val YEAR_CHANGE_PASSPORT = 1997

        // паспорт старого образца не принимаем
        private const val MONTH_CHANGE_PASSPORT = 9
        private const val DAY_CHANGE_PASSPORT = 1

        // Accepts only a date that is not earlier than a cutoff built from the constants at local
        // midnight and not later than the current moment. Calendar months are zero-based.
        fun validateDateIssue(dateIssue: Date?): Boolean{
            if (dateIssue == null) {
                return false
            }

            val yearChangePassport = Calendar.getInstance()
            yearChangePassport.set(YEAR_CHANGE_PASSPORT, MONTH_CHANGE_PASSPORT, DAY_CHANGE_PASSPORT, 0, 0, 0)
            yearChangePassport.set(Calendar.MILLISECOND, 0)
            if(dateIssue.compareTo(yearChangePassport.time) < 0){
                return false
            }

            yearChangePassport.time = Date()
            return dateIssue <= yearChangePassport.time
        }

        // Requires exactly ten digits, for example "4510123456", which gives series "4510" and
        // number "123456".
        fun validateSeriesNumber(seriesAndNumber: String?):Boolean{
            if(isEmpty(seriesAndNumber)){
                return false
            }
            val matcher = Pattern.compile(SERIES_NUMBER_PASSPORT_REGEX).matcher(seriesAndNumber)
            return matcher.matches()
        }
    }
}

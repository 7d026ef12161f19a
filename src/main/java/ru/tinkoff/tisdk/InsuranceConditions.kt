/*
 * Holds the dates, email and DC data of an insurance and checks them with companion validators
 * that isValid combines. The effective date must be later than now and no later than 60 days from
 * now. The DC fields are optional as a pair. If either is given, the number must be exactly 15 or
 * 21 digits, and its expiration must be later than one day after the effective date and no more
 * than three years from now.
 */
package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.subject.Contact
import ru.tinkoff.tisdk.utils.isEmpty
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

/**
 * Definition of the insurance conditions.
 *
 * @property effectiveDate Begin of the insurance.
 * @property expirationDate End of the insurance.
 * @property email Email of the person.
 * @property numberDC DC number.
 * @property expirationDC DC expiration date.
 */
data class InsuranceConditions @JvmOverloads constructor(
        val effectiveDate: Date? = null,
        val expirationDate: Date? = null,
        val email: String? = null,
        val numberDC: String? = null,
        val expirationDC: Date? = null
) : Serializable {

    companion object {
        /**
         * Default duration of an insurance as [Int] amount of days.
         */
        const val INSURANCE_DURATION_DAYS = 365

        private const val EFFECTIVE_DATE_DAY_LIMITER = 60

        private const val ONE_DAY = 1

        private const val EXPIRATION_DC_DATE_YEAR_LIMITER = 3

        private const val REGEXP_DC = "^([0-9]{15}|[0-9]{21})$"


        fun validateEffectiveDate(effectiveDate: Date?): Boolean {
            if (effectiveDate == null) {
                return false
            }
            val checker = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }
            if (effectiveDate <= Date()) {
                return false
            } else {
                checker.time = Date()
            }

            // With now at noon on day D, the limit is noon on day D+60, so an effective date one
            // hour past that fails.
            checker.add(Calendar.DAY_OF_MONTH, EFFECTIVE_DATE_DAY_LIMITER)
            if (effectiveDate > checker.time) {
                return false
            }
            return true
        }

        fun validateDC(numberDC: String?): Boolean {
            if (numberDC.isEmpty()) return false

            val pattern = Pattern.compile(REGEXP_DC)
            val matched = pattern.matcher(numberDC!!)
            return matched.matches()
        }

        fun validateExpirationDC(expirationDC: Date?, effectiveDate: Date?): Boolean {
            if (expirationDC == null) {
                return false
            }
            // Without an effective date only non-nullness is checked, so any expiration passes.
            if (effectiveDate != null) {
                val checker = Calendar.getInstance()

                checker.time = effectiveDate
                checker.add(Calendar.DAY_OF_MONTH, ONE_DAY)
                if (expirationDC <= checker.time) {
                    return false
                } else {
                    // The upper bound is measured from now, not from the effective date.
                    checker.time = Date()
                }

                checker.add(Calendar.YEAR, EXPIRATION_DC_DATE_YEAR_LIMITER)
                if (expirationDC > checker.time) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * Both DC fields null skips the DC checks. If one is null and the other is set, the check
     * fails, because validateDC or validateExpirationDC rejects null.
     */
    fun isValid(): Boolean =
            validateEffectiveDate(effectiveDate)
                    && expirationDate != null
                    && Contact.validateEmail(email)
                    && ((numberDC == null && expirationDC == null) || (validateDC(numberDC) && validateExpirationDC(expirationDC, effectiveDate)))

}

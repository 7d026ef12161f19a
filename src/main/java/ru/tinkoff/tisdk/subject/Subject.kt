/*
 * Models an insured person or representative from a full-name string and a birth date. It derives
 * the last, first and middle names by matching the name against a Cyrillic pattern, and infers
 * gender from the middle name when none is passed in. The name parts are recomputed on every read
 * through validateFio and splitFio. Equality and hashing use those derived parts plus birth date,
 * gender and driver license. The self-typed second parameter lets copyIds take a peer subject of
 * the same kind and move its ids onto this one.
 */
package ru.tinkoff.tisdk.subject

import ru.tinkoff.tisdk.utils.isEmpty
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

/**
 * Общая модель страхуемых/представителей (другой водитель/собственник ТС/страхователь)
 */
open class Subject<DriverLicenseType : PartialDriverLicense, CopyIdsType : Subject<DriverLicenseType, CopyIdsType>>(
        var subjectNumber: Int,
        val fio: String? = null,
        val birthDate: Date? = null,
        gender: Gender? = null
) : Serializable {

    /**
     * Server-side identifier, only ever written here by copyIds from a matching subject.
     */
    var id: String? = null

    // Если пол не передан, он определяется по отчеству
    val gender: Gender? = gender ?: middleName?.let { Gender.extractGender(it) }

    open var driverLicense: DriverLicenseType? = null

    /**
     * Each read re-validates and re-splits fio; the result is null when fio does not match
     * FIO_REGEXP.
     */
    val lastName: String?
        get() = if (validateFio(fio)) splitFio(fio!!)[0] else null

    val firstName: String?
        get() = if (validateFio(fio)) splitFio(fio!!)[1] else null

    val middleName: String?
        get() = if (validateFio(fio)) splitFio(fio!!)[2] else null

    /**
     * Валидация полей фио и даты рождения.
     * @return true если данные корректны
     */
    open fun isValid(): Boolean =
        validateFio(fio) && validateBirthDate(birthDate)

    /**
     * Представитель. Пол - мужской или женский
     * Страхователь/собственник. Наименование пола - мужской или женский
     */
    enum class Gender {
        MALE, FEMALE;

        override fun toString(): String =
            when (this) {
                MALE -> GENDER_MALE_RU
                FEMALE -> GENDER_FEMALE_RU
            }

        fun toStringEn(): String =
            when (this) {
                MALE -> GENDER_MALE_EN
                FEMALE -> GENDER_FEMALE_EN
            }

        companion object {

            private const val GENDER_MALE_RU = "Мужской"
            private const val GENDER_MALE_EN = "Male"

            private const val GENDER_FEMALE_RU = "Женский"
            private const val GENDER_FEMALE_EN = "Female"

            private const val MIDDLE_NAME_MALE_ENDING = "вич"

            /**
             * Matches either the Russian or the English label, ignoring case, so
             * fromValue(g.toString()) and fromValue(g.toStringEn()) both give back g; any other
             * text gives null.
             */
            fun fromValue(gender: String): Gender? =
                when {
                    GENDER_MALE_RU.equals(gender, ignoreCase = true) || GENDER_MALE_EN.equals(gender, ignoreCase = true) -> MALE
                    GENDER_FEMALE_RU.equals(gender, ignoreCase = true) || GENDER_FEMALE_EN.equals(gender, ignoreCase = true) -> FEMALE
                    else -> null
                }

            /**
             * Case-sensitive suffix test: a middle name ending in "вич" gives MALE, and every
             * other ending, including "вна", gives FEMALE.
             */
            fun extractGender(middleName: String): Gender {
                return if (middleName.endsWith(MIDDLE_NAME_MALE_ENDING)) {
                    MALE
                } else {
                    FEMALE
                }
            }
        }
    }

    /**
     * Leaves subjectNumber at 0, which is none of the SUBJECT_NUMBER_* values.
     */
    constructor(fio: String, birthDate: Date, gender: Gender?) : this(0, fio, birthDate, gender)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val subject = other as Subject<*, *>

        // Any differing field among the derived names, birth date, gender and license yields
        // false; since names come from fio, two fio strings that both fail validation compare as
        // equal names (all null).
        return if (if (lastName != subject.lastName) true else if (firstName != subject.firstName) true else if (middleName != subject.middleName) true else if (birthDate != subject.birthDate) true else if (gender != subject.gender) true else driverLicense != subject.driverLicense) false else true
    }

    /**
     * Uses the same six fields as equals, so equal subjects hash alike.
     */
    override fun hashCode(): Int {
        var result = if (lastName != null) lastName!!.hashCode() else 0
        result = 31 * result + if (firstName != null) firstName!!.hashCode() else 0
        result = 31 * result + if (middleName != null) middleName!!.hashCode() else 0
        result = 31 * result + if (birthDate != null) birthDate.hashCode() else 0
        result = 31 * result + if (gender != null) gender.hashCode() else 0
        result = 31 * result + if (driverLicense != null) driverLicense!!.hashCode() else 0
        return result
    }

    /**
     * Copies this subject's own id always, but the license id only when both subjects already hold
     * a license; a license is never created here.
     */
    open fun copyIds(subject: CopyIdsType) {
        this.id = subject.id
        if (subject.driverLicense != null) {
            if (driverLicense != null) {
                driverLicense!!.id = subject.driverLicense!!.id
            }
        }
    }

    companion object {

        /**
         * Номер субъекта страхования. Страхователь
         */
        const val SUBJECT_NUMBER_INSURER = 1
        /**
         * Номер субъекта страхования. Собственник ТС
         */
        const val SUBJECT_NUMBER_OWNER = 2
        /**
         * Номер субъекта страхования. Вписанный водитель 1
         */
        const val SUBJECT_NUMBER_DRIVER1 = 3
        /**
         * Номер субъекта страхования. Вписанный водитель 2
         */
        const val SUBJECT_NUMBER_DRIVER2 = 4
        /**
         * Номер субъекта страхования. Вписанный водитель 3
         */
        const val SUBJECT_NUMBER_DRIVER3 = 5
        /**
         * Номер субъекта страхования. Вписанный водитель 4
         */
        const val SUBJECT_NUMBER_DRIVER4 = 6
        /**
         * Номер субъекта страхования. Вписанный водитель 5
         */
        const val SUBJECT_NUMBER_DRIVER5 = 7

        private const val EIGHTEEN_YEARS = 18

        private const val MIN_BIRTHDATE_YEAR = 1920
        private const val MIN_BIRTHDATE_MONTH = Calendar.JANUARY
        private const val MIN_BIRTHDATE_DAY = 1

        private const val LAST_NAME_SEPARATOR = "-"

        /**
         * Three space-separated Cyrillic words, each one capital followed by lowercase letters;
         * the surname may be two such words joined by a single hyphen, as in "Петров-Водкин".
         */
        private const val FIO_REGEXP = "^([А-ЯЁ][а-яё]+(?:-[А-ЯЁ][а-яё]+)?) ([А-ЯЁ][а-яё]+) ([А-ЯЁ][а-яё]+)$"

        /**
         * Валидация поля фио (фамилия, имя и отчество через пробел)
         * @return true если данные верны (правильность разделения полей не валидируется)
         */
        fun validateFio(fio: String?): Boolean {
            if (isEmpty(fio)) {
                return false
            }

            val matcher = Pattern.compile(FIO_REGEXP).matcher(fio)
            return matcher.matches()
        }

        /**
         * Валидация даты рождения страхуемого
         * @return true если данные верны
         */
        fun validateBirthDate(birthDate: Date?): Boolean {
            if (birthDate == null) {
                return false
            }
            // Uses the current moment in the default time zone, so the 18-year boundary moves with
            // the clock.
            val c = Calendar.getInstance()

            // Example: on a run at 2024-05-10 the cutoff is 2006-05-10 at the current time of day,
            // and any later birth date is rejected.
            c.add(Calendar.YEAR, -EIGHTEEN_YEARS)
            if (birthDate.compareTo(c.time) > 0) { // страхователь и дополнительный водитель не должны быть моложе 18 лет
                return false
            }

            // Reuses the same Calendar and resets it to 1920-01-01 00:00:00.000, so that instant
            // itself is still accepted.
            c.set(MIN_BIRTHDATE_YEAR, MIN_BIRTHDATE_MONTH, MIN_BIRTHDATE_DAY, 0, 0, 0)
            c.set(Calendar.MILLISECOND, 0)
            return birthDate.compareTo(c.time) >= 0  // дата рождения не должна быть раньше минимально допустимой
        }

        /**
         * @return массив где первый элемент это фамилия, второй имя и третий отчество (никак не валидируется)
         */
        fun splitFio(fio: String): Array<String> {
            // The caller must have passed validateFio first, because on a non-matching string
            // matcher.group throws IllegalStateException; the name getters guard this.
            val matcher = Pattern.compile(FIO_REGEXP).matcher(fio)
            // matches() must run before group() so the capture groups are filled in.
            matcher.matches()

            var lastName = matcher.group(1)
            // The pattern allows at most one hyphen, so parts always has exactly two entries here.
            if (lastName.contains(LAST_NAME_SEPARATOR)) {
                val parts: Array<String> = lastName.split(LAST_NAME_SEPARATOR.toRegex()).dropLastWhile { isEmpty(it) }.toTypedArray()
                val onePart = capitalizeName(parts[0])
                val twoPart = capitalizeName(parts[1])
                lastName = onePart + LAST_NAME_SEPARATOR + twoPart
            }

            val firstName = capitalizeName(matcher.group(2))

            val middleName = capitalizeName(matcher.group(3))

            return arrayOf(lastName, firstName, middleName)
        }

        /**
         * Upper-cases the first character with title case and lower-cases the rest; empty input is
         * returned unchanged.
         */
        private fun capitalizeName(name: String): String {
            if (isEmpty(name)) {
                return name
            }
            return Character.toTitleCase(name[0]).toString() + name.substring(1).toLowerCase()
        }
    }
}

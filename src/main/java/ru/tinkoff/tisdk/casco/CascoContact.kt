/*
 * Holds a casco contact's phone and a full name that is split into last, first and middle parts
 * once, at construction. The three parts are the stored state: fio is rebuilt from them, and
 * equality and hashing use the phone plus those parts.
 */
package ru.tinkoff.tisdk.casco

import java.io.Serializable

import ru.tinkoff.tisdk.subject.Phone
import ru.tinkoff.tisdk.subject.Subject

/**
 * Contact data for casco.
 * @param phone - contact phone number
 * @param fio - contact full name
 */
class CascoContact(
        val phone: Phone? = null,
        fio: String? = null
) : Serializable {
    val subjectNumber = 1

    val lastName: String
    val firstName: String
    val middleName: String

    init {
        // A null or blank name becomes empty, which fails validation and falls through to three
        // empty parts.
        val inputFio = fio?.trim() ?: ""

        if (Subject.validateFio(inputFio)) {
            val names = Subject.splitFio(inputFio)
            lastName = names[0]
            firstName = names[1]
            middleName = names[2]
        } else {
            // Fallback for names Subject rejects, split on single spaces: "Ivanov Ivan" gives
            // lastName "Ivanov", firstName "Ivan", middleName "", and words past the third are
            // dropped.
            val fioParts = inputFio.split(" ")
            if (fioParts.size > 1) {
                lastName = fioParts[0]
                firstName = fioParts[1]
                middleName = fioParts.getOrNull(2) ?: ""
            } else {
                lastName = ""
                firstName = ""
                middleName = ""
            }
        }
    }

    /**
     * Here fio is the rebuilt property, because the constructor argument is not kept, so the check
     * runs on the stored parts.
     */
    fun isValid() = phone != null && phone.isValid() && Subject.validateFio(fio)

    /**
     * Contact full name
     */
    val fio: String
        get() = "$lastName $firstName $middleName".trim()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CascoContact

        if (phone != other.phone) return false
        if (lastName != other.lastName) return false
        if (middleName != other.middleName) return false
        if (firstName != other.firstName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = phone?.hashCode() ?: 0
        result = 31 * result + lastName.hashCode()
        result = 31 * result + middleName.hashCode()
        result = 31 * result + firstName.hashCode()
        return result
    }

}

/*
 * Insurer is a Contact with a fixed subject number and a mutable phone. isValidExceptPhone adds an
 * 18+ age check and a required valid email to Contact's checks. isValid also demands a valid
 * phone, and equals and hashCode include the phone.
 */
package ru.tinkoff.tisdk.subject

import java.util.Calendar
import java.util.Date

import ru.tinkoff.tisdk.address.Address

class Insurer(
    var phone: Phone? = null,
    fio: String? = null,
    birthDate: Date? = null,
    gender: Gender? = null,
    passport: Passport? = null,
    registeredAddress: Address? = null,
    homeAddress: Address? = null
) : Contact(SUBJECT_NUMBER_INSURER, fio, birthDate, gender, passport, registeredAddress, homeAddress) {
  companion object {
    private const val EIGHTEEN = 18

    fun validateAgeMoreThenEighteen(birthDate: Date?): Boolean {
      if (birthDate == null) return true
      val c = Calendar.getInstance()
      c.add(Calendar.YEAR, -EIGHTEEN)
      // The birth date must fall strictly before today minus 18 years.
      return birthDate < c.time
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    if (!super.equals(other)) return false

    other as Insurer

    if (phone != other.phone) return false

    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + (phone?.hashCode() ?: 0)
    return result
  }


  override fun isValid(): Boolean {
    // The phone!! is needed because a mutable var cannot be smart-cast after the null check.
    return isValidExceptPhone() && phone != null && phone!!.isValid()
  }

    fun isValidExceptPhone(): Boolean {
      return super.isValid() &&
          validateAgeMoreThenEighteen(birthDate) &&
              validateEmail(email)
    }
}

/*
 * Contact extends Subject with a passport and two addresses. The init block rejects addresses
 * whose type does not match their slot, and the email setter rejects malformed addresses. isValid
 * chains the base check, nested validity of passport and addresses, and two
 * age-versus-passport-issue checks built on checkAgePassport. copyIds takes identifiers and a
 * driver license from another Contact. equals and hashCode add the three fields to the base ones
 * but leave email out.
 */
package ru.tinkoff.tisdk.subject

import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.utils.isEmpty

open class Contact(
  subjectNumber: Int,
  fio: String? = null,
  birthDate: Date? = null,
  gender: Gender? = null,
  val passport: Passport? = null,
  val registeredAddress: Address? = null,
  val homeAddress: Address? = null
) : Subject<PartialDriverLicense, Contact>(subjectNumber, fio, birthDate, gender) {

  companion object {
    private const val FOURTEEN_AGE = 14
    private const val TWENTY_AGE = 20
    private const val FORTY_FIVE_AGE = 45

    /**
     * Allows letters, digits and ._%+- before the @, then a dotted domain ending in 2 to 64
     * letters.
     */
    private const val EMAIL_REGEXP = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}$"

    fun validateEmail(email: String?): Boolean {
      if (email.isEmpty()) return false
      val pattern = Pattern.compile(EMAIL_REGEXP)
      val matcher = pattern.matcher(email!!)
      return matcher.matches()
    }

    fun validateFourteenAge(
      birthDate: Date?, issuePassport: Date?
    ) = checkAgePassport(FOURTEEN_AGE, birthDate, issuePassport)

    fun validateTwentyAge(
      birthDate: Date?, issuePassport: Date?
    ) = checkAgePassport(TWENTY_AGE, birthDate, issuePassport)

    fun validateFortyFiveAge(
      birthDate: Date?, issuePassport: Date?
    ) = checkAgePassport(FORTY_FIVE_AGE, birthDate, issuePassport)

    private fun checkAgePassport(
      checkAge: Int,
      birthDate: Date?,
      issuePassport: Date?
    ): Boolean {
      // Missing dates are not judged here, so the check passes.
      if (birthDate == null || issuePassport == null) return true
      val calendar = Calendar.getInstance()
      calendar.add(Calendar.YEAR, -checkAge)
      // This is true when the person is older than checkAge today.
      val moreThanCheckAge = birthDate < calendar.time
      calendar.time = birthDate
      calendar.add(Calendar.YEAR, checkAge)
      // A person older than checkAge must hold a passport issued on or after their checkAge
      // birthday. For example, with checkAge 20 a 25-year-old whose passport was issued at 19
      // fails.
      return !moreThanCheckAge || issuePassport >= calendar.time
    }
  }

  override fun isValid(): Boolean {
    return super.isValid() &&
      passport != null && passport.isValid() &&
      registeredAddress != null && registeredAddress.isValid() &&
      homeAddress != null && homeAddress.isValid() &&
      validateTwentyAge(birthDate, passport.dateIssue) &&
      validateFortyFiveAge(birthDate, passport.dateIssue)
  }

  var email: String? = null
    set(value) {
      // Assigning null clears the email, while a malformed value throws IllegalArgumentException
      // and leaves the old value.
      if (value != null) require(validateEmail(value))
      field = value
    }

  override fun copyIds(subject: Contact) {
    super.copyIds(subject)
    homeAddress?.id = subject.homeAddress?.id
    registeredAddress?.id = subject.registeredAddress?.id
    passport?.id = subject.passport?.id
    // The current license is kept when the source has none.
    if (subject.driverLicense != null) driverLicense = subject.driverLicense
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing runtime classes keeps a Contact from ever equalling an Insurer.
    if (javaClass != other?.javaClass) return false
    if (!super.equals(other)) return false

    other as Contact

    if (passport != other.passport) return false
    if (registeredAddress != other.registeredAddress) return false
    if (homeAddress != other.homeAddress) return false

    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + (passport?.hashCode() ?: 0)
    result = 31 * result + (registeredAddress?.hashCode() ?: 0)
    result = 31 * result + (homeAddress?.hashCode() ?: 0)
    return result
  }


  init {
    // Construction fails with IllegalArgumentException if an address type does not match its slot.
    require(registeredAddress == null || registeredAddress.type == Address.Type.REGISTER)
    require(homeAddress == null || homeAddress.type == Address.Type.HOME)
  }
}

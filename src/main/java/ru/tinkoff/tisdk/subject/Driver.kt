package ru.tinkoff.tisdk.subject

import java.util.Calendar
import java.util.Date

import ru.tinkoff.tisdk.utils.DateUtils

class Driver(
    subjectNumber: Int,
    fio: String? = null,
    birthDate: Date? = null,
    gender: Gender? = null,
    seriesNumberLicense: String? = null,
    dateIssueLicense: Date? = null,
    firstYearIssueLicense: Date? = null
) : Subject<FullDriverLicense, Driver>(
    subjectNumber,
    fio,
    birthDate,
    gender
) {

  companion object {
    private const val CORRECT_DRIVER_AGE = 18
    private const val DRIVER_LICENSE_VALID_YEARS = 10

    /**
     * Fails without an issue date. The license must be issued no earlier than the 18th birthday,
     * not in the future, and less than 10 years ago; one issued exactly 10 years ago already
     * fails.
     */
    fun validateDateIssueLicense(dateIssueLicense: Date?, birthDate: Date?): Boolean {
      if (dateIssueLicense == null) return false
      // Проверка разницы возраста и даты выдачи ВУ для корректности
      var ageValid = true
      // если отсутствует дата рождения, то разница между возрастом не проверяется
      if (birthDate != null) {
        val c = Calendar.getInstance()
        c.time = birthDate
        c.add(Calendar.YEAR, CORRECT_DRIVER_AGE)
        ageValid = dateIssueLicense >= c.time
      }
      val c = Calendar.getInstance()
      c.time = dateIssueLicense
      c.add(Calendar.YEAR, DRIVER_LICENSE_VALID_YEARS)
      val now = Date()
      val issueDateValid = dateIssueLicense <= now && c.time > now
      return issueDateValid && ageValid
    }

    fun validateFirstYearIssueLicense(
      firstDateIssueLicense: Date?, lastDateIssueLicense: Date?, birthDate: Date?
    ): Boolean {
      if (firstDateIssueLicense == null) return false
      // Only calendar years are compared here, so someone born in year Y passes the age check with
      // a first license dated anywhere in year Y+18.
      val firstIssueYear = DateUtils.getYear(firstDateIssueLicense)
      // Самый первый ВУ не может быть выдан позже самого последнего ВУ
      if (lastDateIssueLicense != null && firstIssueYear > DateUtils.getYear(lastDateIssueLicense)) return false
      // Проверка разницы возраста и даты выдачи ВУ для корректности
      var ageValid = true
      // если отсутствует дата рождения, то разница между возрастом не проверяется
      if (birthDate != null) {
        val minFirstIssueYear = DateUtils.getYear(birthDate) + CORRECT_DRIVER_AGE
        ageValid = firstIssueYear >= minFirstIssueYear
      }
      return firstDateIssueLicense <= Date() && ageValid
    }
  }

  override fun isValid(): Boolean {
    return super.isValid() &&
        driverLicense?.isValid == true &&
        validateDateIssueLicense(driverLicense?.issueDate, birthDate) &&
        validateFirstYearIssueLicense(driverLicense?.firstYearIssueDate, driverLicense?.issueDate, birthDate)
  }

  init {
    // A license object is always built, even when every license argument is null.
    driverLicense = FullDriverLicense(seriesNumberLicense, dateIssueLicense, firstYearIssueLicense)
  }
}

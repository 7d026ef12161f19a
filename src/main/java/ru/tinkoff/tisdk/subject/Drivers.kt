package ru.tinkoff.tisdk.subject

import java.io.Serializable
import java.util.Date
import kotlin.math.min

import ru.tinkoff.tisdk.utils.DateUtils

/**
 * Use [Drivers] to set or create multi-driver or limited number drivers
 *
 * To Create multi-driver instance:
 * ```java
 * Drivers multiDrivers = new Drivers();
 * ```
 * To Create limited number drivers instance:
 * ```java
 * Drivers limitedDrivers = new Drivers(
 *     new Driver[]{
 *         new Driver(1, "fio1", ...),
 *         new Driver(2, "fio2", ...)
 *     }
 * );
 * ```
 */
@Suppress("EqualsOrHashCode")
class Drivers : Serializable {
  companion object {
    private const val MULTI_DRIVE = "мультидрайв"
  }

  /**
   * use to create multidriver
   */
  constructor() {
    // A multi-driver set carries no driver array and is always valid.
    isMultiple = true
    drivers = null
  }

  /**
   * use to create limited number drivers or edit drivers field
   */
  constructor(drivers: Array<Driver>?) {
    isMultiple = false
    this.drivers = drivers
  }

  val license: String?
    get() {
      // Throws IllegalStateException when invalid. Validity also guarantees every driver has a
      // license with a first-issue date, which the !! below rely on.
      check(isValid())
      if (isMultiple) return MULTI_DRIVE
      val dateIssues = drivers!!.map { it.driverLicense!!.firstYearIssueDate!! }
      // Result is the smallest experience among the drivers: experience of 12 and 3 years gives
      // "3".
      var minExperience = DateUtils.yearsBetween(dateIssues[0], Date())
      if (dateIssues.size > 1)
        for (i in 1 until dateIssues.size) {
          val drivingExperienceYears = DateUtils.yearsBetween(dateIssues[i], Date())
          minExperience = min(drivingExperienceYears, minExperience)
        }
      return minExperience.toString()
    }

  // --------------------------------------- PROPERTIES --------------------------------------------------------------
  val isMultiple: Boolean
  val drivers: Array<Driver>?
  // --------------------------------------- CHECK DRIVERS ------------------------------------------------------------
  fun isValid(): Boolean =
    if (!isMultiple) {
      drivers != null && drivers.isNotEmpty() && drivers.all { it.isValid() }
    } else true
  // --------------------------------------- OVERRIDE ------------------------------------------------------------
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as Drivers

    if (isMultiple != other.isMultiple) return false
    // Arrays are compared element by element, so equal drivers in the same order make equal sets;
    // two null arrays also match.
    if (!drivers.contentEquals(other.drivers)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = isMultiple.hashCode()
    result = 31 * result + (drivers?.contentHashCode() ?: 0)
    return result
  }
  // --------------------------------------- GET DRIVER ------------------------------------------------------------
  fun getDriver(subjectNumber: Int): Driver? {
    return drivers?.firstOrNull { it.subjectNumber == subjectNumber }
  }
}

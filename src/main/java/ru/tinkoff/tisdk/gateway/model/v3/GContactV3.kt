/*
 * Describes one person by name, birth date, gender and region, tagged with role strings; the
 * license document defaults to one whose fields are all null.
 */
package ru.tinkoff.tisdk.gateway.model.v3

/**
 * Контакт осагогэйт
 *
 * @property DriversLicenseDocument - документ на право управления транспортным средством.
 */
internal class GContactV3(
    val LastName: String,
    val FirstName: String,
    val MiddleName: String,
    val BirthDate: String,
    val Gender: String,
    val Region: String,
    val Roles: Array<String>,
    val DriversLicenseDocument: GDriversLicenseDocument = GDriversLicenseDocument()
) {

    /**
     * Allowed values for Roles.
     */
    companion object {
        const val ROLE_INSURER = "Insurer"
        const val ROLE_OWNER = "Owner"
        const val ROLE_DRIVER = "Driver"
    }
}

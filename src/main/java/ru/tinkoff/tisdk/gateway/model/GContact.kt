package ru.tinkoff.tisdk.gateway.model

/**
 * Unset fields are null, except Addresses (empty array) and SubjectNumber (0).
 */
internal class GContact {
    /**
     * Private and fixed at true with no getter; only reflection can read these.
     */
    private val DateOfFIDLOnlyYear = true
    var BirthDate: String? = null
    var DateOfFIDL: String? = null
    var Roles: Array<String>? = null
    var Region: String? = null
    private val IsActive = true
    var SubjectNumber = 0
    var PublicId: String? = null
    var LastName: String? = null
    var FirstName: String? = null
    var MiddleName: String? = null
    var Gender: String? = null
    var Addresses: Array<GAddress> = arrayOf()
    var Email: String? = null
    var Phone: GPhone? = null
    var Documents: Array<GVehicleDocument>? = null

    companion object {
        const val FIO_DEFAULT = "М"
        const val ROLE_INSURER = "Insurer"
        const val ROLE_OWNER = "Owner"
        const val ROLE_DRIVER = "Driver"
    }
}

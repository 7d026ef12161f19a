/*
 * Describes a contact person for Gson, mapping each annotated property to a capitalized JSON key;
 * it carries names, birth date, roles, region, addresses, email, phone and documents.
 */
package ru.tinkoff.tisdk.gateway.model

import com.google.gson.annotations.SerializedName

internal class GContact {
    /**
     * Like IsActive below, this has no serialized name, so Gson uses the field name itself as the
     * key; it is always true.
     */
    private val DateOfFIDLOnlyYear = true
    @SerializedName("BirthDate") var birthDate: String? = null
    @SerializedName("DateOfFIDL") var dateOfFIDL: String? = null
    @SerializedName("Roles") var roles: Array<String>? = null
    @SerializedName("Region") var region: String? = null
    private val IsActive = true
    @SerializedName("SubjectNumber") var subjectNumber = 0
    @SerializedName("PublicId") var publicId: String? = null
    @SerializedName("LastName") var lastName: String? = null
    @SerializedName("FirstName") var firstName: String? = null
    @SerializedName("MiddleName") var middleName: String? = null
    @SerializedName("Gender") var gender: String? = null
    /**
     * Defaults to an empty array rather than null.
     */
    @SerializedName("Addresses") var addresses: Array<GAddress> = arrayOf()
    @SerializedName("Email") var email: String? = null
    @SerializedName("Phone") var phone: GPhone? = null
    @SerializedName("Documents") var documents: Array<GVehicleDocument>? = null

    companion object {
        const val FIO_DEFAULT = "М"
        const val ROLE_INSURER = "Insurer"
        const val ROLE_OWNER = "Owner"
        const val ROLE_DRIVER = "Driver"
    }
}

/*
 * Builds the JSON body of a price request from quick-quote and full-quote data, plus a query map
 * that adds a rateOnly flag to the parent's parameters. The constructor takes the required parts
 * out of FullQuoteData and fails at once if any is missing. buildBodyParams adds the insurer
 * contact first, then the owner only if it is a different person. Each named driver is then folded
 * into a matching contact or added as a new one. Subject numbers are copied onto the owner and
 * onto matched drivers, so the quote and driver entries point at existing contacts.
 */
package ru.tinkoff.tisdk.gateway.converter.builders

import com.google.gson.Gson
import ru.tinkoff.tisdk.FullQuoteData
import ru.tinkoff.tisdk.InsuranceConditions
import ru.tinkoff.tisdk.InsuranceRate
import ru.tinkoff.tisdk.QuickQuoteData
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder
import ru.tinkoff.tisdk.gateway.model.GAddress
import ru.tinkoff.tisdk.gateway.model.GContact
import ru.tinkoff.tisdk.gateway.model.GDriver
import ru.tinkoff.tisdk.gateway.model.GDrivers
import ru.tinkoff.tisdk.gateway.model.GMultidrive
import ru.tinkoff.tisdk.gateway.model.GNamedDrivers
import ru.tinkoff.tisdk.gateway.model.GPhone
import ru.tinkoff.tisdk.gateway.model.GPriceModel
import ru.tinkoff.tisdk.gateway.model.GQuote
import ru.tinkoff.tisdk.gateway.model.GSetDetails
import ru.tinkoff.tisdk.gateway.model.GTechInspectionInfo
import ru.tinkoff.tisdk.gateway.model.GVehicle
import ru.tinkoff.tisdk.gateway.model.GVehicleDocument
import ru.tinkoff.tisdk.gateway.model.GVehicleLegalInfo
import ru.tinkoff.tisdk.gateway.model.GVehicleReferenceDetails
import ru.tinkoff.tisdk.subject.Contact
import ru.tinkoff.tisdk.subject.Driver
import ru.tinkoff.tisdk.subject.Drivers
import ru.tinkoff.tisdk.subject.Insurer
import ru.tinkoff.tisdk.subject.Subject
import ru.tinkoff.tisdk.utils.DateUtils
import ru.tinkoff.tisdk.vehicle.VehicleDocument

/**
 * The fields are protected and mutable, so subclasses work on the same non-null values that the
 * constructor unwrapped.
 */
internal open class PriceParamsBuilder(data: QuickQuoteData,
                                       fullQuoteData: FullQuoteData,
                                       private val dealId: String?,
                                       private val marketingSource: String?,
                                       private val marketingChannel: String?,
                                       private val insuranceRate: InsuranceRate?) : ParamsBuilder() {
    companion object {
        private const val KEY_RATE_ONLY = "rateOnly"
    }

    protected var data: QuickQuoteData
    protected var vehicleDocument: VehicleDocument
    protected var insurer: Insurer
    protected var owner: Contact
    protected var drivers: Drivers
    protected var conditions: InsuranceConditions

    init {
        this.data = data

        // checkNotNull throws IllegalStateException here, so a builder never exists with a missing
        // document, insurer, owner, drivers or conditions. The later code depends on that.
        vehicleDocument = checkNotNull(fullQuoteData.vehicleDocument)
        insurer = checkNotNull(fullQuoteData.insurer)
        owner = checkNotNull(fullQuoteData.owner)
        drivers = checkNotNull(fullQuoteData.drivers)
        conditions = checkNotNull(fullQuoteData.conditions)
    }

    override fun buildBodyParams(): String {
        val contacts: MutableList<GContact> = ArrayList()
        contacts.add(createContact(insurer, conditions))
        // The owner counts as the same person only if birth date, all three names, both addresses
        // and the passport are equal. In that case the owner object takes the insurer's subject
        // number, and the contact list keeps a single entry.
        if (checkSamePerson(owner, insurer)) {
            owner.subjectNumber = insurer.subjectNumber
        } else {
            contacts.add(createContact(owner))
        }

        // For multi-drive no drivers are sent. For named drivers, mergeDriver must run before
        // createDriver, because it may overwrite the driver's subjectNumber that createDriver
        // reads. A null driver list gives an empty GNamedDrivers.
        val drivers: GDrivers = if (this.drivers.isMultiple) GMultidrive() else {
            val driversList = ArrayList<GDriver>()
            this.drivers.drivers?.forEach {
                mergeDriver(contacts, it)
                driversList.add(createDriver(it))
            }
            GNamedDrivers(*driversList.toTypedArray())
        }

        val gson = Gson()
        // The effective and expiration dates, the vehicle and its details are asserted with !!, so
        // a missing one throws NullPointerException while the body is built.
        return gson.toJson(
                GPriceModel(
                        contacts.toTypedArray(),
                        insurer.subjectNumber,
                        owner.subjectNumber,
                        GSetDetails(
                                GQuote(
                                        drivers,
                                        DateUtils.formatDate(conditions.effectiveDate!!),
                                        DateUtils.formatDate(conditions.expirationDate!!),
                                        insurer.subjectNumber,
                                        owner.subjectNumber,
                                        marketingSource,
                                        marketingChannel
                                )
                        ),
                        GVehicle(data.vehicle!!.details!!.vehicleId,
                                GVehicleReferenceDetails(this.data.vehicle),
                                createLegalInfo()),
                        insuranceRate?.leadId
                ))
    }

    @Throws(Exception::class)
    override fun buildQueryParams(): Map<String, String> {
        val params = super.buildQueryParams()
        // The flag is stored as the string "true" and replaces any rateOnly value the parent
        // already put in the map.
        params[KEY_RATE_ONLY] = true.toString()
        return params
    }

    // Folds the driver into a matching contact (replacing its license), or adds a new driver contact.
    private fun mergeDriver(contacts: MutableList<GContact>, driver: Driver) {
        var merged = false
        // Only the first contact that matches wins. Matching here uses only the formatted birth
        // date and the three names, so a driver who is also the insurer or owner is merged into
        // that contact.
        for (c in contacts) {
            if (checkSamePerson(c, driver)) {
                val documents = mutableListOf<GVehicleDocument>()
                var flagLicense = false
                // The document list is rebuilt. An existing DrivingLicense is replaced by the
                // driver's license, a Passport is kept, and any other type is dropped. For
                // example, a contact with only [Passport] ends up as [Passport, DrivingLicense].
                c.documents?.forEach {
                    when (it.type) {
                        "DrivingLicense" -> {
                            val license = driver.driverLicense!!
                            flagLicense = true
                            documents.add(GVehicleDocument("DrivingLicense",
                                    license.series,
                                    license.number,
                                    DateUtils.formatDate(license.issueDate!!)))
                        }
                        "Passport" -> documents.add(it)
                    }
                }
                // This adds the license when the contact had none, so every merged contact ends
                // with exactly one DrivingLicense entry.
                if (!flagLicense) {
                    val license = driver.driverLicense!!
                    documents.add(GVehicleDocument("DrivingLicense",
                            license.series,
                            license.number,
                            DateUtils.formatDate(license.issueDate!!)))
                }

                c.dateOfFIDL = DateUtils.formatDate(driver.driverLicense!!.firstYearIssueDate!!)
                c.documents = documents.toTypedArray()
                // The driver takes over the contact's subject number, so the GDriver built
                // afterwards refers to this merged contact.
                driver.subjectNumber = c.subjectNumber
                merged = true
                break
            }
        }
        if (!merged) {
            contacts.add(createDriverContact(driver))
        }
    }

    /**
     * Only the insurer contact gets a phone and an email. A missing phone becomes an empty GPhone,
     * and the email comes from the conditions rather than from the person.
     */
    private fun createContact(insurer: Insurer, conditions: InsuranceConditions): GContact {
        val contact = createContact(insurer as Contact)
        contact.phone = if (insurer.phone != null) GPhone(insurer.phone!!.value) else GPhone()
        contact.email = conditions.email
        return contact
    }

    private fun createContact(contact: Contact): GContact {
        val gContact = createSubject(contact)
        gContact.addresses = createAddresses(contact)
        gContact.documents = createPassports(contact)
        return gContact
    }

    /**
     * Gender and birth date are required here; names may be null and are copied as they are.
     */
    private fun createSubject(subject: Subject<*, *>): GContact {
        val gContact = GContact()
        gContact.publicId = subject.id
        gContact.subjectNumber = subject.subjectNumber
        gContact.firstName = subject.firstName
        gContact.lastName = subject.lastName
        gContact.middleName = subject.middleName
        gContact.gender = subject.gender!!.toStringEn()
        gContact.birthDate = DateUtils.formatDate(subject.birthDate!!)
        return gContact
    }

    /**
     * A contact made for a driver who matched no one carries only the license as its document and
     * has no addresses or phone.
     */
    private fun createDriverContact(driver: Driver): GContact {
        val contact = createSubject(driver)
        val license = driver.driverLicense!!
        contact.documents = arrayOf(GVehicleDocument("DrivingLicense",
                license.series,
                license.number,
                DateUtils.formatDate(license.issueDate!!)))
        contact.dateOfFIDL = DateUtils.formatDate(license.firstYearIssueDate!!)
        return contact
    }

    /**
     * This overload compares a built contact with a subject. Birth dates are compared in formatted
     * form, because the contact already holds a formatted string.
     */
    private fun checkSamePerson(contact: GContact, subject: Subject<*, *>): Boolean {
        return contact.birthDate == DateUtils.formatDate(subject.birthDate!!)
                && contact.firstName == subject.firstName
                && contact.lastName == subject.lastName
                && contact.middleName == subject.middleName
    }

    /**
     * This stricter check is used only for owner against insurer. Besides names and formatted
     * birth dates, it also requires equal home and registered addresses and an equal passport, and
     * it throws if the owner's addresses are null.
     */
    private fun checkSamePerson(contact: Contact, insurer: Insurer): Boolean {
        return (DateUtils.formatDate(contact.birthDate!!)
                == DateUtils.formatDate(insurer.birthDate!!))
                && contact.firstName == insurer.firstName
                && contact.lastName == insurer.lastName
                && contact.middleName == insurer.middleName
                && contact.homeAddress!! == insurer.homeAddress
                && contact.registeredAddress!! == insurer.registeredAddress
                && contact.passport == insurer.passport
    }

    /**
     * The first-issue year of the license is required. The subject number is whatever mergeDriver
     * left on the driver, or the driver's own value if no contact matched.
     */
    private fun createDriver(driver: Driver): GDriver {
        return GDriver(driver.subjectNumber,
                DateUtils.formatDate(driver.driverLicense!!.firstYearIssueDate!!))
    }

    /**
     * The passport must be present, and its issue date must be set.
     */
    private fun createPassports(contact: Contact): Array<GVehicleDocument> {
        return arrayOf(GVehicleDocument("Passport",
                contact.passport!!.series,
                contact.passport.number,
                DateUtils.formatDate(contact.passport.dateIssue!!)))
    }

    /**
     * Vehicle year, details and price come from the quick-quote data. VIN, document and plate come
     * from the full-quote vehicle document.
     */
    private fun createLegalInfo(): GVehicleLegalInfo {
        val legalInfo = GVehicleLegalInfo()
        legalInfo.Vin = vehicleDocument.vin
        legalInfo.Year = data.vehicle!!.properties.year!!.intValue
        legalInfo.Document = GVehicleDocument(vehicleDocument.typeDocument.toString(),
                vehicleDocument.series,
                vehicleDocument.number,
                DateUtils.formatDate(vehicleDocument.issueDate!!))
        legalInfo.Cost = data.vehicle!!.details!!.price
        // Both region fields take the same value, the region of the owner's home address.
        legalInfo.UsageRegionCode = owner.homeAddress!!.region
        legalInfo.UseRegion = owner.homeAddress!!.region
        legalInfo.RegistrationNumber = vehicleDocument.licensePlate
        // Inspection info is added only when an expiration date exists. Its number may still be
        // null.
        if (conditions.expirationDC != null) {
            legalInfo.TechInspectionInfo = GTechInspectionInfo(
                    conditions.numberDC,
                    DateUtils.formatDate(conditions.expirationDC!!))
        }

        return legalInfo
    }

    /**
     * The registration address always comes before the home address, and both must be non-null.
     */
    private fun createAddresses(contact: Contact): Array<GAddress> {
        return arrayOf(GAddress("Registration", contact.registeredAddress!!),
                GAddress("Home", contact.homeAddress!!))
    }
}

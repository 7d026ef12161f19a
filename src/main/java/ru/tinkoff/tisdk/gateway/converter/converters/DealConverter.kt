/*
 * Parses a deal-update response and writes the server's ids and licence data back onto the
 * FullQuoteData subjects. Each contact goes to the insurer or the owner by subject number; any
 * other contact is matched to stored drivers by licence and full name. The insurer and owner get
 * the contact's publicId and a partial licence taken from the first DrivingLicense document.
 * Matched drivers keep their own licence and get only the id. convertPayload returns a Deal with
 * the deal id, set number and total premium.
 */
package ru.tinkoff.tisdk.gateway.converter.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.tinkoff.tisdk.Deal
import ru.tinkoff.tisdk.DealResult
import ru.tinkoff.tisdk.FullQuoteData
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.Converter
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.InsuranceResponse
import ru.tinkoff.tisdk.carreference.gateway.common.convertion.ServerResponse
import ru.tinkoff.tisdk.gateway.model.GContact
import ru.tinkoff.tisdk.gateway.model.GDealResult
import ru.tinkoff.tisdk.gateway.model.GVehicleDocument
import ru.tinkoff.tisdk.gateway.model.payload.EOsagoUpdatePayload
import ru.tinkoff.tisdk.subject.Contact
import ru.tinkoff.tisdk.subject.Driver
import ru.tinkoff.tisdk.subject.FullDriverLicense
import ru.tinkoff.tisdk.subject.PartialDriverLicense
import ru.tinkoff.tisdk.subject.Subject
import ru.tinkoff.tisdk.utils.DateUtils
import ru.tinkoff.tisdk.utils.Preconditions

internal class DealConverter(private val fullQuoteData: FullQuoteData) : Converter<Deal, EOsagoUpdatePayload>() {
    override fun parse(json: String): ServerResponse<EOsagoUpdatePayload> {
        return Gson().fromJson<InsuranceResponse<EOsagoUpdatePayload>>(json, object : TypeToken<InsuranceResponse<EOsagoUpdatePayload>?>() {}.type)
    }

    override fun convertPayload(response: ServerResponse<EOsagoUpdatePayload>): Deal {
        val payload: EOsagoUpdatePayload = Preconditions.checkNotNull<EOsagoUpdatePayload>(response.payload)
        val insurerNumber = payload.Deal.InsurerNumber
        val ownerNumber: Int = payload.Deal.VehicleOwnerNumber
        for (contact in payload.Deal.Contacts) {
            // The insurer is checked first, so when InsurerNumber and VehicleOwnerNumber are both
            // 1 the contact updates only the insurer and the owner is left unchanged.
            if (contact.subjectNumber == insurerNumber) {
                copyData(fullQuoteData.insurer!!, contact)
            } else if (contact.subjectNumber == ownerNumber) {
                copyData(fullQuoteData.owner!!, contact)
            } else {
                // The !! throws when the drivers holder is null; a null driver list only skips the
                // match.
                if (fullQuoteData.drivers!!.drivers != null) {
                    for (driver in fullQuoteData.drivers.drivers!!) {
                        // The loop does not stop at the first match, so every driver equal to the
                        // contact is updated.
                        if (checkSamePerson(driver, contact)) {
                            // Drivers keep their stored licence and only get a new id. The !!
                            // throws if that licence is null.
                            copyData(driver, contact, object : DriverLicenseConverter<FullDriverLicense?>() {
                                override fun convert(document: GVehicleDocument): FullDriverLicense {
                                    return driver.driverLicense!!
                                }
                            })
                        }
                    }
                }
            }
        }
        return Deal(payload.Deal.Id, payload.Deal.SetDetails.SetNumber,
                convertResult(payload.Deal.SetDetails.OsagoQuote.Result))
    }

    private fun convertResult(result: GDealResult): DealResult {
        return DealResult(
                result.TotalPremium)
    }

    /**
     * The id is always set. Only the first DrivingLicense document is converted, and if there is
     * none the subject's licence stays as it was.
     */
    private fun <T : PartialDriverLicense?> copyData(subject: Subject<T & Any, *>, contact: GContact, licenseConverter: DriverLicenseConverter<T>) {
        subject.id = contact.publicId
        if (contact.documents == null) {
            return
        }
        for (document in contact.documents!!) {
            if ("DrivingLicense" != document.type) continue
            val driverLicense: T = licenseConverter.convert(document)
            subject.driverLicense = driverLicense
            return
        }
    }

    /**
     * The insurer and owner get a new partial licence with series, number and parsed issue date;
     * the !! throws when the issue date is missing.
     */
    private fun copyData(contact: Contact, gContact: GContact) {
        copyData<PartialDriverLicense?>(contact, gContact, object : DriverLicenseConverter<PartialDriverLicense?>() {
            override fun convert(document: GVehicleDocument): PartialDriverLicense {
                return PartialDriverLicense(
                        document.series, document.number,
                        DateUtils.parseDate(document.dateIssued!!))
            }
        })
    }

    /**
     * Only the contact's first DrivingLicense is compared. A contact without one never matches,
     * and otherwise licence series, number, first, last and middle name must all be equal.
     */
    private fun checkSamePerson(driver: Driver, contact: GContact): Boolean {
        var license: GVehicleDocument? = null
        if (contact.documents != null) {
            for (document in contact.documents!!) {
                if ("DrivingLicense" != document.type) continue
                license = document
                break
            }
        }
        if (license != null) {
            if (driver.driverLicense?.series == license.series) {
                if (driver.driverLicense?.number == license.number) {
                    if (driver.firstName == contact.firstName) {
                        if (driver.lastName == contact.lastName) {
                            if (driver.middleName == contact.middleName) {
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }


    /**
     * Chooses the licence value to store for a matched DrivingLicense document.
     */
    internal abstract class DriverLicenseConverter<T : PartialDriverLicense?> {
        abstract fun convert(document: GVehicleDocument): T
    }
}

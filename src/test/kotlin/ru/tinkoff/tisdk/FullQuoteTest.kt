/*
 * Tests the full quote. It covers pricing through the process with named drivers or multidrive,
 * the diagnostic card check, a needed card stopping pricing, the JSON body PriceParamsBuilder
 * builds, and the validation rules of each entered form. The priced tests first run a quick quote
 * for a Corolla in Moscow, because the full quote refuses to run without one. The model year given
 * there decides the card: a six-year-old vehicle needs one in these tests. priceRequest builds the
 * body without the process, so the contact and driver numbers can be read field by field.
 */
package ru.tinkoff.tisdk

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.carreference.model.VehicleDetails
import ru.tinkoff.tisdk.gateway.converter.builders.PriceParamsBuilder
import ru.tinkoff.tisdk.subject.Contact
import ru.tinkoff.tisdk.subject.Drivers
import ru.tinkoff.tisdk.subject.FullDriverLicense
import ru.tinkoff.tisdk.subject.Insurer
import ru.tinkoff.tisdk.subject.Passport
import ru.tinkoff.tisdk.subject.PartialDriverLicense
import ru.tinkoff.tisdk.subject.Phone
import ru.tinkoff.tisdk.subject.Subject
import ru.tinkoff.tisdk.vehicle.VehicleDocument

class FullQuoteTest {

    private val app = TestApp()
    private val recorder = Recorder()
    private val process = app.process(recorder)

    /**
     * The default model year is last year, which needs no diagnostic card in these tests.
     */
    private fun quickQuote(year: Int = thisYear() - 1) {
        process.applyInitialOsagoData(QuickQuoteData(moscow, Vehicle(corolla(year))), null)
        process.calculateQuickQuote()
    }

    /** The JSON body of a price request for the full quote. */
    private fun priceRequest(data: FullQuoteData): JsonObject {
        // The vehicle carries fixed details, so the request body does not depend on a quick quote
        // having run.
        val vehicle = Vehicle(corolla(), VehicleDetails("G2", 1350000.0, 1080000.0, "102232025", null))
        return JsonParser.parseString(PriceParamsBuilder(QuickQuoteData(moscow, vehicle), data, null, null, null, null)
                .buildBodyParams()).asJsonObject
    }

    @Test
    fun `a full quote with named drivers is priced through the process and its listener`() {
        quickQuote()
        // There are two named drivers, and the second is numbered 4, the number the name lookups
        // below use.
        process.updateFullQuoteData(fullQuote(Drivers(arrayOf(driver(), driver(4, "Сидорова Анна Петровна", 2)))))
        process.calculateFullQuote()

        val rate = recorder.calls.last() as InsuranceRate
        assertEquals(listOf("start", rate), recorder.calls.takeLast(2))
        // Moscow 1.8, a driver of two years' experience 1.87, KBM 0.9 from the least experienced.
        assertEquals(13632.3, rate.osagoPremium)
        assertEquals(0.9, rate.kbm)
        // Each priced step raises one analytics event, in order.
        assertEquals(listOf("quick quote", "full quote"), app.events)
        // Subject 1 gives the insurer's full name, and subject 4 gives the driver's surname with
        // initials. Asking for subject 3's passport name throws.
        assertEquals("Иванов Иван Иванович", process.getFioPassport(1, true))
        assertEquals("Сидорова А. П.", process.getFioDriverLicense(4, false))
        assertEquals(VehicleDocument.TypeDocument.STS, process.vehicleDocumentType)
        assertThrows(IllegalArgumentException::class.java) { process.getFioPassport(3, true) }
    }

    @Test
    fun `the diagnostic card check reports whether a card is needed`() {
        quickQuote(thisYear() - 6)
        // For a six-year-old vehicle the listener gets start and then true, and the check is
        // marked completed.
        process.checkNeedDiagnosticCard(vehicleDocument(), conditions().effectiveDate!!)
        assertEquals(listOf("start", true), recorder.calls.takeLast(2))
        assertTrue(process.isCheckDiagnosticCardCompleted)
    }

    @Test
    fun `a needed card stops pricing, and the full quote needs a quick quote first`() {
        // With no quick quote yet, this throws at once instead of reporting through the listener.
        assertThrows(IllegalStateException::class.java) { process.calculateFullQuote() }
        quickQuote(thisYear() - 6)
        process.updateFullQuoteData(fullQuote())
        process.calculateFullQuote()
        // The card need arrives at the listener as NeedDiagnosticCardException, and no full-quote
        // event is raised.
        assertTrue(recorder.calls.last() is NeedDiagnosticCardException)
        assertTrue(app.events.none { it == "full quote" })
    }

    @Test
    fun `a driver who is the insurer shares the insurer's contact in the price request`() {
        val request = priceRequest(fullQuote(Drivers(arrayOf(driver(3, INSURER_FIO, 12, owner().birthDate!!), driver()))))
        // The owner is the insurer too, so two contacts remain: the insurer (1) and the other driver.
        val contacts = request.getAsJsonArray("Contacts").map { it.asJsonObject }
        assertEquals(listOf(1, 3), contacts.map { it.get("SubjectNumber").asInt })
        // The merged contact carries both the insurer's passport and a driving licence.
        assertEquals(listOf("Passport", "DrivingLicense"), contacts[0].getAsJsonArray("Documents").map { it.asJsonObject.get("Type").asString })
        // The owner is referred to by the insurer's number, 1.
        assertEquals(1, request.get("VehicleOwnerNumber").asInt)
        val drivers = request.getAsJsonObject("SetDetails").getAsJsonObject("OsagoQuote").getAsJsonObject("Drivers")
        // The merged driver is listed under the insurer's number 1, and the other driver under 3.
        assertEquals(listOf(1, 3), drivers.getAsJsonArray("NamedDrivers").map { it.asJsonObject.get("SubjectNumber").asInt })
    }

    @Test
    fun `multidrive sends no drivers and is priced higher`() {
        // Multidrive sends nothing under Drivers except the Multidrive key.
        val drivers = priceRequest(fullQuote(Drivers())).getAsJsonObject("SetDetails").getAsJsonObject("OsagoQuote").getAsJsonObject("Drivers")
        assertEquals(setOf("Multidrive"), drivers.keySet())
        quickQuote()
        process.updateFullQuoteData(fullQuote(Drivers()))
        process.calculateFullQuote()
        // Moscow 1.8 x multidrive 2.32.
        assertEquals(18792.0, (recorder.calls.last() as InsuranceRate).osagoPremium)
        assertEquals("мультидрайв", Drivers().license)
    }

    @Test
    fun `the entered data is checked by the rules of each form`() {
        assertTrue(Phone("79161234567").isValid())
        // A phone starting with 8 is refused, while one starting with 7 is accepted.
        assertFalse(Phone("89161234567").isValid())
        assertTrue(Passport(yearsFromNow(-1), "4510123456").isValid())
        // A passport issued 30 years ago is not valid.
        assertFalse(Passport(yearsFromNow(-30), "4510123456").isValid())
        assertTrue(PartialDriverLicense("77АВ", "123456", yearsFromNow(-1)).isValid)
        // Latin letters in the series make the licence invalid, while the series and number may
        // also be given separately.
        assertFalse(PartialDriverLicense("77ZZ123456", yearsFromNow(-1)).isValid)
        assertTrue(driver().isValid())
        // A first licence 30 years ago fails, and so does a driver born 17 years ago.
        assertFalse(driver(firstLicenceYearsAgo = 30).isValid())
        assertFalse(driver(birth = yearsFromNow(-17)).isValid())
        assertTrue(vehicleDocument().isValid())
        // A letter O in place of the final digit makes the identifier invalid.
        assertFalse(vehicleDocument("JTDBR32E72012345O").isValid())
        assertTrue(conditions().isValid())
        // A start date 90 days ahead fails, and so does adding the two extra values.
        assertFalse(InsuranceConditions(yearsFromNow(0, 90), yearsFromNow(1), "ivanov@example.com").isValid())
        assertFalse(InsuranceConditions(yearsFromNow(0, 10), yearsFromNow(1), "ivanov@example.com", "123", yearsFromNow(1)).isValid())
        assertTrue(homeAddress(Address.Type.HOME).isValid())
        // A home address with only a city and region codes is not valid.
        assertFalse(Address(Address.Type.HOME, "г Москва", "7700000000000", "7700000000000", city = "Москва").isValid())
        assertTrue(Subject.validateFio("Петров-Водкин Кузьма Сергеевич"))
        // A name whose first letter is lower case fails.
        assertFalse(Subject.validateFio("петров Кузьма Сергеевич"))
        // The contact constructor throws when handed a home address as its registered one, and the
        // email setter rejects a malformed address.
        assertThrows(IllegalArgumentException::class.java) { Contact(2, registeredAddress = homeAddress(Address.Type.HOME)) }
        assertThrows(IllegalArgumentException::class.java) { insurer().email = "not an email" }
        assertTrue(owner().isValid())
        // A contact born 35 years ago whose passport was issued 18 years ago is not valid.
        assertFalse(Contact(2, INSURER_FIO, yearsFromNow(-35), null, Passport(yearsFromNow(-18), "4510123456"),
                homeAddress(Address.Type.REGISTER), homeAddress(Address.Type.HOME)).isValid())
        // An insurer without a phone passes the check that leaves out the phone.
        assertTrue(Insurer(null, INSURER_FIO, yearsFromNow(-35), null, Passport(yearsFromNow(-10), "4510123456"),
                homeAddress(Address.Type.REGISTER), homeAddress(Address.Type.HOME)).apply { email = "a@b.ru" }.isValidExceptPhone())
        assertTrue(Drivers().isValid())
        // Drivers() with no argument is multidrive and valid, while an empty array is not valid.
        assertFalse(Drivers(arrayOf()).isValid())
        assertTrue(fullQuote().isValid())
        // A full quote without a phone fails the full check but passes the one that leaves out the
        // phone.
        assertFalse(fullQuote(phone = null).isValid())
        assertTrue(fullQuote(phone = null).isValidExceptPhone())
        // Licences that differ only in the first issue date are not equal.
        assertFalse(FullDriverLicense("77АВ123456", yearsFromNow(-1), yearsFromNow(-5)) == FullDriverLicense("77АВ123456", yearsFromNow(-1), yearsFromNow(-6)))
    }
}

package ru.tinkoff.tisdk

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.tinkoff.tisdk.carreference.model.Maker
import ru.tinkoff.tisdk.carreference.model.VehicleProperties
import ru.tinkoff.tisdk.casco.CascoContact
import ru.tinkoff.tisdk.casco.CascoData
import ru.tinkoff.tisdk.subject.Phone

class CascoTest {

    private val app = TestApp().apply { sessionId = "session-7" }
    private val process = app.services.createCascoBuyingProcess()

    /**
     * By default this builds a valid request in Moscow for a Corolla with a three-word name. Each
     * test changes only one part.
     */
    private fun request(phone: String = "79161234567", vehicle: VehicleProperties = corolla()) =
            CascoData(moscow, Vehicle(vehicle), CascoContact(Phone(phone), "Иванов Иван Иванович"))

    @Test
    fun `a CASCO request creates the application and sends the lead with the vehicle's details`() {
        process.applyInitialCascoData(null)
        process.sendCascoRequest(request())

        val sent = process.getCascoData()!!
        val application = standIn.cascoApplications.getValue(sent.requestId!!)
        // The phone reaches the backend with its leading 7 replaced by 8.
        assertEquals("89161234567", application["phone_mobile"])
        assertEquals("Иванов Иван Иванович", application["name"])
        assertEquals("session-7", application["sessionid"])
        // The vehicle id ends in the Corolla's model year, last year by default, so the
        // expectation follows the run date.
        assertEquals("10223${thisYear() - 1}", sent.vehicle!!.details!!.vehicleId)
        // Once a request has been sent, applying initial data again is refused.
        assertThrows(IllegalArgumentException::class.java) { process.applyInitialCascoData(request()) }
        process.resetCasco()
        assertNull(process.getCascoData())
    }

    @Test
    fun `the same phone keeps its application, another phone gets a new one`() {
        process.sendCascoRequest(request())
        val first = process.getCascoData()!!.requestId
        // Only the vehicle changes while the phone stays the same, so the same application id
        // comes back.
        process.sendCascoRequest(request(vehicle = corolla(2015)))
        assertEquals(first, process.getCascoData()!!.requestId)
        process.sendCascoRequest(request("79035554433"))
        assertNotEquals(first, process.getCascoData()!!.requestId)
    }

    @Test
    fun `data that is not valid is refused before any request`() {
        // The count is taken first, so the check below proves that neither refused call reached
        // the backend.
        val applications = standIn.cascoApplications.size
        // A vehicle with only its maker set is refused, and so is a three-digit phone.
        assertThrows(IllegalArgumentException::class.java) { process.sendCascoRequest(request(vehicle = VehicleProperties(Maker("Toyota", "1")))) }
        assertThrows(IllegalArgumentException::class.java) { process.sendCascoRequest(request("123")) }
        assertEquals(applications, standIn.cascoApplications.size)
        assertNull(process.getCascoData())
    }

    @Test
    fun `a contact name is split into last, first and middle name`() {
        // Surrounding spaces are trimmed, and a hyphenated last name stays one word.
        val full = CascoContact(Phone("79161234567"), "  Петров-Водкин Кузьма Сергеевич ")
        assertEquals(listOf("Петров-Водкин", "Кузьма", "Сергеевич"), listOf(full.lastName, full.firstName, full.middleName))
        assertTrue(full.isValid())
        // Two words leave the middle name empty, and such a contact is not valid.
        val twoWords = CascoContact(Phone("79161234567"), "Petrov Kuzma")
        assertEquals(listOf("Petrov", "Kuzma", ""), listOf(twoWords.lastName, twoWords.firstName, twoWords.middleName))
        assertFalse(twoWords.isValid())
        // Without a phone, the full name reads as empty.
        assertEquals("", CascoContact(null, "Петров").fio)
    }
}

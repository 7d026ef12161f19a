package ru.tinkoff.tisdk

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.tinkoff.tisdk.address.Address

class CityTest {

    private val app = TestApp()

    @AfterEach
    fun backendUp() = standIn.failingPaths.clear()

    @Test
    fun `a city query reports the suggested cities through the listener`() {
        val recorder = Recorder()
        app.process(recorder).queryCity("Калу")

        assertEquals("start", recorder.calls.first())
        // "Калужская обл" is a region without a city, so only Kaluga itself is offered.
        val cities = recorder.calls.last() as List<*>
        assertEquals(listOf("г Калуга"), cities.map { (it as Address).address })
        // The region is the first two digits of the region code, as 5000002600000 giving 50 below
        // also shows.
        assertEquals("40", (cities.single() as Address).region)
    }

    @Test
    fun `the user's city is detected by IP and kept in the quick quote, and a chosen one replaces it`() {
        val process = app.process()
        process.detectUserCity()
        assertEquals("Казань", process.quickQuoteData!!.city!!.city)
        process.updateInsurerCity(moscow)
        assertEquals(moscow, process.quickQuoteData!!.city)
    }

    @Test
    fun `a city detected after the purchase is refused through the city listener`() {
        val recorder = Recorder()
        val process = app.quotedProcess(recorder)
        // After the phone is confirmed and the deal saved, detection fails with
        // IllegalStateException, and the city chosen earlier stays in place.
        process.confirmPhone()
        process.saveDealAndObtainPaymentOrder()
        process.detectUserCity()
        assertTrue(recorder.calls.last() is IllegalStateException)
        assertEquals(moscow, process.quickQuoteData!!.city)
    }

    @Test
    fun `the default city stands in when the backend fails or finds nothing`() {
        // With the IP lookup failing, detection returns the default city, region 77, which is
        // still a valid city.
        standIn.failingPaths += "regionByIp"
        val city = app.services.queryCityUseCase.detectUserCity()
        assertEquals("77", city.region)
        assertTrue(city.isCityValid())

        standIn.failingPaths.clear()
        // A failing address suggestion service also makes detection fall back to region 77.
        standIn.failingPaths += "suggest/address"
        assertEquals("77", app.services.queryCityUseCase.detectUserCity().region)
        // An empty query asks nothing, so the failing service is never reached.
        assertEquals(emptyList<Address>(), app.services.queryCityUseCase.queryCity(""))

        val recorder = Recorder()
        // Unlike detection, a query with text does fail: the listener gets start and then the
        // error.
        app.process(recorder).queryCity("Моск")
        assertEquals(listOf("start"), recorder.calls.dropLast(1))
        assertTrue(recorder.calls.last() is Exception)
    }

    @Test
    fun `a city is valid with an address, a region code, a city or settlement name and its code`() {
        // A settlement counts as a city when it has a name and a code.
        assertTrue(app.services.queryCityUseCase.queryCity("Горки").single().isCityValid())
        // A region on its own is not a valid city, and neither is a city without an address.
        assertFalse(Address(address = "Калужская обл", regionKladr = "4000000000000").isCityValid())
        assertFalse(Address(regionKladr = "7700000000000", cityKladr = "7700000000000", city = "Москва").isCityValid())
        assertEquals("50", Address(regionKladr = "5000002600000").region)
        assertNull(Address().region)
    }
}

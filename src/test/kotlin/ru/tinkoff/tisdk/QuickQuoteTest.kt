/*
 * Checks quick-quote pricing through the process and through prePriceUseCase directly, using a
 * fresh TestApp and temp folder per test method. Results arrive at the Recorder in order, and the
 * process also keeps the rate, city and vehicle it priced. The price depends on the base rate, the
 * territory coefficient of the city and the KBM. The tests also show which input changes drop the
 * stored rate and which keep it.
 */
package ru.tinkoff.tisdk

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.carreference.model.Maker
import ru.tinkoff.tisdk.carreference.model.VehicleDetails
import ru.tinkoff.tisdk.carreference.model.VehicleProperties

class QuickQuoteTest {

    private val app = TestApp()
    private val recorder = Recorder()
    /**
     * JUnit creates a new instance for each test, so each test gets its own app, storage folder
     * and recorder.
     */
    private val process = app.process(recorder)

    @Test
    fun `a quick quote is priced through the process and its listener`() {
        process.updateVehicle(corolla())
        process.updateInsurerCity(moscow)
        process.calculateQuickQuote()

        val rate = recorder.calls.last() as InsuranceRate
        // Exactly two callbacks: onStart, then the rate.
        assertEquals(listOf("start", rate), recorder.calls)
        // Base rate 4500 x Moscow 1.8, drivers of 20 years' experience, KBM 1.
        assertEquals(8100.0, rate.osagoPremium)
        assertTrue(rate.kaskoPremium > 0)
        // The process keeps the very object it passed to the listener, not a copy.
        assertSame(rate, process.rate)
        assertEquals(listOf("quick quote"), app.events)
        assertEquals("Toyota Corolla", process.vehicleName)
        assertFalse(process.isNeedPreDiagnosticCard)
        // The rate is also stored under the default process id, where the policy use case can read
        // it.
        assertEquals(rate.osagoPremium, app.services.getInsurancePolicyUseCase
                .getInsurancePolicyState(DEFAULT_OSAGO_BUYING_PROCESS_ID)!!.rate!!.osagoPremium)
    }

    @Test
    fun `without a city the detected one is reported first and priced`() {
        // A five-year-old car, unlike the one-year-old default, which drives the diagnostic-card
        // check below.
        process.updateVehicle(corolla(thisYear() - 5))
        process.calculateQuickQuote()

        // Index 1 comes right after "start": the detected city is reported before the rate.
        val city = recorder.calls[1] as Address
        assertEquals("16", city.region)
        // Kazan's territory coefficient is 1.6.
        assertEquals(7200.0, (recorder.calls.last() as InsuranceRate).osagoPremium)
        assertEquals(city, process.quickQuoteData!!.city)
        // The older car needs a diagnostic card, while the one-year-old car in the first test does
        // not.
        assertTrue(process.isNeedPreDiagnosticCard)
    }

    @Test
    fun `no connection ends in NotConnectedException, and a vehicle without maker and model is refused`() {
        process.applyInitialOsagoData(QuickQuoteData(moscow, Vehicle(corolla())), null)
        // Null quick-quote data is refused outright rather than stored.
        assertThrows(IllegalArgumentException::class.java) { process.applyInitialOsagoData(null, null) }
        app.connected = false
        process.calculateQuickQuote()
        assertTrue(recorder.calls.last() is NotConnectedException)
        // A failed calculation leaves no rate behind.
        assertNull(process.rate)

        process.updateVehicle(VehicleProperties(Maker("Toyota", "1")))
        // A vehicle with only a maker is refused with IllegalStateException, both by the process
        // and by the use case.
        assertThrows(IllegalStateException::class.java) { process.calculateQuickQuote() }
        assertThrows(IllegalStateException::class.java) {
            app.services.prePriceUseCase.calculatePrice(Vehicle(VehicleProperties(Maker("Toyota", "1"))))
        }
    }

    @Test
    fun `a changed city or vehicle drops the rate, a change of details alone keeps it`() {
        process.applyInitialOsagoData(QuickQuoteData(moscow, Vehicle(corolla())), null)
        process.calculateQuickQuote()
        val rate = process.rate!!

        // Only the vehicle details differ from the priced data, so the same rate object survives.
        process.updateQuickQuoteData(QuickQuoteData(moscow, Vehicle(corolla(), VehicleDetails("G1", 1.0, 1.0, "1", null))))
        assertSame(rate, process.rate)
        process.updateInsurerCity(app.services.queryCityUseCase.queryCity("Казань").single())
        // Any change of city drops the rate until it is priced again.
        assertNull(process.rate)

        process.calculateQuickQuote()
        assertNotNull(process.rate)
        process.updateVehicle(corolla(2015))
        // A different year counts as a different vehicle and drops the rate too.
        assertNull(process.rate)
    }

    @Test
    fun `the price use case prices a vehicle, a quick quote and a quick with a full quote`() {
        val useCase = app.services.prePriceUseCase
        // Without a city the request carries Moscow's codes by default.
        assertEquals(8100.0, useCase.calculatePrice(Vehicle(corolla())).osagoPremium)
        val kazan = app.services.queryCityUseCase.queryCity("Казань").single()
        assertEquals(7200.0, useCase.calculatePrice(QuickQuoteData(kazan, Vehicle(corolla()))).osagoPremium)
        // One named driver of ten years or more: KBM 0.5, and Moscow from the owner's registration.
        val full = useCase.calculatePrice(QuickQuoteData(kazan, Vehicle(corolla())), fullQuote())
        assertEquals(0.5, full.kbm)
        // 8100 × 0.5 = 4050: the territory follows the owner's registration, not the Kazan city of
        // the quick quote.
        assertEquals(4050.0, full.osagoPremium)
    }
}

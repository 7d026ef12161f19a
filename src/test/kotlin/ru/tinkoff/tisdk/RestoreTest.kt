/*
 * Checks that a buying process survives in the storage folder. A second TestApp over the same
 * folder stands for a restarted app: restore() reloads rate, quote data and session under the
 * process id. With a null id, restore() takes the last saved process. Reset empties what is
 * stored.
 */
package ru.tinkoff.tisdk

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class RestoreTest {

    /**
     * Each test gets its own folder, which later TestApps in that test share.
     */
    private val app = TestApp()

    @Test
    fun `a purchase is picked up again by a new instance over the same storage`() {
        val before = app.quotedProcess()
        // The phone is entered before the second instance reads the storage, so it must be stored
        // already.
        before.enterPhone(INSURER_PHONE)

        val after = TestApp(app.folder).process()
        after.restore()
        assertEquals(before.rate!!.osagoPremium, after.rate!!.osagoPremium)
        assertEquals(before.quickQuoteData, after.quickQuoteData)
        assertEquals(before.fullQuoteData, after.fullQuoteData)
        assertEquals(before.fullQuoteData!!.insurer!!.phone, after.fullQuoteData!!.insurer!!.phone)
    }

    @Test
    fun `without an id the last saved one is restored, and with none restore fails`() {
        val fresh = TestApp().process(processId = null)
        // With a null id and nothing saved, reading processId and calling restore() both throw
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { fresh.processId }
        assertThrows(IllegalStateException::class.java) { fresh.restore() }

        val saved = app.quotedProcess()
        val restored = TestApp(app.folder).process(processId = null)
        restored.restore()
        // The only process saved in this folder used the default id, so that is the one picked up.
        assertEquals(DEFAULT_OSAGO_BUYING_PROCESS_ID, restored.processId)
        assertEquals(saved.fullQuoteData, restored.fullQuoteData)
    }

    @Test
    fun `reset clears the stored purchase`() {
        app.quotedProcess().reset()
        val restored = TestApp(app.folder).process()
        restored.restore()
        // After reset nothing survives in storage: no quote data and no rate.
        assertNull(restored.quickQuoteData)
        assertNull(restored.rate)
        assertNull(restored.fullQuoteData)
    }

    @Test
    fun `a restored session saves the deal without a new SMS code`() {
        app.quotedProcess().confirmPhone()

        val recorder = Recorder()
        val restored = TestApp(app.folder).process(recorder)
        restored.restore()
        restored.saveDealAndObtainPaymentOrder()
        // Only the deal listener reports, with start and then the payment order. No SMS callbacks
        // appear, so the stored session is reused.
        assertEquals(listOf("start", "payment order"), recorder.calls)
    }
}

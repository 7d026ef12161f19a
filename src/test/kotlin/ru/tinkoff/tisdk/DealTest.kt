package ru.tinkoff.tisdk

import java.io.File
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.tinkoff.tisdk.auth.IncorrectUserTypeException
import ru.tinkoff.tisdk.gateway.Config
import ru.tinkoff.tisdk.gateway.exception.CompleteException
import ru.tinkoff.tisdk.gateway.model.FileRequestBody

class DealTest {

    private val app = TestApp()
    private val recorder = Recorder()

    @AfterEach
    fun backendUp() {
        standIn.failingPaths.clear()
        standIn.userTypes.clear()
        Config.setMarketingSource("fines")
        Config.setMarketingChannel("fines")
    }

    @Test
    fun `a client of another type is sent to the comparison site, or to its default page`() {
        val phone = "79267778899"
        standIn.userTypes[phone] = "partner"
        val process = app.quotedProcess(recorder, phone)
        process.confirmPhone(phone)
        process.saveDealAndObtainPaymentOrder()
        assertTrue((recorder.calls.last() as IncorrectUserTypeException).link.contains("searchId=Q"))
        assertEquals(false, process.isCorrectUserType)

        // With save-query also failing, the retried save still refuses the client, but its
        // exception carries the default link.
        standIn.failingPaths += "save-query"
        process.updateFullQuoteData(fullQuote(phone = phone).copy(conditions = conditions().copy(email = "other@example.com")))
        process.saveDealAndObtainPaymentOrder()
        assertEquals(SravniRuCalcInfo.getDefaultLink(), (recorder.calls.last() as IncorrectUserTypeException).link)
    }

    @Test
    fun `a failed deal update is retried for a client of the default type`() {
        val process = app.quotedProcess(recorder, "79315550011")
        process.confirmPhone("79315550011")
        // A failing deal update reports an error while the user type stays correct. Once the path
        // recovers, a plain retry yields the payment order.
        standIn.failingPaths += "deal/update"
        process.saveDealAndObtainPaymentOrder()
        assertTrue(recorder.calls.last() is Throwable)
        assertEquals(true, process.isCorrectUserType)

        standIn.failingPaths.clear()
        process.saveDealAndObtainPaymentOrder()
        assertEquals("payment order", recorder.calls.last())
    }

    @Test
    fun `a cancelled deal fails to complete, its ids are cleared and a new deal is saved on retry`() {
        val process = app.quotedProcess(recorder)
        process.confirmPhone()
        // Completion fails here, yet by then the deal and the insurer already have ids, and the
        // deal's text contains its set number.
        standIn.failingPaths += "quoteSet/complete"
        process.saveDealAndObtainPaymentOrder()
        assertTrue(process.deal.id != null && process.fullQuoteData!!.insurer!!.id != null)
        val cancelledSet = process.deal.setNumber
        assertTrue(process.deal.toString().contains(cancelledSet))

        standIn.failingPaths.clear()
        standIn.cancelDeals()
        process.saveDealAndObtainPaymentOrder()
        assertEquals("Canceled", (recorder.calls.last() as CompleteException).resultCode)
        assertNull(process.deal.id)
        assertNull(process.fullQuoteData!!.insurer!!.id)

        // Because the ids were cleared, this save makes a new deal with a different set number,
        // and that deal completes to a policy.
        process.saveDealAndObtainPaymentOrder()
        assertEquals("payment order", recorder.calls.last())
        assertNotEquals(cancelledSet, process.deal.setNumber)
        process.complete()
        assertTrue(recorder.calls.last() is InsurancePolicy)
    }

    @Test
    fun `the type check and the completion send the rate's KBM and the app's marketing source and channel`() {
        // These Config values are set before the process is made, and the completion request must
        // carry them. The autosave request must carry the rate's KBM.
        Config.setMarketingSource("app")
        Config.setMarketingChannel("partner")
        val process = app.quotedProcess(recorder)
        process.confirmPhone()
        process.saveDealAndObtainPaymentOrder()
        assertEquals(process.rate!!.kbm, standIn.received.getValue("insurance/api/v3/autosave/data").get("Kbm").asDouble)
        val completion = standIn.received.getValue("insurance/api/quoteSet/complete")
        assertEquals("app", completion.get("MarketingSource").asString)
        assertEquals("partner", completion.get("MarketingChannel").asString)
    }

    @Test
    fun `a scan is sent with the media type of its file extension`() {
        // The media type follows the file extension whatever its case, as STS.PDF shows.
        assertEquals("image/jpeg", FileRequestBody(File("passport.jpg")).contentType().toString())
        assertEquals("application/pdf", FileRequestBody(File("STS.PDF")).contentType().toString())
    }

    @Test
    fun `a completed deal is not sent again`() {
        val process = app.quotedProcess(recorder)
        process.confirmPhone()
        process.saveDealAndObtainPaymentOrder()
        val calls = recorder.calls.size

        // With the api path failing, a second save still reports only the payment order, so
        // nothing is sent once the deal is completed.
        standIn.failingPaths += "api"
        process.saveDealAndObtainPaymentOrder()
        assertEquals(listOf("payment order"), recorder.calls.drop(calls))
        assertTrue(process.isDealCompleted)
    }

    @Test
    fun `an unknown policy is not found, and a process's state can be read`() {
        val useCase = app.services.getInsurancePolicyUseCase
        val listener = object : GetInsurancePolicyUseCase.GetInsurancePolicyListener {
            override fun onStart() { recorder.calls.add("start") }
            override fun onSuccess(insurancePolicy: InsurancePolicy) { recorder.calls.add(insurancePolicy) }
            override fun onFailure(e: Throwable) { recorder.calls.add(e) }
        }
        useCase.getInsurancePolicyListener = listener
        // An unknown number reports start and then InsurancePolicyNotFoundException through the
        // listener.
        useCase.getInsurancePolicy("0000000000")
        assertEquals("start", recorder.calls.first())
        assertTrue(recorder.calls.last() is GetInsurancePolicyUseCase.InsurancePolicyNotFoundException)
        assertNull(useCase.getInsurancePolicyState("no such process"))

        val process = app.quotedProcess()
        // The state is read by process id and holds the same rate and full quote as the live
        // process.
        val state = useCase.getInsurancePolicyState(process.processId)!!
        assertEquals(process.rate!!.osagoPremium, state.rate!!.osagoPremium)
        assertEquals(process.fullQuoteData, state.fullQuote)
    }
}

package ru.tinkoff.tisdk

import java.math.BigDecimal
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OsagoPurchaseTest {

    @Test
    fun `a policy is bought from the quick quote to complete and read back`() {
        val app = TestApp()
        val recorder = Recorder()
        val process = app.process(recorder)

        process.applyInitialOsagoData(QuickQuoteData(moscow, Vehicle(corolla())), null)
        process.calculateQuickQuote()
        val quickRate = recorder.calls.last() as InsuranceRate
        process.updateFullQuoteData(fullQuote())
        process.calculateFullQuote()
        val rate = recorder.calls.last() as InsuranceRate
        process.enterPhone("+7 (916) 123-45-67")
        process.sendPhoneAuthorizationCode()
        process.setPhoneAuthorizationCode(standIn.smsCode(INSURER_PHONE)!!)
        process.saveDealAndObtainPaymentOrder()
        assertEquals("payment order", recorder.calls.last())
        process.complete()

        val policy = recorder.calls.last() as InsurancePolicy
        assertTrue(policy.number!!.matches(Regex("\\d{10}")))
        assertEquals(BigDecimal.valueOf(rate.osagoPremium), policy.price)
        assertEquals(corolla(), policy.vehicle!!.properties)
        assertEquals(listOf("quick quote", "full quote", "payment order", "paid ${policy.number}"), app.events)
        val stored = TestApp(app.folder).services.getInsurancePolicyUseCase.getInsurancePolicyBlocking("7701123456")
        assertEquals(policy.number, stored!!.number)
        assertNotNull(quickRate)
    }
}

/*
 * Drives one OSAGO purchase end to end through a TestApp process, with a single Recorder as every
 * listener, so each step's result is read from the last recorded call. The steps must run in this
 * order: quick quote, full quote, phone, SMS code, deal, complete. Each step uses what the
 * previous one left in the process. The finished policy is then read back through a second TestApp
 * over the same folder, once blocking and once through a listener, which shows it was stored and
 * not just held in memory.
 */
package ru.tinkoff.tisdk

import java.math.BigDecimal
import org.junit.jupiter.api.Assertions.assertEquals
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
        // Taken now because later steps append to the same list and last() moves on.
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
        // The rate holds a Double and the policy a BigDecimal, so the premium is converted before
        // comparing.
        assertEquals(BigDecimal.valueOf(rate.osagoPremium), policy.price)
        assertEquals(corolla(), policy.vehicle!!.properties)
        // Filled by the TestApp's EventHandler, one entry per callback in call order, so this also
        // checks that no stage reported twice.
        assertEquals(listOf("quick quote", "full quote", "payment order", "paid ${policy.number}"), app.events)
        // The policy is kept under the vehicle document's series and number.
        val useCase = TestApp(app.folder).services.getInsurancePolicyUseCase
        assertEquals(policy.number, useCase.getInsurancePolicyBlocking("7701123456")!!.number)
        val read = mutableListOf<InsurancePolicy>()
        useCase.getInsurancePolicyListener = object : GetInsurancePolicyUseCase.GetInsurancePolicyListener {
            override fun onStart() {}
            override fun onSuccess(insurancePolicy: InsurancePolicy) { read.add(insurancePolicy) }
            // Rethrowing makes a failed read fail the test. On the trampoline schedulers the
            // callback has already run when getInsurancePolicy returns, so read can be checked
            // right after.
            override fun onFailure(e: Throwable) = throw e
        }
        useCase.getInsurancePolicy("7701123456")
        assertEquals(policy.price, read.single().price)
        // The full quote names one experienced driver, which lowers the price, so the quick
        // premium must be the higher one.
        assertTrue(quickRate.osagoPremium > rate.osagoPremium)
    }
}

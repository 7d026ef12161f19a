package ru.tinkoff.tisdk

import okhttp3.OkHttpClient
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.tinkoff.tisdk.auth.AuthServiceImpl
import ru.tinkoff.tisdk.auth.UnAuthorizedException
import ru.tinkoff.tisdk.carreference.gateway.common.exception.GatewayException
import ru.tinkoff.tisdk.gateway.ApiGatewayImpl
import ru.tinkoff.tisdk.subject.Phone

class PhoneConfirmationTest {

    private val app = TestApp()
    private val sms = Recorder()
    private val signUp = Recorder()

    /**
     * A standalone auth service outside the process, so its authorizedPhone and accessToken can be
     * inspected without a buying flow.
     */
    private fun auth() = AuthServiceImpl(ApiGatewayImpl(OkHttpClient(), object : SessionProvider {
        override fun getSessionId(): String? = null
    }), "device-1")

    @Test
    fun `the buyer's phone is confirmed by the SMS code`() {
        val process = app.quotedProcess().apply {
            sendingSmsCodeListener = sms
            settingSmsCodeListener = signUp
        }
        process.enterPhone("+7 (916) 765-43-21")
        // The formatted input is stored as bare digits, and those digits are the key smsCode is
        // asked for.
        assertEquals(Phone("79167654321"), process.fullQuoteData!!.insurer!!.phone)
        process.sendPhoneAuthorizationCode()
        process.setPhoneAuthorizationCode(standIn.smsCode("79167654321")!!)

        // The send listener and the sign-up listener each get exactly one start and one success.
        assertEquals(listOf("start", "success"), sms.calls)
        assertEquals(listOf("start", "success"), signUp.calls)
        assertTrue(process.isPhoneValid)
    }

    @Test
    fun `a wrong code fails with AuthWrongCode and authorizes no phone`() {
        val process = app.quotedProcess().apply { settingSmsCodeListener = signUp }
        process.enterPhone(INSURER_PHONE)
        process.sendPhoneAuthorizationCode()
        val wrong = if (standIn.smsCode(INSURER_PHONE) == "0000") "1111" else "0000"
        process.setPhoneAuthorizationCode(wrong)
        assertTrue((signUp.calls.last() as GatewayException).isAuthWrongCode)

        val auth = auth()
        auth.smsCode(Phone(INSURER_PHONE))
        // A wrong code throws from signUp and leaves no phone authorized.
        assertThrows(GatewayException::class.java) { auth.signUp("wrong") }
        assertNull(auth.authorizedPhone)
    }

    @Test
    fun `ping refreshes an expired session and fails without one`() {
        val auth = auth()
        // Without a sign-in there is no token, so ping throws UnAuthorizedException, and signUp
        // before any smsCode request throws IllegalStateException.
        assertThrows(UnAuthorizedException::class.java) { auth.ping() }
        assertThrows(IllegalStateException::class.java) { auth.signUp("1234") }

        auth.smsCode(Phone("79031112233"))
        auth.signUp(standIn.smsCode("79031112233")!!)
        val token = auth.accessToken
        auth.ping()
        // While the token is still valid, ping keeps it unchanged.
        assertEquals(token, auth.accessToken)
        standIn.expireAccessTokens()
        auth.ping()
        assertNotEquals(token, auth.accessToken)
        auth.ping()
        // The refresh keeps the authorized phone.
        assertEquals(Phone("79031112233"), auth.authorizedPhone)
    }

    @Test
    fun `another phone drops the deal and the authorization before a new code is sent`() {
        val process = app.quotedProcess()
        process.confirmPhone()
        process.saveDealAndObtainPaymentOrder()
        assertTrue(process.isDealCompleted)

        // A different number followed by a new code request clears the saved deal and the
        // user-type check back to null.
        process.enterPhone("79035554433")
        process.sendPhoneAuthorizationCode()
        assertFalse(process.isDealCompleted)
        assertNull(process.isCorrectUserType)
    }
}

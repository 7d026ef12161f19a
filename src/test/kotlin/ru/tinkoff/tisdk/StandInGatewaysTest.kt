package ru.tinkoff.tisdk

import okhttp3.OkHttpClient
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.tinkoff.tisdk.gateway.ApiGatewayImpl

/** One real call per base, each answer read back through the library's own converters. */
class StandInGatewaysTest {

    @Test
    fun `each base answers through the library's converters`() {
        val services = TestApp().services
        // insurance base
        assertEquals(listOf("Camry", "Corolla"), services.vehicleGateway.queryModels("", "1").map { it.name })
        // bank base (region by IP), then address suggestions
        assertEquals("16", services.queryCityUseCase.detectUserCity().region)
        // comparison site: the link is built from the saved calculation's id
        val gateway = ApiGatewayImpl(OkHttpClient(), object : SessionProvider {
            override fun getSessionId(): String? = null
        })
        assertTrue(gateway.createSravniRuCalculation(fullQuote(), Vehicle(corolla())).link.contains("searchId=Q"))
    }
}

/*
 * Looks up an insurance policy by process id, either blocking with a nullable result or through
 * the listener callbacks, and can also return the quote and rate state.
 */
package ru.tinkoff.tisdk

interface GetInsurancePolicyUseCase {

    var getInsurancePolicyListener: GetInsurancePolicyListener?

    fun getInsurancePolicyBlocking(processId: String): InsurancePolicy?

    fun getInsurancePolicy(processId: String)

    fun getInsurancePolicyState(processId: String): InsurancePolicyState?

    interface GetInsurancePolicyListener {
        fun onStart()
        fun onSuccess(insurancePolicy: InsurancePolicy)
        fun onFailure(e: Throwable)
    }

    /**
     * Carries a fixed message and no cause.
     */
    class InsurancePolicyNotFoundException :
        Exception("Insurance policy not found")

    data class InsurancePolicyState(
        val quickQuote: QuickQuoteData?, val fullQuote: FullQuoteData?, val rate: InsuranceRate?
    )
}

package ru.tinkoff.tisdk.common.analytics

import java.math.BigDecimal

import ru.tinkoff.tisdk.InsurancePolicy

/**
 * Base interface for OSAGO SDK analytics services.
 *
 * OSAGO SDK allows to connect analytics service in order to collect important information about
 * user's activity and analyze it later.
 */
interface EventHandler {

    /**
     * Called when buying process screen is shown to user.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyShown(processId: String) {}

    /**
     * Called when quick quote screen is shown to user.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoQuickQuoteFormShown(processId: String) {}

    /**
     * Called when user has canceled filling quick quote form.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoQuickQuoteFormCancel(processId: String) {}

    /**
     * Called when user has completed filling quick quote form.
     *
     * @param processId - ID of buying process.
     */
    @Deprecated(DESCRIPTOR_DEPRECATION_MESSAGE, ReplaceWith("onBuyOsagoQuickQuoteFormComplete(descriptor: TotalInsuranceProcessDescriptor)"))
    fun onBuyOsagoQuickQuoteFormComplete(processId: String) {}

    /**
     * Replaces the deprecated processId-only overload and adds the insurance total, which may be
     * null at this step. Neither overload calls the other, so an implementation must override the
     * one that is actually invoked.
     */
    fun onBuyOsagoQuickQuoteFormComplete(descriptor: TotalInsuranceProcessDescriptor) {}

    /**
     * Called when screen for preparation documents is shown to user.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoPrepareDocsShown(processId: String) {}

    /**
     * Called when user has canceled preparation documents flow.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoPrepareDocsCancel(processId: String) {}

    /**
     * Called when full quote screen is shown to user.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoFullQuoteFormShown(processId: String) {}

    /**
     * Called when user has completed filling full quote form.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoFullQuoteFormComplete(processId: String) {}

    /**
     * Called when user has canceled filling full quote form.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoFullQuoteFormCancel(processId: String) {}

    /**
     * Called when quote calculation screen is shown to user.
     *
     * @param processId - ID of buying process.
     */
    @Deprecated(DESCRIPTOR_DEPRECATION_MESSAGE, ReplaceWith("onBuyOsagoFullQuoteResultShown(descriptor: TotalInsuranceProcessDescriptor)"))
    fun onBuyOsagoFullQuoteResultShown(processId: String) {}

    /**
     * Same pattern as the quick-quote overload. The total is nullable, so handlers must cope with
     * a quote that has no amount yet.
     */
    fun onBuyOsagoFullQuoteResultShown(descriptor: TotalInsuranceProcessDescriptor) {}

    /**
     * Called when user has completed the quote result step.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoFullQuoteResultComplete(processId: String) {}

    /**
     * Called when user has canceled the quote.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoFullQuoteResultCancel(processId: String) {}

    /**
     * Called when payment information is shown to the user.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoPaymentShown(processId: String) {}

    /**
     * Called when order has been successfully created.
     *
     * @param processId - ID of buying process.
     * @param orderId - ID of order.
     * @param insurancePolicy - information about insurance policy.
     */
    @Deprecated(DESCRIPTOR_DEPRECATION_MESSAGE, ReplaceWith("onBuyOsagoPaymentComplete(descriptor: CompleteInsuranceProcessDescriptor)"))
    fun onBuyOsagoPaymentComplete(processId: String, orderId: String, insurancePolicy: InsurancePolicy) {}

    /**
     * At payment completion the descriptor carries the order ID, the policy and a non-null total,
     * all in a single argument.
     */
    fun onBuyOsagoPaymentComplete(descriptor: CompleteInsuranceProcessDescriptor) {}

    /**
     * Called when user has canceled the payment process.
     *
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoPaymentCancel(processId: String) {}

    /**
     * Called when insurance is not needed.
     * @param processId - ID of buying process.
     */
    fun onInsuranceNotNeeded(processId: String) {}

    /**
     * Called when sign-up screen is shown to user.
     * @param processId - ID of buying process.
     */
    fun onBuySignUpShown(processId: String) {}

    /**
     * Called when overall result screen is shown to user.
     * @param processId - ID of buying process.
     */
    fun onBuyOsagoOverallResultShown(processId: String) {}

    /**
     * Called when error occurred during processing of buying insurance.
     *
     * @param processId - ID of buying process.
     * @param error - information about occurred error.
     */
    fun handleError(processId: String, error: Throwable) {}

    companion object {
        /**
         * Shared by every deprecated processId-only overload, so the wording must stay generic.
         */
        private const val DESCRIPTOR_DEPRECATION_MESSAGE = "This is an old method's version w/o insurance total. Use the version with descriptor instead."
    }

    /**
     * As a data class it gets equals, hashCode, copy and toString over both fields. A null total
     * is a valid value.
     */
    data class TotalInsuranceProcessDescriptor(
            val processId: String,
            val insuranceTotal: BigDecimal?
    )

    /**
     * Unlike the quote descriptor, the total is non-null here, because by this point the order
     * exists and the amount is known.
     */
    data class CompleteInsuranceProcessDescriptor(
            val processId: String,
            val orderId: String,
            val insurancePolicy: InsurancePolicy,
            val insuranceTotal: BigDecimal
    )
}

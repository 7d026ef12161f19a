/*
 * Declares the steps of an OSAGO purchase. These are a quick quote from vehicle and city, a full
 * quote and a diagnostic-card check. They continue with saving the deal for a payment order, phone
 * confirmation by SMS, and completion. Every step method returns Unit, so outcomes reach callers
 * only through the nullable listener properties or the read-only state properties. Those
 * properties expose quote data, the rate, the deal and validity flags.
 */
package ru.tinkoff.tisdk

import java.util.Date

import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.carreference.model.VehicleProperties
import ru.tinkoff.tisdk.vehicle.VehicleDocument

const val DEFAULT_OSAGO_BUYING_PROCESS_ID = "default_osago_buying_process_id"

interface BuyingOsagoProcess {

    /**
     * Every listener is nullable and writable, so callers may attach or swap any of them between
     * steps.
     */
    var prePricingListener: PrePricingListener?

    var pricingListener: PricingListener?

    var queryCityListener: QueryCityListener?

    var needDiagnosticCardListener: NeedDiagnosticCardListener?

    var updateDealListener: UpdateDealListener?

    var sendingSmsCodeListener: SMSCodeListener?

    var settingSmsCodeListener: SMSCodeListener?

    var completeBuyingListener: CompleteBuyingListener?

    val quickQuoteData: QuickQuoteData?

    val fullQuoteData: FullQuoteData?

    val rate: InsuranceRate?

    val isRateCompleted: Boolean

    /**
     * Non-null type, unlike the quote data and rate, so an implementation must supply a Deal even
     * before one is saved.
     */
    val deal: Deal

    val isDealCompleted: Boolean

    val isQuickQuoteDataValid: Boolean

    val isVehicleValid: Boolean

    val isPhoneValid: Boolean

    val vehicleName: String

    val vehicleDocumentType: VehicleDocument.TypeDocument

    fun getFioPassport(subjectNumber: Int, full: Boolean): String

    fun getFioDriverLicense(subjectNumber: Int, full: Boolean): String

    /**
     * Nullable Boolean, so null is a third answer besides true and false.
     */
    val isCorrectUserType: Boolean?

    val isCheckDiagnosticCardCompleted: Boolean

    val processId: String

    val isNeedPreDiagnosticCard: Boolean

    fun applyInitialOsagoData(quickQuoteData: QuickQuoteData?, fullQuoteData: FullQuoteData?)

    fun validateVehicle(vehicle: VehicleProperties?): Boolean

    fun validateCity(city: Address?): Boolean

    fun detectUserCity()

    fun queryCity(query: String)

    fun updateQuickQuoteData(newQuickQuoteData: QuickQuoteData)

    fun updateFullQuoteData(newFullQuoteData: FullQuoteData)

    fun updateVehicle(vehicle: VehicleProperties)

    fun calculateQuickQuote()

    fun updateInsurerCity(address: Address)

    fun calculateFullQuote()

    /**
     * Проверка того, нужна ли предварительная диагностика
     */
    fun checkNeedDiagnosticCard(vehicleDocument: VehicleDocument, effective: Date)

    fun saveDealAndObtainPaymentOrder()

    fun sendPhoneAuthorizationCode()

    fun enterPhone(phoneNumber: String)

    fun setPhoneAuthorizationCode(code: String)

    fun complete()

    fun reset()

    fun restore()
}

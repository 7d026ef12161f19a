package ru.tinkoff.tisdk

import java.util.Date

import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.carreference.model.VehicleProperties
import ru.tinkoff.tisdk.vehicle.VehicleDocument

/**
 * Steps of one OSAGO purchase. Async steps report start, success and error through the listeners
 * set here. The consumers skip a null listener, so its callbacks are dropped.
 */
interface BuyingOsagoProcess {

    fun setPrePricingListener(prePricingListener: PrePricingListener?)

    fun getPrePricingListener(): PrePricingListener?

    fun setPricingListener(pricingListener: PricingListener?)

    fun getPricingListener(): PricingListener?

    fun setQueryCityListener(queryCityListener: QueryCityListener?)

    fun getQueryCityListener(): QueryCityListener?

    fun setNeedDiagnosticCardListener(needDiagnosticCardListener: NeedDiagnosticCardListener?)

    fun getNeedDiagnosticCardListener(): NeedDiagnosticCardListener?

    fun setUpdateDealListener(updateDealListener: UpdateDealListener?)

    fun getUpdateDealListener(): UpdateDealListener?

    fun setSendingSmsCodeListener(sendingSmsCodeListener: SMSCodeListener?)

    fun getSendingSmsCodeListener(): SMSCodeListener?

    fun setSettingSmsCodeListener(settingSmsCodeListener: SMSCodeListener?)

    fun getSettingSmsCodeListener(): SMSCodeListener?

    fun setCompleteBuyingListener(completeBuyingListener: CompleteBuyingListener?)

    fun getCompleteBuyingListener(): CompleteBuyingListener?

    fun getQuickQuoteData(): QuickQuoteData?

    fun getFullQuoteData(): FullQuoteData?

    fun getRate(): InsuranceRate?

    fun isRateCompleted(): Boolean

    /**
     * Unlike the quote and rate getters, this always returns a deal and never null.
     */
    fun getDeal(): Deal

    fun isDealCompleted(): Boolean

    fun isQuickQuoteDataValid(): Boolean

    fun isVehicleValid(): Boolean

    fun isPhoneValid(): Boolean

    fun getVehicleName(): String

    fun getVehicleDocumentType(): VehicleDocument.TypeDocument

    fun getFioPassport(subjectNumber: Int, full: Boolean): String

    fun getFioDriverLicense(subjectNumber: Int, full: Boolean): String

    fun isCorrectUserType(): Boolean?

    fun isCheckDiagnosticCardCompleted(): Boolean

    fun getProcessId(): String

    fun isNeedPreDiagnosticCard(): Boolean

    /**
     * Either part may be null, so only quick or only full quote data can be supplied.
     */
    fun applyInitialOsagoData(quickQuoteData: QuickQuoteData?, fullQuoteData: FullQuoteData?)

    fun validateVehicle(vehicle: VehicleProperties?): Boolean

    fun validateCity(city: Address?): Boolean

    /**
     * Both detectUserCity and queryCity return Unit, so any result reaches the caller only through
     * a listener.
     */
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

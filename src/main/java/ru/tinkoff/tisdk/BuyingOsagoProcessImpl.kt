/*
 * Drives an OSAGO purchase step by step: quick quote data yields a pre-price rate, full quote data
 * yields a full rate once a diagnostic card check is done, and then the deal is saved, a payment
 * order is obtained and the completed deal becomes a policy. All progress lives in one
 * serializable State held in a volatile field. Each public step checks that earlier steps left
 * their results there. Most changes are persisted through RestorationManager under processId so
 * that restore() can resume the process. Network work runs on workerScheduler, and listener
 * callbacks and analytics events are delivered on outputScheduler.
 */
package ru.tinkoff.tisdk

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.auth.AuthService
import ru.tinkoff.tisdk.auth.IncorrectUserTypeException
import ru.tinkoff.tisdk.carreference.model.VehicleProperties
import ru.tinkoff.tisdk.common.analytics.EventHandler
import ru.tinkoff.tisdk.gateway.exception.CompleteException
import ru.tinkoff.tisdk.subject.Phone
import ru.tinkoff.tisdk.subject.Subject
import ru.tinkoff.tisdk.utils.CommonUtils
import ru.tinkoff.tisdk.utils.DateUtils
import ru.tinkoff.tisdk.vehicle.VehicleDocument
import java.util.Calendar
import java.util.Date

/**
 * Implementation of [BuyingOsagoProcess].
 *
 * @param apiGateway Use for handle query to insurance.
 * @param connectivityChecker Use for checking internet connection.
 * @param restorationManager Use for save/check information allow this process was started.
 * @param eventHandler Use for handle events of buying osago.
 * @param workerScheduler Scheduler use for making io work.
 * @param outputScheduler Scheduler use for making output.
 */
internal class BuyingOsagoProcessImpl(
    private var _processId: String? = null,
    private val authService: AuthService,
    private val queryCityUseCase: QueryCityUseCase,
    private val prePriceUseCase: PrePriceUseCase,
    apiGateway: ApiGateway,
    private val connectivityChecker: ConnectivityChecker,
    private val restorationManager: RestorationManager,
    private val eventHandler: EventHandler,
    private val workerScheduler: Scheduler,
    private val outputScheduler: Scheduler) :
        BuyingProcess(apiGateway),
        BuyingOsagoProcess {

    /**
     * Saved and restored as a whole; restore() replaces the whole instance instead of copying
     * fields into it.
     */
    class State : java.io.Serializable {
        // auth process state
        var authState: AuthService.State? = null
        // input osago model
        var quickQuoteData: QuickQuoteData? = null
        // model with result rate
        var rate: InsuranceRate? = null
        // full information about calculating
        var fullQuoteData: FullQuoteData? = null
            get() = field.also { it?.insurer?.phone = phone }
            set(value) {
                // The setter keeps a non-null insurer phone in phone, and the getter writes phone
                // back into the insurer on every read. For example, setting full data whose
                // insurer has no phone keeps the phone entered earlier, and the next read puts
                // that phone on the insurer.
                if (value?.insurer?.phone != null) phone = value.insurer.phone
                field = value
            }
        //  entity of ready deal
        var deal: Deal? = null
        /** Insurer phone. */
        var phone: Phone? = null
        /** Whether the client type is correct. Null indicates that it was not checked. */
        var isCorrectUserType: Boolean? = null
        /** Use for check that deal must be updated again. */
        var needUpdateDeal: Boolean = false
        /** Use for check that diagnosticCard was checked. */
        var isCheckDiagnosticCardCompleted: Boolean = false
        /**
         * Result of the last diagnostic card query. UNKNOWN makes _pricing ask the gateway before
         * pricing, and reset() returns it to UNKNOWN.
         */
        var dcState = DiagnosticCardState.UNKNOWN
    }

    /**
     * UNKNOWN covers both "never asked" and "last query failed", because _checkNeedDiagnosticCard
     * sets UNKNOWN before calling the gateway.
     */
    enum class DiagnosticCardState {
        UNKNOWN, NEED, NOT_NEED
    }

    /**
     * Throws until an id comes from the constructor or restore(). saveState, clearSavedPhotos and
     * every analytics event use it, so they fail the same way before then.
     */
    override val processId: String
        get() {
            return _processId
                    ?: throw IllegalStateException("\u0421an be called after call restore BuyingOsagoProcess")
        }

    /**
     * calculateQuickQuote, calculateFullQuote and the other operations that copy their listener
     * into a local deliver callbacks to the listener set at call time. detectUserCity, queryCity
     * and complete read the property when the callback fires.
     */
    override var prePricingListener: PrePricingListener? = null

    override var pricingListener: PricingListener? = null

    override var queryCityListener: QueryCityListener? = null

    override var needDiagnosticCardListener: NeedDiagnosticCardListener? = null

    override var updateDealListener: UpdateDealListener? = null

    override var sendingSmsCodeListener: SMSCodeListener? = null

    override var settingSmsCodeListener: SMSCodeListener? = null

    override var completeBuyingListener: CompleteBuyingListener? = null

    /**
     * restore() swaps the whole object, and the volatile write makes the new State visible to work
     * already running on worker threads.
     */
    @Volatile
    private var _state = State()

    /**
     * Each read copies the current authService.state into the snapshot, so saveState always
     * persists the current auth progress. Other members read _state directly, which leaves
     * authState untouched.
     */
    private val state: State
        get() = _state.also { it.authState = authService.state }

    /**
     * Throws IllegalStateException when there is no quick data or when the Vehicle or city is
     * invalid. It checks vehicle.isValid(), while isQuickQuoteDataValid checks the vehicle
     * properties.
     */
    private val validQuickQuoteData: QuickQuoteData
        get() {
            val qqData = checkNotNull(quickQuoteData)
            check(qqData.vehicle?.isValid() == true && qqData.city?.isCityValid() == true)
            return qqData
        }

    /**
     * Requires the phone as well. Deal, user-type and policy steps use this getter.
     */
    private val validFullQuoteData: FullQuoteData
        get() {
            val fqData = checkNotNull(fullQuoteData)
            check(fqData.isValid())
            return fqData
        }

    /**
     * Used where the phone may still be missing: the name getters here and the same rule in
     * calculateFullQuote.
     */
    private val validFullQuoteDataWithoutPhone: FullQuoteData
        get() {
            val fqData = checkNotNull(fullQuoteData)
            check(fqData.isValidExceptPhone())
            return fqData
        }

    override val quickQuoteData: QuickQuoteData?
        get() = _state.quickQuoteData

    override val fullQuoteData: FullQuoteData?
        get() = _state.fullQuoteData

    override val rate: InsuranceRate?
        get() = _state.rate

    override val isRateCompleted: Boolean
        get() = _state.rate != null

    /**
     * Only the insurer and owner numbers are accepted, and any other number throws
     * IllegalArgumentException. A matching subject that is null throws NullPointerException.
     */
    override fun getFioPassport(subjectNumber: Int, full: Boolean): String {
        val fqData = validFullQuoteDataWithoutPhone

        val subject = when (subjectNumber) {
            Subject.SUBJECT_NUMBER_INSURER -> fqData.insurer
            Subject.SUBJECT_NUMBER_OWNER -> fqData.owner
            else -> throw IllegalArgumentException()
        }
        return if (full) CommonUtils.getFullFio(subject!!) else CommonUtils.getShortFio(subject!!)
    }

    /**
     * A missing drivers list, or no driver under subjectNumber, ends in the generic state
     * exception.
     */
    override fun getFioDriverLicense(subjectNumber: Int, full: Boolean): String {
        val fqData = validFullQuoteDataWithoutPhone

        val driver = fqData.drivers?.getDriver(subjectNumber)
        return driver?.let({ if (full) CommonUtils.getFullFio(it) else CommonUtils.getShortFio(it) })
                ?: throw generateStateException()
    }

    /**
     * Throws NullPointerException until _saveDeal has stored a deal, and again after reset().
     */
    override val deal: Deal
        get() = _state.deal!!

    /**
     * Maker and model names joined by one space; a maker "A" and a model "B" give "A B".
     */
    override val vehicleName: String
        get() {
            val quickQuoteData = validQuickQuoteData
            val vehicle = quickQuoteData.vehicle!!
            return with(vehicle) {
                "${properties.maker!!.name} ${properties.model!!.name}"
            }
        }

    override val vehicleDocumentType: VehicleDocument.TypeDocument
        get() {
            val vehicleDocument = validFullQuoteData.vehicleDocument
            return vehicleDocument!!.typeDocument!!
        }

    override val isCorrectUserType: Boolean?
        get() = _state.isCorrectUserType

    override val isCheckDiagnosticCardCompleted: Boolean
        get() = _state.isCheckDiagnosticCardCompleted

    /**
     * False when there is no deal. When true, both update methods refuse to run and
     * calculateFullQuote returns the stored rate.
     */
    override val isDealCompleted: Boolean
        get() {
            return _state.deal?.isCompleted() == true
        }

    override fun validateVehicle(vehicle: VehicleProperties?): Boolean {
        return vehicle?.isValid() ?: false
    }

    override fun validateCity(city: Address?): Boolean {
        return city?.isCityValid() ?: false
    }

    /**
     * Null quick data gives false instead of throwing. _prePricing relies on this after it fills
     * in a missing city.
     */
    override val isQuickQuoteDataValid: Boolean
        get() {
            return _state.quickQuoteData?.run {
                this.vehicle?.properties?.isValid() == true && this.city?.isCityValid() == true
            } ?: false
        }

    override val isVehicleValid: Boolean
        get() {
            return validateVehicle(_state.quickQuoteData?.vehicle?.properties)
        }

    override val isPhoneValid: Boolean
        get() = _state.phone?.isValid() ?: false

    /**
     * With current year Y, a vehicle of year Y-3 or older returns true, and Y-2 returns false. The
     * rate and quick data must already exist.
     */
    override val isNeedPreDiagnosticCard: Boolean
        get() {
            checkQuickQuoteStep()

            val currentYear = DateUtils.getCalendar().get(Calendar.YEAR)
            val vehicle = validQuickQuoteData.vehicle
            return with(vehicle) {
                this!!.properties.year!!.intValue <= currentYear - COUNT_YEAR_FOR_DIAGNOSTIC_CARD
            }
        }

    /**
     * Stores a constructor-supplied id as the last process id, so a later restore() without an id
     * finds it.
     */
    init {
        _processId?.let { saveProcessIdAsync(it) }
    }

    /**
     * Accepted only while both kinds of data are empty, otherwise IllegalArgumentException. Either
     * argument may be null, and the rate is left as it is.
     */
    override fun applyInitialOsagoData(quickQuoteData: QuickQuoteData?, fullQuoteData: FullQuoteData?) {
        when {
            _state.quickQuoteData != null || _state.fullQuoteData != null ->
                throw IllegalArgumentException("Osago already initialized")
            else -> {
                _state.quickQuoteData = quickQuoteData
                _state.fullQuoteData = fullQuoteData
                saveStateAsync()
            }
        }
    }
    /**
     * The vehicle properties must be valid, but the city may be null because _prePricing detects
     * it.
     */
    override fun calculateQuickQuote() {
        val prePricingListener = this.prePricingListener
        val quickQuoteData = checkNotNull(quickQuoteData)
        check(validateVehicle(quickQuoteData.vehicle?.properties))
        // Any failure inside _prePricing, such as NotConnectedException, reaches onError.
        Single.fromCallable { _prePricing(quickQuoteData) }
                .subscribeOn(workerScheduler)
                .observeOn(outputScheduler)
                .doOnSubscribe { prePricingListener?.onStart() }
                .subscribe({ prePricingListener?.onSuccess(it) },
                        { prePricingListener?.onError(it) })
    }

    /**
     * Keeps the vehicle and goes through updateQuickQuoteData, so a changed city drops the rate. A
     * failure, such as a completed deal, goes to queryCityListener.
     */
    override fun detectUserCity() {
        Completable
            .fromAction {
                // Success calls no listener, so the detected city is visible only through
                // quickQuoteData.
                val city = queryCityUseCase.detectUserCity()
                val quickQuoteData = _state.quickQuoteData
                updateQuickQuoteData(QuickQuoteData(city, quickQuoteData?.vehicle))
            }
            .subscribeOn(workerScheduler)
            .observeOn(outputScheduler)
            .subscribe({}, { queryCityListener?.onError(it) })
    }

    /**
     * Only looks cities up and leaves the state unchanged.
     */
    override fun queryCity(query: String) {
        Single
            .fromCallable { queryCityUseCase.queryCity(query) }
            .subscribeOn(workerScheduler)
            .observeOn(outputScheduler)
            .doOnSubscribe { queryCityListener?.onStart() }
            .subscribe(
                { queryCityListener?.onSuccess(it) },
                { queryCityListener?.onError(it) })
    }

    /**
     * Keeps the current vehicle; before any quick data exists, the vehicle is null.
     */
    override fun updateInsurerCity(address: Address) {
        val quickQuoteData = _state.quickQuoteData
        updateQuickQuoteData(QuickQuoteData(address, quickQuoteData?.vehicle))
    }

    /**
     * Keeps the current city, which is null before any quick data exists.
     */
    override fun updateVehicle(vehicle: VehicleProperties) {
        val newVehicleData = Vehicle(vehicle)
        val quickQuoteData = _state.quickQuoteData
        updateQuickQuoteData(QuickQuoteData(quickQuoteData?.city, newVehicleData))
    }

    /**
     * Data equal by equalsExceptDetails leaves the rate and checks in place, so setting the same
     * values again needs no new calculation. dcState is not reset here.
     */
    override fun updateQuickQuoteData(newQuickQuoteData: QuickQuoteData) {
        check(!isDealCompleted) { "You cannot call the method if the deal is complete." }
        if (!newQuickQuoteData.equalsExceptDetails(_state.quickQuoteData)) {
            _state.rate = null
            _state.quickQuoteData = newQuickQuoteData
            _state.isCorrectUserType = null
            _state.isCheckDiagnosticCardCompleted = false
            saveStateAsync()
        }
    }

    /**
     * Needs the rate and quick data. Full data that is missing, or invalid apart from the phone,
     * throws IllegalArgumentException here on the calling thread.
     */
    override fun calculateFullQuote() {
        checkQuickQuoteStep()
        val fullQuoteData = _state.fullQuoteData
        require(fullQuoteData?.isValidExceptPhone() == true)
        val pricingListener = this.pricingListener
        // A completed deal returns the stored rate without a network call; otherwise _pricing
        // prices the data.
        Single.fromCallable { if (isDealCompleted) rate!! else _pricing(fullQuoteData!!) }
                .subscribeOn(workerScheduler)
                .observeOn(outputScheduler)
                .doOnSubscribe { pricingListener?.onStart() }
                .subscribe({ pricingListener?.onSuccess(it) },
                        { pricingListener?.onError(it) })
    }

    /**
     * Compares with equals. Any difference clears the user type result, while the rate stays until
     * the next calculateFullQuote.
     */
    override fun updateFullQuoteData(newFullQuoteData: FullQuoteData) {
        check(!isDealCompleted) { "You cannot call the method if the deal is complete." }
        // The card is checked again here only when the old and new vehicle documents are both
        // valid, the conditions are valid and the VIN changed. The first full data set (old is
        // null) is left to _pricing through dcState.
        if (newFullQuoteData != _state.fullQuoteData) {
            _state.isCorrectUserType = null
            _state.fullQuoteData?.let {
                it.vehicleDocument?.let { oldDocument ->
                    if (oldDocument.isValid()) {
                        newFullQuoteData.vehicleDocument?.let { newDocument ->
                            if (newDocument.isValid()) {
                                newFullQuoteData.conditions?.let { conditions ->
                                    if (conditions.isValid() && newDocument.vin != oldDocument.vin) {
                                        // Runs asynchronously against the new document before the
                                        // new data is stored, and its result goes to
                                        // needDiagnosticCardListener.
                                        checkNeedDiagnosticCard(newDocument, conditions.effectiveDate!!)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Goes through the State setter, so a non-null insurer phone replaces the stored
            // phone.
            _state.fullQuoteData = newFullQuoteData
            saveStateAsync()
        }
    }

    /**
     * The flag becomes false at once and true only on success, so a failed check leaves it false.
     * The true value is set after _checkNeedDiagnosticCard has saved, so it is only stored by the
     * next save.
     */
    override fun checkNeedDiagnosticCard(vehicleDocument: VehicleDocument, effective: Date) {
        checkQuickQuoteStep()
        val needDiagnosticCardListener = this.needDiagnosticCardListener
        _state.isCheckDiagnosticCardCompleted = false
        Single.fromCallable { _checkNeedDiagnosticCard(vehicleDocument, effective) }
                .subscribeOn(workerScheduler)
                .observeOn(outputScheduler)
                .doOnSubscribe { needDiagnosticCardListener?.onStart() }
                .subscribe(
                        {
                            _state.isCheckDiagnosticCardCompleted = true
                            needDiagnosticCardListener?.onSuccess(it)
                        },
                        { needDiagnosticCardListener?.onError(it) }
                )
    }

    /**
     * Needs the rate, quick data and full data. A completed deal reports onPaymentOrderCompleted
     * at once on the calling thread, without onStart.
     */
    override fun saveDealAndObtainPaymentOrder() {
        checkCalculationStep()
        val updateDealListener = updateDealListener
        if (isDealCompleted) {
            updateDealListener?.onPaymentOrderCompleted()
        } else {
            // Saving and ordering run in sequence on one worker; a failure in either goes to
            // onError.
            Single.fromCallable { _saveDeal(); obtainPaymentOrder() }
                    .subscribeOn(workerScheduler)
                    .observeOn(outputScheduler)
                    .doOnSubscribe { updateDealListener?.onStart() }
                    .subscribe(
                            { updateDealListener?.onPaymentOrderCompleted() },
                            { updateDealListener?.onError(it) })
        }
    }

    /**
     * Uses the phone from enterPhone. Without one, _sendCode throws NullPointerException, which
     * reaches onError.
     */
    override fun sendPhoneAuthorizationCode() {
        checkQuickQuoteStep()
        val sendSmsCodeListener = sendingSmsCodeListener
        Completable.fromAction { _sendCode() }
                .subscribeOn(workerScheduler)
                .observeOn(outputScheduler)
                .doOnSubscribe { sendSmsCodeListener?.onStart() }
                .subscribe({ sendSmsCodeListener?.onSuccess() },
                        { sendSmsCodeListener?.onError(it) })
    }

    override fun enterPhone(phoneNumber: String) {
        // Keeps only digits, so "+1 (234) 56-7" is stored as "1234567". The fullQuoteData getter
        // then puts it on the insurer.
        _state.phone = Phone(phoneNumber.filter { it.isDigit() })
        saveStateAsync()
    }

    /**
     * The code goes to authService.signUp, and the state saved afterwards carries the new auth
     * state.
     */
    override fun setPhoneAuthorizationCode(code: String) {
        checkQuickQuoteStep()
        val settingSmsCodeListener = settingSmsCodeListener
        Completable.fromAction { _setCode(code) }
                .subscribeOn(workerScheduler)
                .observeOn(outputScheduler)
                .doOnSubscribe { settingSmsCodeListener?.onStart() }
                .subscribe({ settingSmsCodeListener?.onSuccess() },
                        { settingSmsCodeListener?.onError(it) })
    }

    /**
     * No step checks here; _complete throws if the deal or data is missing, and the error reaches
     * onError.
     */
    override fun complete() {
        Single
            .fromCallable { _complete() }
            .subscribeOn(workerScheduler)
            .observeOn(outputScheduler)
            .doOnSubscribe { completeBuyingListener?.onStart() }
            .subscribe(
                { completeBuyingListener?.onSuccess(it) },
                { completeBuyingListener?.onError(it) }
            )
    }

    /**
     * Keeps processId but clears the data, rate, phone, deal, user type, auth and saved photos. It
     * saves synchronously on the calling thread.
     */
    override fun reset() {
        _state.quickQuoteData = null
        _state.rate = null
        _state.fullQuoteData = null
        _state.phone = null
        _state.isCheckDiagnosticCardCompleted = false
        _state.dcState = DiagnosticCardState.UNKNOWN
        resetAuthorizedData(true)
    }

    /**
     * An id already set wins. Otherwise the last saved id is used, and if there is none,
     * IllegalStateException is thrown.
     */
    override fun restore() {
        if (_processId == null) {
            _processId = restorationManager.lastOsagoProcessId
                    ?: throw IllegalStateException()
        }
        // With no saved state, the current one stays. A saved auth state is pushed back into
        // authService.
        restorationManager.getProcessState(processId)?.let {
            _state = it
            it.authState?.let { authState ->
                authService.restore(authState)
            }
        }
    }

    /**
     * needUpdateDeal is set so that the next _saveDeal sends the deal again. _sendCode passes
     * false because it saves after requesting the code.
     */
    private fun resetAuthorizedData(shouldSave: Boolean = false) {
        _state.also {
            it.deal = null
            it.isCorrectUserType = null
            it.needUpdateDeal = true
        }
        authService.reset()
        restorationManager.clearSavedPhotos(processId)
        if (shouldSave) saveState()
    }

    private fun _prePricing(quickQuoteData: QuickQuoteData): InsuranceRate {
        checkConnection()
        var newData = quickQuoteData
        val vehicleDetails = newData.vehicle
        var city = newData.city
        // A missing city is detected, reported to the listener on outputScheduler, stored and
        // saved before the data is validated.
        if (city == null) {
            city = queryCityUseCase.detectUserCity()
            val listener = prePricingListener
            if (listener != null) outputScheduler.scheduleDirect { listener.onUserRegionDetected(city) }
            newData = newData.copy(city = city)
            _state.quickQuoteData = newData
            saveState()
        }
        // Runs after the city is filled in, so a null city alone does not fail here.
        check(isQuickQuoteDataValid)

        // Runs with the resolved city; a null vehicle throws NullPointerException first.
        updateVehicleDetailsIfNeeded(vehicleDetails!!, city)
        // An invalid vehicle after the update aborts before any price is requested.
        if (!vehicleDetails.isValid())
            throw Exception("Unable to complete osago request without VehicleDetails data")

        // Full data is kept; only the rate is replaced.
        val rate = prePriceUseCase.calculatePrice(newData)
        _state.rate = rate
        // Two events are posted: one by id and one with the OSAGO premium as BigDecimal.
        outputScheduler.scheduleDirect {
            eventHandler.onBuyOsagoQuickQuoteFormComplete(processId)
            eventHandler.onBuyOsagoQuickQuoteFormComplete(
                EventHandler.TotalInsuranceProcessDescriptor(processId, rate.osagoPremium.toBigDecimal())
            )
        }
        saveState()
        return rate
    }

    private fun _pricing(newFullQuoteData: FullQuoteData): InsuranceRate {
        checkConnection()
        // NEED or NOT_NEED skips the query. After a NeedDiagnosticCardException, dcState stays
        // NEED, so the next call prices without asking again.
        if (_state.dcState == DiagnosticCardState.UNKNOWN) {
            with (newFullQuoteData) {
                // Null document, conditions or effective date throw NullPointerException. A card
                // that is needed stops here before any price is requested.
                if (_checkNeedDiagnosticCard(vehicleDocument!!, conditions!!.effectiveDate!!))
                    throw NeedDiagnosticCardException()
            }
        }

        // The given full data is priced as it is; its phone is not checked.
        val rate = apiGateway.pricing(validQuickQuoteData, newFullQuoteData)
        _state.rate = rate
        // A new rate means the deal has to be sent again and the user type checked again.
        _state.needUpdateDeal = true
        _state.isCorrectUserType = null

        restorationManager.clearSavedPhotos(processId)
        // The priced data is stored only after pricing succeeds, so a failed call leaves the
        // earlier full data.
        _state.fullQuoteData = newFullQuoteData
        outputScheduler.scheduleDirect {
            eventHandler.onBuyOsagoFullQuoteFormComplete(processId)
        }
        saveState()
        return rate
    }

    /**
     * Any exception, including failed validation, falls back to the default link. The link is
     * carried by IncorrectUserTypeException.
     */
    private fun generateThirdPartyLink(): String {
        return try {
            val fullQuoteData = validFullQuoteData
            val vehicle = validQuickQuoteData.vehicle!!
            val calcInfo = apiGateway.createSravniRuCalculation(fullQuoteData, vehicle)
            calcInfo.link
        } catch (ex: Exception) {
            SravniRuCalcInfo.getDefaultLink()
        }
    }

    private fun _checkNeedDiagnosticCard(vehicleDocument: VehicleDocument,
        effectiveDate: Date): Boolean {
        checkConnection()
        // Reset before the call, so a failed query leaves UNKNOWN and _pricing asks again.
        _state.dcState = DiagnosticCardState.UNKNOWN
        val vehicle = validQuickQuoteData.vehicle!!
        val result = apiGateway.diagnosticCard(effectiveDate, vehicle, vehicleDocument).need
        _state.dcState = if (result) DiagnosticCardState.NEED else DiagnosticCardState.NOT_NEED
        saveState()
        return result
    }

    private fun ensureCorrectUserType() {
        // The stored result is whether the gateway's type equals CLIENT_TYPE_DEFAULT, and a
        // mismatch throws with a third-party link.
        val quickQuoteData = validQuickQuoteData
        // Unlike the pricing step, this needs a valid phone.
        val fullQuoteData = validFullQuoteData
        val vehicle = validQuickQuoteData.vehicle!!
        // Throws NullPointerException when no rate is stored.
        val rate = rate!!

        val actualType = apiGateway.getUserType(quickQuoteData,
                fullQuoteData, vehicle, rate)
        _state.isCorrectUserType = CLIENT_TYPE_DEFAULT == actualType
        if (_state.isCorrectUserType == false) {
            throw IncorrectUserTypeException(generateThirdPartyLink())
        }
    }

    private fun _saveDeal() {
        checkConnection()
        val deal = _state.deal
        // Otherwise the stored deal is reused and only the state is saved.
        if (deal == null || _state.needUpdateDeal) {
            // The auth ping runs before the user type check and the update, which both use the
            // access token.
            authService.ping()
            ensureCorrectUserType()
            // The existing deal id, or null, is sent, so an existing deal is updated rather than
            // created again.
            _state.deal = apiGateway.updateDeal(authService.accessToken,
                    validQuickQuoteData, validFullQuoteData, deal?.id, rate!!)
            _state.needUpdateDeal = false
        }
        saveState()
    }

    private fun obtainPaymentOrder(): Deal {
        checkDealStep()
        val deal = checkNotNull(_state.deal)
        val rate = checkNotNull(rate)
        // A completed deal skips the gateway and goes straight to the event.
        if (!deal.isCompleted()) {
            checkConnection()
            authService.ping()
            try {
                var quoteNumber: String? = null
                if (!deal.isCompleted()) {
                    quoteNumber = apiGateway.completeDeal(authService.accessToken,
                            deal, validFullQuoteData, rate.kbm)
                }
                if (!deal.isCompleted()) {
                    // An empty quote number is taken as a failed completion.
                    if (checkNotNull(quoteNumber).isEmpty()) throw IllegalStateException("Unable to complete deal")
                }
                val order = apiGateway.paymentOrder(authService.accessToken, deal)
                // Marks the deal completed with the order and quote number, then persists it.
                deal.complete(order, checkNotNull(quoteNumber))
                saveState()
            } catch (ex: CompleteException) {
                // On Canceled or Expired the stored ids are cleared and the deal is marked for
                // sending again, then saved before rethrowing, so the next attempt sends the data
                // without them.
                when (ex.resultCode) {
                    "Canceled", "Expired" -> {
                        resetIds()
                        _state.needUpdateDeal = true
                        saveState()
                    }
                }
                throw ex
            }
        }
        // Posted both after completing and when the deal was already complete.
        outputScheduler.scheduleDirect {
            eventHandler.onBuyOsagoFullQuoteResultComplete(processId)
        }
        return deal
    }

    /**
     * Clears the deal and the server ids of subjects and addresses. Driver ids are cleared only
     * when isMultiple is false; null drivers change nothing.
     */
    private fun resetIds() {
        _state.deal?.reset()
        _state.fullQuoteData?.let {
            it.insurer?.id = null
            it.insurer?.registeredAddress?.id = null
            it.insurer?.homeAddress?.id = null
            it.owner?.id = null
            it.owner?.registeredAddress?.id = null
            it.owner?.homeAddress?.id = null
            if (it.drivers?.isMultiple == false) {
                it.drivers.drivers?.forEach { driver ->
                    driver.id = null
                }
            }
        }
    }

    private fun _sendCode() {
        checkConnection()
        val phone = _state.phone!!
        // A different authorized phone drops the deal and auth before the new code is requested.
        // The same phone, or none, keeps them.
        authService.authorizedPhone?.let {
            if (it.value != phone.value) {
                resetAuthorizedData()
            }
        }
        authService.smsCode(phone)
        saveState()
    }

    private fun _setCode(code: String) {
        checkConnection()
        authService.signUp(code)
        saveState()
    }

    private fun _complete(): InsurancePolicy {
        // Throws NullPointerException when no deal is stored.
        val deal = deal
        val quickQuoteData = validQuickQuoteData
        val fullQuoteData = validFullQuoteData

        val startDate = checkNotNull(fullQuoteData.conditions?.effectiveDate)
        val endDate = checkNotNull(fullQuoteData.conditions?.expirationDate)
        val vehicleDoc = checkNotNull(fullQuoteData.vehicleDocument)

        check(deal.isCompleted())

        val policy = InsurancePolicy.EOSAGO.also {
            it.number = deal.quoteNumber
            it.vehicle = quickQuoteData.vehicle!!
            it.vehicleDocument = vehicleDoc
            it.company = InsuranceCompany("Example Insurance")
            it.startDate = startDate.time
            it.endDate = endDate.time
            it.insurer = fullQuoteData.insurer!!
            it.owner = fullQuoteData.owner!!
            it.price = deal.paymentAmount
            it.drivers = fullQuoteData.drivers!!
        }
        // Saved under the vehicle document's series and number.
        savePurchasedPolicy(policy)

        outputScheduler.scheduleDirect {
            eventHandler.onBuyOsagoPaymentComplete(processId, deal.orderId, policy)
            eventHandler.onBuyOsagoPaymentComplete(
                    EventHandler.CompleteInsuranceProcessDescriptor(
                            processId,
                            deal.orderId,
                            policy,
                            deal.paymentAmount)
            )
        }
        // The event lambda holds the local deal and policy, so clearing the state here does not
        // affect the values posted.
        reset()
        return policy
    }

    /**
     * Synchronous on the calling thread; it goes through state so the auth snapshot is current.
     */
    private fun saveState() = restorationManager.saveProcessState(processId, state)

    private fun saveStateAsync() = doAsync(this::saveState)

    private fun saveProcessIdAsync(processId: String) =
            doAsync { restorationManager.saveLastOsagoProcessId(processId) }

    /**
     * Errors are dropped and nothing is delivered on outputScheduler, so callers never learn
     * whether the action succeeded.
     */
    private fun doAsync(action: () -> Unit) {
        Completable
                .fromAction(action)
                .subscribeOn(workerScheduler)
                .subscribe({}, {})
    }

    private fun checkConnection() {
        if (!connectivityChecker.isConnectionAvailable()) {
            throw NotConnectedException()
        }
    }

    /**
     * The rate is checked first, so a process that has quick data but no rate fails on the rate
     * check.
     */
    private fun checkQuickQuoteStep() {
        checkNotNull(_state.rate) { PRE_CALCULATION_STEP_NOT_PASSED_MESSAGE }
        checkNotNull(_state.quickQuoteData) { PRE_CALCULATION_STEP_NOT_PASSED_MESSAGE }
    }

    /**
     * Each step check includes the earlier ones: quick quote, then full data, then deal.
     */
    private fun checkCalculationStep() {
        checkQuickQuoteStep()
        checkNotNull(_state.fullQuoteData) { CALCULATION_STEP_NOT_PASSED_MESSAGE }
    }

    private fun checkDealStep() {
        checkCalculationStep()
        checkNotNull(_state.deal) { DEAL_STEP_NOT_PASSED_MESSAGE }
    }

    private fun generateStateException(): IllegalStateException {
        return IllegalStateException("Necessary to pass the previous stage of the process")
    }

    /**
     * A missing series and number throws IllegalStateException before anything is saved.
     */
    private fun savePurchasedPolicy(policy: InsurancePolicy) {
        restorationManager.saveInsurancePolicy(checkNotNull(policy.vehicleDocument?.seriesNumber), policy)
    }

    private companion object {
        /**
         * Age in years from which isNeedPreDiagnosticCard returns true.
         */
        private const val COUNT_YEAR_FOR_DIAGNOSTIC_CARD = 3
        private const val CLIENT_TYPE_DEFAULT = "jfk1lah11ng4"
        private const val PRE_CALCULATION_STEP_NOT_PASSED_MESSAGE = "You can't call this method, " +
                "because You have not completed the calculation of the pre amount of insurance"
        private const val CALCULATION_STEP_NOT_PASSED_MESSAGE = "You can't call this method, " +
                "because You have not completed the calculation of the amount of insurance"
        private const val DEAL_STEP_NOT_PASSED_MESSAGE = "You can't call this method, " +
                "because You have not completed step of deal"
    }
}

package ru.tinkoff.tisdk

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.nio.file.Files
import java.util.Calendar
import java.util.Date
import okhttp3.OkHttpClient
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.carreference.model.Autobox
import ru.tinkoff.tisdk.carreference.model.Engine
import ru.tinkoff.tisdk.carreference.model.Gearbox
import ru.tinkoff.tisdk.carreference.model.Maker
import ru.tinkoff.tisdk.carreference.model.Model
import ru.tinkoff.tisdk.carreference.model.VehicleProperties
import ru.tinkoff.tisdk.carreference.model.VehicleProperty
import ru.tinkoff.tisdk.carreference.model.Year
import ru.tinkoff.tisdk.common.analytics.EventHandler
import ru.tinkoff.tisdk.subject.Contact
import ru.tinkoff.tisdk.subject.Driver
import ru.tinkoff.tisdk.subject.Drivers
import ru.tinkoff.tisdk.subject.Insurer
import ru.tinkoff.tisdk.subject.Passport
import ru.tinkoff.tisdk.subject.Phone
import ru.tinkoff.tisdk.vehicle.VehicleDocument
import standin.StandInBackend

/** The stand-in backend, started once for all tests; Config points at it before any gateway loads. */
val standIn: StandInBackend by lazy { StandInBackend().also { it.pointConfigHere() } }

/**
 * Plays the app: hands the library a client, a device id, a connectivity switch, a session, an
 * event recorder and a storage folder. The listeners and the work run on the calling thread unless
 * other schedulers are given: then a call has finished when it returns.
 */
class TestApp(val folder: File = Files.createTempDirectory("insurance").toFile(), worker: Scheduler = Schedulers.trampoline(),
        output: Scheduler = Schedulers.trampoline()) {
    var connected = true
    var sessionId: String? = null
    val events = mutableListOf<String>()

    val services = standIn.let {
        InsuranceServices(OkHttpClient(), "device-1",
                object : ConnectivityChecker {
                    override fun isConnectionAvailable() = connected
                },
                object : SessionProvider {
                    override fun getSessionId() = sessionId
                },
                object : EventHandler {
                    override fun onBuyOsagoQuickQuoteFormComplete(processId: String) { events += "quick quote" }
                    override fun onBuyOsagoFullQuoteFormComplete(processId: String) { events += "full quote" }
                    override fun onBuyOsagoFullQuoteResultComplete(processId: String) { events += "payment order" }
                    override fun onBuyOsagoPaymentComplete(processId: String, orderId: String, insurancePolicy: InsurancePolicy) {
                        events += "paid ${insurancePolicy.number}"
                    }
                },
                folder, worker, output)
    }

    /** An OSAGO process with every listener reporting to [recorder]. */
    fun process(recorder: Recorder = Recorder(), processId: String? = DEFAULT_OSAGO_BUYING_PROCESS_ID) =
            services.createOsagoBuyingProcess(processId).apply {
                prePricingListener = recorder
                pricingListener = recorder
                queryCityListener = recorder
                needDiagnosticCardListener = recorder
                updateDealListener = recorder
                sendingSmsCodeListener = recorder
                settingSmsCodeListener = recorder
                completeBuyingListener = recorder
            }
}

/** Records every callback of the process listeners, in order. */
class Recorder : PrePricingListener, QueryCityListener, NeedDiagnosticCardListener, UpdateDealListener,
        SMSCodeListener, CompleteBuyingListener, CarChangedListener {
    val calls = mutableListOf<Any>()

    override fun onStart() { calls.add("start") }
    override fun onSuccess(rate: InsuranceRate) { calls.add(rate) }
    override fun onSuccess(suggests: List<Address>) { calls.add(suggests) }
    override fun onSuccess(need: Boolean) { calls.add(need) }
    override fun onSuccess(deal: Deal) { calls.add(deal) }
    override fun onSuccess() { calls.add("success") }
    override fun onSuccess(insurancePolicy: InsurancePolicy) { calls.add(insurancePolicy) }
    override fun onPaymentOrderCompleted() { calls.add("payment order") }
    override fun onError(error: Throwable) { calls.add(error) }
    override fun onUserRegionDetected(region: Address) { calls.add(region) }
    override fun showProperties(propertyCarList: List<VehicleProperty>) { calls.add(propertyCarList) }
}

/** One instant for all fixtures, so the same person built twice has the same dates. */
private val now = Date()

fun yearsFromNow(years: Int, days: Int = 0): Date =
        Calendar.getInstance().apply { time = now; add(Calendar.YEAR, years); add(Calendar.DAY_OF_MONTH, days) }.time

fun thisYear() = Calendar.getInstance().get(Calendar.YEAR)

val moscow = Address(address = "г Москва", regionKladr = "7700000000000", cityKladr = "7700000000000", city = "Москва")

/** A Corolla sedan of the given year, as the vehicle choice leaves it. */
fun corolla(year: Int = thisYear() - 1) = VehicleProperties(Maker("Toyota", "1"), Model("Corolla", "102"), Year(year),
        Autobox("Седан", "11"), Engine("1.6 (122 л.с.)", "23"), Gearbox("МКПП", "32"))

fun homeAddress(type: Address.Type) = Address(type, "г Москва, ул Тверская, д 1, кв 1", "7700000000000",
        "7700000000000", "77000000000287700", null, "Москва", "125009", "Тверская", "1", "1")

const val INSURER_PHONE = "79161234567"
const val INSURER_FIO = "Иванов Иван Иванович"

fun insurer(phone: String? = INSURER_PHONE) = Insurer(phone?.let { Phone(it) }, INSURER_FIO, yearsFromNow(-35), null,
        Passport(yearsFromNow(-10), "4510123456"), homeAddress(Address.Type.REGISTER), homeAddress(Address.Type.HOME))
        .apply { email = "ivanov@example.com" }

/** The insurer again, as the vehicle owner. */
fun owner() = Contact(2, INSURER_FIO, yearsFromNow(-35), null, Passport(yearsFromNow(-10), "4510123456"),
        homeAddress(Address.Type.REGISTER), homeAddress(Address.Type.HOME))

fun driver(number: Int = 3, fio: String = "Петров Пётр Петрович", firstLicenceYearsAgo: Int = 12, birth: Date = yearsFromNow(-40)) =
        Driver(number, fio, birth, null, "77АВ123456", yearsFromNow(-2), yearsFromNow(-firstLicenceYearsAgo))

fun conditions() = InsuranceConditions(yearsFromNow(0, 10), yearsFromNow(1, 9), "ivanov@example.com")

fun vehicleDocument(vin: String = "JTDBR32E720123456") =
        VehicleDocument("А123ВС77", vin, VehicleDocument.TypeDocument.STS, "7701123456", yearsFromNow(-1))

fun fullQuote(drivers: Drivers = Drivers(arrayOf(driver())), phone: String? = INSURER_PHONE) =
        FullQuoteData(vehicleDocument(), insurer(phone), owner(), drivers, conditions())

/** A process past the quick and the full quote. */
fun TestApp.quotedProcess(recorder: Recorder = Recorder(), phone: String = INSURER_PHONE) = process(recorder).apply {
    applyInitialOsagoData(QuickQuoteData(moscow, Vehicle(corolla())), null)
    calculateQuickQuote()
    updateFullQuoteData(fullQuote(phone = phone))
    calculateFullQuote()
}

/** Enters the phone, asks the code and signs up with the code the stand-in "sent". */
fun BuyingOsagoProcess.confirmPhone(phone: String = INSURER_PHONE) {
    enterPhone(phone)
    sendPhoneAuthorizationCode()
    setPhoneAuthorizationCode(standIn.smsCode(phone)!!)
}

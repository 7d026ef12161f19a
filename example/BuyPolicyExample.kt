/*
 * Example: an app buying an OSAGO policy through the library, against the stand-in backend of
 * stubs/. Run it with the command in the README. Everything runs on the calling thread
 * (Schedulers.trampoline()), so each call has reported to its listener when it returns.
 */
package example

import io.reactivex.schedulers.Schedulers
import java.nio.file.Files
import java.util.Calendar
import java.util.Date
import okhttp3.OkHttpClient
import ru.tinkoff.tisdk.CompleteBuyingListener
import ru.tinkoff.tisdk.ConnectivityChecker
import ru.tinkoff.tisdk.FullQuoteData
import ru.tinkoff.tisdk.InsuranceConditions
import ru.tinkoff.tisdk.InsurancePolicy
import ru.tinkoff.tisdk.InsuranceRate
import ru.tinkoff.tisdk.InsuranceServices
import ru.tinkoff.tisdk.PrePricingListener
import ru.tinkoff.tisdk.QueryCityListener
import ru.tinkoff.tisdk.SMSCodeListener
import ru.tinkoff.tisdk.SessionProvider
import ru.tinkoff.tisdk.UpdateDealListener
import ru.tinkoff.tisdk.Deal
import ru.tinkoff.tisdk.address.Address
import ru.tinkoff.tisdk.carreference.model.VehicleProperty
import ru.tinkoff.tisdk.common.analytics.EventHandler
import ru.tinkoff.tisdk.subject.Contact
import ru.tinkoff.tisdk.subject.Driver
import ru.tinkoff.tisdk.subject.Drivers
import ru.tinkoff.tisdk.subject.Insurer
import ru.tinkoff.tisdk.subject.Passport
import ru.tinkoff.tisdk.vehicle.VehicleDocument
import standin.StandInBackend

/**
 * Calendar.add applies the years first and then the days, counting from now, so date(-10) is ten
 * years ago and date(1, 9) is one year and nine days ahead.
 */
private fun date(years: Int, days: Int = 0): Date =
        Calendar.getInstance().apply { add(Calendar.YEAR, years); add(Calendar.DAY_OF_MONTH, days) }.time

/** Prints each step; a failure stops the example. */
private object Listener : PrePricingListener, QueryCityListener, SMSCodeListener, UpdateDealListener, CompleteBuyingListener {
    /**
     * Holds the last city suggestions so main can pick from them. It starts empty, so first() in
     * main throws if no suggestion ever arrived.
     */
    var cities: List<Address> = emptyList()
    override fun onStart() {}
    override fun onSuccess(rate: InsuranceRate) = println("price: OSAGO ${rate.osagoPremium}, KBM ${rate.kbm}")
    /**
     * The suggestions are kept rather than printed, because main chooses the first of them as the
     * insurer's city.
     */
    override fun onSuccess(suggests: List<Address>) { cities = suggests }
    override fun onSuccess() = println("phone step done")
    override fun onSuccess(deal: Deal) {}
    override fun onPaymentOrderCompleted() = println("deal saved, payment order received")
    /**
     * The policy is ignored here. Step 5 swaps in a listener that keeps it.
     */
    override fun onSuccess(insurancePolicy: InsurancePolicy) {}
    override fun onUserRegionDetected(region: Address) = println("region detected: ${region.address}")
    /**
     * The step's own error is kept as the cause, so it shows in the stack trace of the exception
     * thrown here.
     */
    override fun onError(error: Throwable) = throw IllegalStateException("step failed", error)
}

/**
 * Walks one purchase end to end in order: vehicle choice, quick quote, full quote, phone
 * confirmation, deal and payment order, completion, and reading the stored policy back.
 */
fun main() {
    val backend = StandInBackend()
    // This runs before any InsuranceServices is built, since that class needs Config's base URLs
    // set before its first instance.
    backend.pointConfigHere()
    // Both services instances use this one folder, which is what lets step 6 read the policy that
    // step 5 stored.
    val folder = Files.createTempDirectory("insurance-example").toFile()
    // A local function, so step 6 can build a second instance with the same arguments. The
    // connectivity checker always reports online, and the session provider has no session.
    fun services() = InsuranceServices(OkHttpClient(), "example-device",
            object : ConnectivityChecker {
                override fun isConnectionAvailable() = true
            },
            object : SessionProvider {
                override fun getSessionId(): String? = null
            },
            object : EventHandler {},
            folder, Schedulers.trampoline(), Schedulers.trampoline())
    val services = services()

    // 1. Choose the vehicle step by step, as a user typing into a search field would.
    val choice = services.createChooseVehiclePropertiesUseCase()
    // Keeps the latest non-empty list offered. Empty emissions are skipped, so the match below
    // still sees the last real options.
    var options: List<VehicleProperty> = emptyList()
    choice.currentListPropertiesToSelect.subscribe { if (it.isNotEmpty()) options = it }
    choice.init(null)
    // Each name is entered as filter text, then the option with exactly that name is selected. A
    // name that matches nothing is skipped silently and the loop goes on.
    for (name in listOf("Toyota", "Corolla", "2023", "Седан", "1.8 (140 л.с.)", "Вариатор")) {
        choice.enterFilterForProperty(name)
        options.firstOrNull { it.name == name }?.let { choice.selectProperty(it) }
    }
    println("vehicle: ${choice.selectedVehicle.asText()}")

    // 2. Quick quote in the city the user picks.
    val process = services.createOsagoBuyingProcess().apply {
        prePricingListener = Listener
        pricingListener = Listener
        queryCityListener = Listener
        sendingSmsCodeListener = Listener
        settingSmsCodeListener = Listener
        updateDealListener = Listener
        completeBuyingListener = Listener
    }
    // The vehicle is set before the city and before pricing. The city is the first suggestion for
    // the typed text.
    process.updateVehicle(choice.selectedVehicle)
    process.queryCity("Москва")
    process.updateInsurerCity(Listener.cities.first())
    process.calculateQuickQuote()

    // 3. Full quote with the documents, the people and the conditions.
    val registered = Address(Address.Type.REGISTER, "г Москва, ул Тверская, д 1, кв 1", "7700000000000",
            "7700000000000", "77000000000287700", null, "Москва", "125009", "Тверская", "1", "1")
    // The home address repeats every field of the registered one except its type.
    val home = Address(Address.Type.HOME, registered.address, registered.regionKladr, registered.cityKladr,
            registered.streetKladr, null, registered.city, registered.postCode, registered.street, registered.building, registered.flat)
    // The passport was issued ten years ago and the insurer was born 35 years ago, both counted
    // from the run date.
    val passport = Passport(date(-10), "4510123456")
    val insurer = Insurer(null, "Иванов Иван Иванович", date(-35), null, passport, registered, home)
            .apply { email = "ivanov@example.com" }
    // All dates are relative to today. The vehicle document was issued a year ago, the contact is
    // numbered 2 and repeats the insurer, the one driver is numbered 3, and cover runs from 10
    // days ahead to one year and nine days ahead.
    process.updateFullQuoteData(FullQuoteData(
            VehicleDocument("А123ВС77", "JTDBR32E720123456", VehicleDocument.TypeDocument.STS, "7701123456", date(-1)),
            insurer,
            Contact(2, insurer.fio, insurer.birthDate, null, passport, registered, home),
            Drivers(arrayOf(Driver(3, "Петров Пётр Петрович", date(-40), null, "77АВ123456", date(-2), date(-12)))),
            InsuranceConditions(date(0, 10), date(1, 9), "ivanov@example.com")))
    process.calculateFullQuote()

    // 4. Confirm the phone with the code the stand-in "sent".
    process.enterPhone("+7 916 123-45-67")
    process.sendPhoneAuthorizationCode()
    // The code is looked up by the phone in digits only, the same number entered above without
    // signs or spaces. The !! fails if no code was recorded.
    process.setPhoneAuthorizationCode(backend.smsCode("79161234567")!!)

    // 5. Save the deal, get the payment order, complete the purchase.
    process.saveDealAndObtainPaymentOrder()
    var policy: InsurancePolicy? = null
    // Delegates every callback to Listener except onSuccess(policy), which keeps the policy for
    // printing after complete() returns.
    process.completeBuyingListener = object : CompleteBuyingListener by Listener {
        override fun onSuccess(insurancePolicy: InsurancePolicy) { policy = insurancePolicy }
    }
    process.complete()
    // A null here means complete() reported no policy.
    val bought = policy!!
    // The policy's start and end are held as milliseconds, so they are wrapped in Date for
    // printing.
    println("policy ${bought.serial} ${bought.number}: ${bought.vehicle!!.properties.asText()}, " +
            "price ${bought.price}, from ${Date(bought.startDate!!)} to ${Date(bought.endDate!!)}")

    // 6. After a restart: a new instance over the same folder reads the policy back.
    val stored = services().getInsurancePolicyUseCase.getInsurancePolicyBlocking("7701123456")!!
    println("read back: policy ${stored.number}, price ${stored.price}")
    backend.close()
}

/**
 * Joins, in choice order, the names of the properties set so far, skipping unset ones.
 */
private fun ru.tinkoff.tisdk.carreference.model.VehicleProperties.asText() =
        listOfNotNull(maker, model, year, autobox, engine, gearbox).joinToString(" ") { it.name }

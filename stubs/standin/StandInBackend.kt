/*
 * Stand-in backend for the tests and the example; it is not part of the library. It plays the four
 * remote services the library talks to, on 127.0.0.1 and a free port:
 *  - the insurance service (vehicle reference, prices, diagnostic card, SMS sign-in, deals,
 *    completion, payment order, CASCO lead), under insuranceUrl;
 *  - the bank (region by IP, CASCO application), under bankUrl;
 *  - the comparison site (saved calculation), under comparisonUrl;
 *  - the address-suggestion service, under suggestionsUrl.
 * Every answer is computed from the request and backend-data.json. Sign-in and payment are plain
 * stand-ins: the SMS code is kept here (and printed) instead of being sent, and no money moves.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import ru.tinkoff.tisdk.gateway.Config

class StandInBackend : AutoCloseable {

    /** A request the service refuses, answered in the error envelope of the insurance service. */
    private class Refusal(val resultCode: String, message: String) : Exception(message)

    private val data: JsonObject = InputStreamReader(javaClass.getResourceAsStream("backend-data.json")!!, Charsets.UTF_8)
        .use { JsonParser.parseReader(it).asJsonObject }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val sequence = AtomicLong(1)
    private val random = Random()

    private val smsCodes = ConcurrentHashMap<String, String>()
    private val smsTokens = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val deals = ConcurrentHashMap<String, JsonObject>()

    /** Client types other than the default one, by phone; the one who started the stand-in names them. */
    val userTypes = ConcurrentHashMap<String, String>()

    /** Set numbers of deals that are cancelled: their completion fails with `Canceled`. */
    val cancelledDeals: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** CASCO applications by id, with the query parameters they were created with. */
    val cascoApplications = ConcurrentHashMap<String, Map<String, String>>()

    /** The JSON body each path received last, as the library sent it. */
    val received = ConcurrentHashMap<String, JsonObject>()

    /** Paths, or parts of them, answered with HTTP 500 and no JSON, as a service that is down. */
    val failingPaths: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"
    val insuranceUrl: String get() = baseUrl + "insurance/"
    val bankUrl: String get() = baseUrl + "bank/"
    val comparisonUrl: String get() = baseUrl + "compare/"
    val suggestionsUrl: String get() = baseUrl + "suggest/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    /** The SMS code last "sent" to the phone, or null. */
    fun smsCode(phone: String): String? = smsCodes[phone]

    /** Every access token issued so far expires; refresh tokens stay valid. */
    fun expireAccessTokens() = accessTokens.clear()

    /** Cancels every deal saved so far. */
    fun cancelDeals() = cancelledDeals.addAll(deals.keys)

    /** Points the library's Config at this stand-in. */
    fun pointConfigHere() {
        Config.setBaseUrlInsurance(insuranceUrl)
        Config.setBaseUrlTcs(bankUrl)
        Config.setBaseUrlSravni(comparisonUrl)
        Config.setBaseUrlDaData(suggestionsUrl)
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.replace(Regex("/+"), "/").removePrefix("/")
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val post = exchange.requestMethod == "POST"
        received[path] = body
        if (failingPaths.any { path.contains(it) }) return reply(exchange, 500, "down")
        val answer: Any = try {
            when {
                path == "insurance/api/vehicle_search" && !post -> ok(makersAndModels(query["vehicleName"] ?: ""))
                path == "insurance/api/vehicle_search/mark" && !post -> ok(makers(query))
                path == "insurance/api/vehicle_search/model" && !post -> ok(models(query))
                path == "insurance/api/vehicle_search/years" && !post -> ok(years(model(query["modelId"])))
                path == "insurance/api/vehicle_search/modifications" && !post -> ok(modifications(query))
                path.startsWith("insurance/api/vehicle_search/search/") && !post -> ok(searchById(path.split("/")))
                path == "insurance/api/vehicle_search/vehicledetails" && post -> ok(vehicleDetails(body))
                path == "insurance/api/v3/deal/quick_price" && post -> ok(price(body))
                path == "insurance/api/diagnosticCard" && !post -> ok(diagnosticCard(query))
                path == "insurance/api/auth/sms_code" && post -> ok(sendSmsCode(body))
                path == "insurance/api/auth/signup" && post -> ok(signUp(body))
                path == "insurance/api/auth/signin" && post -> ok(signIn(body))
                path == "insurance/api/auth/ping" && post -> ok(JsonObject().apply { phoneOf(token); addProperty("ExpiresIn", 3600) })
                path == "insurance/api/v3/autosave/data" && post -> ok(JsonObject().apply {
                    addProperty("TempId", userTypes[body.str("Phone")] ?: DEFAULT_CLIENT_TYPE)
                })
                path == "insurance/api/v3/deal/update" && post -> ok(updateDeal(token, body))
                path == "insurance/api/quoteSet/complete" && post -> ok(complete(token, body))
                path == "insurance/api/paycart/payment_order" && !post -> ok(paymentOrder(token, query))
                path == "insurance/api/lead" && post -> ok(JsonObject().apply {
                    addProperty("LeadHash", body.str("LeadHash").takeIf { cascoApplications.containsKey(it) }
                        ?: throw Refusal("LeadNotFound", "no such application"))
                })
                path == "bank/v1/add_application" && !post -> JsonObject().apply {
                    val id = "A" + sequence.getAndIncrement()
                    cascoApplications[id] = query
                    addProperty("resultCode", "OK")
                    add("payload", JsonObject().apply { addProperty("id", id) })
                }
                path.endsWith("geo/regions/regionByIp") && !post -> regionByIp(exchange.remoteAddress.address.hostAddress)
                path == "compare/osago/v1.0/save-query" && post -> JsonObject().apply {
                    addProperty("id", "Q" + sequence.getAndIncrement())
                    addProperty("hash", Integer.toHexString(text.hashCode()))
                }
                path == "suggest/address" && post -> suggestions(body.str("query"))
                else -> return reply(exchange, 404, "no route for ${exchange.requestMethod} /$path")
            }
        } catch (refusal: Refusal) {
            JsonObject().apply {
                addProperty("ResultCode", "ERROR")
                addProperty("ErrorId", UUID.randomUUID().toString())
                add("Error", JsonObject().apply {
                    addProperty("Domain", "stand-in")
                    addProperty("ResultCode", refusal.resultCode)
                    addProperty("UserMessage", refusal.message)
                })
            }
        }
        reply(exchange, 200, Gson().toJson(answer))
    }

    private fun reply(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun ok(payload: JsonElement) = JsonObject().apply {
        addProperty("ResultCode", "OK")
        add("Payload", payload)
    }

    // ----------------------------------------------------------------- vehicle reference

    private fun allModels() = data.getAsJsonArray("makers").map { it.asJsonObject }
        .flatMap { maker -> maker.getAsJsonArray("models").map { maker to it.asJsonObject } }

    private fun model(id: String?) = allModels().firstOrNull { it.second.str("id") == id }?.second
        ?: throw Refusal("VehicleNotFound", "no model $id")

    private fun years(model: JsonObject) = JsonArray().apply {
        // Models are still made, so the years run up to the current one.
        (model.get("from").asInt..currentYear()).forEach { add(it) }
    }

    private fun pair(key: String, id: String) = JsonObject().apply {
        addProperty("Id", id)
        addProperty("Name", data.getAsJsonObject(key).str(id))
    }

    private fun makers(query: Map<String, String>) = matching(data.getAsJsonArray("makers").map { it.asJsonObject }, query)

    private fun models(query: Map<String, String>) =
        matching(allModels().filter { it.first.str("id") == query["makerId"] }.map { it.second }, query)

    /** Id and name of the items whose name holds the query's term, at most `top` of them. */
    private fun matching(items: List<JsonObject>, query: Map<String, String>) = JsonArray().apply {
        items.filter { it.str("name")!!.contains(query["term"] ?: "", ignoreCase = true) }
            .take(query["top"]?.toInt() ?: Int.MAX_VALUE)
            .forEach { add(JsonObject().apply { addProperty("Id", it.str("id")); addProperty("Name", it.str("name")) }) }
    }

    private fun makersAndModels(vehicleName: String) = JsonArray().apply {
        val words = vehicleName.lowercase().split(" ").filter { it.isNotEmpty() }
        allModels().filter { (maker, model) ->
            words.all { "${maker.str("name")} ${model.str("name")}".lowercase().contains(it) }
        }.forEach { (maker, model) ->
            add(JsonObject().apply {
                addProperty("Maker", maker.str("name"))
                addProperty("MakerId", maker.str("id"))
                addProperty("Model", model.str("name"))
                addProperty("ModelId", model.str("id"))
            })
        }
    }

    private fun modifications(query: Map<String, String>): JsonArray {
        val model = model(query["modelId"])
        if (!years(model).contains(JsonParser.parseString(query["year"] ?: "0"))) throw Refusal("VehicleNotFound", "no such year")
        return JsonArray().apply {
            model.getAsJsonArray("modifications").map { row -> row.asJsonArray.map { it.asString } }.forEach { (autobox, engine, gearbox) ->
                add(JsonObject().apply {
                    add("AutoBox", pair("autoboxes", autobox))
                    add("Engine", pair("engines", engine))
                    add("GeerBox", pair("gearboxes", gearbox))
                })
            }
        }
    }

    private fun searchById(parts: List<String>): JsonObject {
        val (kind, id) = parts.takeLast(2)
        val (field, name) = when (kind) {
            "mark" -> "Mark" to data.getAsJsonArray("makers").map { it.asJsonObject }.firstOrNull { it.str("id") == id }?.str("name")
            "model" -> "Model" to allModels().firstOrNull { it.second.str("id") == id }?.second?.str("name")
            "autobox" -> "Autobox" to data.getAsJsonObject("autoboxes").str(id)
            "gearbox" -> "Gearbox" to data.getAsJsonObject("gearboxes").str(id)
            else -> "Engine" to data.getAsJsonObject("engines").str(id)
        }
        return JsonObject().apply {
            addProperty(field, name ?: throw Refusal("VehicleNotFound", "no $kind $id"))
            addProperty(field + "Id", id)
        }
    }

    private fun vehicleDetails(body: JsonObject): JsonObject {
        val model = model(body.str("ModelId"))
        val year = body.get("Year").asInt
        val wanted = listOf(body.str("AutoBoxId"), body.str("EngineId"), body.str("GeerBoxId"))
        if (!years(model).contains(body.get("Year")) ||
            model.getAsJsonArray("modifications").none { row -> row.asJsonArray.map { it.asString } == wanted }) {
            throw Refusal("VehicleNotFound", "no such modification")
        }
        // Loses a tenth of its value for each year of age.
        val price = Math.round(model.get("price").asDouble * Math.pow(0.9, (currentYear() - year).toDouble())).toDouble()
        return JsonObject().apply {
            addProperty("Id", model.str("id") + body.str("EngineId") + year)
            addProperty("Price", price)
            addProperty("MinPrice", Math.round(price * 0.8).toDouble())
            addProperty("GroupId", "G" + (price / 500000).toInt())
            addProperty("RsaCode", "RSA" + model.str("id") + body.str("EngineId"))
        }
    }

    // ----------------------------------------------------------------- prices and deals

    /** OSAGO premium and KBM: base rate x territory x drivers (multidrive or experience) x KBM. */
    private fun osago(request: JsonObject): Pair<Double, Double> {
        if (request.obj("Vehicle")?.str("ReferenceId") == null) throw Refusal("VehicleNotFound", "vehicle details missing")
        // The territory is the region of the owner's registration, else the usage region.
        val owner = request.getAsJsonArray("Contacts")?.map { it.asJsonObject }
            ?.firstOrNull { it.get("SubjectNumber")?.asInt == request.get("VehicleOwnerNumber")?.asInt }
        val region = owner?.getAsJsonArray("Addresses")?.map { it.asJsonObject }
            ?.firstOrNull { it.str("AddressType") == "Registration" }?.str("RegionCode")?.take(2)
            ?: request.obj("Vehicle")?.obj("LegalInfo")?.str("UseRegion")
        val territory = data.getAsJsonObject("territoryCoefficients").get(region ?: "")?.asDouble ?: 1.0
        val drivers = request.obj("SetDetails")?.obj("OsagoQuote")?.obj("Drivers") ?: JsonObject()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val experiences = when {
            drivers.has("Multidrive") -> emptyList()
            drivers.has("NamedDrivers") -> drivers.getAsJsonArray("NamedDrivers").map {
                currentYear() - Calendar.getInstance().apply {
                    time = dateFormat.parse(it.asJsonObject.str("DrivingLicenseIssueDateOriginal"))
                }.get(Calendar.YEAR)
            }
            else -> drivers.getAsJsonArray("UnnamedDrivers")?.map { it.asJsonObject.get("Experience").asInt } ?: emptyList()
        }
        val driversCoefficient = when {
            drivers.has("Multidrive") -> 2.32
            (experiences.minOrNull() ?: 99) < 3 -> 1.87
            else -> 1.0
        }
        val kbm = if (drivers.has("NamedDrivers")) Math.max(0.5, 1.0 - 0.05 * Math.min(experiences.minOrNull() ?: 0, 10)) else 1.0
        val premium = data.get("osagoBaseRate").asDouble * territory * driversCoefficient * kbm
        return Math.round(premium * 100) / 100.0 to kbm
    }

    private fun price(request: JsonObject) = JsonObject().apply {
        val (premium, kbm) = osago(request)
        val insuredSum = request.obj("SetDetails")?.obj("KaskoQuote")?.obj("Coverages")?.obj("Theft")?.get("InsuredSum")?.asDouble
        addProperty("OsagoPremium", premium)
        addProperty("KaskoPremium", Math.round((insuredSum ?: 0.0) * 0.045).toDouble())
        addProperty("KBM", kbm)
        addProperty("ResultCode", "OK")
        addProperty("LeadId", "L" + sequence.getAndIncrement())
    }

    private fun diagnosticCard(query: Map<String, String>) = JsonObject().apply {
        val effectiveYear = (query["effectiveDate"] ?: throw Refusal("ValidationError", "no effective date")).take(4).toInt()
        // A vehicle older than three years at the start of the policy needs a card.
        addProperty("Need", effectiveYear - (query["year"] ?: "0").toInt() > 3)
        addProperty("TicketExisted", false)
    }

    private fun updateDeal(token: String?, request: JsonObject): JsonObject {
        phoneOf(token)
        val (premium, _) = osago(request)
        val setNumber = "S" + sequence.getAndIncrement()
        val contacts = JsonArray().apply {
            request.getAsJsonArray("Contacts").map { it.asJsonObject.deepCopy() }.forEach {
                if (it.str("PublicId") == null) it.addProperty("PublicId", "P" + sequence.getAndIncrement())
                add(it)
            }
        }
        val deal = JsonObject().apply {
            addProperty("Id", "D" + sequence.getAndIncrement())
            addProperty("InsurerNumber", request.get("InsurerNumber").asInt)
            addProperty("VehicleOwnerNumber", request.get("VehicleOwnerNumber").asInt)
            add("Contacts", contacts)
            add("SetDetails", JsonObject().apply {
                addProperty("SetNumber", setNumber)
                add("OsagoQuote", JsonObject().apply {
                    add("Result", JsonObject().apply { addProperty("TotalPremium", premium) })
                })
            })
        }
        deals[setNumber] = deal
        return JsonObject().apply {
            addProperty("IsEosagoSuccess", true)
            add("Deal", deal)
            addProperty("IsRequiredDocumentsScan", false)
        }
    }

    private fun premiumOf(setNumber: String?) = deals[setNumber]?.obj("SetDetails")?.obj("OsagoQuote")?.obj("Result")
        ?.get("TotalPremium")?.asDouble ?: throw Refusal("DealNotFound", "no deal $setNumber")

    private fun complete(token: String?, request: JsonObject) = JsonObject().apply {
        phoneOf(token)
        val setNumber = request.str("SetNumber")
        if (premiumOf(setNumber) != request.get("Premium").asDouble) throw Refusal("PremiumMismatch", "premium differs")
        if (setNumber in cancelledDeals) throw Refusal("Canceled", "deal $setNumber is cancelled")
        addProperty("SetNumber", String.format("%010d", 7_000_000_000L + sequence.getAndIncrement()))
        addProperty("SetClientNumber", "C" + sequence.getAndIncrement())
    }

    private fun paymentOrder(token: String?, query: Map<String, String>) = JsonObject().apply {
        phoneOf(token)
        val premium = premiumOf(query["setNumber"])
        addProperty("OrderId", "O" + sequence.getAndIncrement())
        addProperty("PaymentAmount", premium.toBigDecimal().toPlainString())
    }

    // ----------------------------------------------------------------- sign-in

    private fun phoneOf(accessToken: String?) =
        accessTokens[accessToken ?: ""] ?: throw Refusal("AccessTokenExpired", "access token unknown or expired")

    private fun sendSmsCode(request: JsonObject) = JsonObject().apply {
        val phone = request.str("Phone") ?: throw Refusal("ValidationError", "no phone")
        val code = String.format("%04d", random.nextInt(10000))
        val token = "sms-" + UUID.randomUUID()
        smsCodes[phone] = code
        smsTokens[token] = phone
        println("stand-in: SMS code for $phone is $code")
        addProperty("AccessToken", token)
    }

    private fun issueTokens(phone: String) = JsonObject().apply {
        val access = "at-" + UUID.randomUUID()
        val refresh = "rt-" + UUID.randomUUID()
        accessTokens[access] = phone
        refreshTokens[refresh] = phone
        addProperty("AccessToken", access)
        addProperty("ExpiresIn", 3600)
        addProperty("RefreshToken", refresh)
        addProperty("RefreshExpiresIn", 86400)
        addProperty("IsNewUser", false)
    }

    private fun signUp(request: JsonObject): JsonObject {
        val phone = smsTokens[request.str("AccessToken") ?: ""] ?: throw Refusal("UnauthorizedError", "no code was sent")
        if (smsCodes[phone] != request.str("Password")) throw Refusal("AuthWrongCode", "wrong code")
        smsTokens.remove(request.str("AccessToken"))
        return issueTokens(phone)
    }

    private fun signIn(request: JsonObject): JsonObject {
        val phone = refreshTokens.remove(request.str("RefreshToken") ?: "") ?: throw Refusal("UnauthorizedError", "refresh token unknown")
        return issueTokens(phone)
    }

    // ----------------------------------------------------------------- bank and addresses

    private fun regionByIp(ip: String) = JsonObject().apply {
        val name = data.getAsJsonObject("regionsByIp").str(ip)
        addProperty("status", if (name != null) "OK" else "ERROR")
        if (name != null) add("payload", JsonObject().apply { add("region", JsonObject().apply { addProperty("name", name) }) })
    }

    /**
     * Addresses are matched here only by case-insensitive substring of each city's "value" in
     * backend-data.json, and every match is returned. Any "count" in the request body is ignored,
     * and the Authorization header is never checked. The DaData suggestion service, by contrast,
     * answers without a valid "Token" authorization with an error, and by default returns at most
     * 10 suggestions, or "count" of them.
     */
    private fun suggestions(query: String?) = JsonObject().apply {
        add("suggestions", JsonArray().apply {
            data.getAsJsonArray("cities").map { it.asJsonObject }
                .filter { query != null && it.str("value")!!.contains(query, ignoreCase = true) }
                .forEach { city ->
                    add(JsonObject().apply {
                        addProperty("value", city.str("value"))
                        add("data", city.deepCopy().apply { remove("value") })
                    })
                }
        })
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun currentYear() = Calendar.getInstance().get(Calendar.YEAR)

    companion object {
        /** The client type the library treats as its own. */
        const val DEFAULT_CLIENT_TYPE = "jfk1lah11ng4"
    }
}

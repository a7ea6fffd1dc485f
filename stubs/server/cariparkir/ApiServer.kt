// Stand-in for the app's back end: the REST API that the app (ApiService) and its library
// (ApiLibextService) call, and the pages and JSON files they open (vouchers web app, banner and
// mudik JSON, wallet and payment pages). One HTTP server on 127.0.0.1 with in-memory state; every
// answer is computed from the request and that state. It speaks JSON only (no app classes).
package server.cariparkir

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

object ApiServer {
    private var http: HttpServer? = null
    private val routes = ArrayList<Route>()

    @Volatile
    var store = Store()
        private set

    /** "http://127.0.0.1:PORT/" once started. */
    var baseUrl: String = ""
        private set

    init {
        AccountApi.register(this)
        HomeApi.register(this)
        ParkingApi.register(this)
        PaymentApi.register(this)
        CariPromoApi.register(this)
        PromoApi.register(this)
        PassApi.register(this)
        LockeyApi.register(this)
        Pages.register(this)
        MiscApi.register(this)
    }

    /** Starts the server on a free port (once) and returns its base URL. */
    @Synchronized
    fun start(): String {
        if (http != null) return baseUrl
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { handle(it) }
        server.executor = Executors.newCachedThreadPool()
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        return baseUrl
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Whether a request is being answered. */
    fun busy(): Boolean = ((http?.executor as? ThreadPoolExecutor)?.activeCount ?: 0) > 0

    /** Forgets all state (accounts, tickets, orders...) and seeds the catalogues again. */
    fun reset() {
        store = Store()
    }

    /** Creates (or finds) a registered account and logs it in; returns its access token. */
    fun seedUser(phone: String, name: String, email: String): String = synchronized(store) {
        val acc = store.account(phone) ?: store.register(phone, name, email)
        store.login(acc).token
    }

    /** Adds a vehicle of the catalogue ("Mobil" or "Motor") to a seeded account; returns its id. */
    fun seedVehicle(phone: String, regCode: String, kind: String): String = synchronized(store) {
        val acc = store.account(phone) ?: throw IllegalArgumentException("no account $phone")
        val b = AccountApi.catalog(store).first { it["vehicle_type"] == AccountApi.kind(kind) }
        val v = row("id" to Store.uuid(), "vehicle_id" to b["id"], "vehicle_type" to b["vehicle_type"], "reg_code" to regCode.uppercase(),
            "vehicle_year" to 2020, "version" to "0", "brand_name" to b["brand_name"], "brand_type" to b["brand_type"],
            "is_default" to acc.vehicles.isEmpty(), "source_brand" to "CP")
        if (acc.vehicles.isEmpty()) acc.defaultRegCode = regCode.uppercase()
        acc.vehicles.add(v)
        v["id"] as String
    }

    /** The OTP code last issued for this phone number (any of its spellings), or null. */
    fun lastOtp(phone: String): String? = synchronized(store) { store.otps[Store.phone(phone)]?.code }

    /** Minimum app version answered by the version check, and the versions that must update. */
    fun setMinVersion(min: String, excluded: List<String> = emptyList()) = synchronized(store) {
        store.minVersion = min
        store.excludedVersions = ArrayList(excluded)
    }

    /** Pays the pending invoice of an order (transaction code, invoice id or VA number), as the bank would. */
    fun pay(key: String): Boolean = synchronized(store) { PaymentApi.payPending(key) }

    /** The parking gate: the vehicle of this ticket (code or id) enters or leaves; returns false if unknown. */
    fun gate(code: String, enter: Boolean): Boolean = synchronized(store) { ParkingApi.gate(code, enter) != null }

    fun get(path: String, h: (Call) -> Any?) = add("GET", path, h)
    fun post(path: String, h: (Call) -> Any?) = add("POST", path, h)
    fun put(path: String, h: (Call) -> Any?) = add("PUT", path, h)
    fun delete(path: String, h: (Call) -> Any?) = add("DELETE", path, h)
    /** Same handler for GET and POST (pages and endpoints the code names with both). */
    fun any(path: String, h: (Call) -> Any?) { add("GET", path, h); add("POST", path, h); add("PUT", path, h) }

    private fun add(method: String, path: String, h: (Call) -> Any?) {
        routes.add(Route(method, split(path), h))
    }

    private fun split(path: String) = path.trim().trim('/').split('/').filter { it.isNotEmpty() }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val uri = ex.requestURI
            val segs = split(uri.rawPath).map { URLDecoder.decode(it, "UTF-8") }
            val query = LinkedHashMap<String, String>()
            uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                val i = it.indexOf('=')
                val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
                query[k] = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
            }
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val call = Call(ex.requestMethod, segs, query, ex.requestHeaders.getFirst("Authorization"), body)
            val route = routes.firstOrNull { it.method == call.method && it.match(segs, call.params) }
            when {
                route != null -> {
                    val out = synchronized(store) { route.handler(call) }
                    out as? Reply ?: Reply(200, Json.write(out))
                }
                routes.any { it.match(segs, HashMap()) } -> Json.error(405, "Method Not Allowed")
                else -> Json.error(404, "Not Found")
            }
        } catch (f: Fail) {
            Json.error(f.code, f.message ?: "", f.headers)
        } catch (e: Exception) {
            System.err.println("ApiServer: ${ex.requestMethod} ${ex.requestURI}: $e")
            Json.error(400, e.toString())
        }
        val bytes = reply.bytes
        ex.responseHeaders.add("Content-Type", reply.type)
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private class Route(val method: String, val segs: List<String>, val handler: (Call) -> Any?) {
        fun match(path: List<String>, params: MutableMap<String, String>): Boolean {
            if (path.size != segs.size) return false
            val found = HashMap<String, String>()
            for (i in segs.indices) {
                val s = segs[i]
                if (s.startsWith("{") && s.endsWith("}")) found[s.substring(1, s.length - 1)] = path[i]
                else if (s != path[i]) return false
            }
            params.putAll(found)
            return true
        }
    }
}

/** One request: path segments, path parameters, query, bearer token and JSON body. */
class Call(
    val method: String,
    val segs: List<String>,
    val query: Map<String, String>,
    private val authorization: String?,
    val raw: String
) {
    val params = HashMap<String, String>()
    val body: com.google.gson.JsonObject by lazy { Json.obj(raw) }

    fun q(name: String): String = query[name] ?: ""
    fun qInt(name: String, def: Int): Int = query[name]?.toDoubleOrNull()?.toInt() ?: def
    fun p(name: String): String = params[name] ?: ""
    fun s(name: String): String = Json.str(body, name)

    /** The token of the Authorization header, with or without "Bearer ". */
    val token: String get() = authorization?.trim()?.let { if (it.startsWith("bearer", true)) it.substring(6) else it }?.trim() ?: ""

    /** The signed-in account of this call; 401 when the token is missing or unknown. */
    val user: Account
        get() = ApiServer.store.byToken(token) ?: throw Fail(401, "Unauthorized")
}

class Reply(
    val code: Int,
    val body: String,
    val type: String = "application/json; charset=utf-8",
    val headers: Map<String, String> = emptyMap(),
    val bytes: ByteArray = body.toByteArray(Charsets.UTF_8)
)

class Fail(val code: Int, message: String, val headers: Map<String, String> = emptyMap()) : RuntimeException(message)

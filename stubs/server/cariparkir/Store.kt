// Part of the stand-in for the app's back end (see ApiServer): the in-memory state. Accounts are
// keyed by phone number ("62..." form); the other features keep their rows in named tables.
package server.cariparkir

import java.util.UUID
import kotlin.random.Random

class Store {
    val accounts = LinkedHashMap<String, Account>()
    val sessions = HashMap<String, Session>()
    val otps = HashMap<String, Otp>()
    var minVersion = "3.9.0"
    var excludedVersions = ArrayList<String>()
    private val tables = HashMap<String, MutableList<Row>>()

    /** A named table of rows; the first use fills it with [seed]. */
    fun table(name: String, seed: () -> List<Row> = { emptyList() }): MutableList<Row> =
        tables.getOrPut(name) { seed().toMutableList() }

    fun account(phone: String): Account? = accounts[phone(phone)]

    fun byToken(token: String): Account? = sessions[token]?.takeIf { !it.expired }?.let { accounts[it.phone] }

    fun register(phone: String, name: String, email: String): Account {
        val acc = Account(phone(phone))
        acc.fullName = name
        acc.email = email
        accounts[acc.phone] = acc
        return acc
    }

    fun login(acc: Account, statusLogin: String = "phone"): Session {
        val s = Session(uuid(), uuid(), acc.phone)
        sessions[s.token] = s
        acc.statusLogin = statusLogin
        return s
    }

    companion object {
        /** "0812...", "812...", "+62812..." and "62812..." all become "62812...". */
        fun phone(raw: String): String {
            val d = raw.filter { it.isDigit() }
            return when {
                d.startsWith("62") -> d
                d.startsWith("0") -> "62" + d.substring(1)
                d.isEmpty() -> d
                else -> "62$d"
            }
        }

        fun uuid(): String = UUID.randomUUID().toString()
        fun now(): Long = System.currentTimeMillis()
        fun digits(n: Int): String = (1..n).map { Random.nextInt(10) }.joinToString("")
    }
}

class Session(val token: String, var refreshToken: String, val phone: String) {
    var expired = false
}

class Otp(val code: String, val issuedAt: Long) {
    /** Handed out by a successful validation; the login and the sign-up prove the OTP with it. */
    var secret: String? = null
    var validatedAt = 0L
}

class Account(val phone: String) {
    val id = Store.uuid()
    val dateCreated = Store.now()
    val qrCode = "CP" + Store.digits(10)
    var email = ""
    var fullName = ""
    var gender = "N"
    var birthDate = ""
    var defaultRegCode = ""
    var statusLogin = "phone"
    var deviceId = ""
    var deleted = false
    /** Set while a deletion waits out its 30 days (the account can still be recovered). */
    var deleteRequestedAt: Long? = null
    var deleteSurvey: Row? = null
    val vehicles = ArrayList<Row>()
    val bookmarks = LinkedHashSet<String>()
    val referralCode = "REF" + Store.digits(6)
    var referredBy = ""

    fun vehicle(id: String): Row? = vehicles.firstOrNull { it["id"] == id || it["reg_code"] == id }

    /** The profile the app stores (UserProfile / Results of the garage), with one page of vehicles; gender by name. */
    fun profile(limit: Int = 0, page: Int = 1): Row {
        val size = if (limit <= 0) vehicles.size.coerceAtLeast(1) else limit
        val pages = (vehicles.size + size - 1) / size
        return row(
            "id" to id, "email" to email, "version" to 0, "password" to "", "full_name" to fullName,
            "phone" to phone, "status_login" to statusLogin, "isDeleted" to deleted,
            "birth_date" to birthDate, "new_birth_date" to birthDate,
            "gender" to when (gender) { "M" -> "Male"; "F" -> "Female"; else -> "None" },
            "qrCode" to qrCode, "default_reg_code" to defaultRegCode, "date_created" to dateCreated,
            "apple_id" to "", "consumer_vehicle_list" to Json.page(vehicles, (page.coerceAtLeast(1) - 1) * size, size),
            "elements" to vehicles.size.toString(), "pages" to pages.toString()
        )
    }
}

// Part of the stand-in for the app's back end (see ApiServer): the start (version check, init
// data, vehicle catalogue) and the account jobs (OTP, login, sign-up, profile, vehicles, account
// deletion and recovery, logout, referral).
package server.cariparkir

import kotlin.random.Random

/**
 * Serves the app's account and start-up calls from the shared ApiServer.store: register binds each
 * path to a handler that reads the request through Call and returns the response body or throws
 * Fail with a status. Verification runs in order: otp-request keeps a six-digit code per phone,
 * otp-validate swaps a correct, unexpired code for a secret, and register needs that secret, while
 * login accepts either the secret or the code. Refresh-token retires the matching session and
 * opens a new one. A deletion request waits 30 days, counted down by delete-remaining, unless
 * force_delete ends the account at once.
 */
object AccountApi {
    private const val OTP_TTL = 5 * 60 * 1000L
    private const val DAY = 24 * 60 * 60 * 1000L

    /** The vehicle catalogue: one row per brand and model ("Mobil" cars, "Motor" motorcycles). */
    fun catalog(s: Store) = s.table("vehicle_brands") {
        listOf(
            "Toyota" to "Avanza", "Toyota" to "Innova", "Toyota" to "Yaris", "Honda" to "Jazz", "Honda" to "Brio",
            "Honda" to "HR-V", "Daihatsu" to "Xenia", "Suzuki" to "Ertiga", "Mitsubishi" to "Xpander"
        ).map { (b, t) -> brand(b, t, "Mobil") } + listOf(
            "Honda" to "Vario", "Honda" to "Beat", "Honda" to "PCX", "Yamaha" to "NMAX", "Yamaha" to "Mio",
            "Suzuki" to "Nex", "Kawasaki" to "Ninja"
        ).map { (b, t) -> brand(b, t, "Motor") }
    }

    private fun brand(b: String, t: String, v: String) =
        row("id" to java.util.UUID.nameUUIDFromBytes("$v/$b/$t".toByteArray()).toString(), "version" to "1", "brand_name" to b, "brand_type" to t, "vehicle_type" to v)

    /** "C"/"M" (or "Mobil"/"Motor") as the catalogue names the vehicle kind. */
    fun kind(type: String) = when (type.uppercase()) { "C", "MOBIL", "CAR", "4W" -> "Mobil"; "M", "MOTOR", "2W" -> "Motor"; else -> "" }

    fun register(api: ApiServer) {
        api.get("/user-service/api/v5/public/usermanagement/app-check") { c ->
            val s = ApiServer.store
            row("messages" to "Success", "status" to 200, "platform" to c.q("platform"),
                "results" to row("min_allowed_version" to s.minVersion, "excluded_versions" to s.excludedVersions))
        }
        api.get("/user-service/api/v5/public/usermanagement/data-check") {
            val s = ApiServer.store
            val times = listOf("vehicles" to catalog(s), "parking_location" to ParkingApi.locations(s),
                "deals" to CariPromoApi.products(s), "user_profile" to emptyList<Row>())
            row("messages" to "Success", "results" to row("values" to times.map { (t, rows) ->
                row("type" to t, "modified" to rows.size.toString())
            }))
        }
        api.get("/user-service/api/v5/public/usermanagement/list-all-brand") { Json.ok(catalog(ApiServer.store)) }
        api.get("/user-service/api/v5/public/usermanagement/list-all-type") { c ->
            Json.ok(catalog(ApiServer.store).filter { it["vehicle_type"] == kind(c.q("type")) }.map { it["brand_name"] }.distinct())
        }
        api.get("/vehicle-service/api/v5/vehicle/list-all-brand-type") { c ->
            Json.ok(catalog(ApiServer.store).filter {
                it["vehicle_type"] == kind(c.q("type")) && (c.q("name").isEmpty() || (it["brand_name"] as String).equals(c.q("name"), true))
            })
        }
        api.get("/user-service/api/v5/internal/usermanagement/dummy-phone-numbers") { Json.ok(emptyList<String>()) }

        // OTP: one code per request, valid five minutes; five requests in ten minutes block for 30 s.
        api.post("/auth-service/api/v5/otp-request") { c ->
            val s = ApiServer.store
            val phone = Store.phone(c.s("phone_number"))
            if (phone.length < 9) throw Fail(400, "Nomor telepon tidak valid")
            val recent = s.table("otp_log").filter { it["phone"] == phone && Store.now() - (it["at"] as Long) < 10 * 60 * 1000L }
            if (recent.size >= 5) throw Fail(429, "Too Many Requests", mapOf("retry-after" to "30"))
            val otp = Otp((1..6).map { Random.nextInt(10) }.joinToString(""), Store.now())
            s.otps[phone] = otp
            s.table("otp_log").add(row("phone" to phone, "at" to otp.issuedAt))
            row("status" to 200, "results" to row("message" to "OTP sent", "phone_number" to phone, "expired_in" to OTP_TTL / 1000))
        }
        api.post("/auth-service/api/v5/otp-validate") { c ->
            val phone = Store.phone(c.s("phone_number"))
            val otp = ApiServer.store.otps[phone]
            val message = when {
                otp == null || otp.code != c.s("otp_key") -> "Not Valid"
                Store.now() - otp.issuedAt > OTP_TTL -> "Expired"
                else -> ""
            }
            if (message.isEmpty()) {
                otp!!.secret = Store.uuid()
                otp.validatedAt = Store.now()
            }
            row("status" to 200, "results" to row("message" to message, "secret" to (if (message.isEmpty()) otp!!.secret else null)))
        }
        api.post("/user-service/api/v5/public/usermanagement/phone-check") { c ->
            val acc = ApiServer.store.account(c.s("phone_number"))
            if (acc != null && !acc.deleted) Json.ok(true, "PHONE FOUND") else Json.ok(false, "PHONE NOT FOUND")
        }
        api.post("/auth-service/api/v5/login") { c -> login(c) }
        api.post("/auth-service/api/v1/login") { c -> login(c) }
        sessions(api)
    }

    private fun login(c: Call): Row {
        val s = ApiServer.store
        val phone = Store.phone(c.s("id").ifEmpty { c.s("username") }.ifEmpty { c.s("phone_number") })
        val acc = s.account(phone) ?: throw Fail(400, "username tidak ditemukan")
        if (acc.deleted) throw Fail(400, "username tidak aktif")
        val otp = s.otps[phone]
        val proof = c.s("password")
        if (otp == null || proof.isEmpty() || (proof != otp.secret && proof != otp.code)) throw Fail(400, "OTP tidak valid")
        val status = c.s("status_login").takeIf { it.isNotEmpty() && it != otp.secret } ?: "phone"
        return row("status" to 200, "results" to auth(acc, s.login(acc, status)))
    }

    /** Tokens, sign-up and profile. */
    private fun sessions(api: ApiServer) {
        api.post("/auth-service/api/v5/refresh-token") { c ->
            val s = ApiServer.store
            val old = s.sessions.values.firstOrNull { it.refreshToken == c.q("refreshToken") && !it.expired } ?: throw Fail(401, "Unauthorized")
            old.expired = true
            val acc = s.accounts[old.phone]!!
            val ses = s.login(acc, acc.statusLogin)
            Json.ok(row("token" to ses.token, "refresh_token" to ses.refreshToken))
        }
        // The access token stays valid until it expires (the deletion flow still uses it); the refresh token ends here.
        api.post("/auth-service/api/v5/logout") { c ->
            val s = ApiServer.store
            val ses = s.sessions[c.token] ?: s.sessions.values.firstOrNull { it.refreshToken == c.s("refreshToken") }
                ?: throw Fail(401, "Unauthorized")
            ses.refreshToken = ""
            Json.ok("Logout Success")
        }
        api.get("/user-service/api/v5/public/usermanagement/check-username") { c ->
            val acc = ApiServer.store.accounts.values.firstOrNull { it.email.equals(c.q("username"), true) }
            row("status" to "200", "message" to if (acc == null) "Email available" else "Email registered",
                "results" to row("status" to (acc != null && !acc.deleted), "phone_number" to (acc != null && acc.phone.isNotEmpty()),
                    "isDeleted" to (acc?.deleted ?: false)))
        }
        api.post("/user-service/api/v5/public/usermanagement/register") { c ->
            val s = ApiServer.store
            val phone = Store.phone(c.s("phone"))
            val email = c.s("email")
            val otp = s.otps[phone]
            if (otp?.secret == null || otp.secret != c.s("secret")) throw Fail(400, "Nomor telepon belum diverifikasi")
            val old = s.account(phone)
            if (old != null && !old.deleted) throw Fail(400, "Nomor telepon sudah terdaftar")
            if (email.isNotEmpty() && s.accounts.values.any { !it.deleted && it.email.equals(email, true) }) throw Fail(400, "Email sudah terdaftar")
            val acc = s.register(phone, c.s("full_name"), email)
            acc.gender = c.s("gender").ifEmpty { "N" }
            Json.ok(auth(acc, s.login(acc, c.s("status_login").ifEmpty { "phone" })), "Register Success")
        }
        api.get("/user-service/api/v5/consumer/get-detail-profile") { c ->
            Json.ok(c.user.profile(c.qInt("limit", 0), c.qInt("page", 1)))
        }
        api.put("/user-service/api/v5/consumer") { c ->
            val acc = c.user
            c.body.get("full_name")?.let { acc.fullName = c.s("full_name") }
            c.body.get("birth_date")?.let { acc.birthDate = c.s("birth_date") }
            c.body.get("gender")?.let { acc.gender = c.s("gender") }
            val reg = c.s("default_reg_code")
            if (reg.isNotEmpty()) {
                if (acc.vehicle(reg) == null) throw Fail(400, "Kendaraan $reg tidak ditemukan")
                acc.defaultRegCode = reg
                acc.vehicles.forEach { it["is_default"] = it["reg_code"] == reg }
            }
            Json.ok(acc.profile())
        }
        api.put("/user-service/api/v5/consumer/set-device-id") { c ->
            c.user.deviceId = c.s("deviceId")
            Json.ok(row("deviceId" to c.user.deviceId))
        }
        api.get("/user-service/api/v5/public/usermanagement/enable-user") { c -> Json.ok(!c.user.deleted) }
        api.post("/user-service/api/v5/consumer/validate-phone-number") { c ->
            val missing = Json.strs(c.body, "phoneNumbers").filter { it.isNotBlank() && ApiServer.store.account(it)?.deleted != false }
            if (missing.isNotEmpty()) throw Fail(400, "Nomor ${missing.joinToString()} belum terdaftar")
            Json.ok(true)
        }
        api.post("/event-service/api/v5/event") { c ->
            ApiServer.store.table("events").add(row("at" to Store.now()) .also { it.putAll(Json.plain(c.body) as Map<String, Any?>) })
            row("message" to "Success", "results" to ApiServer.store.table("events").size)
        }
        vehicles(api)
        deletion(api)
        referral(api)
    }

    private fun auth(acc: Account, ses: Session) = row(
        "token" to ses.token, "refresh_token" to ses.refreshToken, "full_name" to acc.fullName, "message" to "",
        "statusLogin" to acc.statusLogin, "role" to listOf("consumer")
    )

    private fun vehicles(api: ApiServer) {
        api.post("/vehicle-service/api/v5/consumer/add-vehicle") { c ->
            val acc = c.user
            val added = Json.objs(c.body, "consumer_vehicle_list").map { v ->
                val reg = Json.str(v, "reg_code").uppercase().trim()
                if (reg.isEmpty()) throw Fail(400, "Nomor polisi wajib diisi")
                if (acc.vehicle(reg) != null) throw Fail(400, "Reg Code $reg Has Been Registered")
                if (ApiServer.store.accounts.values.count { a -> a !== acc && a.vehicle(reg) != null } >= 3)
                    throw Fail(400, "Reg Code $reg Has Been Registered on 3 users")
                val b = catalog(ApiServer.store).firstOrNull { it["id"] == Json.str(v, "vehicle_type") }
                    ?: throw Fail(400, "Tipe kendaraan tidak ditemukan")
                val vehicle = row("id" to Store.uuid(), "vehicle_id" to b["id"], "vehicle_type" to b["vehicle_type"],
                    "reg_code" to reg, "vehicle_year" to Json.num(v, "vehicle_year").toInt(), "version" to "0",
                    "brand_name" to b["brand_name"], "brand_type" to b["brand_type"], "is_default" to acc.vehicles.isEmpty(),
                    "source_brand" to c.s("source_brand"))
                if (acc.vehicles.isEmpty()) acc.defaultRegCode = reg
                acc.vehicles.add(vehicle)
                vehicle
            }
            Json.ok(added, "Created", 201)
        }
        api.put("/vehicle-service/api/v5/consumer/edit-vehicle") { c ->
            val acc = c.user
            val v = acc.vehicle(c.q("vehicleUuid")) ?: throw Fail(400, "Kendaraan tidak ditemukan")
            val reg = c.s("reg_code").uppercase().trim()
            if (reg.isNotEmpty() && reg != v["reg_code"]) {
                if (acc.vehicle(reg) != null) throw Fail(400, "Reg Code $reg Has Been Registered")
                if (acc.defaultRegCode == v["reg_code"]) acc.defaultRegCode = reg
                v["reg_code"] = reg
            }
            catalog(ApiServer.store).firstOrNull { it["id"] == c.s("vehicle_type") }?.let { b ->
                v["vehicle_id"] = b["id"]; v["vehicle_type"] = b["vehicle_type"]; v["brand_name"] = b["brand_name"]; v["brand_type"] = b["brand_type"]
            }
            if (c.s("vehicle_year").isNotEmpty()) v["vehicle_year"] = Json.num(c.body, "vehicle_year").toInt()
            Json.ok(v)
        }
        api.delete("/vehicle-service/api/v5/consumer/delete-vehicle") { c ->
            val acc = c.user
            val v = acc.vehicle(c.q("id")) ?: throw Fail(400, "Kendaraan tidak ditemukan")
            acc.vehicles.remove(v)
            if (acc.defaultRegCode == v["reg_code"]) {
                acc.defaultRegCode = acc.vehicles.firstOrNull()?.get("reg_code") as String? ?: ""
                acc.vehicles.forEach { it["is_default"] = it["reg_code"] == acc.defaultRegCode }
            }
            Json.ok(v, "Deleted")
        }
        api.get("/vehicle-service/api/v5/consumer/user-vehicle") { c ->
            val acc = c.user
            val list = acc.vehicles.filter {
                (c.q("type").isEmpty() || it["vehicle_type"] == kind(c.q("type"))) &&
                    (c.q("brand").isEmpty() || (it["brand_name"] as String).equals(c.q("brand"), true))
            }
            Json.ok(row("qrCode" to acc.qrCode, "consumer_vehicle_list" to list))
        }
    }

    private fun deletion(api: ApiServer) {
        api.post("/user-service/api/v5/public/usermanagement/check-user-deleted") { c ->
            val acc = ApiServer.store.account(c.s("phoneNumber"))
            row("status" to 200, "results" to row("isDeleted" to (acc == null || acc.deleted)))
        }
        api.post("/usermanagement/api/v5/survey/add") { c ->
            val acc = c.user
            val force = Json.bool(c.body, "force_delete")
            if (force) acc.deleted = true else if (acc.deleteRequestedAt == null) acc.deleteRequestedAt = Store.now()
            val survey = row("force_delete" to force, "category" to c.s("category"), "fields" to Json.plain(c.body.get("fields")),
                "username" to acc.email, "status" to if (force) "DELETED" else "WAITING", "id" to Store.uuid(),
                "date_created" to Store.now().toString())
            acc.deleteSurvey = survey
            Json.ok(survey)
        }
        api.get("/usermanagement/api/v5/survey/delete-remaining") { c ->
            val acc = c.user
            val at = acc.deleteRequestedAt
            val days = if (at == null) null else 30.0 - (Store.now() - at) / DAY
            if (days != null && days <= 0) acc.deleted = true
            row("status" to 200, "results" to row("days" to days?.let { Math.ceil(it) }))
        }
        api.post("/usermanagement/api/v5/survey/cancel") { c ->
            val acc = c.user
            if (acc.deleteRequestedAt == null) throw Fail(400, "Tidak ada permintaan hapus akun")
            acc.deleteRequestedAt = null
            acc.deleteSurvey?.set("status", "CANCELED")
            Json.ok(acc.profile())
        }
        api.post("/usermanagement/api/v5/survey/update") { c ->
            val acc = c.user
            if (acc.deleteRequestedAt == null) acc.deleteRequestedAt = Store.now()
            acc.deleteSurvey?.set("status", "WAITING")
            Json.ok(row("days" to 30))
        }
        api.delete("/user-service/api/v5/public/usermanagement/delete-by-email") { c ->
            val acc = c.user
            if (!acc.email.equals(c.q("email"), true)) throw Fail(400, "Email tidak sesuai")
            acc.deleted = true
            Json.ok(acc.email)
        }
        api.get("/customer/checkEtickets") { c ->
            val active = activeItems(c.user)
            val first = active.firstOrNull()
            row("status" to 200, "message" to "Success", "results" to row(
                "message" to if (first == null) "Tidak Ada Transaksi" else "Ada Transaksi",
                "result" to row("type" to (first ?: ""), "totalTransaction" to active.size, "message" to (first ?: ""))))
        }
    }

    /** What keeps an account from being deleted: one product name per active ticket, voucher or pass. */
    fun activeItems(acc: Account): List<String> {
        val s = ApiServer.store
        return ParkingApi.tickets(s).filter { it["phone"] == acc.phone && it["stage"] in ParkingApi.ACTIVE }
            .map { if (it["vehicle_type"] == "Motor") "Motor" else "Mobil" } +
            CariPromoApi.etickets(s).filter { it["phone"] == acc.phone && it["status"] == "ACTIVE" }.map { "Caripromo" } +
            PassApi.passes(s).filter { it["phone"] == acc.phone && it["status"] == "ACTIVE" }
                .map { if (it["kind"] == "2W") "MotoPass" else "MobiPass" }
    }

    private fun referral(api: ApiServer) {
        api.get("/user-service/api/v5/consumer/get-referral-code") { c -> Json.ok(row("referral_code" to c.user.referralCode)) }
        api.post("/user-service/api/v5/consumer/apply-referral-code") { c ->
            val acc = c.user
            val code = c.s("apply_referral_code")
            val owner = ApiServer.store.accounts.values.firstOrNull { it.referralCode.equals(code, true) } ?: throw Fail(400, "Kode referral tidak ditemukan")
            if (owner === acc || acc.referredBy.isNotEmpty()) throw Fail(400, "Kode referral tidak dapat digunakan")
            acc.referredBy = owner.phone
            Json.ok(code)
        }
        api.get("/user-service/api/v5/consumer/history-referral-point") { c ->
            val acc = c.user
            val friends = ApiServer.store.accounts.values.filter { it.referredBy == acc.phone }
            Json.ok(row("total_point" to friends.size * 10, "history_point" to friends.map {
                row("user_referral" to it.fullName, "date" to date(it.dateCreated, "dd MMM yyyy"), "gender" to it.gender)
            }))
        }
    }
}

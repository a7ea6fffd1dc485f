// Part of the stand-in for the app's back end (see ApiServer): parking promos and vouchers (public
// promos, each account's single-use vouchers), their check against a transaction, the automatic
// best promo, and the product services they apply to; and the loyalty points gateway (GraphQL:
// link the account by OTP, balance and history of the points earned).
package server.cariparkir

object PromoApi {
    private const val DAY = 24 * 60 * 60 * 1000L
    /** The app's own product numbers (its promo pickers pass them as productType; 5 is a partner's promo). */
    private val SERVICES = linkedMapOf(1 to "MotoPay", 2 to "MobiPay", 3 to "Lockey", 6 to "MotoPass", 7 to "MobiPass", 8 to "CARIPROMO")

    private fun service(id: Int) = row("id" to id, "name" to SERVICES[id].orEmpty(), "description" to "Layanan ${SERVICES[id].orEmpty()}",
        "active" to true, "isActive" to true)

    /** Public promos (kind PROMO) and the voucher templates every account receives (kind VOUCHER). */
    private fun promos(s: Store) = s.table("promos") {
        val now = Store.now()
        listOf(
            promo("HEMAT20", "Hemat 20% MotoPass", "PROMO", 6, "PERCENTAGE", 20, 50000),
            promo("MOBI25K", "Potongan Rp25.000 MobiPass", "PROMO", 7, "NOMINAL", 25000, 100000),
            promo("PARKIR50", "Parkir motor diskon 50%", "PROMO", 1, "PERCENTAGE", 50, 0),
            promo("LOCKEY10", "Lockey hemat Rp10.000", "PROMO", 3, "NOMINAL", 10000, 20000),
            promo("CASHBACK", "Cashback 10% CariPromo", "PROMO", 8, "CASHBACK", 10, 20000),
            promo("VCMOBI", "Voucher parkir mobil Rp5.000", "VOUCHER", 2, "NOMINAL", 5000, 0),
            promo("VCPASS", "Voucher MotoPass 30%", "VOUCHER", 6, "PERCENTAGE", 30, 0),
            promo("LAMA", "Promo yang sudah berakhir", "PROMO", 1, "PERCENTAGE", 10, 0).apply { put("endDate", date(now - DAY)) }
        )
    }

    private fun promo(code: String, name: String, kind: String, service: Int, type: String, value: Int, min: Int) = row(
        "id" to Store.uuid(), "promoCode" to code, "promoName" to name, "kind" to kind, "service_id" to service, "promoType" to type,
        "value" to value, "minimumAmount" to min, "bannerUrl" to HomeApi.img("promo-$code"), "startDate" to date(Store.now() - 7 * DAY),
        "endDate" to date(Store.now() + 30 * DAY), "termConditions" to "Minimal transaksi Rp$min.", "aboutPromo" to name,
        "usePromo" to "Pilih promo saat pembayaran", "partnerUrl" to "", "description" to name, "location" to "",
        "daysCategory" to listOf(row("dayCategory" to "ALL")))

    private fun ended(p: Row) = p.str("endDate") < date(Store.now())

    /** The vouchers of an account: one of each template until used. */
    private fun vouchers(acc: Account): List<Row> {
        val mine = ApiServer.store.table("vouchers")
        if (mine.none { it["phone"] == acc.phone }) promos(ApiServer.store).filter { it["kind"] == "VOUCHER" }
            .forEach { mine.add(row("phone" to acc.phone, "promo_id" to it["id"], "used" to false)) }
        return mine.filter { it["phone"] == acc.phone && it["used"] != true }
    }

    private fun usable(acc: Account, p: Row) = !ended(p) && (p["kind"] == "PROMO" || vouchers(acc).any { it["promo_id"] == p["id"] })

    private fun json(acc: Account, p: Row) = LinkedHashMap(p).apply {
        put("productType", service(p.int("service_id")))
        put("readStatus", if (ApiServer.store.table("promo_read").any { it["phone"] == acc.phone && it["promo_id"] == p["id"] }) "READ" else "UNREAD")
    }

    private fun find(key: String) = promos(ApiServer.store).firstOrNull { it["id"] == key || (it["promoCode"] as String).equals(key, true) }

    /** The code of the promo an order names by id or code ("" when none). */
    fun code(key: String): String = find(key)?.str("promoCode").orEmpty()

    private fun cut(p: Row, amount: Int): Int = when (p["promoType"]) {
        "NOMINAL" -> minOf(amount, p.int("value"))
        else -> amount * p.int("value") / 100
    }

    /** Discount of a promo or voucher on an amount of a [service]; a voucher is used up. 0 when it does not apply. */
    fun discount(acc: Account, key: String, amount: Int, service: String): Int {
        val p = find(key) ?: return 0
        if (!usable(acc, p) || !fits(p, service) || amount < p.int("minimumAmount") || p["promoType"] == "CASHBACK") return 0
        if (p["kind"] == "VOUCHER") vouchers(acc).first { it["promo_id"] == p["id"] }["used"] = true
        return cut(p, amount)
    }

    /** The promo last validated for an order with this payment method (merchant uuid), "" when none. */
    fun validated(order: String, method: String): String = ApiServer.store.table("promo_checks").lastOrNull { it["order"] == order }
        ?.takeIf { it["method"] == method }?.str("promo").orEmpty()

    /** The promos of a product (service name) open to an account, and a promo's cut of an amount. */
    fun forService(acc: Account, name: String) = promos(ApiServer.store).filter { usable(acc, it) && fits(it, name) }
    fun cutOf(p: Row, amount: Int) = cut(p, amount)

    private fun txType(c: Call) = c.s("transactionType")
    private fun amount(c: Call) = c.s("transactionAmount").toDoubleOrNull()?.toInt()
        ?: Json.objs(c.body, "caripromoIds").sumOf { Json.num(it, "caripromoTransactionAmount").toInt() }

    private fun fits(p: Row, type: String) = type.isEmpty() || SERVICES[p.int("service_id")].orEmpty().equals(type, true)

    private fun validation(p: Row, amount: Int) = row("percentageValue" to (if (p["promoType"] == "NOMINAL") 0f else p.int("value").toFloat()),
        "totalAmount" to (amount - if (p["promoType"] == "CASHBACK") 0 else cut(p, amount)).toFloat(), "totalPromo" to cut(p, amount).toFloat(),
        "id" to p["id"], "promoName" to p["promoName"], "promoType" to p["promoType"], "promoCode" to p["promoCode"])

    /** A member of the loyalty program (the phone number the app account has) with the points it earned. */
    fun seedLoyalty(phone: String, vararg earned: Pair<String, Int>) = synchronized(ApiServer.store) {
        val p = Store.phone(phone)
        if (member(p) == null) ApiServer.store.table("loyalty_members").add(row("phone" to p, "id" to Store.uuid(), "active" to true))
        earned.forEach { (issuer, points) ->
            ApiServer.store.table("points").add(row("phone" to p, "order" to Store.uuid(), "points" to points, "source" to issuer, "time" to Store.now()))
        }
    }

    private fun member(phone: String) = ApiServer.store.table("loyalty_members").firstOrNull { it["phone"] == phone }

    /** A string argument of a GraphQL operation, e.g. phonenumber: "+62812". */
    private fun arg(q: String, name: String) = Regex("""\b$name\s*:\s*"((?:[^"\\]|\\.)*)"""").find(q)?.groupValues?.get(1)
        ?.replace("\\\"", "\"")?.replace("\\\\", "\\") ?: ""

    /** The app sends the phone with a leading "0" made "+62" (any other digits stay). */
    private fun loyaltyPhone(q: String) = Store.phone(arg(q, "phonenumber").replaceFirst("+62", "0"))

    private fun gqlError(message: String, code: Int) = row("data" to null, "errors" to listOf(row("message" to message, "httpStatusCode" to code)))

    private fun user(m: Row): Row {
        val acc = ApiServer.store.account(m.str("phone"))
        return row("id" to m["id"], "provider" to "phone", "username" to acc?.email, "email" to acc?.email, "phonenumber" to "+" + m["phone"],
            "profile" to row("firstname" to acc?.fullName, "lastname" to "", "phonenumber" to "+" + m["phone"]))
    }

    private fun otp(m: Row): Row {
        ApiServer.store.table("loyalty_otps").removeIf { it["phone"] == m["phone"] }
        ApiServer.store.table("loyalty_otps").add(row("phone" to m["phone"], "code" to Store.digits(6)))
        return row("stage" to "VERIFICATION", "user" to user(m))
    }

    private fun otpOk(m: Row, q: String) = ApiServer.store.table("loyalty_otps").removeIf { it["phone"] == m["phone"] && it["code"] == arg(q, "code") }

    private fun tokens(m: Row): Row {
        val t = row("token" to Store.uuid(), "refresh" to Store.uuid(), "phone" to m["phone"])
        ApiServer.store.table("loyalty_tokens").removeIf { it["phone"] == m["phone"] }
        ApiServer.store.table("loyalty_tokens").add(t)
        return row("stage" to "DONE", "user" to user(m), "authPayload" to row("tokenType" to "Bearer", "accessToken" to t["token"],
            "refreshToken" to t["refresh"], "expiresIn" to 3600))
    }

    /** The loyalty OTP last sent to this phone number, or null. */
    fun lastLoyaltyOtp(phone: String): String? = synchronized(ApiServer.store) {
        ApiServer.store.table("loyalty_otps").lastOrNull { it["phone"] == Store.phone(phone) }?.str("code")
    }

    private fun loyalty(api: ApiServer) {
        api.post("/account/graphql") { c ->
            val q = Json.str(c.body, "query")
            val m = member(loyaltyPhone(q))
            val op = Regex("""^\s*(mutation\s*)?\{\s*(\w+)""").find(q)?.groupValues?.get(2) ?: ""
            when (op) {
                "loginSubmit" -> if (m?.get("active") == true) row("data" to row(op to otp(m))) else gqlError("Akun belum terdaftar", 400)
                "registrationSubmit" -> {
                    if (m?.get("active") == true) return@post gqlError("Akun sudah terdaftar", 409)
                    val n = m ?: row("phone" to loyaltyPhone(q), "id" to Store.uuid(), "active" to false).also { ApiServer.store.table("loyalty_members").add(it) }
                    row("data" to row(op to otp(n)))
                }
                "registrationActivate" -> if (m != null && otpOk(m, q)) { m["active"] = true; row("data" to row(op to row("stage" to "DONE", "user" to user(m)))) }
                    else gqlError("Kode OTP salah", 400)
                "loginVerify" -> if (m?.get("active") == true && otpOk(m, q)) row("data" to row(op to tokens(m))) else gqlError("Kode OTP salah", 400)
                "refreshAccessToken" -> {
                    val t = ApiServer.store.table("loyalty_tokens").firstOrNull { it["refresh"] == arg(q, "refreshToken") } ?: return@post gqlError("Sesi berakhir", 401)
                    row("data" to row(op to tokens(member(t.str("phone"))!!)))
                }
                else -> gqlError("Operasi tidak dikenal", 400)
            }
        }
        api.post("/customer/graphql") { c ->
            val t = ApiServer.store.table("loyalty_tokens").firstOrNull { it["token"] == c.token } ?: return@post gqlError("Unauthorized", 401)
            val m = member(t.str("phone"))!!
            val q = Json.str(c.body, "query")
            val earned = ApiServer.store.table("points").filter { it["phone"] == m["phone"] }
            val data = row()
            if (Regex("""\bme\s*\{""").containsMatchIn(q)) data["me"] = row("id" to m["id"], "balance" to earned.sumOf { it.int("points") })
            if (q.contains("getTransactionHistories")) {
                val iso = { ms: Long -> java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                    .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(ms)) }
                data["getTransactionHistories"] = earned.reversed().drop(Regex("""skip:\s*(\d+)""").find(q)?.groupValues?.get(1)?.toInt() ?: 0)
                    .take(Regex("""first:\s*(\d+)""").find(q)?.groupValues?.get(1)?.toInt() ?: 10).map {
                        row("id" to it["order"], "action" to "points_earn", "value" to it.int("points"), "time" to iso(it.long("time")),
                            "userId" to m["id"], "transactionId" to it["order"], "issuer" to it["source"], "status" to "SUCCESS", "createdAt" to iso(it.long("time")))
                    }
            }
            row("data" to data)
        }
    }

    fun register(api: ApiServer) {
        loyalty(api)
        api.get("/voucher-service/api/v5/check-voucher") { c ->
            val acc = c.user
            val p = find(c.q("code"))?.takeIf { it["kind"] == "VOUCHER" && usable(acc, it) } ?: throw Fail(404, "Voucher tidak ditemukan")
            if (c.q("promo").isNotEmpty() && !fits(p, c.q("promo"))) throw Fail(400, "Voucher tidak berlaku untuk transaksi ini")
            Json.ok(json(acc, p))
        }
        api.get("/voucher-service/api/v5/cancel-voucher") { c ->
            val acc = c.user
            val p = find(c.q("code")) ?: throw Fail(404, "Voucher tidak ditemukan")
            val used = ApiServer.store.table("vouchers").firstOrNull { it["phone"] == acc.phone && it["promo_id"] == p["id"] && it["used"] == true }
                ?: throw Fail(400, "Voucher belum digunakan")
            used["used"] = false
            Json.ok(json(acc, p))
        }
        api.get("/customer/services") { row("status" to 200, "message" to "Success", "results" to SERVICES.keys.map { service(it) }) }
        api.get("/customer/promoVoucher") { c ->
            val acc = c.user
            val kind = c.q("type").ifEmpty { "PROMO" }.uppercase()
            val all = promos(ApiServer.store).filter { it["kind"] == kind && usable(acc, it) }
            val (ok, not) = all.partition { c.qInt("productType", 0) == 0 || it.int("service_id") == c.qInt("productType", 0) }
            val unread = { list: List<Row> -> list.count { p -> ApiServer.store.table("promo_read").none { it["phone"] == acc.phone && it["promo_id"] == p["id"] } } }
            val promosAll = promos(ApiServer.store).filter { it["kind"] == "PROMO" && usable(acc, it) }
            val vouchersAll = promos(ApiServer.store).filter { it["kind"] == "VOUCHER" && usable(acc, it) }
            row("status" to 200, "message" to "Success", "results" to row("totalPromo" to promosAll.size, "totalMyVoucher" to vouchersAll.size,
                "totalNewPromo" to unread(promosAll), "totalNewMyVoucher" to unread(vouchersAll),
                "data" to Json.page(ok, c.qInt("offset", 0), c.qInt("limit", 100)).map { json(acc, it) }, "promoNotAvailable" to not.map { json(acc, it) }))
        }
        api.get("/customer/totalPromo") { c -> val acc = c.user
            row("status" to 200, "message" to "Success", "results" to row("count" to promos(ApiServer.store).count { it["kind"] == "PROMO" && usable(acc, it) })) }
        api.get("/customer/totalVoucher") { c -> row("status" to 200, "message" to "Success", "results" to row("count" to vouchers(c.user).size)) }
        api.get("/customer/promoVoucher/search") { c ->
            val acc = c.user
            val p = find(c.q("promoCode"))?.takeIf { usable(acc, it) } ?: throw Fail(404, "Kode promo tidak ditemukan")
            row("status" to 200, "message" to "Success", "results" to json(acc, p))
        }
        api.get("/customer/promoVoucher/{id}") { c ->
            val acc = c.user
            val p = find(c.p("id")) ?: throw Fail(404, "Promo tidak ditemukan")
            if (ApiServer.store.table("promo_read").none { it["phone"] == acc.phone && it["promo_id"] == p["id"] })
                ApiServer.store.table("promo_read").add(row("phone" to acc.phone, "promo_id" to p["id"]))
            row("status" to 200, "message" to "Success", "results" to json(acc, p))
        }
        api.post("/customer/validate/promo") { c ->
            val acc = c.user
            val p = find(c.s("promoId")) ?: throw Fail(404, "Promo tidak ditemukan")
            val amount = amount(c)
            when {
                !usable(acc, p) -> throw Fail(400, "Promo sudah tidak berlaku")
                !fits(p, txType(c)) -> throw Fail(400, "Promo tidak berlaku untuk transaksi ini")
                amount < p.int("minimumAmount") -> throw Fail(400, "Minimal transaksi Rp${p["minimumAmount"]}")
            }
            if (c.s("orderCode").isNotEmpty()) ApiServer.store.table("promo_checks")
                .add(row("order" to c.s("orderCode"), "promo" to p["id"], "method" to c.s("paymentMethodId")))
            row("status" to 200, "message" to "Success", "results" to validation(p, amount))
        }
        api.get("/customer/validate/location/{idPromo}") { c ->
            c.user
            val p = find(c.p("idPromo")) ?: throw Fail(404, "Promo tidak ditemukan")
            row("status" to 200, "message" to "Success", "results" to ParkingApi.locations(ApiServer.store)
                .filter { p.str("location").isEmpty() || p.str("location").contains(it.str("id")) }.map { it["name"] })
        }
        api.post("/customer/autoapplied") { c ->
            val acc = c.user
            val amount = amount(c)
            val best = promos(ApiServer.store).filter { usable(acc, it) && fits(it, txType(c)) && amount >= it.int("minimumAmount") && it["promoType"] != "CASHBACK" }
                .maxByOrNull { cut(it, amount) } ?: throw Fail(404, "Tidak ada promo")
            row("status" to 200, "message" to "Success", "results" to json(acc, best).apply { putAll(validation(best, amount)) })
        }
    }
}

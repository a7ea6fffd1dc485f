// Part of the stand-in for the app's back end (see ApiServer): payment methods, invoices (virtual
// account, e-wallet and card pages, cash, pass quota), payment status, wallet balances and the
// AstraPay link. Outside providers (banks, wallets) are plain stand-ins: their pages are served by
// Pages and paying there moves the order to paid.
package server.cariparkir

object PaymentApi {
    private const val DAY = 24 * 60 * 60 * 1000L
    private val VA_BANKS = listOf("BCA", "BNI", "BRI", "MANDIRI", "PERMATA")
    private val WALLETS = listOf("OVO", "GOPAY", "DANA", "SHOPEEPAY", "LINKAJA", "ASTRAPAY")

    /** Tables whose rows can be paid (each row has "code", "total", "payment_status"). */
    val payables = listOf("tickets", "cp_orders", "pass_orders", "lockey_orders")

    /** What a product does once its order is paid. */
    val hooks = HashMap<String, (Row) -> Unit>()

    fun invoices(s: Store) = s.table("invoices")

    private fun merchants() = VA_BANKS.mapIndexed { i, b -> merchant(b, "VA", "0${i + 14}") } +
        merchant("CC", "CREDITCARD", "CC") + WALLETS.map { merchant(it, "EWALLET", it) }

    private fun merchant(name: String, channel: String, code: String) = row("uuid" to "pm-$name", "bank_code" to code,
        "product_code" to name, "product_name" to name, "payment_channel" to channel, "bank_name" to name,
        "bank_image" to row("small" to HomeApi.img("pay-$name"), "medium" to HomeApi.img("pay-$name")))

    /** The order with this transaction code (or id), and its table. */
    fun find(code: String): Pair<String, Row>? {
        if (code.isEmpty()) return null
        for (t in payables) ApiServer.store.table(t).firstOrNull { it["code"] == code || it["id"] == code }?.let { return t to it }
        return null
    }

    fun cancelInvoices(code: String) = invoices(ApiServer.store).filter { it["transaction_code"] == code && it["status"] == "PENDING" }
        .forEach { it["status"] = "CANCELLED" }

    /** Marks the invoice and its order paid (a wallet pays from its balance), then lets the product act on it. */
    fun pay(inv: Row) {
        if (inv["status"] == "PAID") return
        if (inv["type"] in listOf("OVO", "ASTRAPAY")) {
            val w = wallet(inv.str("phone"), inv.str("type"))
            if (w["linked"] != true) throw Fail(400, "Please Register to Link : ${ApiServer.baseUrl}astrapay/link/${inv["phone"]}")
            if (w.int("balance") < inv.int("amount")) throw Fail(400, "Saldo ${inv["type"]} tidak cukup")
            w["balance"] = w.int("balance") - inv.int("amount")
        }
        inv["status"] = "PAID"
        inv["paid_at"] = Store.now()
        val (table, order) = find(inv.str("transaction_code")) ?: return
        order["payment_status"] = "S"
        order["payment_method"] = inv["type"]
        order["paid_amount"] = inv["amount"]
        hooks[table]?.invoke(order)
    }

    /** Pays the pending invoice of an order (by transaction code, invoice id or VA number). */
    fun payPending(key: String): Boolean {
        val inv = invoices(ApiServer.store).lastOrNull {
            (it["transaction_code"] == key || it["id"] == key || it["va_number"] == key) && it["status"] == "PENDING"
        } ?: return false
        return try { pay(inv); true } catch (f: Fail) { false }
    }

    fun wallet(phone: String, product: String): Row = ApiServer.store.table("wallets").firstOrNull { it["phone"] == phone && it["product"] == product }
        ?: row("phone" to phone, "product" to product, "balance" to 200000, "linked" to (product != "ASTRAPAY"))
            .also { ApiServer.store.table("wallets").add(it) }

    private fun method(c: Call) = method(c.q("type").ifEmpty { c.s("type") }, c.s("bank_code"))

    /** The payment kind named by a type (or bank) and a bank code. */
    fun method(type: String, bankCode: String): String {
        val t = type.uppercase()
        return when {
            t in listOf("VA", "CASH", "MEMBERSHIP", "CC", "GOPAY") -> t
            t == "CREDITCARD" -> "CC"
            t in WALLETS -> t
            t in VA_BANKS || bankCode.isNotEmpty() && bankCode.uppercase() !in WALLETS -> "VA"
            else -> t.ifEmpty { "VA" }
        }
    }

    /** One send-invoice for every product and method. */
    private fun sendInvoice(c: Call): Any {
        val promo = c.body.getAsJsonObject("promo")?.let { Json.str(it, "promo_id") }.orEmpty().ifEmpty { c.s("promo_code") }
        return invoice(c.user, c.s("transaction_code").ifEmpty { c.s("transactionCode") }, method(c),
            c.s("bank_code").ifEmpty { c.s("bankName") }, promo, c.s("source"), Json.num(c.body, "amount").toInt())
    }

    /**
     * Bills an order: a virtual account (the invoice), a page URL for cards and wallets, or an
     * immediate payment for cash, pass quota, OVO and AstraPay (from the wallet balance). A parking
     * ticket is billed the [asked] amount its payment screen sends, or, with a promo, its due less the
     * promo (the screen's paths send the amount before or after the promo). A pass pays the whole
     * ticket, so no promo goes with it; the VA request names none, so the VA takes the promo last
     * validated for the ticket with that VA.
     */
    fun invoice(acc: Account, code: String, kind: String, bankCode: String, promo: String, source: String, asked: Int = 0): Any {
        val (table, order) = find(code) ?: throw Fail(404, "Transaksi $code tidak ditemukan")
        if (order["payment_status"] == "S") throw Fail(400, "Transaksi sudah dibayar")
        if (order["stage"] == "CANCELLED" || order["payment_status"] == "C") throw Fail(400, "Transaksi sudah dibatalkan")
        val due = if (table == "tickets") ParkingApi.ticket(order).int("total") else order.int("total")
        val service = when (table) { "tickets" -> order.str("service"); "cp_orders" -> "CARIPROMO"; "lockey_orders" -> "Lockey"
            else -> if (order["kind"] == "2W") "MotoPass" else "MobiPass" }
        val key = when {
            table != "tickets" -> promo
            kind == "MEMBERSHIP" -> ""
            kind == "VA" -> promo.ifEmpty { PromoApi.validated(code, merchants().firstOrNull { it["bank_code"] == bankCode }?.str("uuid").orEmpty()) }
            else -> promo
        }
        val discount = if (key.isEmpty()) 0 else PromoApi.discount(acc, key, due, service)
        cancelInvoices(code)
        val inv = row("id" to Store.uuid(), "uuid" to null, "transaction_code" to code, "order_id" to (order["order_id"] ?: code),
            "amount" to (if (table == "tickets" && asked > 0 && discount == 0) asked else (due - discount).coerceAtLeast(0)), "fee" to "0", "discount" to discount, "promo_id" to key, "type" to kind,
            "bank_code" to bankCode.ifEmpty { kind }, "source" to source, "status" to "PENDING", "phone" to acc.phone,
            "expires_at" to Store.now() + DAY, "rq_uuid" to Store.uuid(), "rs_datetime" to Store.now().toString(),
            "va_number" to if (kind == "VA") "8808" + Store.digits(12) else "")
        inv["uuid"] = inv["id"]
        // The parking invoice screen counts down from epoch millis; the other screens print a date.
        inv["expired"] = if (table == "tickets") inv["expires_at"].toString() else date(inv.long("expires_at"))
        inv["total_amount"] = inv["amount"].toString()
        invoices(ApiServer.store).add(inv)
        order["payment_method"] = kind
        order["payment_status"] = "IP"
        order["payment_expired"] = date(inv.long("expires_at"))
        order["paymentExpired"] = order["payment_expired"]
        order["discount"] = discount.toString()
        when (kind) {
            "CASH" -> pay(inv)
            "MEMBERSHIP" -> if (PassApi.coverParking(acc, order)) pay(inv) else {
                inv["status"] = "FAILED"
                return Reply(400, Json.write(row("status" to 400, "message" to "Kuota tidak cukup", "results" to "Limit 12 jam", "result" to "Limit 12 jam")))
            }
            // OVO asks its app to approve, which this stand-in does at once; AstraPay opens its page.
            "OVO" -> {
                pay(inv)
                return Json.ok("OVO:${inv["id"]}")
            }
            "ASTRAPAY" -> if (wallet(acc.phone, kind)["linked"] != true) {
                inv["status"] = "FAILED"
                throw Fail(400, "Please Register to Link : ${ApiServer.baseUrl}astrapay/link/${acc.phone}")
            }
        }
        return when (kind) {
            "VA", "CASH", "MEMBERSHIP" -> Json.ok(inv)
            else -> Json.ok("${ApiServer.baseUrl}pay/${inv["id"]}")
        }
    }

    fun register(api: ApiServer) {
        api.get("/payment-service/v5/merchant/get-merchant-info") { c ->
            c.user
            when (c.q("channel").uppercase()) {
                "" -> Json.ok(merchants())
                "CC", "CREDITCARD" -> Json.ok(row("primary_service_list" to merchants().filter { it["payment_channel"] == "CREDITCARD" }))
                else -> Json.ok(row("primary_service_list" to merchants().filter { it["payment_channel"] == c.q("channel").uppercase() }))
            }
        }
        api.post("/payment-service/api/v5/send-invoice") { c -> sendInvoice(c) }
        api.post("/payment-service/api/v6/send-invoice") { c -> sendInvoice(c) }
        api.get("/payment-service/api/v5/get-latest") { c ->
            c.user
            Json.ok(invoices(ApiServer.store).lastOrNull { it["transaction_code"] == c.q("code") || it["order_id"] == c.q("code") }
                ?: throw Fail(404, "Invoice tidak ditemukan"))
        }
        api.get("/payment-service/api/v5/payment-status-check") { c ->
            c.user
            val id = c.q("id")
            val inv = invoices(ApiServer.store).lastOrNull { it["id"] == id || it["transaction_code"] == id || it["order_id"] == id }
            val order = find(inv?.str("transaction_code") ?: id)?.second ?: throw Fail(404, "Transaksi tidak ditemukan")
            Json.ok(row("payment_status" to order.str("payment_status"), "invoice_status" to inv?.get("status"), "transaction_code" to order["code"]))
        }
        api.post("/payment-service/v5/balance") { c ->
            val product = c.s("product").uppercase().ifEmpty { "ASTRAPAY" }
            val w = wallet(c.user.phone, product)
            if (w["linked"] != true) throw Fail(400, "Please Register to Link : ${ApiServer.baseUrl}astrapay/link/${c.user.phone}")
            row("status" to 200, "message" to "Success", "results" to row("balance" to w.int("balance").toString(), "product" to product))
        }
        api.post("/payment-service/v5/astrapay/get-register-url") { c ->
            val w = wallet(c.user.phone, "ASTRAPAY")
            if (w["linked"] == true) throw Fail(400, "User Already Registered : ${c.user.phone}")
            row("status" to 200, "message" to "Success", "results" to row("status" to "WAITING",
                "rq_uuid" to Store.uuid(), "rq_datetime" to Store.now().toString(), "sub_code" to "00", "register_id" to c.user.phone,
                "bank_code" to "ASTRAPAY", "url" to "${ApiServer.baseUrl}astrapay/link/${c.user.phone}"))
        }
        api.post("/payment-service/api/v5/loyalty/earn-points") { c ->
            val acc = c.user
            val (_, order) = find(c.s("order_id")) ?: throw Fail(404, "Transaksi tidak ditemukan")
            if (order["phone"] != acc.phone || order["payment_status"] != "S") throw Fail(400, "Transaksi belum dibayar")
            val points = ApiServer.store.table("points")
            if (points.any { it["order"] == order["code"] }) throw Fail(400, "Poin sudah diberikan")
            val earned = order.int("paid_amount").coerceAtLeast(0) / 1000
            points.add(row("phone" to acc.phone, "order" to order["code"], "points" to earned, "member" to c.s("astraku_user_id"), "source" to c.s("source"), "time" to Store.now()))
            Json.ok(row("points" to earned, "total" to points.filter { it["phone"] == acc.phone }.sumOf { it.int("points") }))
        }
        api.get("/payment-service/v5/astrapay/phone-number") { c ->
            row("status" to 200, "message" to "Success", "results" to row("phone_number" to c.user.phone))
        }
    }
}

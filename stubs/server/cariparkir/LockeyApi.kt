// Part of the stand-in for the app's back end (see ApiServer): smart lockers (locations with
// distances, open around the clock, lockers per floor with their state, reservation, payment, opening, history).
package server.cariparkir

object LockeyApi {
    private const val HOUR = 60 * 60 * 1000L
    private val ONGOING = listOf("WAITING", "PAID", "OPENED")
    private fun s() = ApiServer.store

    private fun places(s: Store) = s.table("lockey_locations") {
        ParkingApi.locations(s).take(3).mapIndexed { i, l ->
            row("id" to "lk-${i + 1}", "locationId" to l["id"], "qrcode" to l["qrcode"], "name" to "Lockey ${l["name"]}", "city" to "Jakarta",
                "lat" to l["lat"], "lon" to l["lon"], "open" to "00:00", "close" to "00:00", "price" to 10000 + 5000 * i, "created" to Store.now() - i * 40 * 24 * HOUR)
        }
    }

    private fun lockers(s: Store) = s.table("lockers") {
        places(s).flatMap { p ->
            listOf("1", "2").flatMap { floor -> (1..4).map { n ->
                row("id" to "${p["id"]}-$floor$n", "locationId" to p["id"], "floor" to floor, "position" to "${'A' + n - 1}$floor",
                    "lockeySerialNo" to "SN" + Store.digits(6), "msisdn" to "0812" + Store.digits(8), "price" to p.int("price"), "state" to "AVAILABLE")
            } }
        }
    }

    private fun orders(s: Store) = s.table("lockey_orders")

    private fun place(key: String) = places(s()).firstOrNull { it["id"] == key || it["locationId"] == key || it["qrcode"] == key }
        ?: throw Fail(404, "Lokasi Lockey tidak ditemukan")

    private fun item(k: Row) = row("active" to (k["state"] == "AVAILABLE"), "price" to k.int("price").toDouble(), "id" to k["id"],
        "lockeyStatus" to row("id" to k["id"], "status" to if (k["state"] == "AVAILABLE") "Tersedia" else "Dipesan"), "msisdn" to k["msisdn"], "position" to k["position"], "locationId" to k["locationId"],
        "lockeySerialNo" to k["lockeySerialNo"], "floor" to k["floor"])

    /** The Lockey promos open to the account, as a location lists them for its price. */
    private fun promos(acc: Account?, price: Int) = if (acc == null) emptyList() else PromoApi.forService(acc, "Lockey").map {
        val cut = PromoApi.cutOf(it, price)
        row("id" to it["id"], "promo_name" to it["promoName"], "promo_code" to it["promoCode"], "transaction_type" to "Lockey",
            "discount_type" to it["promoType"], "percentage" to (if (it["promoType"] == "PERCENTAGE") it.int("value") else 0),
            "fix_amount" to (if (it["promoType"] == "NOMINAL") it.int("value") else 0), "start_date" to it["startDate"], "end_date" to it["endDate"],
            "total_discount" to cut, "final_amount" to price - cut, "status" to (price >= it.int("minimumAmount")))
    }

    private fun placeJson(p: Row, from: Pair<Double, Double>?, acc: Account? = null): Row {
        val free = lockers(s()).count { it["locationId"] == p["id"] && it["state"] == "AVAILABLE" }
        val promos = promos(acc, p.int("price"))
        return row("id" to p["id"], "locationId" to p["id"], "name" to p["name"], "image" to listOf(HomeApi.img("lockey-${p["id"]}")),
            "imageLockey" to listOf(HomeApi.img("lockey-box")), "promoCode" to "", "status" to if (free > 0) "Buka" else "Penuh", "open" to p["open"],
            "close" to p["close"], "price" to p["price"], "originalPrice" to p["price"], "discount" to 0, "totalPromo" to promos.size.toString(), "promos" to promos,
            "promosShow" to promos, "distance" to (from?.let { (ParkingApi.km(it, p["lat"] as Double, p["lon"] as Double) * 1000).toInt() } ?: 0),
            "lat" to p["lat"], "lon" to p["lon"], "discountDesc" to "", "city" to p["city"], "type" to "LOCKEY", "tnc" to "Barang disimpan maksimal 24 jam.",
            "howToUse" to "Pilih loker, bayar, lalu buka dari aplikasi.", "operationalDay" to listOf("1", "2", "3", "4", "5", "6", "7"),
            "operationalDayName" to listOf("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"),
            "isNew" to (Store.now() - p.long("created") < 30 * 24 * HOUR), "available" to free)
    }

    private fun desc(o: Row) = when (o["order_status"]) {
        "WAITING" -> "Menunggu Pembayaran"; "PAID" -> "Buka Lockey"; "OPENED" -> "Unlock Process"; "DONE" -> "Selesai"
        "CANCELLED" -> "Transaksi Batal"; else -> "Kadaluarsa"
    }

    private fun locker(o: Row) = lockers(s()).first { it["id"] == o["lockey_id"] }

    private fun lockeyDetail(o: Row): Row {
        val k = locker(o); val p = place(k.str("locationId"))
        return row("id" to k["id"], "locationId" to p["id"], "locationName" to p["name"], "lockeySerialNo" to k["lockeySerialNo"], "floor" to k["floor"],
            "position" to k["position"], "price" to k.int("price"), "msisdn" to k["msisdn"], "status" to row("id" to o["order_status"], "desc" to desc(o)),
            "notes" to "", "parkingPrice" to 0, "totalAmountAndParking" to o.int("total"), "createdAt" to o["date_created"].toString())
    }

    private fun merchants() = listOf("BCA" to "VA", "ASTRAPAY" to "E-WALLET", "OVO" to "E-WALLET", "DANA" to "E-WALLET").map { (n, ch) ->
        row("bankCode" to n, "uuid" to "pm-$n", "minimumAmount" to 0, "productCode" to n, "productName" to n, "paymentChannel" to ch, "bankName" to n,
            "image" to row("small" to HomeApi.img("pay-$n"), "medium" to HomeApi.img("pay-$n"), "large" to HomeApi.img("pay-$n")), "active" to true)
    }

    private fun reserveReply(o: Row) = row("status" to 200, "message" to "Success", "results" to row("transaction_id" to o["id"],
        "lockey" to lockeyDetail(o), "merchant" to merchants(), "image" to HomeApi.img("lockey-box"), "checkin_time" to o["checkin_time"], "booking_code" to o["code"]))

    private fun detail(o: Row): Row {
        val k = locker(o); val p = place(k.str("locationId"))
        val inv = PaymentApi.invoices(s()).lastOrNull { it["transaction_code"] == o["code"] }
        return row("id" to o["id"], "order_id" to o["code"], "price" to o["total"].toString(), "normal_price" to k["price"].toString(),
            "payment_expired_time" to (inv?.let { date(it.long("expires_at")) } ?: ""), "payment_expired" to (inv?.let { date(it.long("expires_at")) } ?: ""), "va_image" to HomeApi.img("pay-${o["payment_method"]}"),
            "va_number" to (inv?.get("va_number") ?: ""), "redirect_url" to (inv?.let { if (it.str("va_number").isEmpty()) "${ApiServer.baseUrl}pay/${it["id"]}" else "" } ?: ""),
            "payment_method" to o["payment_method"], "lat" to p["lat"].toString(), "lot" to p["lon"].toString(), "floor" to k["floor"], "lockey_position" to k["position"],
            "checkin_time" to o["checkin_time"], "title" to p["name"], "merchant_name" to (inv?.get("bank_code") ?: ""), "image" to HomeApi.img("lockey-box"),
            "thumbnail_image" to HomeApi.img("lockey-${p["id"]}"), "status_desc" to desc(o), "order_status" to o["order_status"], "order_date" to date(o.long("date_created"), "dd-MM-yyyy HH:mm:ss"),
            "address" to p["name"], "tnc" to "Barang disimpan maksimal 24 jam.", "howtouse" to "Buka loker dari aplikasi.", "unlock_time" to (o["opened_at"] ?: "").toString(),
            "expired" to o["expired"].toString(), "start" to o["checkin_time"], "end" to date(o.long("expired"), "HH:mm"), "promo_code" to PromoApi.code(inv?.str("promo_id").orEmpty()),
            "discount" to (inv?.get("discount") ?: 0).toString(), "open" to p["open"], "location_id" to p["id"], "location_name" to p["name"],
            "lockey_id" to k["id"], "parking_price" to "0")
    }

    private fun history(o: Row): Row {
        val k = locker(o); val p = place(k.str("locationId"))
        return row("id" to o["id"], "orderId" to o["code"], "start" to o["checkin_time"], "end" to date(o.long("expired"), "HH:mm"), "lockeyPosition" to k["position"],
            "lockeyName" to k["lockeySerialNo"], "floor" to k["floor"], "orderDate" to date(o.long("date_created"), "dd-MM-yyyy HH:mm:ss"), "locationName" to p["name"],
            "statusDesc" to desc(o), "price" to o["total"].toString(), "checkInTime" to o["checkin_time"], "lat" to p["lat"].toString(), "lon" to p["lon"].toString(),
            "open" to p["open"], "status" to o["order_status"], "paymentMethod" to o["payment_method"], "imgLockeys" to listOf(HomeApi.img("lockey-box")))
    }

    /** Orders as e-tickets (service Lockey). */
    fun etickets(acc: Account, ongoing: Boolean): List<Row> = orders(s()).filter {
        it["phone"] == acc.phone && (it["order_status"] in ONGOING) == ongoing
    }.map { o ->
        val h = history(o)
        row("id" to o["id"], "code" to o["code"], "service" to "Lockey", "status" to h["statusDesc"], "start" to h["start"], "end" to h["end"],
            "orderDate" to h["orderDate"], "locationName" to h["locationName"], "parking_name" to h["locationName"], "lockeyPosition" to h["lockeyPosition"],
            "lat" to h["lat"], "lon" to h["lon"], "open" to h["open"], "imgLockeys" to h["imgLockeys"], "price" to o.int("total").toDouble(),
            "total" to o.int("total"), "payment_method" to o["payment_method"], "payment_status" to o["payment_status"], "date_created" to o.long("date_created"))
    }

    private fun mine(c: Call, id: String) = orders(s()).firstOrNull { (it["id"] == id || it["code"] == id) && it["phone"] == c.user.phone }
        ?: throw Fail(404, "Pesanan Lockey tidak ditemukan")

    private fun release(o: Row, status: String) {
        o["order_status"] = status
        locker(o)["state"] = "AVAILABLE"
        if (status == "CANCELLED") { o["payment_status"] = "C"; PaymentApi.cancelInvoices(o.str("code")) }
    }

    private fun reserve(c: Call): Row {
        val acc = c.user
        val k = lockers(s()).firstOrNull { it["id"] == c.s("lockeyId") } ?: throw Fail(404, "Loker tidak ditemukan")
        val waiting = orders(s()).firstOrNull { it["phone"] == acc.phone && it["lockey_id"] == k["id"] && it["order_status"] == "WAITING" }
        if (waiting != null) { PaymentApi.cancelInvoices(waiting.str("code")); waiting["payment_method"] = ""; return reserveReply(waiting) }
        if (k["state"] != "AVAILABLE") throw Fail(400, "Loker sudah dipesan")
        k["state"] = "BOOKED"
        val o = row("id" to Store.uuid(), "code" to "LK" + Store.digits(10), "phone" to acc.phone, "lockey_id" to k["id"], "location_id" to k["locationId"],
            "checkin_time" to c.s("checkInTime").ifEmpty { date(Store.now(), "HH:mm") }, "total" to k.int("price"), "order_status" to "WAITING",
            "payment_status" to "IP", "payment_method" to "", "date_created" to Store.now(), "expired" to Store.now() + 24 * HOUR)
        o["order_id"] = o["code"]
        orders(s()).add(o)
        return reserveReply(o)
    }

    private fun cancel(o: Row): Row {
        if (o["order_status"] != "WAITING") throw Fail(400, "Pesanan tidak dapat dibatalkan")
        release(o, "CANCELLED")
        val k = locker(o); val p = place(k.str("locationId"))
        return row("status" to 200, "message" to "Success", "results" to row("transactionId" to o["id"], "lockeyDetail" to lockeyDetail(o),
            "locationName" to p["name"], "orderDate" to o["date_created"].toString(), "statusDesc" to desc(o), "floor" to k["floor"],
            "image" to HomeApi.img("lockey-box"), "checkInTime" to o["checkin_time"]))
    }

    fun register(api: ApiServer) {
        PaymentApi.hooks["lockey_orders"] = { it["order_status"] = "PAID" }
        api.get("/lockey/location") { c ->
            c.user
            val from = ParkingApi.latLng(c.q("location"))
            val list = places(s()).filter { c.q("search").isEmpty() || it.str("name").contains(c.q("search"), true) }.map { placeJson(it, from) }.sortedBy { it.int("distance") }
            row("status" to 200, "message" to "Success", "results" to Json.page(list, c.qInt("offset", 0), c.qInt("limit", 10)))
        }
        api.get("/lockey/detail") { c -> row("status" to 200, "message" to "Success", "results" to listOf(placeJson(place(c.q("qrCode")), null, c.user))) }
        api.get("/lockey/items") { c ->
            c.user
            val p = c.q("location").takeIf { it.isNotEmpty() && places(s()).any { x -> x["id"] == it } }
            row("status" to 200, "message" to "Success", "results" to Json.page(lockers(s()).filter { p == null || it["locationId"] == p }
                .filter { c.q("search").isEmpty() || it.str("position").contains(c.q("search"), true) }.map { item(it) }, c.qInt("offset", 0), c.qInt("limit", 50)))
        }
        api.get("/lockey/location/{locationId}/lockeys") { c ->
            c.user
            val p = place(c.p("locationId"))
            val mine = lockers(s()).filter { it["locationId"] == p["id"] }
            val floors = mine.groupBy { it.str("floor") }.map { (f, list) -> row("floor" to f, "active" to list.any { it["state"] == "AVAILABLE" }, "lockey" to list.map { item(it) }) }
            row("status" to 200, "message" to "Success", "results" to floors, "fullStatus" to (if (mine.none { it["state"] == "AVAILABLE" }) "FULL" else "AVAILABLE"),
                "setBookingTime" to Store.now().toString(), "setEndBookingTime" to (Store.now() + 24 * HOUR).toString())
        }
        api.get("/lockey/order/last") { c ->
            val acc = c.user
            val ids = orders(s()).filter { it["phone"] == acc.phone }.sortedByDescending { it.long("date_created") }.map { locker(it).str("locationId") }.distinct()
            row("status" to 200, "message" to "Success", "results" to ids.take(c.qInt("limit", 3)).map { placeJson(place(it), null) })
        }
        api.post("/lockey/reserve") { c -> reserve(c) }
        api.post("/lockey/reserve/change-method") { c -> reserve(c) }
        api.post("/lockey/reserve/pay") { c ->
            val o = mine(c, c.s("transactionId").ifEmpty { c.s("transactionCode") })
            val kind = PaymentApi.method(c.s("method").ifEmpty { c.s("bankName") }, c.s("bankCode"))
            val out = PaymentApi.invoice(c.user, o.str("code"), kind, c.s("bankCode"), c.s("promo_id").ifEmpty { c.s("promoCode") }, c.s("source"))
            if (out is Map<*, *>) LinkedHashMap(out as Row).apply { put("result", row("id" to o["id"])) } else out
        }
        api.post("/lockey/reserve/cancel") { c ->
            val acc = c.user
            val id = c.s("transactionId")
            cancel(if (id.isNotEmpty()) mine(c, id) else orders(s()).lastOrNull { it["phone"] == acc.phone && it["order_status"] == "WAITING" }
                ?: throw Fail(404, "Tidak ada pesanan Lockey"))
        }
        api.get("/lockey/order/{id}") { c -> row("status" to 200, "message" to "Success", "results" to detail(mine(c, c.p("id")))) }
        api.get("/lockey/order/detail/{id}") { c -> row("status" to 200, "message" to "Success", "results" to detail(mine(c, c.p("id")))) }
        api.post("/lockey/order/list") { c ->
            val acc = c.user
            row("status" to 200, "message" to "Success", "results" to orders(s()).filter { it["phone"] == acc.phone }.map { detail(it) })
        }
        api.post("/lockey/order/history") { c ->
            val acc = c.user
            val all = orders(s()).filter { it["phone"] == acc.phone && (c.s("type").isEmpty() || (it["order_status"] in ONGOING) == c.s("type").equals("ONGOING", true)) &&
                (c.s("search").isEmpty() || place(locker(it).str("locationId")).str("name").contains(c.s("search"), true)) }.sortedByDescending { it.long("date_created") }
            row("status" to 200, "message" to "Success", "results" to row("order" to Json.page(all, Json.num(c.body, "offset").toInt(),
                Json.num(c.body, "limit").toInt().takeIf { it > 0 } ?: 20).map { history(it) }))
        }
        api.post("/lockey/open") { c ->
            val o = mine(c, c.q("transactionId"))
            val opening = c.q("open").lowercase() in listOf("", "1", "true", "open")
            when {
                o["order_status"] !in listOf("PAID", "OPENED") -> throw Fail(400, "Pesanan belum dibayar")
                opening -> { o["order_status"] = "OPENED"; o["opened_at"] = Store.now(); locker(o)["state"] = "USED" }
                else -> release(o, "DONE")
            }
            row("status" to 200, "message" to "Success", "results" to row("transactionId" to o["id"], "status" to o["order_status"]))
        }
        api.get("/lockey/status") { c ->
            val o = mine(c, c.q("transactionId"))
            row("status" to 200, "message" to "Success", "result" to row("id" to o["id"], "booking_code" to o["code"], "status" to o["order_status"]))
        }
        api.get("/lockey/latlong") { c ->
            val o = orders(s()).lastOrNull { it["code"] == c.q("token") || it["id"] == c.q("token") } ?: throw Fail(404, "Pesanan Lockey tidak ditemukan")
            val p = place(locker(o).str("locationId"))
            row("status" to 200, "message" to "Success", "results" to row("lat" to p["lat"], "lon" to p["lon"]))
        }
        api.get("/lockey/homepage/{id}") { c ->
            val acc = c.user
            row("status" to 200, "message" to "Success", "results" to etickets(acc, true).filter { e ->
                orders(s()).any { it["id"] == e["id"] && it["order_status"] == "PAID" }
            })
        }
    }
}

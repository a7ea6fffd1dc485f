// Part of the stand-in for the app's back end (see ApiServer): parking locations (with distances
// from the caller's position and live free capacity), bookings, check-in by QR, tickets with their
// prices and states, history, ratings and the e-ticket list of every product.
package server.cariparkir

import java.util.Calendar

object ParkingApi {
    /** Stages of a ticket that still hold a parking space. */
    val ACTIVE = listOf("BOOKED", "PARKED")
    private const val HOUR = 60 * 60 * 1000L
    const val PROMO_2W = "4c251da5-ae45-430f-bf33-de72d6288a96"

    fun locations(s: Store) = s.table("locations") {
        listOf(
            loc("Plaza Senayan", "Jl. Asia Afrika No. 8, Jakarta", -6.2255, 106.7990, "CV", valet = 25000, promo2w = true),
            loc("Grand Indonesia", "Jl. M.H. Thamrin No. 1, Jakarta", -6.1951, 106.8200, "CV", valet = 30000),
            loc("Kota Kasablanka", "Jl. Casablanca Raya Kav. 88, Jakarta", -6.2241, 106.8430, "M"),
            loc("Stasiun Gambir", "Jl. Medan Merdeka Timur, Jakarta", -6.1767, 106.8306, "M", promo2w = true),
            loc("Blok M Square", "Jl. Melawai 5, Jakarta", -6.2443, 106.8005, "C", perDay = true),
            loc("Summarecon Mall Bekasi", "Jl. Boulevard Ahmad Yani, Bekasi", -6.2260, 107.0010, "M"),
            loc("Paris Van Java", "Jl. Sukajadi No. 131, Bandung", -6.8890, 107.5960, "C", reservation = false)
        )
    }

    private fun loc(name: String, address: String, lat: Double, lon: Double, type: String, valet: Int = 0,
                    promo2w: Boolean = false, perDay: Boolean = false, reservation: Boolean = true): Row {
        val kind = if (perDay) "per_day" else "per_hour"
        return row("id" to Store.uuid(), "qrcode" to "LOC" + Store.digits(6), "name" to name, "address" to address, "lat" to lat, "lon" to lon,
            "open" to "06:00", "close" to "23:00", "type" to type, "valet_price" to valet, "reservation" to reservation,
            "max_booking_time" to 2, "is_promo_2w" to promo2w, "contact_person_name" to "Pengelola $name", "contact_person_phone" to "0215550" + Store.digits(3),
            "facilities_name" to listOf("Toilet", "Mushola", "CCTV"),
            "parking_type_list" to listOf(
                row("vehicle_type" to "C", "vehicle_type_name" to "Mobil", "capacity" to 50, "price" to (if (perDay) 25000.0 else 5000.0),
                    "price_first_hour" to 5000, "price_per_hour" to 4000, "valet_price" to valet, "valet_weekend" to valet + 5000,
                    "valet_description" to if (valet > 0) "Valet tersedia" else "", "price_type" to kind),
                row("vehicle_type" to "M", "vehicle_type_name" to "Motor", "capacity" to 80, "price" to (if (perDay) 10000.0 else 2000.0),
                    "price_first_hour" to 2000, "price_per_hour" to 2000, "valet_price" to 0, "valet_weekend" to 0,
                    "valet_description" to "", "price_type" to kind)))
    }

    fun tickets(s: Store) = s.table("tickets")

    fun location(key: String): Row? = locations(ApiServer.store).firstOrNull { it["id"] == key || it["qrcode"] == key }

    /** "lat,lng" (or "lat lng") as two numbers; null when absent. */
    fun latLng(raw: String): Pair<Double, Double>? {
        val p = raw.split(',', ' ', ';').mapNotNull { it.trim().toDoubleOrNull() }
        return if (p.size >= 2) p[0] to p[1] else null
    }

    /** Great-circle distance in km. */
    fun km(a: Pair<Double, Double>, lat: Double, lon: Double): Double {
        val r = 6371.0
        val dLat = Math.toRadians(lat - a.first)
        val dLon = Math.toRadians(lon - a.second)
        val h = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(a.first)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2).let { it * it }
        return 2 * r * Math.asin(Math.sqrt(h))
    }

    private fun open(l: Row): Boolean {
        val c = Calendar.getInstance()
        val hm = "%02d:%02d".format(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
        return hm >= l.str("open") && hm < l.str("close")
    }

    private fun typeOf(l: Row, kind: String): Row? =
        (l["parking_type_list"] as List<*>).map { it as Row }.firstOrNull { it["vehicle_type"] == kind }

    /** The location as ParkDetail reads it; distance in metres from [from] when given. */
    fun detail(l: Row, from: Pair<Double, Double>?): Row {
        val active = tickets(ApiServer.store).filter { it["location_id"] == l["id"] && it["stage"] in ACTIVE }
        val ratings = ApiServer.store.table("ratings").filter { it["location_id"] == l["id"] && it.int("rate_point") > 0 }
        return LinkedHashMap(l).apply {
            put("lat_lot", "${l["lat"]},${l["lon"]}")
            put("location", row("latitude" to l["lat"], "longitude" to l["lon"]))
            put("parking_type_list", (l["parking_type_list"] as List<*>).map { t ->
                LinkedHashMap(t as Row).apply { put("current_capacity", t.int("capacity") - active.count { it["parking_type"] == t["vehicle_type"] }) }
            })
            put("distance", from?.let { "%.2f".format(java.util.Locale.US, km(it, l["lat"] as Double, l["lon"] as Double) * 1000) } ?: "")
            put("status", if (open(l)) "OPEN" else "CLOSE")
            put("operational_day", listOf("1", "2", "3", "4", "5", "6", "7"))
            put("operational_day_name", listOf("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"))
            put("image_list", listOf(HomeApi.img("loc-${l["qrcode"]}")))
            put("ratings", if (ratings.isEmpty()) "0" else "%.1f".format(java.util.Locale.US, ratings.map { it.int("rate_point") }.average()))
            put("promo_tnc", if (l["is_promo_2w"] == true) "Diskon parkir motor 50%" else "")
            put("promo_value", if (l["is_promo_2w"] == true) "50" else "0")
            put("product_info", emptyList<Row>())
        }
    }

    /** The location as the nearby list's ParkingDetail reads it (ParkDetail's screens read [detail]). */
    private fun nearby(l: Row, from: Pair<Double, Double>?): Row = detail(l, from).apply {
        put("type", listOf(l["type"]))
        put("operational_day", "1,2,3,4,5,6,7")
        put("operational_day_name", listOf("setiap hari"))
        put("facilities", (l["facilities_name"] as List<*>).joinToString())
        put("promo_2w_tnc", get("promo_tnc"))
        put("promo_2w_discount_value", get("promo_value").toString().toInt())
    }

    /** Price of a ticket now: first hour, then per started hour (or per day). */
    fun price(t: Row): Int {
        val l = location(t.str("location_id")) ?: return t.int("total")
        val type = typeOf(l, t.str("parking_type")) ?: return t.int("total")
        val start = if (t.long("check_in") > 0) t.long("check_in") else t.long("booking_time")
        val end = if (t.long("check_out") > 0) t.long("check_out") else maxOf(Store.now(), start)
        val hours = maxOf(1L, (end - start + HOUR - 1) / HOUR)
        val base = if (type["price_type"] == "per_day") type.int("price") * maxOf(1L, (hours + 23) / 24).toInt()
        else type.int("price_first_hour") + (hours - 1).toInt() * type.int("price_per_hour")
        val promo = if (t["parking_type"] == "M" && l["is_promo_2w"] == true) base / 2 else 0
        t["discount_price"] = promo
        return base - promo + t.int("valet_price")
    }

    /** The ticket as Ticket reads it, with the price brought up to date while it is unpaid. */
    fun ticket(t: Row): Row {
        if (t["payment_status"] != "S" && t["stage"] in ACTIVE) { t["total"] = price(t); t["price"] = t.int("total").toDouble() }
        t["status"] = when {
            t["stage"] == "CANCELLED" -> "Transaksi Batal"
            t["payment_status"] == "S" -> "Transaksi Berhasil"
            else -> "Menunggu Pembayaran"
        }
        t["is_cancel"] = t["stage"] == "CANCELLED"
        t["_link"] = row("self" to "/transaction-service/api/v5/transaction/ticket?transactionCode=${t["code"]}")
        return t
    }

    private fun newTicket(acc: Account, l: Row, kind: String, reg: String, service: String): Row {
        val v = acc.vehicle(reg)
        val code = "TRX" + Store.digits(10)
        return row("id" to Store.uuid(), "code" to code, "order_id" to code, "orderId" to code, "phone" to acc.phone, "qr_code_consumer" to acc.qrCode,
            "username" to acc.email, "full_name" to acc.fullName, "phone_number" to acc.phone, "location_id" to l["id"],
            "parking_location" to l["qrcode"], "parkingLocation" to l["name"], "parking_name" to l["name"], "address" to l["address"],
            "addressParkingLocation" to l["address"], "lat" to l["lat"].toString(), "lon" to l["lon"].toString(), "open" to l["open"],
            "contact_person_name" to l["contact_person_name"], "facilities" to (l["facilities_name"] as List<*>).joinToString(),
            "parking_type" to kind, "vehicle_type" to kind, "reg_code" to reg, "regCode" to reg, "vehicleRegCode" to reg,
            "brand_name" to (v?.get("brand_name") ?: ""), "brand_type" to (v?.get("brand_type") ?: ""),
            "service" to service, "date_created" to Store.now(), "payment_status" to "IP", "payment_method" to "",
            "is_extend" to false, "is_promo_2w" to (kind == "M" && l["is_promo_2w"] == true), "valet_price" to 0,
            "booking_time" to 0L, "check_in" to 0L, "check_out" to 0L, "price_hour" to (typeOf(l, kind)?.int("price_per_hour") ?: 0),
            "name" to l["name"], "valet_description" to (typeOf(l, kind)?.get("valet_description") ?: ""),
            "promo_tnc" to "", "promo_value" to 0, "payment_expired" to date(Store.now() + 24 * HOUR)
        ).also {
            it["paymentExpired"] = it["payment_expired"]
            it["secure_id"] = it["id"]
            if (it["is_promo_2w"] == true) { it["promo_tnc"] = "Diskon parkir motor 50%"; it["promo_value"] = 50 }
        }
    }

    private fun mine(c: Call, id: String): Row = tickets(ApiServer.store)
        .firstOrNull { (it["id"] == id || it["code"] == id) && it["phone"] == c.user.phone } ?: throw Fail(404, "Transaksi tidak ditemukan")

    /** A 200 reply whose body says 400: how the booking and check-in calls report a refusal. */
    private fun refuse(message: String) = Json.ok(message, message, 400)

    fun register(api: ApiServer) {
        api.get("/parking/v5/nearby") { c ->
            val from = latLng(c.q("location"))
            Json.ok(locations(ApiServer.store).filter { c.q("type").isEmpty() || it["type"] == c.q("type") || c.q("type") == "A" }
                .map { nearby(it, from) }.sortedBy { it.str("distance").toDoubleOrNull() ?: 0.0 })
        }
        // A list of the locations with this QR code (the ticket views read its first entry).
        api.get("/location-service/api/v5/internal/parking/get-location") { c ->
            Json.ok(listOf(detail(location(c.q("qrcode")) ?: throw Fail(404, "Lokasi tidak ditemukan"), null)))
        }
        api.get("/location-service/api/v5/public/parking/location/{id}") { c ->
            Json.ok(detail(location(c.p("id")) ?: location(c.q("qrcode")) ?: throw Fail(404, "Lokasi tidak ditemukan"), null))
        }
        api.get("/location-service/api/v6/public/parking/location/search-poi") { c ->
            val from = latLng(c.q("latlong"))
            val found = locations(ApiServer.store).filter {
                it.str("name").contains(c.q("name"), true) || it.str("address").contains(c.q("name"), true)
            }.map { detail(it, from) }.sortedBy { it.str("distance").toDoubleOrNull() ?: 0.0 }
            val size = c.qInt("size", 10)
            Json.ok(row("data" to Json.page(found, c.qInt("page", 0) * size, size).map {
                row("name" to it["name"], "address" to it["address"], "location" to it["location"], "status" to it["status"],
                    "distance" to it["distance"], "type" to it["type"], "id" to it["id"], "qrcode" to it["qrcode"])
            }, "total" to found.size))
        }
        api.post("/transaction-service/api/v5/booking") { c ->
            val acc = c.user
            val l = location(c.s("parking_location")) ?: throw Fail(404, "Lokasi tidak ditemukan")
            val kind = if (AccountApi.kind(c.s("vehicle_type")) == "Motor") "M" else "C"
            val at = Json.num(c.body, "booking_time").toLong()
            val type = typeOf(l, kind)
            val mineActive = tickets(ApiServer.store).filter { it["phone"] == acc.phone && it["stage"] in ACTIVE }
            when {
                l["reservation"] != true -> refuse("Lokasi ini tidak menerima booking")
                type == null -> refuse("parking type not match")
                at < Store.now() - 60_000 -> refuse("anda tidak dapat booking untuk waktu yang telah berlalu")
                mineActive.any { it["payment_status"] != "S" } -> refuse("Anda belum menyelesaikan transaksi sebelumnya")
                mineActive.any { Math.abs(it.long("booking_time") - at) < HOUR / 2 } ->
                    refuse("Anda tidak dapat booking dengan selisih kurang dari 30 menit dari booking sebelumnya")
                detail(l, null)["parking_type_list"].let { list -> (list as List<*>).map { it as Row }.first { it["vehicle_type"] == kind }.int("current_capacity") <= 0 } ->
                    refuse("Lahan parkir penuh")
                else -> {
                    val t = newTicket(acc, l, kind, c.s("reg_code"), if (kind == "M") "MotoPay" else "MobiPay")
                    t["booking_time"] = at
                    t["stage"] = "BOOKED"
                    t["type"] = "BOOKING"
                    t["valet_price"] = if (kind == "C") l.int("valet_price") else 0
                    t["expired"] = (at + HOUR * l.int("max_booking_time")) / 1000
                    tickets(ApiServer.store).add(t)
                    Json.ok(ticket(t))
                }
            }
        }
        api.put("/transaction-service/api/v5/booking/cancel") { c ->
            val t = mine(c, c.q("id"))
            if (t["stage"] != "BOOKED") throw Fail(400, "Booking tidak dapat dibatalkan")
            t["stage"] = "CANCELLED"
            if (t["payment_status"] != "S") t["payment_status"] = "C"
            PaymentApi.cancelInvoices(t.str("code"))
            row("message" to "Success", "results" to ticket(t))
        }
        api.put("/transaction-service/api/v5/booking/extend") { c ->
            val t = mine(c, c.q("id"))
            if (t["stage"] != "BOOKED") throw Fail(400, "Booking tidak dapat diperpanjang")
            t["expired"] = t.long("expired") + HOUR / 1000
            t["is_extend"] = true
            row("message" to "Success", "results" to ticket(t))
        }
        api.get("/transaction-service/api/v5/transaction/ticket") { c ->
            val acc = c.user
            if (c.q("transactionCode").isNotEmpty()) return@get Json.ok(ticket(mine(c, c.q("transactionCode"))))
            val list = tickets(ApiServer.store).filter {
                it["phone"] == acc.phone && it["stage"] in ACTIVE &&
                    (c.q("type").isEmpty() || it["parking_type"] == c.q("type") || AccountApi.kind(it.str("parking_type")) == AccountApi.kind(c.q("type")))
            }.map { ticket(it) }
            row("message" to "OK", "results" to list, "elements" to list.size.toString(), "pages" to "1")
        }
        api.get("/transaction-service/api/v5/transaction/history-user") { c ->
            val acc = c.user
            val all = tickets(ApiServer.store).filter {
                it["phone"] == acc.phone && it["stage"] !in ACTIVE && (c.q("type").isEmpty() || it["parking_type"] == c.q("type"))
            }.sortedByDescending { it.long("date_created") }.map { ticket(it) }
            val limit = c.qInt("limit", 20)
            row("message" to "OK", "results" to Json.page(all, c.qInt("page", 0) * limit, limit),
                "elements" to all.size.toString(), "pages" to ((all.size + limit - 1) / maxOf(1, limit)).toString())
        }
        api.get("/transaction-service/api/v5/transaction/get-promo-by-customer") { c ->
            val acc = c.user
            val reg = c.q("regCode")
            when {
                acc.vehicle(reg) == null -> refuse("Kendaraan $reg tidak terdaftar")
                tickets(ApiServer.store).any { it["reg_code"] == reg && it["stage"] == "PARKED" } -> refuse("Kendaraan $reg sedang parkir")
                else -> Json.ok(row("regCode" to reg, "locationId" to c.q("locationId"),
                    "is_promo_2w" to (location(c.q("locationId"))?.get("is_promo_2w") == true && acc.vehicle(reg)?.get("vehicle_type") == "Motor")))
            }
        }
        api.post("/transaction-service/api/v5/transaction") { c ->
            val acc = c.user
            val l = location(c.s("parking_location")) ?: return@post refuse("QR lokasi tidak dikenal")
            val reg = c.s("reg_code").ifEmpty { acc.defaultRegCode }
            val v = acc.vehicle(reg) ?: return@post refuse("Kendaraan $reg tidak terdaftar")
            val kind = if (v["vehicle_type"] == "Motor") "M" else "C"
            if (typeOf(l, kind) == null) return@post refuse("parking type not match")
            val booked = tickets(ApiServer.store).firstOrNull { it["phone"] == acc.phone && it["location_id"] == l["id"] && it["reg_code"] == reg && it["stage"] == "BOOKED" }
            if (booked == null && tickets(ApiServer.store).any { it["reg_code"] == reg && it["stage"] == "PARKED" }) return@post refuse("Kendaraan $reg sedang parkir")
            val t = booked ?: newTicket(acc, l, kind, reg, if (kind == "M") "MotoPay" else "MobiPay").also { tickets(ApiServer.store).add(it) }
            t["stage"] = "PARKED"
            t["check_in"] = Store.now()
            t["checkIn"] = t["check_in"].toString()
            if (booked == null) t["type"] = "PAY_PER_USE"
            ticket(t)
            Json.ok(row("code" to t["code"], "secured_id" to t["id"], "price" to t["total"], "discount_price" to t.int("discount_price"),
                "valet_price" to t["valet_price"], "custom_promo" to emptyList<Row>(), "check_in" to t["check_in"]))
        }
        api.post("/transaction-service/api/v5/transaction/cancel-transaction") { c ->
            val t = mine(c, c.q("code").ifEmpty { c.q("id") })
            if (t["payment_status"] == "S" || t["stage"] !in ACTIVE) throw Fail(400, "Transaksi tidak dapat dibatalkan")
            t["stage"] = "CANCELLED"; t["payment_status"] = "C"
            PaymentApi.cancelInvoices(t.str("code"))
            Json.ok(ticket(t))
        }
        api.put("/proforma-service/api/v5/cancel-booking/{code}") { c ->
            val t = mine(c, c.p("code"))
            if (t["stage"] != "BOOKED") throw Fail(400, "Booking tidak dapat dibatalkan")
            t["stage"] = "CANCELLED"; t["payment_status"] = "C"
            PaymentApi.cancelInvoices(t.str("code"))
            Json.ok(ticket(t))
        }
        api.get("/aod-service/api/v5/transactions") { c ->
            val acc = c.user
            Json.ok(tickets(ApiServer.store).filter { it["phone"] == acc.phone && (c.q("qr_code").isEmpty() || it["parking_location"] == c.q("qr_code")) }.map { ticket(it) })
        }
        api.get("/customer/subscription4w/regular-parking/transaction") { c -> Json.ok(ticket(mine(c, c.q("id")))) }
        api.get("/promo-service/api/v5/promos/{promo}/check_by_transaction/{id}") { c ->
            val t = mine(c, c.p("id"))
            val valid = c.p("promo") == PROMO_2W && t["is_promo_2w"] == true
            Json.ok(row("valid" to valid, "promo_id" to c.p("promo"), "discount_price" to if (valid) t.int("discount_price") else 0))
        }
        api.get("/promo-service/api/v5/promos/{promo}") { c ->
            if (c.p("promo") != PROMO_2W) throw Fail(404, "Promo tidak ditemukan")
            Json.ok(row("id" to PROMO_2W, "name" to "Diskon parkir motor", "discount" to 50,
                "tnc" to "Diskon 50% parkir motor di lokasi yang ikut promo, selama promo berlangsung."))
        }
        ratings(api)
        api.get("/customer/etickets") { c -> etickets(c) }
    }

    private fun ratings(api: ApiServer) {
        val table = { ApiServer.store.table("ratings") }
        api.post("/location-service/api/v6/public/parking/location/get-total-transaction") { c ->
            val acc = c.user
            val l = location(c.s("qr_code")) ?: throw Fail(404, "Lokasi tidak ditemukan")
            val done = tickets(ApiServer.store).count { it["phone"] == acc.phone && it["location_id"] == l["id"] && it["stage"] == "DONE" }
            val rated = table().firstOrNull { it["phone"] == acc.phone && it["location_id"] == l["id"] }
            if (done == 0 || rated != null && rated.int("rate_point") > 0) Json.ok(row("total_transaction" to done))
            else Json.ok((rated ?: row("id" to Store.uuid(), "phone" to acc.phone, "location_id" to l["id"], "rate_point" to 0)
                .also { table().add(it) }).let { LinkedHashMap(it).apply { put("total_transaction", done) } })
        }
        api.post("/location-service/api/v6/public/parking/location/add-rating-mitra") { c ->
            val acc = c.user
            val l = location(c.s("qr_code")) ?: throw Fail(404, "Lokasi tidak ditemukan")
            val r = row("id" to Store.uuid(), "phone" to acc.phone, "location_id" to l["id"], "order_id" to c.s("order_id"), "rate_point" to 5)
            table().add(r)
            Json.ok(r)
        }
        api.post("/location-service/api/v6/public/parking/location/edit-rating-mitra") { c ->
            val r = table().firstOrNull { it["id"] == c.s("rating_id") && it["phone"] == c.user.phone } ?: throw Fail(404, "Rating tidak ditemukan")
            r["rate_point"] = Json.num(c.body, "rate_point").toInt().coerceIn(1, 5)
            Json.ok(r)
        }
    }

    /** The e-ticket list of every product (parking, passes, lockers), ONGOING or COMPLETE. */
    private fun etickets(c: Call): Row {
        val acc = c.user
        val ongoing = !c.q("type").equals("COMPLETE", true)
        val parking = tickets(ApiServer.store).filter { it["phone"] == acc.phone && (it["stage"] in ACTIVE) == ongoing }.map { ticket(it) }
        val all = (parking + PassApi.etickets(acc, ongoing) + LockeyApi.etickets(acc, ongoing)).filter {
            (c.q("product").isEmpty() || it.str("service").equals(c.q("product"), true)) &&
                (c.q("filter").isEmpty() || c.q("filter") == "0" || AccountApi.kind(it.str("vehicle_type")) == AccountApi.kind(c.q("filter"))) &&
                (c.q("search").isEmpty() || it.str("parking_name").contains(c.q("search"), true) || it.str("code").contains(c.q("search"), true))
        }.sortedByDescending { it.long("date_created") }
        val limit = c.qInt("limit", 10)
        return row("status" to 200, "message" to "OK", "results" to row("totalRow" to all.size,
            "totalPage" to (all.size + limit - 1) / maxOf(1, limit), "data" to Json.page(all, c.qInt("offset", 0), limit)))
    }

    /** Gate side (for tests and the start): the car enters or leaves with this ticket. */
    fun gate(code: String, enter: Boolean): Row? {
        val t = tickets(ApiServer.store).firstOrNull { it["code"] == code || it["id"] == code } ?: return null
        if (enter) { t["stage"] = "PARKED"; t["check_in"] = Store.now(); t["checkIn"] = t["check_in"].toString() }
        else { t["check_out"] = Store.now(); if (t["payment_status"] != "S") t["total"] = price(t); t["stage"] = "DONE" }
        return ticket(t)
    }
}

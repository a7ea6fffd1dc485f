// Part of the stand-in for the app's back end (see ApiServer): parking passes. MotoPass (2W, a
// number of parkings at its locations) and MobiPass (4W, regular/VIP/valet quotas, activated on a
// car and contact numbers). Orders become passes once paid; parking paid "by pass" uses up quota.
package server.cariparkir

object PassApi {
    private const val DAY = 24 * 60 * 60 * 1000L
    private fun s() = ApiServer.store

    private fun catalog2w(s: Store) = s.table("pass_catalog_2w") {
        ParkingApi.locations(s).take(4).mapIndexed { i, l ->
            val days = if (i % 2 == 0) 30 else 7
            row("id" to "mp-${i + 1}", "title" to "MotoPass ${l["name"]} $days hari", "topTitle" to "MotoPass", "description" to "Parkir motor di ${l["name"]}",
                "subDescription" to "${days * 2} kali parkir", "tnc" to "Berlaku $days hari sejak dibayar.", "howToUse" to "Pindai QR di gerbang, bayar dengan MotoPass.",
                "thumbnail" to HomeApi.img("motopass-${i + 1}"), "price" to 20000L * (i + 1), "duration" to days, "quota" to days * 2,
                "locationId" to l["id"], "locationDetail" to listOf(row("id" to l["id"], "name" to l["name"], "operationalTime" to "${l["open"]} - ${l["close"]}", "adress" to l["address"])),
                "active" to false, "status" to "AVAILABLE", "dateDesc" to "$days hari")
        }
    }

    private fun catalog4w(s: Store) = s.table("pass_catalog_4w") {
        listOf(Triple("Reguler", 20, 0), Triple("VIP", 20, 5), Triple("Valet", 10, 10)).mapIndexed { i, (n, reg, extra) ->
            row("id" to "mb-${i + 1}", "thumbnail" to HomeApi.img("mobipass-${i + 1}"), "title" to "MobiPass $n", "packageName" to "MobiPass $n",
                "subDescription" to "$reg kali parkir reguler", "termsCondition" to "Berlaku 30 hari sejak aktivasi.", "howToUse" to "Aktifkan pada mobil kamu.",
                "description" to "Paket parkir mobil $n", "regularQuota" to reg, "vipQuota" to (if (n == "VIP") extra else 0),
                "valetQuota" to (if (n == "Valet") extra else 0), "price" to 150000L + 100000L * i, "daysDuration" to 30, "type" to n.uppercase(),
                "top_title" to "MobiPass", "topTitle" to "MobiPass", "isActive" to true, "is_active" to 1)
        }
    }

    fun passes(s: Store) = s.table("passes")
    private fun orders(s: Store) = s.table("pass_orders")

    /** Active passes of an account (a MobiPass also serves its contact numbers); past ones expire here. */
    private fun live(acc: Account, kind: String): List<Row> {
        passes(s()).filter { it["status"] == "ACTIVE" && it.long("expiredAt") <= Store.now() }.forEach { it["status"] = "EXPIRED" }
        return passes(s()).filter {
            it["kind"] == kind && it["status"] == "ACTIVE" && (it["phone"] == acc.phone || kind == "4W" && acc.phone in (it["contacts"] as List<*>))
        }
    }

    private fun merchants(amount: Long) = listOf("BCA" to "VA", "MANDIRI" to "VA", "ASTRAPAY" to "E-WALLET", "OVO" to "E-WALLET", "DANA" to "E-WALLET")
        .map { (n, ch) -> row("uuid" to "pm-$n", "bankCode" to n, "productCode" to n, "productName" to n, "paymentChannel" to ch, "bankName" to n,
            "minimumAmount" to 0, "active" to (amount > 0), "image" to row("small" to HomeApi.img("pay-$n"), "medium" to HomeApi.img("pay-$n"), "large" to HomeApi.img("pay-$n"))) }

    private fun order(acc: Account, kind: String, pkg: Row): Row {
        orders(s()).filter { it["phone"] == acc.phone && it["order_status"] == "WAITING" && it["package_id"] == pkg["id"] }
            .forEach { it["order_status"] = "CANCELLED"; it["payment_status"] = "C"; PaymentApi.cancelInvoices(it.str("code")) }
        val o = row("id" to Store.uuid(), "code" to "MP" + Store.digits(10), "phone" to acc.phone, "kind" to kind, "package_id" to pkg["id"],
            "total" to pkg.long("price").toInt(), "order_status" to "WAITING", "payment_status" to "IP", "payment_method" to "",
            "date_created" to Store.now(), "order_expired" to Store.now() + DAY)
        o["order_id"] = o["code"]
        orders(s()).add(o)
        return o
    }

    private fun pkg(o: Row): Row = (if (o["kind"] == "2W") catalog2w(s()) else catalog4w(s())).first { it["id"] == o["package_id"] }

    /** Paid order: a new pass starts (2W at once; 4W waits for its activation but its days run). */
    private fun onPaid(o: Row) {
        o["order_status"] = "PAID"
        val p = pkg(o)
        val days = if (o["kind"] == "2W") p.int("duration") else p.int("daysDuration")
        passes(s()).add(row("id" to Store.uuid(), "order_id" to o["id"], "phone" to o["phone"], "kind" to o["kind"], "package_id" to p["id"],
            "status" to "ACTIVE", "start" to Store.now(), "expiredAt" to Store.now() + days * DAY, "quota" to p.int("quota"), "used" to 0,
            "regular" to p.int("regularQuota"), "vip" to p.int("vipQuota"), "valet" to p.int("valetQuota"), "usedRegular" to 0, "usedVip" to 0,
            "usedValet" to 0, "subscriberId" to "SUB" + Store.digits(8), "subscriberMemberId" to "MEM" + Store.digits(8), "activated" to false,
            "contacts" to arrayListOf<String>(), "vehicle" to "", "history" to arrayListOf<String>()))
    }

    /** Gives the account a paid MotoPass of the parking at [place], as a paid order does; returns the pass. */
    fun seedMotoPass(phone: String, place: String): Row = synchronized(s()) {
        val k = catalog2w(s()).first { (it["locationDetail"] as List<*>).any { l -> (l as Row)["name"] == place } }
        onPaid(order(s().account(phone)!!, "2W", k).also { it["payment_status"] = "S" })
        passes(s()).last()
    }

    /** Parking paid by pass: a motorcycle at a MotoPass location, or a car on an activated MobiPass with regular quota. */
    fun coverParking(acc: Account, ticket: Row): Boolean {
        val pass = if (ticket["parking_type"] == "M") live(acc, "2W").firstOrNull {
            pkg(it)["locationId"] == ticket["location_id"] && it.int("used") < it.int("quota")
        } else live(acc, "4W").firstOrNull { it["activated"] == true && it["vehicle"] == ticket["reg_code"] && it.int("usedRegular") < it.int("regular") }
        pass ?: return false
        if (pass["kind"] == "2W") pass["used"] = pass.int("used") + 1 else pass["usedRegular"] = pass.int("usedRegular") + 1
        ticket["membership_id"] = pass["id"]
        return true
    }

    private fun mine2w(p: Row): Row = LinkedHashMap(pkg(p)).apply {
        put("id", p["id"]); put("subscriptionUserId", p["id"]); put("active", true); put("status", p["status"])
        put("quota", p.int("quota") - p.int("used")); put("dateDesc", "Berlaku sampai ${date(p.long("expiredAt"), "dd MMMM yyyy")}")
    }

    private fun available2w(p: Row): Row {
        val k = pkg(p)
        return row("id" to p["id"], "subscriptionId" to k["id"], "description" to k["description"], "name" to k["title"],
            "location" to (k["locationDetail"] as List<*>).joinToString { (it as Row).str("name") }, "title" to k["title"],
            "expired" to date(p.long("expiredAt")), "expiredAt" to date(p.long("expiredAt")), "availableQuota" to p.int("quota") - p.int("used"),
            "quota" to p["quota"], "usedQuota" to p["used"], "price" to k.int("price"), "active" to (p["status"] == "ACTIVE"))
    }

    private fun available4w(p: Row): Row {
        val k = pkg(p)
        return row("id" to p["id"], "subscriptionId" to k["id"], "name" to k["packageName"], "packageName" to k["packageName"], "type" to k["type"],
            "regularTotalQuota" to p["regular"].toString(), "regularUsedQuota" to p["usedRegular"].toString(), "regularBalanceQuota" to (p.int("regular") - p.int("usedRegular")).toString(),
            "vipTotalQuota" to p["vip"].toString(), "vipUsedQuota" to p["usedVip"].toString(), "vipBalanceQuota" to (p.int("vip") - p.int("usedVip")).toString(),
            "valetTotalQuota" to p["valet"].toString(), "valetUsedQuota" to p["usedValet"].toString(), "valetBalanceQuota" to (p.int("valet") - p.int("usedValet")).toString(),
            "expiredAt" to date(p.long("expiredAt")), "active" to (p["status"] == "ACTIVE"), "subscriberId" to p["subscriberId"],
            "balanceQuota" to p.int("regular") - p.int("usedRegular"), "totalQuota" to p.int("regular"))
    }

    private fun mine4w(acc: Account, p: Row): Row {
        val k = pkg(p)
        fun q(t: String, u: String) = row("totalQuota" to p.int(t), "usedQuota" to p.int(u), "balanceQuota" to p.int(t) - p.int(u))
        val v = s().accounts[p.str("phone")]?.vehicle(p.str("vehicle"))
        return LinkedHashMap(k).apply {
            put("id", p["id"]); put("about", k["description"]); put("price", k.long("price").toDouble()); put("is_active", p["activated"] == true)
            put("vehicle_req_code", p["vehicle"]); put("myPhoneNumber", acc.phone); put("brand", v?.get("brand_name") ?: ""); put("brandType", v?.get("brand_type") ?: "")
            put("date_desc", "Berlaku sampai ${date(p.long("expiredAt"), "dd MMMM yyyy")}"); put("subscriberId", p["subscriberId"]); put("subscriberMemberId", p["subscriberMemberId"])
            put("expiredAt", date(p.long("expiredAt"))); put("phoneNumbers", listOf(p["phone"]) + (p["contacts"] as List<*>)); put("phoneNumbersHistory", p["contacts"])
            put("buyer", p["phone"] == acc.phone); put("vehicleReqCodeHistory", p["history"])
            put("quota", row("regularQuota" to q("regular", "usedRegular"), "vipQuota" to q("vip", "usedVip"), "valetQuota" to q("valet", "usedValet")))
        }
    }

    private fun orderDetail(o: Row): Row {
        val k = pkg(o)
        val inv = PaymentApi.invoices(s()).lastOrNull { it["transaction_code"] == o["code"] }
        val status = when (o["order_status"]) { "WAITING" -> "Menunggu Pembayaran"; "PAID" -> "Transaksi Berhasil"; "CANCELLED" -> "Transaksi Batal"; else -> "Transaksi Kadaluarsa" }
        return row("orderStatus" to status, "statusDesc" to status, "thumbnail" to k["thumbnail"], "title" to k["title"],
            "topTitle" to k["topTitle"], "packageName" to (k["packageName"] ?: k["title"]), "subDescription" to k["subDescription"], "id" to o["id"],
            "subscriptionId" to k["id"], "orderId" to o["code"], "orderExpired" to date(o.long("order_expired")), "vaNumber" to (inv?.get("va_number") ?: ""),
            "vaBank" to (inv?.get("bank_code") ?: ""), "paymentUrl" to (inv?.let { if (it.str("va_number").isEmpty()) "${ApiServer.baseUrl}pay/${it["id"]}" else "" } ?: ""),
            "paymentMethod" to o["payment_method"], "paymentLogo" to HomeApi.img("pay-${o["payment_method"]}"), "merchantName" to (inv?.get("bank_code") ?: ""),
            "merchantImage" to HomeApi.img("pay-${o["payment_method"]}"), "tnc" to (k["tnc"] ?: k["termsCondition"]), "howTo" to k["howToUse"],
            "orderDate" to date(o.long("date_created")), "amount" to (inv?.get("amount") ?: o["total"]).toString(), "discount" to (inv?.get("discount") ?: 0).toString(),
            "promoCode" to PromoApi.code(inv?.str("promo_id").orEmpty()), "paymentExpired" to (inv?.let { date(it.long("expires_at")) } ?: ""), "expired" to o["order_expired"].toString(),
            "expiredAt" to date(o.long("order_expired")), "locationPromo" to "", "price" to (inv?.long("amount") ?: k.long("price")),
            "daysDuration" to (k["duration"] ?: k["daysDuration"]).toString(), "valetQuota" to (k["valetQuota"] ?: "").toString(),
            "regularQuota" to (k["regularQuota"] ?: k["quota"]).toString(), "vipQuota" to (k["vipQuota"] ?: "").toString(), "countdown" to "100")
    }

    private fun mineOrder(c: Call, id: String) = orders(s()).firstOrNull { (it["id"] == id || it["code"] == id) && it["phone"] == c.user.phone }
        ?: throw Fail(404, "Pesanan tidak ditemukan")

    private fun pay(c: Call, code: String): Any {
        val kind = PaymentApi.method(c.s("method").ifEmpty { c.s("bankName") }.ifEmpty { c.s("paymentMethod") }, c.s("bankCode"))
        return PaymentApi.invoice(c.user, code, kind, c.s("bankCode"), c.s("promo_id").ifEmpty { c.s("promoCode") }, c.s("source"))
    }

    /** Orders as e-tickets (service MotoPass / MobiPass): ongoing while unpaid or while the pass it bought is active. */
    fun etickets(acc: Account, ongoing: Boolean): List<Row> = orders(s()).filter { o ->
        o["phone"] == acc.phone && (o["order_status"] == "WAITING" || passes(s()).any { it["order_id"] == o["id"] && it["status"] == "ACTIVE" }) == ongoing
    }.map { o ->
        LinkedHashMap(orderDetail(o)).apply { put("service", if (o["kind"] == "2W") "MotoPass" else "MobiPass"); put("status", get("statusDesc"))
            put("code", o["code"]); put("date_created", o.long("date_created")); put("payment_status", o["payment_status"]); put("parking_name", get("title"))
            put("vehicle_type", if (o["kind"] == "2W") "Motor" else "Mobil"); put("price", get("amount").toString().toDouble()) }
    }

    fun register(api: ApiServer) {
        PaymentApi.hooks["pass_orders"] = { onPaid(it) }
        twoWheel(api)
        fourWheel(api)
    }

    private fun twoWheel(api: ApiServer) {
        api.post("/subscription2w/mobile/list") { c ->
            val acc = c.user
            val avail = catalog2w(s()).filter { c.s("search").isEmpty() || it.str("title").contains(c.s("search"), true) }
            val mine = live(acc, "2W").map { mine2w(it) }
            row("status" to 200, "message" to "Success", "results" to row("available_total" to avail.size, "membership_total" to mine.size,
                "available_list" to avail, "membership_list" to mine))
        }
        api.get("/subscription2w/detail/{id}") { c ->
            val acc = c.user
            val mine = passes(s()).firstOrNull { it["id"] == c.p("id") && it["phone"] == acc.phone }
            row("status" to 200, "message" to "Success", "results" to (mine?.let { mine2w(it) }
                ?: catalog2w(s()).firstOrNull { it["id"] == c.p("id") } ?: throw Fail(404, "MotoPass tidak ditemukan")))
        }
        api.get("/subscription2w/v2/detail/{id}") { c ->
            val p = passes(s()).firstOrNull { it["id"] == c.p("id") && it["phone"] == c.user.phone } ?: throw Fail(404, "MotoPass tidak ditemukan")
            row("status" to 200, "message" to "Success", "results" to available2w(p))
        }
        api.post("/subscription2w/order/{id}") { c ->
            val k = catalog2w(s()).firstOrNull { it["id"] == c.p("id") } ?: throw Fail(404, "MotoPass tidak ditemukan")
            val o = order(c.user, "2W", k)
            row("status" to 200, "message" to "Success", "results" to row("orderId" to o["id"], "bookingCode" to o["code"], "subscription" to k, "merchant" to merchants(k.long("price"))))
        }
        api.post("/subscription2w/change-method/{id}") { c ->
            val o = mineOrder(c, c.p("id"))
            if (o["order_status"] != "WAITING") throw Fail(400, "Pesanan tidak dapat diubah")
            PaymentApi.cancelInvoices(o.str("code")); o["payment_method"] = ""
            row("status" to 200, "message" to "Success", "results" to row("orderId" to o["id"], "bookingCode" to o["code"], "subscription" to pkg(o), "merchant" to merchants(o.long("total"))))
        }
        api.post("/subscription2w/pay") { c -> pay(c, c.s("transactionCode")) }
        // At a gate ("search" is the location's QR code) only the passes valid there are offered.
        for (path in listOf("/subscription2w/validate/transaction", "/subscription2w/validate")) api.post(path) { c ->
            val at = c.s("search").takeIf { it.isNotEmpty() }?.let { ParkingApi.location(it)?.get("id") ?: "" }
            row("status" to 200, "message" to "Success", "results" to live(c.user, "2W")
                .filter { it.int("used") < it.int("quota") && (at == null || pkg(it)["locationId"] == at) }.map { available2w(it) })
        }
        api.post("/subscription2w/order-history") { c ->
            val acc = c.user
            val list = orders(s()).filter { it["phone"] == acc.phone && it["kind"] == "2W" }.sortedByDescending { it.long("date_created") }.map { orderDetail(it) }
            row("status" to 200, "message" to "Success", "results" to Json.page(list, Json.num(c.body, "offset").toInt(), Json.num(c.body, "limit").toInt().takeIf { it > 0 } ?: 100))
        }
        api.get("/subscription2w/order-history/detail/{id}") { c -> row("status" to 200, "message" to "Success", "results" to orderDetail(mineOrder(c, c.p("id")))) }
        api.post("/subscription2w/cancel") { c ->
            val o = mineOrder(c, c.q("id"))
            if (o["order_status"] != "WAITING") throw Fail(400, "Pesanan tidak dapat dibatalkan")
            o["order_status"] = "CANCELLED"; o["payment_status"] = "C"
            PaymentApi.cancelInvoices(o.str("code"))
            Json.ok("Pesanan ${o["code"]} dibatalkan")
        }
    }

    private fun fourWheel(api: ApiServer) {
        api.get("/customer/subscription4w") { c ->
            val acc = c.user
            val list = catalog4w(s()).filter { c.q("search").isEmpty() || it.str("packageName").contains(c.q("search"), true) }
            val mine = live(acc, "4W")
            row("status" to 200, "message" to "Success", "results" to row("totalOffered" to list.size, "offered" to list.size,
                "totalMySubscription" to mine.size, "myPackage" to mine.size, "data" to Json.page(list, c.qInt("offset", 0), c.qInt("limit", 10))))
        }
        api.get("/customer/subscription4w/mine") { c ->
            val acc = c.user
            val mine = live(acc, "4W")
            row("status" to 200, "message" to "Success", "totalOffered" to catalog4w(s()).size, "totalMySubscription" to mine.size,
                "results" to Json.page(mine, c.qInt("offset", 0), c.qInt("limit", 10)).map { mine4w(acc, it) })
        }
        api.get("/customer/subscription4w/mine/detail") { c ->
            val acc = c.user
            val mine = live(acc, "4W").filter { c.q("id") in listOf(it["id"], it["subscriberId"], it["subscriberMemberId"]) }
            row("status" to 200, "message" to "Success", "totalOffered" to catalog4w(s()).size, "totalMySubscription" to mine.size, "results" to mine.map { mine4w(acc, it) })
        }
        api.get("/customer/subscription4w/packages") { c ->
            row("status" to 200, "message" to "Success", "results" to row("myPackage" to live(c.user, "4W").size, "offered" to catalog4w(s()).size))
        }
        api.get("/customer/subscription4w/detail/{id}") { c ->
            c.user
            row("status" to 200, "message" to "Success", "results" to (catalog4w(s()).firstOrNull { it["id"] == c.p("id") } ?: throw Fail(404, "MobiPass tidak ditemukan")))
        }
        api.post("/customer/subscription4w/order") { c ->
            val k = catalog4w(s()).firstOrNull { it["id"] == c.s("packageId") } ?: throw Fail(404, "MobiPass tidak ditemukan")
            val o = order(c.user, "4W", k)
            row("status" to 200, "message" to "Success", "results" to row("orderId" to o["id"], "bookingCode" to o["code"], "subscription" to k,
                "merchant" to merchants(k.long("price")).map { it.apply { put("minimumAmount", "0") } }))
        }
        api.post("/customer/subscription4w/change-method") { c ->
            val acc = c.user
            val o = orders(s()).lastOrNull { it["phone"] == acc.phone && it["order_status"] == "WAITING" && (it["id"] == c.s("packageId") || it["package_id"] == c.s("packageId")) }
                ?: throw Fail(404, "Pesanan tidak ditemukan")
            PaymentApi.cancelInvoices(o.str("code")); o["payment_method"] = ""
            row("status" to 200, "message" to "Success", "results" to row("orderId" to o["id"], "bookingCode" to o["code"], "subscription" to pkg(o), "merchant" to merchants(o.long("total"))))
        }
        api.post("/customer/subscription4w/pay") { c -> pay(c, c.s("transactionCode").ifEmpty { c.s("orderId") }) }
        api.get("/customer/subscription4w/order/history") { c ->
            val acc = c.user
            val list = orders(s()).filter { it["phone"] == acc.phone && it["kind"] == "4W" && (c.q("type").isEmpty() || (it["order_status"] == "WAITING") == c.q("type").equals("ONGOING", true)) }
                .sortedByDescending { it.long("date_created") }.map { orderDetail(it) }
            row("status" to 200, "message" to "Success", "results" to row("data" to Json.page(list, c.qInt("offset", 0), c.qInt("limit", 10))))
        }
        api.get("/customer/subscription4w/order/history/detail") { c -> row("status" to 200, "message" to "Success", "results" to orderDetail(mineOrder(c, c.q("id")))) }
        api.post("/customer/subscription4w/validate") { c ->
            row("status" to 200, "message" to "Success", "results" to live(c.user, "4W").map { available4w(it) })
        }
        api.get("/customer/subscription4w/validate/transaction") { c ->
            row("status" to 200, "message" to "Success", "results" to live(c.user, "4W").filter { it["activated"] == true }.map { available4w(it) })
        }
        api.get("/customer/subscription4w/location") { c ->
            c.user
            val from = ParkingApi.latLng(c.q("location"))
            val list = ParkingApi.locations(s()).filter { c.q("search").isEmpty() || it.str("name").contains(c.q("search"), true) }
                .map { ParkingApi.detail(it, from) }.sortedBy { it.str("distance").toDoubleOrNull() ?: 0.0 }.map {
                    row("operationalDay" to it["operational_day"], "imageList" to it["image_list"], "name" to it["name"], "qrcode" to it["qrcode"],
                        "address" to it["address"], "open" to it["open"], "close" to it["close"], "id" to it["id"], "lat" to it["lat"].toString(),
                        "lot" to it["lon"].toString(), "distance" to (from?.let { f -> "%.2f".format(java.util.Locale.US, ParkingApi.km(f, it["lat"] as Double, it["lon"] as Double)) } ?: ""), "status" to if (it["status"] == "OPEN") "Buka" else "Tutup")
                }
            row("status" to 200, "message" to "Success", "results" to Json.page(list, c.qInt("offset", 0), c.qInt("limit", 10)))
        }
        api.post("/customer/subscription4w/unique-code") { c ->
            val p = live(c.user, "4W").firstOrNull { it["subscriberId"] == c.s("subscriberId") || it["package_id"] == c.s("packageId") }
                ?: throw Fail(404, "MobiPass tidak ditemukan")
            p["uniqueCode"] = Store.digits(6)
            row("status" to 200, "message" to "Success", "results" to row("uniqueCode" to p["uniqueCode"], "expiredAt" to (Store.now() + 15 * 60 * 1000L).toString()))
        }
        api.post("/customer/subscription4w/activate") { c -> activate(c) }
        api.put("/customer/subscription4w/activate") { c -> activate(c) }
        api.post("/customer/subscription4w/check-vehicle") { c ->
            val acc = c.user
            val owner = s().account(c.s("phoneNumber").ifEmpty { acc.phone }) ?: throw Fail(404, "Nomor belum terdaftar")
            val v = owner.vehicle(c.s("regCode").uppercase()) ?: throw Fail(404, "Kendaraan tidak ditemukan")
            val inUse = passes(s()).any { it["vehicle"] == v["reg_code"] && it["status"] == "ACTIVE" && it["subscriberId"] != c.s("subscriberId") }
            Json.ok(row("regCode" to v["reg_code"], "vehicleYear" to v["vehicle_year"].toString(), "vehicleBrandTypeId" to v["vehicle_id"],
                "vehicleBrandName" to v["brand_name"], "vehicleBrandType" to v["brand_type"]), if (inUse) "Kendaraan sudah terdaftar di MobiPass lain" else "Success")
        }
    }

    private fun activate(c: Call): Row {
        val acc = c.user
        val p = passes(s()).firstOrNull { it["subscriberId"] == c.s("subscriberId") && it["phone"] == acc.phone && it["status"] == "ACTIVE" }
            ?: throw Fail(404, "MobiPass tidak ditemukan")
        val reg = c.s("vehicleRegCode").uppercase()
        if (acc.vehicle(reg) == null) throw Fail(400, "Kendaraan $reg belum ada di garasi")
        if (passes(s()).any { it !== p && it["vehicle"] == reg && it["status"] == "ACTIVE" }) throw Fail(400, "Kendaraan sudah terdaftar di MobiPass lain")
        if (p.str("vehicle").isNotEmpty() && p["vehicle"] != reg) (p["history"] as MutableList<Any?>).add(p["vehicle"])
        p["vehicle"] = reg
        p["contacts"] = Json.strs(c.body, "contact").filter { it.isNotBlank() }.map { Store.phone(it) }
        p["activated"] = true
        return row("status" to 200, "message" to "Success", "results" to mine4w(acc, p))
    }
}

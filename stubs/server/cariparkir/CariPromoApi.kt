// Part of the stand-in for the app's back end (see ApiServer): the voucher marketplace (products,
// categories, merchants, malls and points of interest with distances, cart, wishlist, orders that
// payment turns into e-tickets, redeeming, notifications, search history and the partner tokens).
package server.cariparkir

object CariPromoApi {
    private const val DAY = 24 * 60 * 60 * 1000L
    private fun s() = ApiServer.store

    private fun categories(s: Store) = s.table("cp_categories") {
        listOf("Makanan", "Minuman", "Belanja", "Hiburan", "Otomotif").mapIndexed { i, n ->
            row("id" to "cat-${i + 1}", "name" to n, "image" to HomeApi.img("cat-${i + 1}"), "order" to i + 1, "active" to true)
        }
    }

    private fun malls(s: Store) = s.table("cp_malls") {
        listOf(Triple("Plaza Senayan", -6.2255, 106.7990), Triple("Grand Indonesia", -6.1951, 106.8200), Triple("Kota Kasablanka", -6.2241, 106.8430))
            .mapIndexed { i, (n, lat, lng) -> row("id" to "mall-${i + 1}", "name" to n, "address" to "Jakarta", "image" to HomeApi.img("mall-${i + 1}"),
                "lat" to lat.toString(), "lng" to lng.toString()) }
    }

    private fun merchants(s: Store) = s.table("cp_merchants") {
        listOf("Kopi Senja", "Burger Kita", "Toko Buku Ilmu", "Bioskop XXI", "Bengkel Jaya", "Es Teh Segar").mapIndexed { i, n ->
            val mall = malls(s)[i % 3]
            row("id" to "mer-${i + 1}", "name" to n, "image" to HomeApi.img("mer-${i + 1}"), "poi_id" to "poi-${i + 1}",
                "poi_name" to "$n ${mall["name"]}", "mall_id" to mall["id"], "mall_name" to mall["name"], "mall_floor" to "Lantai ${i % 3 + 1}",
                "lat" to mall["lat"], "lng" to mall["lng"], "address" to mall["address"], "category_id" to "cat-${i % 5 + 1}")
        }
    }

    fun products(s: Store) = s.table("cp_products") {
        val now = Store.now()
        (1..12).map { i ->
            val m = merchants(s)[(i - 1) % 6]
            val normal = 20000L * (i % 4 + 1)
            val pct = i % 2 == 0
            val benefit = if (pct) 20L + 5 * (i % 3) else 5000L * (i % 3 + 1)
            row("id" to "prod-$i", "name" to "Voucher ${m["name"]} $i", "image" to HomeApi.img("prod-$i"), "highlight_image" to HomeApi.img("hl-$i"),
                "normal_price" to normal, "caripromo_price" to (if (pct) normal * (100 - benefit) / 100 else normal - benefit),
                "partner_price" to normal / 2, "user_benefit_type" to if (pct) "PERCENTAGE" else "FINAL", "user_benefit_price" to benefit,
                "category_id" to m["category_id"], "merchant_id" to m["id"], "merchant_name" to m["name"], "show_normal_price" to true,
                "poi_id" to m["poi_id"], "poi_name" to m["poi_name"], "mall_id" to m["mall_id"], "highlight" to (i % 3 == 0),
                "partner" to listOf("CariPromo", "Ultra Voucher", "Gila Diskon")[i % 3], "min_quota" to 1 + i % 5,
                "start_date" to (now - i * DAY).toString(), "end_date" to (now + (if (i == 12) -DAY else 30 * DAY)).toString(),
                "created" to now - i * 3 * DAY, "description" to "Voucher belanja di ${m["name"]}", "tnc" to "Berlaku 30 hari setelah pembelian.")
        }
    }

    private fun orders(s: Store) = s.table("cp_orders")
    fun etickets(s: Store) = s.table("cp_etickets")
    private fun cart(acc: Account) = s().table("cp_cart").filter { it["phone"] == acc.phone }
    private fun product(id: String) = products(s()).firstOrNull { it["id"] == id } ?: throw Fail(404, "Produk tidak ditemukan")
    private fun ended(p: Row) = p.str("end_date").toLong() < Store.now()

    private fun poi(p: Row, from: Pair<Double, Double>?): Row {
        val m = merchants(s()).first { it["id"] == p["merchant_id"] }
        val d = from?.let { ParkingApi.km(it, m.str("lat").toDouble(), m.str("lng").toDouble()) }
        return row("id" to m["poi_id"], "name" to m["poi_name"], "mall_name" to m["mall_name"], "address" to m["address"],
            "mall_floor" to m["mall_floor"], "lat" to m["lat"], "lng" to m["lng"], "distance" to (d?.let { "%.2f".format(java.util.Locale.US, it) } ?: ""),
            "range" to (d ?: 0.0), "statusDistance" to (d != null && d < 10))
    }

    private fun item(p: Row, acc: Account, from: Pair<Double, Double>?) = LinkedHashMap(p).apply {
        put("poi", listOf(poi(p, from)))
        put("statusRead", if (s().table("cp_read").any { it["phone"] == acc.phone && it["product_id"] == p["id"] }) "read" else "unread")
        put("explore_mall_name", malls(s()).first { it["id"] == p["mall_id"] }["name"])
        put("price", p["caripromo_price"]); put("statusPrice", true); put("statusProduct", !ended(p))
    }

    /** The list envelope; offset is the 1-based page. */
    private fun list(all: List<Any?>, c: Call, message: String = "OK", limitDef: Int = 10): Row {
        val limit = c.qInt("limit", limitDef).coerceAtLeast(1)
        val page = c.qInt("offset", 1).coerceAtLeast(1)
        return row("status" to 200, "message" to message, "current_page" to page.toString(), "pages" to (all.size + limit - 1) / limit,
            "elements" to all.size, "results" to Json.page(all, (page - 1) * limit, limit))
    }

    private fun filtered(c: Call, acc: Account): List<Row> {
        val from = ParkingApi.latLng(c.q("location"))
        return products(s()).filter { p ->
            !ended(p) && (c.q("search").isEmpty() || p.str("name").contains(c.q("search"), true) || p.str("merchant_name").contains(c.q("search"), true)) &&
                (c.q("categoryId").isEmpty() || p["category_id"] == c.q("categoryId")) &&
                (c.q("merchantId").isEmpty() || p["merchant_id"] == c.q("merchantId")) &&
                (c.q("poiId").isEmpty() || p["poi_id"] == c.q("poiId")) && (c.q("mallId").isEmpty() || p["mall_id"] == c.q("mallId")) &&
                (c.q("isNew") != "true" || Store.now() - p.long("created") < 14 * DAY)
        }.map { item(it, acc, from) }.sortedBy { ((it["poi"] as List<*>)[0] as Row).str("distance").toDoubleOrNull() ?: 0.0 }
    }

    private fun cartItem(ci: Row): Row {
        val p = product(ci.str("product_id"))
        return row("id" to p["id"], "productName" to p["name"], "image" to p["image"], "end_date" to p["end_date"],
            "normalPrice" to p["normal_price"].toString(), "description" to p["description"], "price" to p["caripromo_price"].toString(),
            "userBenefitType" to p["user_benefit_type"], "userBenefitPrice" to p["user_benefit_price"].toString(), "statusPrice" to true,
            "current_min_quota" to ci.int("quantity"), "min_quota" to p["min_quota"].toString(), "merchantName" to p["merchant_name"],
            "quantity" to ci.int("quantity"), "note" to ci["note"])
    }

    private fun order(o: Row): Row = LinkedHashMap(o).apply {
        put("status", o["order_status"]); put("carts", (o["products"] as List<*>).size.toString())
        put("va_number", PaymentApi.invoices(s()).lastOrNull { it["transaction_code"] == o["code"] }?.get("va_number") ?: "")
    }

    private fun merchantList(amount: Int) = listOf("BCA" to "VA", "BNI" to "VA", "OVO" to "E-WALLET", "GOPAY" to "E-WALLET", "ASTRAPAY" to "E-WALLET", "CC" to "CREDITCARD")
        .map { (n, ch) -> row("uuid" to "pm-$n", "bank_code" to n, "product_code" to n, "product_name" to n, "payment_channel" to ch, "bank_name" to n,
            "bank_image" to row("small" to HomeApi.img("pay-$n"), "medium" to HomeApi.img("pay-$n"), "large" to HomeApi.img("pay-$n")),
            "minimum_amount" to if (ch == "CREDITCARD") 10000 else 0, "active" to (ch != "CREDITCARD" || amount >= 10000)) }

    // The order models read a numeric "status" here (the order state is "order_status").
    private fun orderReply(o: Row) = row("status" to 200, "message" to "Success", "results" to order(o).apply { remove("status") },
        "merchantList" to merchantList(o.int("total")))

    private fun mineOrder(c: Call, id: String) = orders(s()).firstOrNull { (it["id"] == id || it["order_id"] == id) && it["phone"] == c.user.phone }
        ?: throw Fail(404, "Transaksi tidak ditemukan")

    /** A notice of a purchase; the inbox opens it through its transaction (no product id). */
    private fun notify(acc: Account, type: String, title: String, message: String, order: String) =
        s().table("cp_notifs").add(row("id" to Store.uuid(), "phone" to acc.phone, "readStatus" to "Unread", "type" to type, "title" to title,
            "message" to message, "caripromo_transaction_id" to order, "caripromo_product_id" to null, "at" to Store.now()))

    /** Payment turns every unit of the order into an e-ticket and clears those products from the cart. */
    private fun onPaid(o: Row) {
        val acc = s().accounts[o.str("phone")] ?: return
        o["order_status"] = "PAID"
        (o["products"] as List<*>).map { it as Row }.forEach { line ->
            val p = product(line.str("id"))
            repeat(line.int("qty")) {
                etickets(s()).add(row("id" to Store.uuid(), "phone" to acc.phone, "transactionId" to o["id"], "product_id" to p["id"], "status" to "ACTIVE",
                    "token_redeem" to "CPR" + Store.digits(8), "expires_at" to Store.now() + 30 * DAY, "expiredTime" to date(Store.now() + 30 * DAY), "typePayment" to o["payment_method"],
                    "partnerName" to p["partner"], "price" to line.int("price")))
            }
            s().table("cp_cart").removeIf { it["phone"] == acc.phone && it["product_id"] == p["id"] }
        }
        notify(acc, "Transaksi", "Pembayaran berhasil", "Voucher kamu sudah aktif", o.str("id"))
    }

    private fun eticketRow(e: Row, from: Pair<Double, Double>?): Row {
        val p = product(e.str("product_id"))
        return row("status" to e["status"], "transactionId" to e["transactionId"], "voucher_id" to e["id"], "productId" to p["id"],
            "expiredTime" to e["expiredTime"], "productImage" to p["image"], "productName" to p["name"], "prductName" to p["name"],
            "merchantName" to p["merchant_name"], "typePayment" to e["typePayment"], "token_redeem" to e["token_redeem"],
            "partnerName" to e["partnerName"], "web_link" to "${ApiServer.baseUrl}uv?voucher=${e["id"]}", "whatsapp" to "6281100000000",
            "statusPrice" to true, "cariPromoPoi" to listOf(poi(p, from)), "typeExpired" to "voucher", "totalPrice" to e.int("price"), "totalProduct" to 1)
    }

    private fun orderTicket(o: Row): Row {
        val first = product(((o["products"] as List<*>)[0] as Row).str("id"))
        return row("status" to o["order_status"], "transactionId" to o["id"], "expiredTime" to o["order_expired"], "productImage" to first["image"],
            "prductName" to first["name"], "productName" to first["name"], "merchantName" to first["merchant_name"], "date_created" to date(o.long("date_created")),
            "typePayment" to o["payment_method"], "typeExpired" to "order", "totalPrice" to o.int("total"),
            "totalProduct" to (o["products"] as List<*>).sumOf { (it as Row).int("qty") })
    }

    /** Orders whose payment time ran out become EXPIRED. */
    private fun expire() = orders(s()).filter { it["order_status"] == "WAITING" && it.long("expires_at") < Store.now() }
        .forEach { it["order_status"] = "EXPIRED"; it["payment_status"] = "F"; PaymentApi.cancelInvoices(it.str("code")) }

    fun register(api: ApiServer) {
        PaymentApi.hooks["cp_orders"] = { onPaid(it) }
        api.get("/caripromo/api/v5/promos") { c -> list(filtered(c, c.user), c) }
        api.get("/caripromo/api/v5/promos/new") { c -> list(filtered(c, c.user).filter { Store.now() - it.long("created") < 14 * DAY }, c) }
        api.get("/caripromo/api/v5/promos/highlight") { c ->
            val acc = c.user
            val hl = filtered(c, acc).filter { it["highlight"] == true }
            if (!c.query.containsKey("isBanner")) return@get list(hl, c)
            val banners = products(s()).filter { it["highlight"] == true && !ended(it) }.map {
                row("status" to true, "id" to it["id"], "name" to it["name"], "image" to it["highlight_image"], "category" to "promo",
                    "deep_link" to "cariparkir://caripromo/detail?id=${it["id"]}", "description" to it["description"], "start_date" to it["start_date"],
                    "end_date" to it["end_date"], "created_date" to it["created"].toString(), "periode_start_date" to it["start_date"], "periode_end_date" to it["end_date"])
            }
            row("status" to 200, "message" to "OK", "elements" to hl.size, "current_page" to "1", "pages" to 1,
                "results" to row("highlight" to hl, "banner" to banners))
        }
        api.post("/caripromo/api/v5/promos/check-read-status") { c ->
            val acc = c.user
            val ids = Json.strs(c.body, "productIds")
            ids.filter { id -> s().table("cp_read").none { it["phone"] == acc.phone && it["product_id"] == id } }
                .forEach { s().table("cp_read").add(row("phone" to acc.phone, "product_id" to it)) }
            Json.ok(ids.map { row("productId" to it, "statusRead" to "read") })
        }
        api.get("/caripromo/api/v5/explore-mall/promos") { c -> list(filtered(c, c.user), c) }
        api.get("/caripromo/api/v5/explore-mall/merchants") { c -> list(merchantRows(c).map { it.apply { put("explore_mall_name", it["poi_mall_name"]) } }, c) }
        api.get("/caripromo/api/v5/merchants") { c -> list(merchantRows(c), c) }
        api.get("/caripromo/api/v5/POI") { c ->
            val from = ParkingApi.latLng(c.q("location"))
            list(merchants(s()).filter { c.q("search").isEmpty() || it.str("poi_name").contains(c.q("search"), true) }
                .map { m -> poi(products(s()).first { it["merchant_id"] == m["id"] }, from) }.sortedBy { it.str("distance").toDoubleOrNull() ?: 0.0 }, c)
        }
        api.get("/caripromo/api/v5/explore-mall/list") { c -> c.user; row("status" to "200", "message" to "OK", "results" to malls(s()), "result" to malls(s())) }
        api.get("/caripromo/api/v5/categories") { c -> c.user; row("status" to 200, "message" to "OK", "results" to Json.page(categories(s()),
            (c.qInt("offset", 1).coerceAtLeast(1) - 1) * c.qInt("limit", 10), c.qInt("limit", 10))) }
        api.get("/caripromo/api/v5/product/detail/{id}") { c ->
            val acc = c.user
            val p = product(c.p("id"))
            val cat = categories(s()).first { it["id"] == p["category_id"] }
            val m = merchants(s()).first { it["id"] == p["merchant_id"] }
            row("status" to 200, "message" to "Success", "results" to LinkedHashMap(p).apply {
                put("isWishlist", s().table("cp_wishlist").any { it["phone"] == acc.phone && it["product_id"] == p["id"] })
                put("merchantId", m["id"]); put("merchantName", m["name"]); put("merchantImage", m["image"]); put("status", !ended(p))
                put("highlightt_image", p["highlight_image"]); put("categoryId", cat["id"]); put("categoryName", cat["name"])
                put("categoryImage", cat["image"]); put("categoryOrdinal", cat["order"]); put("statusPrice", true)
                put("deep_link", "cariparkir://caripromo/detail?id=${p["id"]}"); put("caripromo_source_id", p["partner"])
                put("start_date", date(p.long("start_date"), "dd MMM yyyy")); put("end_date", date(p.long("end_date"), "dd MMM yyyy"))
                put("poiMerchant", listOf(poi(p, null).apply { put("caripromo_merchant_id", m["id"]); put("status", row("type" to "Buffer", "data" to listOf(1))) }))
            })
        }
        cartAndWishlist(api)
        ordersAndTickets(api)
        searchAndNotifs(api)
    }

    private fun merchantRows(c: Call): List<Row> {
        val from = ParkingApi.latLng(c.q("location"))
        return merchants(s()).filter {
            (c.q("search").isEmpty() || it.str("name").contains(c.q("search"), true)) &&
                (c.q("categoryId").isEmpty() || it["category_id"] == c.q("categoryId")) && (c.q("mallId").isEmpty() || it["mall_id"] == c.q("mallId"))
        }.map { m ->
            val p = poi(products(s()).first { it["merchant_id"] == m["id"] }, from)
            row("poi_id" to p["id"], "poi_name" to p["name"], "poi_lat" to p["lat"], "poi_lng" to p["lng"], "poi_address" to p["address"],
                "poi_mall_floor" to p["mall_floor"], "poi_mall_name" to p["mall_name"], "merchant_name" to m["name"], "merchant_image" to m["image"],
                "merchant_id" to m["id"], "distance" to p["distance"])
        }
    }

    private fun cartAndWishlist(api: ApiServer) {
        api.get("/caripromo/api/v5/my-cart") { c ->
            val items = cart(c.user).filter { it["deleted"] != true }
            val (gone, live) = items.partition { ended(product(it.str("product_id"))) }
            row("status" to 200, "message" to "Success", "results" to row("product" to live.map { cartItem(it) }, "expiredVoucher" to gone.map { cartItem(it) }),
                "totalExpiredVoucher" to gone.size, "total_price" to live.sumOf { product(it.str("product_id")).int("caripromo_price") * it.int("quantity") }.toString())
        }
        api.post("/caripromo/api/v5/my-cart/add/{id}") { c ->
            val acc = c.user
            val p = product(c.p("id"))
            if (ended(p)) throw Fail(400, "Promo sudah berakhir")
            val qty = Json.num(c.body, "quantity").toInt().coerceAtLeast(1)
            val ci = cart(acc).firstOrNull { it["product_id"] == p["id"] }
            if (ci == null) s().table("cp_cart").add(row("phone" to acc.phone, "product_id" to p["id"], "quantity" to qty, "note" to c.s("note")))
            else { ci["quantity"] = (if (ci["deleted"] == true) 0 else ci.int("quantity")) + qty; ci["deleted"] = false }
            Json.ok("Berhasil ditambahkan ke keranjang")
        }
        api.put("/caripromo/api/v5/my-cart/edit/{id}") { c ->
            val ci = cart(c.user).firstOrNull { it["product_id"] == c.p("id") && it["deleted"] != true } ?: throw Fail(404, "Produk tidak ada di keranjang")
            ci["quantity"] = Json.num(c.body, "quantity").toInt().coerceAtLeast(1)
            if (c.s("note").isNotEmpty()) ci["note"] = c.s("note")
            Json.ok(cartItem(ci))
        }
        api.put("/caripromo/api/v5/my-cart/delete/all") { c -> cart(c.user).forEach { it["deleted"] = true }; Json.ok("Keranjang dikosongkan") }
        api.put("/caripromo/api/v5/my-cart/delete/{id}") { c ->
            val ci = cart(c.user).firstOrNull { it["product_id"] == c.p("id") && it["deleted"] != true } ?: throw Fail(404, "Produk tidak ada di keranjang")
            cart(c.user).forEach { it.remove("last_deleted") }
            ci["deleted"] = true; ci["last_deleted"] = true
            Json.ok("Produk dihapus")
        }
        api.put("/caripromo/api/v5/my-cart/undo") { c ->
            val back = cart(c.user).filter { it["deleted"] == true && (it["last_deleted"] == true || cart(c.user).none { x -> x["last_deleted"] == true }) }
            back.forEach { it["deleted"] = false; it.remove("last_deleted") }
            Json.ok(back.size)
        }
        api.put("/caripromo/api/v5/my-cart/paid") { c ->
            val acc = c.user
            val paid = orders(s()).filter { it["phone"] == acc.phone && it["order_status"] == "PAID" }
                .flatMap { o -> (o["products"] as List<*>).map { (it as Row).str("id") } }.toSet()
            val n = s().table("cp_cart").count { it["phone"] == acc.phone && it["product_id"] in paid }
            s().table("cp_cart").removeIf { it["phone"] == acc.phone && it["product_id"] in paid }
            Json.ok(row("status" to c.q("status"), "removed" to n))
        }
        api.get("/caripromo/api/v5/wishlist") { c ->
            val acc = c.user
            row("status" to 200, "message" to "Success", "results" to s().table("cp_wishlist").filter { it["phone"] == acc.phone }.map { w ->
                val p = product(w.str("product_id"))
                row("id" to w["id"], "productId" to p["id"], "image" to p["image"], "merchantName" to p["merchant_name"], "productName" to p["name"],
                    "end_date" to p["end_date"], "user_benefit_type" to p["user_benefit_type"], "user_benefit_price" to p["user_benefit_price"],
                    "min_quota" to p["min_quota"], "price" to p["caripromo_price"], "normal_price" to p["normal_price"], "statusPrice" to true, "statusProduct" to !ended(p))
            })
        }
        api.post("/caripromo/api/v5/wishlist/add") { c ->
            val acc = c.user
            val p = product(c.s("productId"))
            // The heart of a deal already wishlisted takes it off again (the screen then shows the empty heart and this message).
            if (s().table("cp_wishlist").removeIf { it["phone"] == acc.phone && it["product_id"] == p["id"] }) return@post Json.ok(p["id"], "Dihapus dari wishlist")
            val w = row("id" to Store.uuid(), "phone" to acc.phone, "product_id" to p["id"])
            s().table("cp_wishlist").add(w)
            Json.ok(w["id"], "Whislist Added")
        }
        api.put("/caripromo/api/v5/wishlist/delete/{id}") { c ->
            val acc = c.user
            if (!s().table("cp_wishlist").removeIf { it["phone"] == acc.phone && (it["id"] == c.p("id") || it["product_id"] == c.p("id")) })
                throw Fail(404, "Tidak ada di wishlist")
            Json.ok(c.p("id"), "Data Deleted")
        }
    }

    private fun ordersAndTickets(api: ApiServer) {
        api.post("/caripromo/api/v5/transaction/add") { c ->
            val acc = c.user
            val lines = Json.objs(c.body, "products").map { l ->
                val p = product(Json.str(l, "id"))
                if (ended(p)) throw Fail(400, "Promo ${p["name"]} sudah berakhir")
                row("id" to p["id"], "qty" to Json.num(l, "qty").toInt().coerceAtLeast(1), "price" to p.int("caripromo_price"))
            }
            if (lines.isEmpty()) throw Fail(400, "Tidak ada produk")
            val total = lines.sumOf { it.int("qty") * it.int("price") }
            // The app bills an order by its order id ("code").
            val orderId = "CPO" + Store.digits(10)
            val o = row("id" to Store.uuid(), "code" to orderId, "order_id" to orderId, "phone" to acc.phone, "customer_id" to acc.id,
                "created_by" to acc.email, "products" to lines, "amount" to total.toString(), "total" to total,
                "normal_price" to lines.sumOf { it.int("qty") * product(it.str("id")).int("normal_price") }.toString(), "discount" to "0",
                "order_status" to "WAITING", "payment_status" to "IP", "payment_method" to "", "date_created" to Store.now().toString(),
                "created_date" to Store.now().toString(), "expires_at" to Store.now() + DAY, "order_expired" to date(Store.now() + DAY, "yyyy-MM-dd'T'HH:mm:ss'Z'"), "payment_url" to "", "promo_id" to "", "promo_code" to "")
            orders(s()).add(o)
            orderReply(o)
        }
        api.post("/caripromo/api/v5/transaction/products") { c ->
            val o = mineOrder(c, c.s("transactionId"))
            row("status" to 200, "message" to "Success", "results" to (o["products"] as List<*>).map { l ->
                val line = l as Row
                val p = product(line.str("id"))
                row("id" to p["id"], "promoName" to p["name"], "image" to p["image"], "normal_price" to p["normal_price"].toString(),
                    "caripromo_price" to line["price"].toString(), "user_benefit_type" to p["user_benefit_type"],
                    "user_benefit_price" to p["user_benefit_price"].toString(), "merchantName" to p["merchant_name"], "statusPrice" to true, "quantity" to line["qty"])
            })
        }
        api.get("/caripromo/api/v5/transaction/order/{id}") { c -> expire(); orderReply(mineOrder(c, c.p("id"))) }
        api.post("/caripromo/api/v5/transaction/orders") { c ->
            expire()
            val mine = orders(s()).filter { it["phone"] == c.user.phone }.sortedByDescending { it.str("date_created") }
            val limit = Json.num(c.body, "limit").toInt().coerceAtLeast(1)
            row("status" to 200, "message" to "Success", "results" to Json.page(mine, (Json.num(c.body, "offset").toInt().coerceAtLeast(1) - 1) * limit, limit).map { order(it) })
        }
        api.get("/caripromo/api/v5/transaction/by-order/{orderId}") { c ->
            expire()
            val o = mineOrder(c, c.p("orderId"))
            LinkedHashMap(order(o)).apply { put("status", 200); put("message", "Success"); put("merchant_code", o["payment_method"]); put("merchantList", merchantList(o.int("total"))) }
        }
        api.post("/caripromo/api/v5/transaction/change-method") { c ->
            val o = mineOrder(c, c.q("id"))
            if (o["order_status"] != "WAITING") throw Fail(400, "Transaksi tidak dapat diubah")
            PaymentApi.cancelInvoices(o.str("code"))
            o["payment_method"] = ""; o["payment_status"] = "IP"
            orderReply(o)
        }
        api.put("/caripromo/api/v5/eticket/cancel-payment/{id}") { c ->
            val o = mineOrder(c, c.p("id"))
            if (o["order_status"] != "WAITING") throw Fail(400, "Transaksi tidak dapat dibatalkan")
            o["order_status"] = "CANCELLED"; o["payment_status"] = "C"
            PaymentApi.cancelInvoices(o.str("code"))
            Json.ok(order(o))
        }
        api.get("/caripromo/api/v5/eticket") { c ->
            expire()
            val waiting = row("isWaiting" to orders(s()).any { it["phone"] == c.user.phone && it["order_status"] == "WAITING" }.toString())
            row("status" to "200", "message" to "Success", "results" to waiting, "result" to waiting)
        }
        api.get("/caripromo/api/v5/eticket/list-eticket") { c ->
            val acc = c.user
            expire()
            val from = ParkingApi.latLng(c.q("location"))
            val search = c.q("search")
            val mineT = etickets(s()).filter { it["phone"] == acc.phone }
            mineT.filter { it["status"] == "ACTIVE" && it.long("expires_at") < Store.now() }.forEach { it["status"] = "EXPIRED" }
            val rows = when (c.q("type").lowercase()) {
                "waiting" -> orders(s()).filter { it["phone"] == acc.phone && it["order_status"] == "WAITING" }.map { orderTicket(it) }
                "expired" -> orders(s()).filter { it["phone"] == acc.phone && it["order_status"] in listOf("EXPIRED", "CANCELLED") }.map { orderTicket(it) } +
                    mineT.filter { it["status"] == "EXPIRED" }.map { eticketRow(it, from) }
                else -> mineT.filter { it["status"] == c.q("type").uppercase() }.map { eticketRow(it, from) }
            }.filter { search.isEmpty() || it.str("productName").contains(search, true) || it.str("merchantName").contains(search, true) }
            list(rows, c, "Success")
        }
        api.get("/caripromo/api/v5/eticket/detail/{id}") { c ->
            val o = mineOrder(c, c.p("id"))
            val from = ParkingApi.latLng(c.q("location"))
            val vouchers = etickets(s()).filter { it["transactionId"] == o["id"] }
            val products = (o["products"] as List<*>).map { it as Row }.flatMapIndexed { i, line ->
                val p = product(line.str("id"))
                val mine = vouchers.filter { it["product_id"] == p["id"] }
                (if (mine.isEmpty()) listOf<Row?>(null) else mine).map { v ->
                    row("products_serial_no" to i + 1, "price" to line["price"], "total_price" to line.int("price") * line.int("qty"), "quantity" to line["qty"],
                        "product_id" to p["id"], "productCaripromoId" to p["id"], "product_name" to p["name"], "product_image" to p["image"],
                        "item_order_product_label" to p["merchant_name"], "productImage" to p["image"], "productName" to p["name"],
                        "normal_price" to p["normal_price"].toString(), "caripromo_price" to line["price"].toString(), "user_benefit_type" to p["user_benefit_type"],
                        "user_benefit_price" to p["user_benefit_price"].toString(), "merchantName" to p["merchant_name"], "productId" to p["id"],
                        "voucherId" to v?.get("id"), "partnerName" to p["partner"], "web_link" to "${ApiServer.baseUrl}uv?voucher=${v?.get("id")}",
                        "whatsapp" to "6281100000000", "redeemToken" to (if (v?.get("status") == "USED") v["token_redeem"] else ""), "isExpired" to (v?.get("status") == "EXPIRED"),
                        "expiredTime" to (v?.get("expiredTime") ?: o["order_expired"]), "statusPrice" to true,
                        "cariPromoPoi" to listOf(poi(p, from)), "status" to v?.get("status"))
                }
            }
            row("status" to 200, "message" to "Success", "results" to row("statusPayment" to o["order_status"], "orderId" to o["order_id"],
                "transactionId" to o["id"], "voucherValue" to o["normal_price"], "voucherDiscountValue" to (o.str("normal_price").toInt() - o.int("total")),
                "totalPayment" to o["total"].toString(), "totalVoucher" to vouchers.size, "expiredTime" to o["order_expired"],
                "createdTime" to o["date_created"], "paymentMethod" to o["payment_method"], "products" to products))
        }
        api.post("/caripromo/api/v5/eticket/redeem") { c ->
            val acc = c.user
            val v = etickets(s()).firstOrNull { it["phone"] == acc.phone && it["transactionId"] == c.s("transactionId") &&
                (it["product_id"] == c.s("productId") || it["id"] == c.s("productId")) && it["status"] == "ACTIVE" } ?: throw Fail(400, "Voucher tidak dapat digunakan")
            v["status"] = "USED"; v["used_at"] = Store.now()
            notify(acc, "Transaksi", "Voucher digunakan", "Voucher ${product(v.str("product_id"))["name"]} sudah digunakan", v.str("transactionId"))
            row("message" to "Redeem Success", "results" to row("redeemCode" to v["token_redeem"], "partnerName" to v["partnerName"],
                "web_link" to "${ApiServer.baseUrl}uv?voucher=${v["id"]}", "whatsapp" to "6281100000000"))
        }
        api.post("/v2/partner/voucher/reserve") { c ->
            val acc = c.user
            val v = etickets(s()).firstOrNull { it["phone"] == acc.phone && (it["id"] == c.s("reference_id") || it["id"] == c.s("voucher_id")) }
                ?: throw Fail(404, "Voucher tidak ditemukan")
            if (v["status"] != "ACTIVE") throw Fail(400, "Voucher sudah digunakan")
            v["status"] = "USED"; v["used_at"] = Store.now()
            row("status" to "success", "message" to "Success", "results" to row("id" to Store.uuid(), "partner_user_id" to acc.id, "partner_id" to "GILADISKON",
                "voucher_id" to c.s("voucher_id"), "voucher_code_id" to v["id"], "external_voucher_code" to "GD" + Store.digits(10),
                "used_date" to Store.now().toString(), "status" to "RESERVED", "created_at" to Store.now().toString(),
                "voucher_name" to product(v.str("product_id"))["name"], "guest_id" to acc.phone, "is_used" to "true"))
        }
        api.post("/caripromo/api/v5/ultravoucher/register") { c ->
            val acc = c.user
            val member = s().table("uv_members").firstOrNull { it["phone"] == acc.phone }
                ?: row("phone" to acc.phone, "id" to s().table("uv_members").size + 1).also { s().table("uv_members").add(it) }
            row("meta" to row("code" to "200", "message" to "Success", "status" to "success"), "data" to row("id" to member["id"]))
        }
        // Generating a token makes the user a partner member if needed; a refresh needs the membership.
        for (path in listOf("generateToken", "refreshToken")) api.post("/caripromo/api/v5/ultravoucher/$path") { c ->
            val acc = c.user
            val member = s().table("uv_members").firstOrNull { it["phone"] == acc.phone }
                ?: if (path == "generateToken") row("phone" to acc.phone, "id" to s().table("uv_members").size + 1).also { s().table("uv_members").add(it) }
                else throw Fail(400, "Belum terdaftar")
            member["token"] = Store.uuid(); member["refresh"] = Store.uuid()
            row("status" to 200, "message" to "Success", "result" to row("accessToken" to member["token"], "refresh_token" to member["refresh"]))
        }
        // The partner's web catalog: pages open only with the member's current token.
        api.get("/uv/{page}") { c ->
            val member = s().table("uv_members").firstOrNull { it["token"] == c.q("token") && c.q("token").isNotEmpty() } ?: throw Fail(401, "Token tidak berlaku")
            val items = when (c.p("page")) {
                "my-voucher" -> etickets(s()).filter { it["phone"] == member["phone"] && it["status"] == "ACTIVE" }.map { product(it.str("product_id"))["name"] }
                "history" -> orders(s()).filter { it["phone"] == member["phone"] }.map { "${it["order_id"]} ${it["order_status"]}" }
                else -> products(s()).filter { !ended(it) }.map { "${it["name"]} Rp ${it["caripromo_price"]}" }
            }
            Reply(200, "<!DOCTYPE html><html><body><h1>Voucher ${c.p("page")}</h1>" + items.joinToString("") { "<p>$it</p>" } + "</body></html>", "text/html; charset=utf-8")
        }
    }

    private fun searchAndNotifs(api: ApiServer) {
        api.get("/caripromo/api/v5/get-placeholder") { c ->
            c.user
            // The screens put "Cari Promo " before the placeholder: it names a merchant or a mall of the catalogue.
            val hint = if (c.q("type").lowercase() == "mall") malls(s()).first()["name"] else products(s()).first()["merchant_name"]
            Json.ok(hint)
        }
        api.get("/caripromo/api/v5/search-history") { c ->
            val acc = c.user
            val hist = s().table("cp_search").filter { it["phone"] == acc.phone && it["type"] == c.q("type") }.reversed().distinctBy { it["search"] }.take(10)
            // Keywords come back as plain strings; picked locations as their points of interest.
            Json.ok(if (c.q("type") != "location") hist.map { it["search"] } else hist.mapNotNull { h ->
                merchants(s()).firstOrNull { it["poi_id"] == h["search"] }?.let { m -> poi(products(s()).first { it["merchant_id"] == m["id"] }, null) }
            })
        }
        api.post("/caripromo/api/v5/search-history/save") { c ->
            val acc = c.user
            if (c.q("search").isBlank()) throw Fail(400, "Kata kunci kosong")
            s().table("cp_search").add(row("id" to Store.uuid(), "phone" to acc.phone, "type" to c.q("type"), "search" to c.q("search")))
            Json.ok(c.q("search"))
        }
        api.get("/caripromo/api/v5/trending-search") { c ->
            c.user
            val counted = s().table("cp_search").groupingBy { it.str("search").lowercase() }.eachCount().entries.sortedByDescending { it.value }.map { it.key }
            val names = (counted + products(s()).map { it.str("merchant_name") }).distinct().take(5)
            row("status" to 200, "message" to "success", "results" to names.map { row("name" to it) })
        }
        api.get("/caripromo/api/v5/notification/list") { c ->
            val mine = s().table("cp_notifs").filter { it["phone"] == c.user.phone }.sortedByDescending { it.long("at") }
            list(mine, c)
        }
        api.post("/caripromo/api/v5/notification/read") { c ->
            val n = s().table("cp_notifs").firstOrNull { it["id"] == c.s("id") && it["phone"] == c.user.phone } ?: throw Fail(404, "Notifikasi tidak ditemukan")
            n["readStatus"] = "Read"
            Json.ok(n)
        }
    }
}

// Part of the stand-in for the app's back end (see ApiServer): the routes of the API calls no screen
// makes and no other area holds: the motorcycle marketplace (catalogue, regions, detail, promo
// terms, orders) and the motorcycle workshop finder with each workshop's services.
package server.cariparkir

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object MiscApi {
    private val REGIONS = listOf(row("id" to "JKT", "name" to "DKI Jakarta"), row("id" to "BDG", "name" to "Bandung"),
        row("id" to "SBY", "name" to "Surabaya"))

    private fun promos(s: Store) = s.table("motor_promos") {
        listOf(row("id" to "PM1", "promo_name" to "DP ringan 10%", "tnc" to "DP mulai 10% untuk pembelian kredit.", "banner_image" to HomeApi.img("pm1")),
            row("id" to "PM2", "promo_name" to "Gratis helm", "tnc" to "Gratis helm untuk pembelian tunai.", "banner_image" to HomeApi.img("pm2")))
    }

    private fun motors(s: Store) = s.table("motors") {
        listOf(motor("BeAT CBS", "Matic", 18500000, listOf("JKT", "BDG"), true, "PM1"),
            motor("Vario 160", "Matic", 27000000, listOf("JKT"), true, null),
            motor("CB150R", "Sport", 31000000, listOf("JKT", "BDG", "SBY"), false, "PM2"),
            motor("Supra X 125", "Cub", 19500000, listOf("SBY"), false, null))
    }

    private fun motor(name: String, category: String, price: Int, regions: List<String>, new: Boolean, promo: String?) = row(
        "product_detail_id" to Store.uuid(), "product_name" to name, "category" to category, "product_price" to price,
        "product_image" to HomeApi.img("motor-" + name.lowercase().replace(' ', '-')), "is_new" to new, "regions" to regions,
        "promo_id" to promo, "colors" to listOf("Merah", "Hitam"))

    /** The list item (CariMotorList): the price in a region is the base price plus its shipping. */
    private fun item(m: Row, region: String = "") = row("product_detail_id" to m["product_detail_id"], "product_name" to m["product_name"],
        "category" to m["category"], "product_price" to m.int("product_price") + shipping(region), "product_image" to m["product_image"],
        "is_new" to m["is_new"], "promo" to listOfNotNull(promo(m)?.let { row("promo_id" to it["id"], "promo_name" to it["promo_name"]) }))

    private fun shipping(region: String) = REGIONS.indexOfFirst { it["id"] == region }.coerceAtLeast(0) * 250000

    private fun promo(m: Row) = promos(ApiServer.store).firstOrNull { it["id"] == m["promo_id"] }

    @Suppress("UNCHECKED_CAST")
    private fun sold(m: Row, region: String) = region in (m["regions"] as List<String>)

    private fun product(id: String) = motors(ApiServer.store).firstOrNull { it["product_detail_id"] == id } ?: throw Fail(404, "Produk tidak ditemukan")

    private fun workshops(s: Store) = s.table("workshops") {
        listOf(workshop("AHASS Senayan", "Jl. Asia Afrika No. 10, Jakarta", -6.2260, 106.8000),
            workshop("AHASS Thamrin", "Jl. M.H. Thamrin No. 5, Jakarta", -6.1950, 106.8230),
            workshop("AHASS Dago", "Jl. Ir. H. Juanda No. 50, Bandung", -6.8915, 107.6107))
    }

    private fun workshop(name: String, address: String, lat: Double, lon: Double) = row("uuid" to Store.uuid(), "name" to name,
        "address" to address, "lat" to lat, "lon" to lon, "phone" to "021" + Store.digits(7), "open" to "08:00", "close" to "17:00",
        "services" to listOf(row("name" to "Servis berkala", "price" to 75000), row("name" to "Ganti oli", "price" to 55000),
            row("name" to "Cek rem", "price" to 25000)))

    private fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = Math.toRadians(1.0)
        val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lon2 - lon1) * r / 2).pow(2)
        return 2 * 6371 * asin(sqrt(a))
    }

    fun register(api: ApiServer) {
        api.get("/carimotor-main-service/api/v5/product/get-list") { c ->
            c.user
            val (min, max) = c.q("min").toIntOrNull() to c.q("max").toIntOrNull()
            var list = motors(ApiServer.store).filter {
                (c.q("location").isEmpty() || sold(it, c.q("location"))) && (c.q("category").isEmpty() || it["category"] == c.q("category")) &&
                    it.str("product_name").contains(c.q("name"), true)
            }.map { item(it, c.q("location")) }.filter { (min == null || it.int("product_price") >= min) && (max == null || it.int("product_price") <= max) }
            list = when (c.q("price").lowercase()) { "asc" -> list.sortedBy { it.int("product_price") }; "desc" -> list.sortedByDescending { it.int("product_price") }; else -> list }
            val limit = c.qInt("limit", 10)
            Json.ok(Json.page(list, (c.qInt("page", 1).coerceAtLeast(1) - 1) * limit, limit))
        }
        api.get("/carimotor-main-service/api/v4/product/get-list-region") { c ->
            c.user
            Json.ok(REGIONS.map { r -> LinkedHashMap(r).apply { put("total_product", motors(ApiServer.store).count { sold(it, r.str("id")) }) } })
        }
        api.get("/carimotor-main-service/api/v4/product/get-region-id-detail") { c ->
            c.user
            if (REGIONS.none { it["id"] == c.q("id") }) throw Fail(404, "Wilayah tidak ditemukan")
            Json.ok(motors(ApiServer.store).filter { sold(it, c.q("id")) }.map { item(it, c.q("id")) })
        }
        api.get("/carimotor-main-service/api/v5/mobile/product/get-detail") { c ->
            c.user
            val m = product(c.q("uuId"))
            if (!sold(m, c.q("region"))) throw Fail(400, "Produk tidak tersedia di wilayah ini")
            val p = promo(m)
            @Suppress("UNCHECKED_CAST")
            Json.ok(row("price" to item(m, c.q("region"))["product_price"], "product_description" to "${m["product_name"]} (${m["category"]})",
                "product_advantage" to "", "promo_name" to (p?.get("promo_name") ?: ""), "banner" to listOfNotNull(p),
                "product_color" to (m["colors"] as List<String>).map { row("color_name" to it, "image" to m["product_image"], "color_code" to "") },
                "planned_time" to listOf("1 minggu", "2 minggu", "1 bulan"), "machine" to row("type" to "4 langkah")))
        }
        api.get("/cp-promo-service/api/v5/promo/{id}") { c ->
            c.user
            Json.ok(promos(ApiServer.store).firstOrNull { it["id"] == c.p("id") } ?: throw Fail(404, "Promo tidak ditemukan"))
        }
        api.post("/carimotor-order-service/api/v5/order/save-order") { c ->
            val acc = c.user
            val m = product(c.s("product_detail_id"))
            @Suppress("UNCHECKED_CAST")
            when {
                !sold(m, c.s("location_otr")) -> throw Fail(400, "Produk tidak tersedia di wilayah ini")
                c.s("product_color") !in (m["colors"] as List<String>) -> throw Fail(400, "Warna tidak tersedia")
                c.s("payment_type").uppercase() !in listOf("CASH", "CREDIT") -> throw Fail(400, "Jenis pembayaran tidak dikenal")
            }
            val order = row("order_id" to "CM" + Store.digits(8), "phone" to acc.phone, "product_detail_id" to m["product_detail_id"],
                "product_name" to m["product_name"], "product_color" to c.s("product_color"), "location_otr" to c.s("location_otr"),
                "zip_code" to c.s("zip_code"), "planned_time" to c.s("planned_time"), "payment_type" to c.s("payment_type").uppercase(),
                "price" to item(m, c.s("location_otr"))["product_price"], "status" to "WAITING", "date_created" to Store.now())
            ApiServer.store.table("motor_orders").add(order)
            Json.ok(order)
        }
        api.get("/carimotor-order-service/api/v5/order/order-history") { c ->
            val acc = c.user
            Json.ok(ApiServer.store.table("motor_orders").filter { it["phone"] == acc.phone }.sortedByDescending { it.long("date_created") })
        }
        api.get("/workshop-service/api/v5/workshop/get-all-workshop") { c ->
            c.user
            val (lat, lon) = c.q("lat").toDouble() to c.q("lot").toDouble()
            Json.ok(workshops(ApiServer.store).map { w -> LinkedHashMap(w).apply { remove("services"); put("distance", km(lat, lon, w["lat"] as Double, w["lon"] as Double)) } }
                .sortedBy { it["distance"] as Double })
        }
        api.get("/workshop-service/api/v5/workshop") { c ->
            c.user
            Json.ok((workshops(ApiServer.store).firstOrNull { it["uuid"] == c.q("uuid") } ?: throw Fail(404, "Bengkel tidak ditemukan"))["services"])
        }
    }
}

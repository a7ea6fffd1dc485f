// Part of the stand-in for the app's back end (see ApiServer): the home dashboard and content
// (banners, news and bookmarks, customer service, user manual, terms, the mudik JSON file).
package server.cariparkir

object HomeApi {
    private const val DAY = 24 * 60 * 60 * 1000L

    fun img(name: String) = "${ApiServer.baseUrl}img/$name.png"

    private fun banners(s: Store) = s.table("banners") {
        val now = Store.now()
        listOf(
            row("id" to "b1", "title" to "Parkir Hemat", "description" to "Diskon parkir 50% dengan MotoPass", "category" to "promo", "type" to "HOME",
                "tnc" to "Berlaku untuk pengguna baru", "how_to_get" to "Beli MotoPass di aplikasi", "notes" to "", "link" to "", "deeplink" to ""),
            row("id" to "b2", "title" to "Info Parkir", "description" to "Lokasi parkir baru", "category" to "link", "type" to "HOME",
                "tnc" to "", "how_to_get" to "", "notes" to "", "link" to "${ApiServer.baseUrl}info/b2", "deeplink" to ""),
            row("id" to "b3", "title" to "Voucher", "description" to "Voucher parkir", "category" to "deeplink", "type" to "HOME",
                "tnc" to "", "how_to_get" to "", "notes" to "", "link" to "", "deeplink" to "cariparkir://voucher_cariparkir"),
            row("id" to "b6", "title" to "Jam Operasional", "description" to "<p>Jam operasional lokasi parkir saat libur</p>", "category" to "info", "type" to "HOME",
                "tnc" to "", "how_to_get" to "", "notes" to "", "link" to "", "deeplink" to ""),
            row("id" to "b4", "title" to "Promo Motor", "description" to "Cicilan ringan", "category" to "promo", "type" to "CARIMOTOR",
                "tnc" to "", "how_to_get" to "", "notes" to "", "link" to "", "deeplink" to ""),
            row("id" to "b5", "title" to "Promo Lama", "description" to "Sudah berakhir", "category" to "promo", "type" to "HOME",
                "tnc" to "", "how_to_get" to "", "notes" to "", "link" to "", "deeplink" to "", "end_date" to now - DAY)
        ).map {
            it["image"] = img("banner-${it["id"]}")
            it.putIfAbsent("start_date", now - 7 * DAY)
            it.putIfAbsent("end_date", now + 30 * DAY)
            it["periode_start_date"] = it["start_date"].toString(); it["periode_end_date"] = it["end_date"].toString()
            it
        }
    }

    fun news(s: Store) = s.table("news") {
        val cats = listOf("Promo", "Info", "Tips")
        (1..12).map { i ->
            row("id" to "n$i", "version" to 1, "code" to "NEWS$i", "category_id" to cats[i % 3], "title" to "Berita parkir $i",
                "link" to "${ApiServer.baseUrl}info/n$i", "description" to "Isi berita parkir nomor $i", "image" to img("news-$i"),
                "type" to listOf("v", "n", "p")[i % 3], "point" to 0, "promo" to "", "start_date" to Store.now() - i * DAY,
                "end_date" to Store.now() + 30 * DAY, "discount_parking" to 0, "free_parking" to false,
                "url" to if (i % 3 == 0) "https://www.youtube.com/watch?v=parkir$i" else "")
        }
    }

    fun register(api: ApiServer) {
        api.get("/user-service/api/v5/banner/get-list-banner") { c ->
            val now = Store.now()
            val type = c.q("type").ifEmpty { "HOME" }
            Json.ok(banners(ApiServer.store).filter {
                (it["type"] as String).equals(type, true) && (it["start_date"] as Long) <= now && now <= (it["end_date"] as Long)
            })
        }
        api.get("/user-service/api/v5/info/info-active") { c ->
            val acc = c.user
            val list = news(ApiServer.store).filter {
                (c.q("category").isEmpty() || it["category_id"] == c.q("category")) &&
                    (c.q("bookmark") != "true" || it["id"] in acc.bookmarks)
            }.map { LinkedHashMap(it).apply { put("bookmark", it["id"] in acc.bookmarks) } }
            val page = if (c.query.containsKey("page")) Json.page(list, c.qInt("page", 0) * c.qInt("limit", 10), c.qInt("limit", 10)) else list
            if (page.isEmpty()) throw Fail(404, "DATA_NOT_FOUND")
            Json.ok(page, "OK")
        }
        api.get("/internal-cms-service/api/v5/info-category") { c ->
            val names = news(ApiServer.store).map { it["category_id"] as String }.distinct().map { row("id" to it, "name" to it) }
            Json.ok(Json.page(names, (c.qInt("page", 1).coerceAtLeast(1) - 1) * c.qInt("limit", 10), c.qInt("limit", 10)), "OK")
        }
        api.post("/user-service/api/v5/info/bookmark") { c ->
            val id = c.s("info_id")
            if (news(ApiServer.store).none { it["id"] == id }) throw Fail(404, "DATA_NOT_FOUND")
            c.user.bookmarks.add(id)
            Json.ok(id, "OK")
        }
        api.post("/user-service/api/v5/info/un-bookmark") { c ->
            if (!c.user.bookmarks.remove(c.s("info_id"))) throw Fail(404, "DATA_NOT_FOUND")
            Json.ok(c.s("info_id"), "OK")
        }
        api.get("/product/api/v5/customer-service") { c ->
            c.user
            row("status" to 200, "message" to "Success", "results" to row("phone" to "0211500000", "whatsapp" to "6281100000000",
                "email" to "cs@parking-app.example", "phone_wording" to "Telepon 021-1500000", "whatsapp_wording" to "Chat WhatsApp"))
        }
        api.get("/user-service/api/v5/public/usermanagement/user-manual") { c ->
            c.user
            val items = listOf("Cara parkir" to "Pindai QR di gerbang masuk", "Cara bayar" to "Pilih metode pembayaran",
                "Cara pakai voucher" to "Tunjukkan kode voucher ke merchant")
            Json.ok(row("results" to items.map { row("title" to it.first, "content" to it.second) }, "total" to items.size))
        }
        api.get("/user-service/api/v5/tnc/get-tnc") {
            row("message" to "Success", "results" to row("id" to "tnc-1", "version" to 1, "time_save" to Store.now(),
                "tnc" to "<p>Syarat dan ketentuan penggunaan aplikasi parkir.</p>", "cancellation" to "<p>Pembatalan paling lambat 1 jam sebelum waktu booking.</p>",
                "how_to_use" to "<p>Pilih lokasi, booking, bayar, tunjukkan QR.</p>", "description" to "Kebijakan privasi"))
        }
        api.get("/cari-mudik/cari-mudik.json") {
            val places = ParkingApi.locations(ApiServer.store).map {
                row("id" to it["id"], "name" to "Rest area ${it["name"]}", "address" to it["address"], "latitude" to it["lat"],
                    "longitude" to it["lon"], "openHour" to it["open"], "closeHour" to it["close"], "startDate" to "", "endDate" to "",
                    "thumbnail" to img("mudik-${it["id"]}"), "images" to listOf(img("mudik-${it["id"]}")), "distance" to 0,
                    "facilities" to listOf(row("name" to "Fasilitas Pengunjung", "details" to it["facilities_name"],
                        "items" to (it["facilities_name"] as List<*>).mapIndexed { i, f -> row("id" to "$i", "text" to f) })))
            }
            row("dataVersion" to places.size, "description" to "Info mudik", "mapImage" to row("bannerImage" to img("mudik-map"),
                "details" to listOf(row("image" to img("mudik-map"), "ratio" to "16:9"))),
                "onboarding" to listOf(row("images" to listOf(img("mudik-1"), img("mudik-2"), img("mudik-3")), "ratio" to "9:16")), "places" to places)
        }
    }
}

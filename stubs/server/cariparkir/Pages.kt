// Part of the stand-in for the app's back end (see ApiServer): the plain web pages the app opens
// (payment pages of cards and wallets with their callback pages, the AstraPay link page, FAQ, the
// vouchers web app, news pages, the watch pages of news videos) and the images the JSON names.
package server.cariparkir

import java.util.Base64

object Pages {
    /** A 1x1 PNG for every image the JSON names. */
    private val PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    private fun html(title: String, body: String, code: Int = 200) =
        Reply(code, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>",
            "text/html; charset=utf-8")

    private fun redirect(to: String) = Reply(302, "", "text/html", mapOf("Location" to to))

    private fun invoice(id: String): Row = PaymentApi.invoices(ApiServer.store).firstOrNull { it["id"] == id } ?: throw Fail(404, "Invoice tidak ditemukan")

    /** The callback page that ends a payment web view, per method (see the apps' callback lists; AstraPay has its status pages). */
    private fun callback(inv: Row, result: String) = ApiServer.baseUrl + (if (inv["type"] == "ASTRAPAY") "status/astrapay/$result" else
        "callback/create-${inv.str("type").lowercase()}") + "?result=$result&status=$result&order_id=${inv["transaction_code"]}"

    fun register(api: ApiServer) {
        api.get("/img/{name}") { Reply(200, "", "image/png", bytes = PNG) }
        api.get("/pay/{id}") { c ->
            val inv = invoice(c.p("id"))
            html("Pembayaran ${inv["type"]}", "<p>Kode transaksi ${inv["transaction_code"]}</p><p>Total Rp ${inv["amount"]}</p>" +
                "<p>Status ${inv["status"]}</p><a id=\"pay\" href=\"/pay/${inv["id"]}/done\">Bayar</a> <a id=\"cancel\" href=\"/pay/${inv["id"]}/cancel\">Batal</a>")
        }
        api.any("/pay/{id}/done") { c ->
            val inv = invoice(c.p("id"))
            if (inv["status"] != "PENDING" && inv["status"] != "PAID") return@any redirect(callback(inv, "failed"))
            try { PaymentApi.pay(inv) } catch (f: Fail) { return@any redirect(callback(inv, "failed")) }
            redirect(callback(inv, "success"))
        }
        api.any("/pay/{id}/cancel") { c ->
            val inv = invoice(c.p("id"))
            if (inv["status"] == "PENDING") inv["status"] = "CANCELLED"
            redirect(callback(inv, "cancel"))
        }
        api.get("/callback/{name}") { c -> html(c.q("result").ifEmpty { "success" }, "<p>${c.p("name")} ${c.q("order_id")}</p>") }
        api.any("/va/{number}/pay") { c ->
            if (!PaymentApi.payPending(c.p("number"))) throw Fail(404, "Virtual account tidak ditemukan")
            html("success", "<p>VA ${c.p("number")} dibayar</p>")
        }
        api.get("/astrapay/link/{phone}") { c ->
            html("Hubungkan AstraPay", "<p>${c.p("phone")}</p><a id=\"link\" href=\"/astrapay/link/${c.p("phone")}/done\">Hubungkan</a>")
        }
        api.any("/astrapay/link/{phone}/done") { c ->
            PaymentApi.wallet(Store.phone(c.p("phone")), "ASTRAPAY")["linked"] = true
            redirect("${ApiServer.baseUrl}status/astrapay/account-link/success")
        }
        api.get("/status/astrapay/{result}") { c -> html(c.p("result"), "<p>AstraPay ${c.q("order_id")}</p>") }
        api.get("/status/astrapay/account-link/{result}") { c -> html(c.p("result"), "<p>AstraPay</p>") }
        api.get("/faq") { html("FAQ", "<p>Pertanyaan yang sering diajukan tentang parkir, pembayaran dan voucher.</p>") }
        api.get("/faq/{tab}") { c -> html("FAQ ${c.p("tab")}", "<p>Pertanyaan tentang ${c.p("tab")}.</p>") }
        api.get("/uv") { c -> html("Voucher", "<p>Katalog voucher. Token: ${c.q("token")}</p>" +
            CariPromoApi.products(ApiServer.store).joinToString("") { "<p>${it["name"]} Rp ${it["price"]}</p>" }) }
        // The video site's watch page of a news video: its stream, one "<itag> <url>" a line (what YouTubeExtractor reads).
        api.get("/watch") { c ->
            HomeApi.news(ApiServer.store).firstOrNull { it.str("url").endsWith("v=" + c.q("v")) } ?: throw Fail(404, "Video tidak ditemukan")
            Reply(200, "18 ${ApiServer.baseUrl}video/${c.q("v")}.mp4\n", "text/plain; charset=utf-8")
        }
        api.get("/info/{id}") { c -> html("Info ${c.p("id")}", "<p>Halaman info ${c.p("id")}.</p>") }
        // The news and FAQ web views name their page in the URL fragment ("/#/view-news?id=..."), so the root serves them.
        api.get("/") { html("Info", HomeApi.news(ApiServer.store).joinToString("") { "<p id=\"${it["id"]}\">${it["title"]}</p>" }) }
        for (dir in listOf("/docs/{name}", "/terms/{name}", "/parking/{name}", "/cari-parkir/{name}", "/{name}")) api.get(dir) { c ->
            if (!c.p("name").endsWith(".html")) throw Fail(404, "Not Found")
            html(c.p("name").removeSuffix(".html").replace('_', ' '), "<p>Syarat dan ketentuan.</p>")
        }
    }
}

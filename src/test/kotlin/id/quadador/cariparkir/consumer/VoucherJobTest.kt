/*
 * Drives the voucher screens under Robolectric. Each test first has the server record an order of
 * deals and, through bought, its paid invoice, then logs the app in. voucherPage opens the home
 * screen's e-ticket tab, switches to the voucher tab and finds that tab's page fragment. row then
 * scrolls any list until a wanted text is laid out, and the click on it leads to the next screen.
 * Assertions read screen texts, started activities and the server's store tables, and the catalog
 * tests match the WebView's URL and token against the server.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDirectMerchantActivity
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoNotification
import id.quadador.cariparkir.consumer.modules.caripromo.TicketViewCariPromo
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.TicketFragmentNew
import id.quadador.cariparkir.consumer.modules.ultravoucher.UltraVoucherActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.cariparkir.ApiServer
import server.cariparkir.CariPromoApi
import server.cariparkir.Json

/** My e-vouchers, the CariPromo notification inbox, the partner voucher catalog. */
@RunWith(RobolectricTestRunner::class)
class VoucherJobTest : AppTest() {

    /** A call of the app's API, as the app makes it. */
    private fun post(path: String, token: String, body: String): Map<*, *> =
        com.google.gson.Gson().fromJson(AppRun.call(token, path, body), Map::class.java)

    /** What the user did earlier: ordered these deals and paid the order's virtual account. */
    private fun bought(phone: String, vararg products: String) {
        // Seeding returns the token that the order and invoice calls send; the app logs in
        // separately afterwards.
        val token = ApiServer.seedUser(phone, "Budi", "budi@mail.example")
        // Each product id becomes its own entry with quantity 1, so passing one id eleven times
        // makes one order of eleven entries.
        val order = post("caripromo/api/v5/transaction/add", token,
            Json.write(mapOf("products" to products.map { mapOf("id" to it, "qty" to 1) })))["results"] as Map<*, *>
        // Requests a virtual-account invoice for the order, which pay then settles by the order
        // id; pay must report success.
        post("payment-service/api/v6/send-invoice", token,
            Json.write(mapOf("transaction_code" to order["order_id"], "type" to "VA", "bank_code" to "BCA", "source" to "CARIPROMO")))
        assertTrue(ApiServer.pay(order["order_id"] as String))
    }

    /** The CariPromo page of the e-ticket tab (its lists carry the same ids as the other pages). */
    private fun voucherPage(home: Activity): View {
        home.findViewById<View>(R.id.navTicket).performClick()
        // The tab layout exists only once the ticket tab is shown, so it is polled after the
        // click.
        AppRun.waitUntil { home.findViewById<View>(R.id.tabs) != null }
        // Index 2 is the voucher tab; getTabAt gives null when that tab is missing, and !! then
        // fails the test.
        home.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        // first throws NoSuchElementException when no TicketFragmentNew is attached to the
        // activity.
        val ticket = (home as AppCompatActivity).supportFragmentManager.fragments.first { it is TicketFragmentNew }
        var page: View? = null
        // The voucher page is the child fragment with the cari_promo type argument, polled until
        // its view exists.
        AppRun.waitUntil { page = ticket.childFragmentManager.fragments.firstOrNull { it.arguments?.getString("type") == "cari_promo" }?.view; page != null }
        return page!!
    }

    /** The shown row of a list in [root] that holds [text], scrolling on through the list. */
    private fun row(root: View, list: Int, text: String): View {
        var found: View? = null
        var scrolled = 0
        // Each pass sees only the rows laid out at that moment. When none holds the text, the list
        // is scrolled one position further so later rows get bound.
        AppRun.waitFor {
            val rv = root.findViewById<RecyclerView>(list)
            found = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { AppRun.texts(it).contains(text) }
            // The position wraps around by the item count, kept at least 1 so an empty list does
            // not divide by zero. With 3 items the passes scroll to 1, 2, 0, 1 and so on.
            if (found == null && rv.adapter != null) rv.scrollToPosition(++scrolled % rv.adapter!!.itemCount.coerceAtLeast(1))
            found != null
        }
        // waitFor's result is ignored, so a row that is never found ends in this error listing
        // every text under root.
        return found ?: error("no '$text' in the list; it shows " + AppRun.texts(root))
    }

    @Test
    fun myVouchersWaitingActiveViewRedeemAndUsed() {
        val token = ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        // An order that is never paid, so one voucher waits for payment.
        post("caripromo/api/v5/transaction/add", token, """{"products":[{"id":"prod-3","qty":1}]}""")
        // A second, paid order gives one active voucher.
        bought("6281234567890", "prod-1")
        val home = AppRun.logIn("81234567890", "Budi")
        val page = voucherPage(home)
        // The page opens on its first filter, which is expected to list the unpaid order's
        // voucher.
        row(page, R.id.viewRecycle, "Voucher Toko Buku Ilmu 3")

        // rvCariPromoTicket holds the state filters; clicking one lists that state's vouchers in
        // viewRecycle.
        row(page, R.id.rvCariPromoTicket, "Voucher Aktif").performClick()
        row(page, R.id.viewRecycle, "Voucher Kopi Senja 1").performClick()
        val voucher = AppRun.next(home)
        assertTrue(voucher is TicketViewCariPromo)
        assertTrue(AppRun.texts(voucher).toString(), AppRun.waitUntil { AppRun.texts(voucher).containsAll(listOf("Voucher Kopi Senja 1", "Kopi Senja", "Aktif")) })
        // Redeeming asks in a dialog, and its btnRefresh confirms and opens the merchant screen.
        voucher.findViewById<View>(R.id.btnRedeemVoucher).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRefresh).performClick()
        val merchant = AppRun.next(voucher)
        assertTrue(merchant is CariPromoDirectMerchantActivity)
        // single holds only while exactly one e-ticket exists; the merchant screen must show its
        // redeem token.
        val code = CariPromoApi.etickets(ApiServer.store).single()["token_redeem"] as String
        assertTrue(AppRun.texts(merchant).toString(), AppRun.texts(merchant).contains(code))

        // Once redeemed, the voucher is listed under the used filter.
        row(page, R.id.rvCariPromoTicket, "Sudah Digunakan").performClick()
        row(page, R.id.viewRecycle, "Voucher Kopi Senja 1")
    }

    @Test
    fun anExpiredVoucherIsListedAsExpiredAndCannotBeRedeemed() {
        // Eleven copies of one product, one more than a page holds, so the list needs a second
        // page.
        bought("6281234567890", *Array(11) { "prod-1" })
        // Setting every e-ticket's expires_at to 0 is what the test expects to move all eleven
        // under the Expired filter.
        CariPromoApi.etickets(ApiServer.store).forEach { it["expires_at"] = 0L }
        val home = AppRun.logIn("81234567890", "Budi")
        val page = voucherPage(home)
        row(page, R.id.rvCariPromoTicket, "Expired").performClick()
        // A page holds 10; scrolled to its end, the list loads the next page under them.
        val list = page.findViewById<RecyclerView>(R.id.viewRecycle)
        assertTrue(AppRun.waitFor { list.adapter?.itemCount == 10 })
        page.findViewById<NestedScrollView>(R.id.nestedPagination).let { it.scrollTo(0, it.getChildAt(0).height) }
        assertTrue(AppRun.waitFor { list.adapter?.itemCount == 11 })
        row(page, R.id.viewRecycle, "Voucher Kopi Senja 1").performClick()
        val voucher = AppRun.next(home)
        assertTrue(AppRun.texts(voucher).toString(), AppRun.waitUntil { AppRun.texts(voucher).contains("Kadaluwarsa") })
        // An expired voucher's view hides the redeem button entirely rather than disabling it.
        assertEquals(View.GONE, voucher.findViewById<View>(R.id.btnRedeemVoucher).visibility)
    }

    @Test
    fun inboxListsThePaymentNoticeAndOpeningItReadsItAndShowsTheVouchers() {
        bought("6281234567890", "prod-1")
        val home = AppRun.logIn("81234567890", "Budi")
        home.findViewById<View>(R.id.navCariPromo).performClick()
        // The badge counts one unread notice, from the paid order's payment.
        assertTrue(AppRun.waitUntil { home.findViewById<TextView>(R.id.tvBadgeNotifCariPromo)?.text?.toString() == "1" })
        home.findViewById<View>(R.id.ivNotifCariPromo).performClick()
        val inbox = AppRun.next(home)
        assertTrue(inbox is CariPromoNotification)
        // row takes a root view, so the notification list is searched under the activity's decor
        // view.
        row(inbox.window.decorView, R.id.rvNotifList, "Pembayaran berhasil").performClick()
        val opened = AppRun.next(inbox)
        assertTrue(opened is NewHomeActivity)
        // Opening the notice starts a new home screen whose deep link extra points at the voucher
        // tickets.
        assertEquals(DeepLinkConstant.CARIPROMO_ETICKET, opened.intent.getStringExtra(IntentKey.DEEPLINK))

        // Back on the first home screen, opening the tab again must hide the badge now that the
        // notice has been read.
        home.findViewById<View>(R.id.navCariPromo).performClick()
        assertTrue(AppRun.waitUntil { home.findViewById<View>(R.id.cvBadgeNotifCariPromo)?.visibility == View.GONE })
    }

    /** The partner voucher catalog, opened from the e-ticket tab's CariPromo page. */
    private fun catalog(): Activity {
        bought("6281234567890", "prod-1")
        val home = AppRun.logIn("81234567890", "Budi")
        // The filter row named Voucher Lainya opens the partner catalog activity.
        row(voucherPage(home), R.id.rvCariPromoTicket, "Voucher Lainya").performClick()
        return AppRun.next(home)
    }

    @Test
    fun partnerCatalogOpensWithItsTokenAndRefreshesIt() {
        val catalog = catalog()
        assertTrue(catalog is UltraVoucherActivity)
        val web = catalog.findViewById<WebView>(R.id.webViewUV)
        // The WebView only gets a URL once the app has fetched a token, so the URL is polled.
        assertTrue(AppRun.waitUntil { shadowOf(web).lastLoadedUrl != null })
        val first = shadowOf(web).lastLoadedUrl
        // single also checks that opening the catalog left exactly one partner member in the
        // store.
        val member = ApiServer.store.table("uv_members").single()
        // The URL is the base from the consumer.uvUrl system property, then the voucher path, then
        // the member's current token.
        assertEquals(System.getProperty("consumer.uvUrl") + "/my-voucher?token=" + member["token"], first)
        // Fetching that URL from the server must return a page listing the bought voucher.
        assertTrue(URL(first).readText().contains("Voucher Kopi Senja 1"))

        // Twenty minutes later the app asks for a fresh token; the old one no longer opens the catalog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21))
        // The member row keeps its token in place, so it is re-read until it differs from the
        // token in the first URL.
        assertTrue(AppRun.waitUntil { member["token"] != first.substringAfter("token=") })
        val stale = URL(first).openConnection() as HttpURLConnection
        // getResponseCode returns 401 without throwing; only reading an error reply's input stream
        // would throw.
        assertEquals(401, stale.responseCode)
    }

    @Test
    fun theCatalogScrolledBackToTheTopCanBePulledToRefresh() {
        val catalog = catalog()
        val web = catalog.findViewById<WebView>(R.id.webViewUV)
        val refresh = catalog.findViewById<SwipeRefreshLayout>(R.id.refreshUV)
        // The host draws no frames, so the scroll-changed event that a frame sends is sent here.
        val scrolled = ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }
        // Scrolled down, the refresh layout must be disabled, so a downward swipe scrolls the page
        // instead of refreshing.
        web.scrollTo(0, 200)
        // The hidden dispatchOnScrollChanged runs the scroll-changed listeners registered on the
        // WebView's tree observer.
        scrolled.invoke(web.viewTreeObserver)
        assertTrue(!refresh.isEnabled)
        web.scrollTo(0, 0)
        scrolled.invoke(web.viewTreeObserver)
        // Back at the top, the same event must enable pull to refresh again.
        assertTrue(refresh.isEnabled)
    }
}

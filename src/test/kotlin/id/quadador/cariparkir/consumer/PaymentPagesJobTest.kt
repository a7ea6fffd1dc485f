/*
 * Robolectric tests drive the app from login through a locker order to the shared payment screens,
 * against the in-process ApiServer, and then check results in its store and in the PaymentApi
 * wallets. The helpers chain together: chooseScreen walks from home to the locker screen, book
 * turns that screen into an order screen, wallets waits for its e-wallet rows, and confirmPay
 * presses pay and confirms the dialog. follow acts as a browser on the server's pages and returns
 * the redirect target. The tests feed that target to the WebView's client, as if the page had
 * navigated there.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.activity.payment.lockey.PaymentLockeyActivity
import com.ixvevio.libext.activity.payment.ovo.PaymentOVOActivity
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.ui.astrapay.WebviewRegisterAstraPay
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer
import server.cariparkir.PaymentApi
import java.net.HttpURLConnection
import java.net.URL
import com.ixvevio.libext.R as L

/** The shared payment screens, as a locker order reaches them: OVO, linking and paying with AstraPay on its pages. */
@RunWith(RobolectricTestRunner::class)
class PaymentPagesJobTest : AppTest() {

    /**
     * The number the OVO field must show prefilled, and the key used to read both wallets from
     * PaymentApi.
     */
    private val phone = "6281234567890"

    /**
     * single() fails the test unless the lockey_orders table holds exactly one row.
     */
    private fun order() = ApiServer.store.table("lockey_orders").single()

    private fun row(list: RecyclerView, index: Int): View {
        // A fixed 1000 by 3000 layout makes the RecyclerView create view holders; without it the
        // lookup below returns null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Home's LOCKEY item, the nearest location, its detail and "Pesan Lockey": the locker screen. */
    private fun chooseScreen(): Activity {
        val home = AppRun.logIn("81234567890", "Budi")
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT also matches views whose text merely contains "LOCKEY", so the next
        // line keeps only the exact match and clicks its parent's container.
        assertTrue(AppRun.waitUntil { home.window.decorView.findViewsWithText(found, "LOCKEY", View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() })
        (found.first { (it as TextView).text == "LOCKEY" }.parent as View).findViewById<View>(R.id.container).performClick()
        val close = AppRun.next(home)
        val list = close.findViewById<RecyclerView>(L.id.rvLockey)
        // The location list loads asynchronously, so row 0 is only taken once the adapter has
        // items.
        assertTrue(AppRun.waitUntil { list.adapter!!.itemCount > 0 })
        row(list, 0).performClick()
        val detail = AppRun.next(close)
        detail.findViewById<View>(L.id.btnCheckout).performClick()
        return AppRun.next(detail)
    }

    /** Books the first locker: the order's payment screen. */
    private fun book(chose: Activity): Activity {
        val grid = chose.findViewById<GridView>(L.id.grid_view)
        // GridView children appear only after layout, so measure and layout are repeated on every
        // poll until a child exists.
        assertTrue(AppRun.waitUntil { grid.measure(0, 0); grid.layout(0, 0, 1000, 3000); grid.childCount > 0 })
        grid.getChildAt(0).performClick()
        chose.findViewById<View>(L.id.btnBook).performClick()
        return AppRun.next(chose)
    }

    /**
     * The tests rely on exactly three e-wallet rows, with AstraPay at position 0 and OVO at
     * position 1.
     */
    private fun wallets(order: Activity) = order.findViewById<RecyclerView>(L.id.listMethodEwallet).also { list ->
        assertTrue(AppRun.waitUntil { list.adapter!!.itemCount == 3 })
    }

    private fun confirmPay(order: Activity): Activity {
        order.findViewById<View>(L.id.btnPay).performClick()
        // btnPay opens a confirmation dialog, and its btnRefresh view is what moves on to the next
        // screen.
        ShadowDialog.getLatestDialog().findViewById<View>(L.id.btnRefresh).performClick()
        return AppRun.next(order)
    }

    /** What a browser does on a stand-in page: follows [link] of the page and returns where the server sends it. */
    private fun follow(page: String, link: String): String {
        val url = URL(page)
        // The page must link to the path relative to itself; for example, page
        // /astrapay/link/6281234567890 with link "done" gives /astrapay/link/6281234567890/done.
        assertTrue(url.readText().contains("href=\"${url.path}/$link\""))
        val next = URL(url, url.path + "/" + link).openConnection() as HttpURLConnection
        // Redirects are not followed, so the server's Location header can be returned instead of
        // the page it points to.
        next.instanceFollowRedirects = false
        return next.getHeaderField("Location")
    }

    @Test
    fun ovoPaysTheLockerAtOnceAndReturnsToTheETickets() {
        val order = book(chooseScreen())
        row(wallets(order), 1).performClick()
        val ovo = confirmPay(order)
        assertTrue(ovo is PaymentOVOActivity)
        val number = ovo.findViewById<EditText>(L.id.etInputPhone)
        assertTrue(AppRun.waitUntil { number.text.toString() == phone })

        // A number this short is rejected with a toast, and the order stays WAITING.
        number.setText("0812345")
        ovo.findViewById<View>(L.id.btnPay).performClick()
        assertEquals("Silahkan input nomor telepon yang valid", ShadowToast.getTextOfLatestToast())
        assertEquals("WAITING", order()["order_status"])

        number.setText("081298765432")
        ovo.findViewById<View>(L.id.btnPay).performClick()
        var home: android.content.Intent? = null
        // nextStartedActivity consumes the intent it returns, so it is captured inside the wait
        // rather than read again afterwards.
        assertTrue(AppRun.waitUntil { home = shadowOf(ovo).nextStartedActivity; home != null })
        assertEquals(NewHomeActivity::class.java.name, home!!.component!!.className)
        assertTrue(home!!.hasExtra("idTicket"))
        assertEquals("PAID", order()["order_status"])
        assertEquals(190000, PaymentApi.wallet(phone, "OVO")["balance"])
    }

    @Test
    fun ovoWithTooLittleBalanceRefusesAndTheOrderStaysUnpaid() {
        // The balance is lowered before ordering, so the server refuses the payment.
        PaymentApi.wallet(phone, "OVO")["balance"] = 5000
        val order = book(chooseScreen())
        row(wallets(order), 1).performClick()
        val ovo = confirmPay(order)
        val number = ovo.findViewById<EditText>(L.id.etInputPhone)
        assertTrue(AppRun.waitUntil { number.text.toString() == phone })
        ovo.findViewById<View>(L.id.btnPay).performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Saldo OVO tidak cukup" })
        // Null means the OVO screen started no activity after the refusal.
        assertEquals(null, shadowOf(ovo).nextStartedActivity)
        assertEquals("WAITING", order()["order_status"])
    }

    @Test
    fun astraPayIsLinkedOnItsPageThenPaysOnItsPaymentPage() {
        val chose = chooseScreen()
        val order = book(chose)
        // Not linked yet: the first wallet row offers "Aktifkan", which opens AstraPay's link page.
        row(wallets(order), 0).findViewById<View>(L.id.tvAktifkan).performClick()
        val link = AppRun.next(order)
        assertTrue(link is WebviewRegisterAstraPay)
        val web = link.findViewById<WebView>(L.id.web_view)
        // The redirect from the link page's "done" link is handed to the WebView client, which
        // closes the link screen and shows the success toast.
        val linked = follow(shadowOf(web).lastLoadedUrl, "done")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, linked)
        assertTrue(AppRun.waitUntil { link.isFinishing })
        assertEquals("Hubungkan Akun Berhasil", ShadowToast.getTextOfLatestToast())

        // Booking again shows AstraPay linked, with its balance; paying opens its payment page.
        order.finish()
        // The first order screen is finished, and a second booking is made from the same locker
        // screen, so the wallet list reloads with the linked state.
        val again = book(chose)
        val astraPay = row(wallets(again), 0)
        // The row is looked up again on every poll, because the holder may be rebound once the
        // balance arrives.
        assertTrue(AppRun.waitUntil { AppRun.texts(row(wallets(again), 0)).contains("(Rp 200.000)") })
        astraPay.performClick()
        val page = confirmPay(again)
        assertTrue(page is PaymentLockeyActivity)
        val paid = follow(page.intent.getStringExtra("urlEspay")!!, "done")
        val pageView = page.findViewById<WebView>(L.id.webview)
        shadowOf(pageView).webViewClient.shouldOverrideUrlLoading(pageView, paid)
        // No wait is used here: the page must already be finishing right after the client handles
        // the redirect.
        assertTrue(page.isFinishing)
        assertEquals("PAID", order()["order_status"])
        assertEquals(190000, PaymentApi.wallet(phone, "ASTRAPAY")["balance"])
    }

    /** AstraPay's link page, left while it asks whether the account is linked: the page left takes no answer. */
    @Test
    fun astraPayLinkPageLeftWhileItsCheckIsOutTakesNoAnswer() {
        AppRun.logIn("81234567890", "Budi")
        // The link page URL is built directly from the server's base URL, skipping the UI path.
        val page = "${ApiServer.baseUrl}astrapay/link/$phone"
        val linked = follow(page, "done")
        var toasts = 0
        assertEquals(listOf<Throwable>(), AppRun.thrownOnMain(3) {
            // The whole run holds ApiServer.store's monitor, so any server code that synchronizes
            // on the store waits until the activity is destroyed.
            synchronized(ApiServer.store) {
                val link = Robolectric.buildActivity(WebviewRegisterAstraPay::class.java,
                    WebviewRegisterAstraPay.newIntent(RuntimeEnvironment.getApplication(), PayLowkeyReserveRequest(), page)).setup()
                val web = link.get().findViewById<WebView>(L.id.web_view)
                shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, linked)
                shadowOf(Looper.getMainLooper()).idle()
                link.pause().stop().destroy()
                toasts = ShadowToast.shownToastCount()
            }
        })
        assertEquals(toasts, ShadowToast.shownToastCount())
    }
}

/*
 * Feeds Firebase RemoteMessages straight into the app's messaging service, then checks the
 * notification it posts, the Intent its tap would fire and any screen started right away. push
 * clears the tray and the started-activity queue before each message, so every call sees only its
 * own notification and start. The service is built lazily, once per test, and all pushes share it.
 * Other tests follow a tapped Intent into the news page to check sharing, link handling and the
 * MoEngage events logged, or hand a new token to the push SDK.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.google.firebase.messaging.RemoteMessage
import com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.DetailMembership4WActivity
import com.ixvevio.libext.activity.promo.PromoActivity
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.SdkInstanceManager
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.main.SplashDeepLinkActivity
import id.quadador.cariparkir.consumer.modules.main.SplashScreenActivity
import id.quadador.cariparkir.consumer.modules.news.DetailNewsActivity
import id.quadador.cariparkir.consumer.modules.parkinghistory.ParkingHistoryActivity
import id.quadador.cariparkir.consumer.modules.pushnotif.CariParkirFirebaseMessagingService
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNewest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.cariparkir.ApiServer
import java.time.Duration

/** Push messages as FCM hands them to the app's messaging service, with the app running. */
@RunWith(RobolectricTestRunner::class)
class PushJobTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow NotificationManager exposes everything posted, which push reads back after each
     * message.
     */
    private val tray get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * The lazy delegate builds the service on its first use, after the test has logged in, and
     * reuses it for every later push.
     */
    private val service by lazy { Robolectric.buildService(CariParkirFirebaseMessagingService::class.java).create().get() }

    /** A notification message (title, if any, and body) with its data, as FCM delivers it; returns what the tray shows. */
    private fun push(title: String?, body: String, vararg data: Pair<String, String>): Notification {
        // Clearing the tray lets single() below see only this message's notification. Clearing the
        // started activities lets callers tell whether this push alone started a screen.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        shadowOf(app).clearNextStartedActivities()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            // The gcm.n.* keys are how FCM carries a notification's fields inside the message
            // bundle. The title key is left out when title is null, and the data pairs go in as
            // plain extras.
            putString("gcm.n.e", "1"); title?.let { putString("gcm.n.title", it) }; putString("gcm.n.body", body)
            data.forEach { (k, v) -> putString(k, v) }
        }))
        // single() fails if the service posted no notification or more than one.
        return tray.allNotifications.single()
    }

    @Test
    fun newTokenIsHandedToThePushProvider() {
        AppRun.logIn("81234567890", "Budi")
        service.onNewToken("fcm-token-2")
        // The token is read back from MoEngage's default SDK instance, which shows that the
        // service passed it on.
        assertEquals("fcm-token-2", CoreInternalHelper.getPushTokens(app, SdkInstanceManager.getDefaultInstance()!!).fcmToken)
    }

    @Test
    fun eachMessageTypeOpensItsScreen() {
        AppRun.logIn("81234567890", "Budi")
        // Each case holds the data pairs, the body, and the screen the tap must open. An INFO
        // message with an app deep link opens home, one with a web link opens
        // SplashDeepLinkActivity, and one with no link opens home.
        val cases = listOf(
            Triple(arrayOf("type" to "NEWS", "id" to "n3"), "Info", DetailNewsActivity::class.java),
            Triple(arrayOf("type" to "check_out", "reg_code" to "B1234XY"), "You successfully checked out", ParkingHistoryActivity::class.java),
            Triple(arrayOf("type" to "payment_status", "tx_code" to "TX1"), "Pembayaran berhasil", NewHomeActivity::class.java),
            Triple(arrayOf("type" to "TRANSACTION", "tx_code" to "TX1"), "Anda sudah check in", TicketViewActivityNewest::class.java),
            Triple(arrayOf("type" to "voucher_getback"), "Voucher Anda kembali", PromoActivity::class.java),
            Triple(arrayOf("type" to "INFO", "deeplink" to "cariparkir://cariberita?id_news=n3"), "Berita baru", NewHomeActivity::class.java),
            Triple(arrayOf("type" to "INFO", "deeplink" to "https://cariparkir.example/open"), "Promo baru", SplashDeepLinkActivity::class.java),
            Triple(arrayOf("type" to "INFO"), "Halo", NewHomeActivity::class.java))
        for ((data, body, screen) in cases) {
            // The contentIntent is a PendingIntent, and its shadow's savedIntent is the Intent a
            // tap would launch.
            val tap = shadowOf(push("CariParkir", body, *data).contentIntent).savedIntent
            // body is the failure message, so a failing case can be told apart from the others.
            assertEquals(body, screen.name, tap.component!!.className)
            // A check-out and a check-in also open their screen at once while the app is open.
            val atOnce = screen == ParkingHistoryActivity::class.java || screen == TicketViewActivityNewest::class.java
            // For every other type, nothing may be started right away, so nextStartedActivity must
            // be null.
            assertEquals(body, if (atOnce) screen.name else null, shadowOf(app).nextStartedActivity?.component?.className)
        }
        // Only the title differs from the plain INFO case, yet the tap opens the membership detail
        // with quotaStatus set to "insufficient quota".
        val quota = shadowOf(push("Kuota tidak cukup", "Kuota MobiPass habis", "type" to "INFO").contentIntent).savedIntent
        assertEquals(DetailMembership4WActivity::class.java.name, quota.component!!.className)
        assertEquals("insufficient quota", quota.getStringExtra("quotaStatus"))
        // With no type at all, a deep link is split into its base and its id_news value, each in
        // its own extra.
        val link = shadowOf(push("CariParkir", "Berita", "deeplink" to "cariparkir://cariberita?id_news=n3").contentIntent).savedIntent
        assertEquals(listOf("cariparkir://cariberita", "n3"), listOf(link.getStringExtra(IntentKey.DEEPLINK), link.getStringExtra(IntentKey.ID_DEEP_LINk)))
    }

    /** NEWS and PROMO open the server's news page, tapped with the app open (its notification) or closed (the tray opens the splash with the data). */
    @Test
    fun newsAndPromoMessagesOpenTheNewsPage() {
        AppRun.logIn("81234567890", "Budi")
        // The expected page is the server's base URL followed by the hash route carrying the news
        // id.
        val page = ApiServer.baseUrl + "#/view-news?id=n3"
        for (type in listOf("NEWS", "PROMO")) {
            assertEquals(page, shadowOf(push("CariParkir", "Info", "type" to type, "id" to "n3").contentIntent).savedIntent.getStringExtra("NEWS_PROMO_ID"))
            // This is the closed-app path: the splash gets the type and a JSON body as extras, the
            // way the tray hands them over, and it must forward the same page.
            val splash = AppRun.launch(SplashScreenActivity::class.java, Intent(app, SplashScreenActivity::class.java).putExtra("type", type).putExtra("body", "{\"id\":\"n3\"}"))
            assertEquals(page, AppRun.next(splash).intent.getStringExtra("NEWS_PROMO_ID"))
        }
    }

    @Test
    fun messageWithoutTitleIsShown() {
        // With no title, the body still reaches the notification's EXTRA_TEXT.
        assertEquals("Halo", push(null, "Halo", "type" to "INFO").extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun eachNotificationOpensItsOwnMessage() {
        AppRun.logIn("81234567890", "Budi")
        val older = push("CariParkir", "Info", "type" to "NEWS", "id" to "n2").contentIntent
        Thread.sleep(1000) // a message of a later second has its own notification
        push("CariParkir", "Info", "type" to "NEWS", "id" to "n3")
        // The older notification still points at n2, so posting n3 did not overwrite its
        // PendingIntent.
        assertEquals(ApiServer.baseUrl + "#/view-news?id=n2", shadowOf(older).savedIntent.getStringExtra("NEWS_PROMO_ID"))
    }

    /** The news page a NEWS message opens, as its notification's tap opens it. */
    private fun newsPageOfMessage(): Activity {
        AppRun.logIn("81234567890", "Budi")
        // The tapped Intent is launched as given, so the page is built exactly as a real tap would
        // build it.
        return AppRun.launch(DetailNewsActivity::class.java, shadowOf(push("CariParkir", "Info", "type" to "NEWS", "id" to "n3").contentIntent).savedIntent)
    }

    @Test
    fun newsPageOfAMessageSharesItsAddress() {
        val news = newsPageOfMessage()
        news.findViewById<View>(R.id.shareButton).performClick()
        // The share Intent is wrapped in a chooser, so the inner Intent is taken from
        // EXTRA_INTENT.
        val share = shadowOf(news).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is a newline followed by the page address.
        assertEquals("\n" + ApiServer.baseUrl + "#/view-news?id=n3", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun chatLinkWithoutTheChatAppLeavesTheNewsPageOpen() {
        val news = newsPageOfMessage()
        shadowOf(app).checkActivities(true) // only the phone's own apps answer
        val web = news.findViewById<WebView>(R.id.web_view)
        // A true return means the WebView does not load the link itself, so the news page stays
        // where it is.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "whatsapp://send?text=Halo"))
    }

    /** Vehicle type and product of each payment_completed event MoEngage was given, in order. */
    private fun paymentsLogged() = SdkInstanceManager.getDefaultInstance()!!.events.filter { it.name == "payment_completed" }
        .map { "${it.attributes["Vehicle_Type"]} ${it.attributes["payment_category"]}" }

    @Test
    fun eachPaymentMessageIsLoggedAsTheProductPaid() {
        AppRun.logIn("81234567890", "Budi")
        // Earlier events are counted first, so only the three logged by this test are compared.
        val before = paymentsLogged().size
        val prefs = PreferenceHelper.defaultPrefs(app)
        // commit writes synchronously, so the preference is already set when the next message is
        // handled.
        prefs.edit().putString(KeyPrefs.PACKET_NAME_TYPE, "MobiPay").commit()
        push("CariParkir", "Pembayaran parkir berhasil", "type" to "payment_status", "tx_code" to "TX1")
        prefs.edit().putString(KeyPrefs.PACKET_NAME_TYPE, "MotoPay").commit()
        push("CariParkir", "Pembayaran parkir berhasil", "type" to "payment_status", "tx_code" to "TX2")
        push("CariParkir", "Pembelian paket MotoPass anda berhasil", "type" to "payment_status", "tx_code" to "TX3")
        // Each expected entry follows the product: MobiPay is logged as 4W, MotoPay and MotoPass
        // as 2W. The third message names MotoPass in its body while the preference still says
        // MotoPay, and MotoPass is what gets logged.
        assertEquals(listOf("4W MobiPay", "2W MotoPay", "2W MotoPass"), paymentsLogged().drop(before))
    }

    @Test
    fun aNewsVisitReportsItsCloseOnce() {
        AppRun.logIn("81234567890", "Budi")
        val tap = shadowOf(push("CariParkir", "Info", "type" to "NEWS", "id" to "n3").contentIntent).savedIntent
        val closes = { SdkInstanceManager.getDefaultInstance()!!.events.count { it.name == "news_detail_close" } }
        val before = closes()
        val page = Robolectric.buildActivity(DetailNewsActivity::class.java, tap).setup()
        page.get().findViewById<View>(R.id.shareButton).performClick()
        // The pause and resume stand in for going to the share chooser and coming back, and must
        // not log a close.
        page.pause().resume() // the share chooser came and went
        page.get().onBackPressed()
        page.pause().stop().destroy()
        // The back press and the destroy together must add exactly one close event.
        assertEquals(1, closes() - before)
    }

    @Test
    fun aLeftNewsPageStopsItsReadingClock() {
        AppRun.logIn("81234567890", "Budi")
        val tap = shadowOf(push("CariParkir", "Info", "type" to "NEWS", "id" to "n3").contentIntent).savedIntent
        val news = AppRun.closed(DetailNewsActivity::class.java, tap)
        // The reading time is taken once here and again after 50 ms of main-looper time. Equal
        // values mean nothing advanced it after the page was left.
        val read = news.time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(read, news.time)
    }

    @Test
    fun tappingTheVoucherBackMessageShowsTheVouchers() {
        AppRun.logIn("81234567890", "Budi")
        val tap = shadowOf(push("CariParkir", "Voucher Anda kembali", "type" to "voucher_getback").contentIntent).savedIntent
        // Launching the tapped Intent opens the promo screen as the tray would, and it must show
        // the seeded car voucher.
        val vouchers = AppRun.launch(PromoActivity::class.java, tap)
        assertTrue(AppRun.texts(vouchers).toString(),
            AppRun.waitUntil { AppRun.texts(vouchers).any { it.contains("Voucher parkir mobil Rp5.000") } })
    }
}

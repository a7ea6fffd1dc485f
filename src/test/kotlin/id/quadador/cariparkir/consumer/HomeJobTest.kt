/*
 * Exercises the home dashboard and the screens it leads to, under Robolectric against the
 * ApiServer. Most tests log in and land on NewHomeActivity, then tap a menu cell, a banner or a
 * navigation view and read the next started intent through started, which waits for it and takes
 * it off the queue. Where a test goes on to check the next screen itself, the intent is launched
 * with AppRun and that screen's texts, WebView URL or player state are read. The bookmark test
 * seeds data through the same API calls the app makes before opening the screens, and the last
 * test checks that dialog sheets survive an activity recreate.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.lockey.close.LockeyCloseActivity
import com.ixvevio.libext.activity.membership.SubscriptionActivity
import com.ixvevio.libext.activity.membership.membership2W.detail_membership.DetailMembershipActivity
import com.ixvevio.libext.activity.promo.PromoActivity
import com.ixvevio.libext.utils.IntentKey
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoFragment
import id.quadador.cariparkir.consumer.modules.contactus.ContactUsActivity
import id.quadador.cariparkir.consumer.modules.home.HomeActivity
import id.quadador.cariparkir.consumer.modules.home.bookmarknews.BookmarkActivity
import id.quadador.cariparkir.consumer.modules.home.detailbanner.DetailBannerActivity
import id.quadador.cariparkir.consumer.modules.home.detailbanner.DetailInfoActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.link.WebLinkActivity
import id.quadador.cariparkir.consumer.modules.login.AlertLoginDialog
import id.quadador.cariparkir.consumer.modules.main.BottomSheetDialogConnectionLost
import id.quadador.cariparkir.consumer.modules.main.BottomSheetDialogOutdatedVersion
import id.quadador.cariparkir.consumer.modules.news.DetailNewsActivity
import id.quadador.cariparkir.consumer.modules.reusable.VideoViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer
import com.ixvevio.libext.R as L

/** The home dashboard (banners, service menu, pass quota, customer service), its banners, and news. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest : AppTest() {

    /** Taps a service of the home menu (the cell holding its title). */
    private fun tapMenu(home: Activity, title: String) {
        (AppRun.viewWithText(home.findViewById(R.id.menuHome), title)!!.parent as View).performClick()
    }

    /**
     * Polls until the activity has started something and returns that intent, taking it off the
     * queue so the next call sees the next start; if nothing comes before the wait ends, the !!
     * throws.
     */
    private fun started(from: Activity): Intent {
        var intent: Intent? = null
        AppRun.waitUntil { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun homeShowsNameMenuBannersPassQuotaAndCustomerService() {
        // Budi holds a paid 30-day MotoPass (60 parkings).
        val token = ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        // The booking code is pulled from the order's JSON reply by matching the bookingCode
        // field; the !! fails the test if the reply has no such field.
        val code = Regex("\"bookingCode\":\"(\\w+)\"").find(AppRun.call(token, "subscription2w/order/mp-1", "{}"))!!.groupValues[1]
        AppRun.call(token, "subscription2w/pay", "{\"transactionCode\":\"$code\",\"method\":\"VA\",\"bankCode\":\"BCA\"}")
        // Marks the order paid on the server and checks that it accepted the code, so home finds
        // an active pass with its quota.
        assertTrue(ApiServer.pay(code))

        val home = AppRun.logIn("81234567890", "Budi")
        assertTrue(home is NewHomeActivity)
        // The quota arrives after the page draws, so it is polled for; the assertion message lists
        // what was shown.
        assertTrue(AppRun.texts(home).toString(), AppRun.waitUntil { AppRun.texts(home).contains("Sisa 60 Kuota") })
        val shown = AppRun.texts(home)
        assertTrue(shown.toString(), shown.containsAll(listOf("Budi", "MotoPass Plaza Senayan 30 hari", "MobiPass", "LOCKEY", "MotoPass", "Lokasi Parkir")))
        // The banners running today for home: not the ended one, nor the one of another page.
        assertEquals(4, home.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
        home.findViewById<View>(R.id.lyPaketMotoPass).performClick()
        assertEquals(DetailMembershipActivity::class.java.name, started(home).component!!.className)

        // The customer-service contacts home fetched are what the profile's contact page offers.
        assertTrue(AppRun.waitUntil { LibextSDK.getInstance().phoneCare.isNotEmpty() })
        home.findViewById<View>(R.id.navProfile).performClick()
        AppRun.waitUntil { home.findViewById<View>(R.id.viewCallUs) != null }
        home.findViewById<View>(R.id.viewCallUs).performClick()
        val contact = AppRun.next(home)
        assertTrue(contact is ContactUsActivity)
        // Both the phone number and the email must appear on the contact page.
        assertTrue(AppRun.texts(contact).toString(), AppRun.texts(contact).containsAll(listOf("0-211-500000", "cs@parking-app.example")))
    }

    @Test
    fun menuServicesLeadToTheirScreens() {
        val home = AppRun.logIn("81234567890", "Budi")
        tapMenu(home, "MobiPass")
        // The MobiPass service goes to the older HomeActivity, not to the subscription screen.
        assertEquals(HomeActivity::class.java.name, started(home).component!!.className)
        tapMenu(home, "LOCKEY")
        assertEquals(LockeyCloseActivity::class.java.name, started(home).component!!.className)
        tapMenu(home, "MotoPass")
        val pass = started(home)
        assertEquals(SubscriptionActivity::class.java.name, pass.component!!.className)
        // MotoPass opens the same subscription screen as the four-wheel pass, told apart only by
        // the IS2W flag.
        assertTrue(pass.getBooleanExtra(IntentKey.IS2W, false))
        home.findViewById<View>(R.id.ic_promo_top).performClick()
        assertEquals(PromoActivity::class.java.name, started(home).component!!.className)
        tapMenu(home, "Lokasi Parkir")
        // The tab swap happens after the tap, so it is waited for first; the assertion then fails
        // plainly if the wait ran out.
        AppRun.waitUntil { (home as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.homeContainer) is CariPromoFragment }
        assertTrue((home as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.homeContainer) is CariPromoFragment)
    }

    /** Each home banner opens what its category says. */
    @Test
    fun bannersOpenPromoDetailWebLinkDeepLinkAndInfoPage() {
        val home = AppRun.logIn("81234567890", "Budi")
        val pager = home.findViewById<ViewPager>(R.id.viewpager)
        // The pager is filled after the banners load; four pages are expected, as the dashboard
        // test also checks.
        AppRun.waitUntil { pager.adapter?.count == 4 }
        fun open(page: Int): Activity {
            // Selecting the page gets its fragment created and its view attached before the click.
            pager.currentItem = page
            AppRun.waitUntil { (pager.adapter as FragmentPagerAdapter).getItem(page).view != null }
            (pager.adapter as FragmentPagerAdapter).getItem(page).requireView().performClick()
            val intent = started(home)
            // Drains any further starts the click caused, so the next banner's started call reads
            // only its own intent.
            while (shadowOf(home).nextStartedActivity != null) Unit
            @Suppress("UNCHECKED_CAST")
            return AppRun.launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        }

        val promo = open(0)
        assertTrue(promo is DetailBannerActivity)
        assertTrue(AppRun.texts(promo).toString(), AppRun.texts(promo).containsAll(listOf("Diskon parkir 50% dengan MotoPass", "Berlaku untuk pengguna baru")))

        val link = open(1)
        assertTrue(link is WebLinkActivity)
        // The web-link banner loads its info/b2 page from the API server's base address.
        assertEquals(ApiServer.baseUrl + "info/b2", shadowOf(link.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        val deepLink = open(2)
        assertTrue(deepLink is NewHomeActivity)
        // The deep-link banner reopens home, and home then starts the promo screen for the link it
        // carries.
        assertTrue(AppRun.next(deepLink) is PromoActivity)

        val info = open(3)
        assertTrue(info is DetailInfoActivity)
        assertTrue(AppRun.texts(info).toString(), AppRun.texts(info).contains("Jam Operasional"))
    }

    /**
     * The bookmarked articles (BookmarkActivity: nothing in the tree opens it, the news list host
     * is missing) open their article, which is unbookmarked and bookmarked again from its page; a
     * bookmarked video's picture opens the player.
     */
    @Test
    fun bookmarkedArticleOpensAndTogglesItsBookmark() {
        val token = ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        // Two articles are bookmarked on the server before login, so the bookmark screen has rows
        // to load.
        for (id in listOf("n2", "n3")) AppRun.call(token, "user-service/api/v5/info/bookmark", "{\"info_id\":\"$id\"}")
        AppRun.logIn("81234567890", "Budi")
        val bookmarks = AppRun.launch(BookmarkActivity::class.java)
        val list = bookmarks.findViewById<RecyclerView>(R.id.rvBookmark)
        // A 3000 px high layout binds both rows; the wait's result is asserted, so a missing row
        // fails here.
        assertTrue(AppRun.waitUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 3000)
            list.childCount == 2
        })
        // The rows keep the order in which the articles were bookmarked.
        assertEquals(listOf("Berita parkir 2", "Berita parkir 3"), AppRun.texts(list))

        list.getChildAt(0).performClick()
        val article = AppRun.next(bookmarks)
        assertTrue(article is DetailNewsActivity)
        // The article page loads the consumer.newsUrl system property with the article id
        // appended.
        assertEquals(System.getProperty("consumer.newsUrl") + "n2", shadowOf(article.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        val button = article.findViewById<View>(R.id.bookmarkButton)
        button.performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Tanda terhapus" })
        // The first tap removes n2 on the server; the second adds it back, and set equality
        // ignores order.
        assertEquals(setOf("n3"), ApiServer.store.account("6281234567890")!!.bookmarks)
        button.performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Tandai Berhasil" })
        assertEquals(setOf("n3", "n2"), ApiServer.store.account("6281234567890")!!.bookmarks)

        // The video's stream is the one its watch page names (the extractor reads it from the server stand-in).
        list.getChildAt(1).findViewById<View>(R.id.ivNews).performClick()
        val video = AppRun.next(bookmarks)
        assertTrue(video is VideoViewActivity)
        val player = video.findViewById<PlayerView>(R.id.ep_video_view).player!!
        assertEquals(ApiServer.baseUrl + "video/parkir3.mp4", player.currentMediaItem!!.playbackProperties!!.uri.toString())
        // The video starts on its own, without a play tap.
        assertTrue(player.playWhenReady)
        // Leaving for another app and coming back plays the video again.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(video); callActivityOnStop(video); callActivityOnStart(video); callActivityOnResume(video) }
        // The player is fetched again after the stop and start, so the check reads whatever player
        // the view holds on resume.
        val again = video.findViewById<PlayerView>(R.id.ep_video_view).player!!
        assertEquals(ApiServer.baseUrl + "video/parkir3.mp4", again.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertNotEquals(Player.STATE_IDLE, again.playbackState)
    }

    @Test
    fun noBookmarksSaysSo() {
        AppRun.logIn("81234567890", "Budi")
        AppRun.launch(BookmarkActivity::class.java)
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Belum ada berita tertandai" })
    }

    /**
     * The lost-connection, server-trouble and timeout sheets come back after a rotation, and their retry still
     * reopens the screen; so do the outdated-version sheet (its update opens the store) and the unregistered-number
     * sheet (its sign-up opens registration with the number).
     */
    @Test
    fun theRetrySheetsOutliveARotation() {
        // The reopened screen carries the original screen's mark extra, which shows that the retry
        // relaunched the same screen with its own intent.
        val retry: (Intent) -> Boolean = { it.getStringExtra("mark") == "T1" }
        // Each triple gives how to show the sheet, which button to press and what the started
        // intent must satisfy; L.id names views from the library's layouts, R.id views from the
        // app's.
        val sheets = listOf<Triple<(BaseActivity) -> Unit, Int, (Intent) -> Boolean>>(
            Triple({ it.showConnLost() }, L.id.btnTryAgain, retry),
            Triple({ it.showProblemServer() }, L.id.btnTryAgain, retry),
            Triple({ it.showTimeoutRequest() }, L.id.btnTryAgain, retry),
            Triple({ BottomSheetDialogConnectionLost(it).show(it.supportFragmentManager, "BottomSheetDialog") }, L.id.btnTryAgain, retry),
            Triple({ BottomSheetDialogOutdatedVersion(it).show(it.supportFragmentManager, "BottomSheetDialog") }, R.id.btnUpdate,
                { it.data.toString().startsWith("market://details?id=") }),
            Triple({ AlertLoginDialog(it, "6281234567890", "s1", "new").show(it.supportFragmentManager, "BottomSheetDialog") }, R.id.btnDaftar,
                { it.getStringExtra("phoneNumber") == "6281234567890" }))
        for ((show, button, opened) in sheets) {
            // Each sheet gets a fresh Lockey screen, brought up to resumed by setup.
            val screen = Robolectric.buildActivity(LockeyCloseActivity::class.java,
                Intent(InstrumentationRegistry.getInstrumentation().targetContext, LockeyCloseActivity::class.java).putExtra("mark", "T1")).setup()
            show(screen.get())
            // A wait that never succeeds gives the main thread time to commit the sheet's fragment
            // before the recreate.
            AppRun.waitUntil(1) { false }
            // The recreate stands in for a rotation: the sheet must come back from the saved
            // fragments under the same tag, and the !! below fails if it does not.
            screen.recreate()
            val sheet = screen.get().supportFragmentManager.findFragmentByTag("BottomSheetDialog")!!
            sheet.requireView().findViewById<View>(button).performClick()
            // The start is read from the recreated activity, since the restored sheet belongs to
            // it.
            val next = shadowOf(screen.get()).nextStartedActivity
            assertTrue(next.toString(), opened(next))
        }
    }
}

/*
 * Drives the app's deep-link paths under Robolectric and checks which screen each link ends on.
 * Outside links go through open, which launches SplashDeepLinkActivity with a VIEW intent, follows
 * it through the splash to NewHomeActivity, and returns home. The test then reads either the
 * activity home started next or, through tab, the fragment shown in home's container. In-app links
 * skip the splash because home is launched directly with the link in its extras. Every test except
 * developerScreensOpen logs in first, so each link is followed for a signed-in user.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.ixvevio.libext.activity.lockey.close.LockeyCloseActivity
import com.ixvevio.libext.activity.membership.SubscriptionActivity
import com.ixvevio.libext.activity.promo.PromoActivity
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCart
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoFragment
import id.quadador.cariparkir.consumer.modules.deeplink.DeepLinkTest
import id.quadador.cariparkir.consumer.modules.dummy.DummyActivity
import id.quadador.cariparkir.consumer.modules.editprofile.EditProfileActivity
import id.quadador.cariparkir.consumer.modules.home.HomeActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeFragment
import id.quadador.cariparkir.consumer.modules.home.newhome.TicketFragmentNew
import id.quadador.cariparkir.consumer.modules.main.SplashDeepLinkActivity
import id.quadador.cariparkir.consumer.modules.main.SplashScreenActivity
import id.quadador.cariparkir.consumer.modules.news.DetailNewsActivity
import id.quadador.cariparkir.consumer.modules.ultravoucher.UltraVoucherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Links opened from outside the app: SplashDeepLinkActivity, then the splash, home, and the link's screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkJobTest : AppTest() {

    /** Android opens the link's activity; returns home, as the splash opens it with the link. */
    private fun open(link: String): Activity {
        // The link is the intent's data, as Android would deliver it from a browser or another
        // app.
        val entry = AppRun.launch(SplashDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        val splash = AppRun.next(entry)
        // Fails here, before home is reached, if the entry screen moved on to anything but the
        // splash.
        assertTrue(splash is SplashScreenActivity)
        val home = AppRun.next(splash)
        assertTrue(home is NewHomeActivity)
        return home
    }

    /**
     * Returns the fragment now in homeContainer, or null if none is attached; the cast fails for a
     * home that is not an AppCompatActivity.
     */
    private fun tab(home: Activity) = (home as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.homeContainer)

    @Test
    fun outsideLinksOpenTheirScreens() {
        AppRun.logIn("81234567890", "Budi")
        // The link carries the article id n3 as the id_news parameter; the test then checks that
        // DetailNewsActivity is started with that id appended to CONST_URL.
        val news = shadowOf(open("https://cariparkir.example/open?af_dp=cariparkir%3A%2F%2Fcariberita&id_news=n3")).nextStartedActivity
        assertEquals(DetailNewsActivity::class.java.name, news.component!!.className)
        assertEquals(DeepLinkConstant.CONST_URL + "n3", news.getStringExtra("NEWS_PROMO_ID"))
        // Each pair is a link and the activity home must start for it; both Lockey links lead to
        // the same close screen.
        for ((link, screen) in listOf(DeepLinkConstant.LOCKEY to LockeyCloseActivity::class.java,
                DeepLinkConstant.CARIPROMO_CART to CariPromoCart::class.java,
                "${DeepLinkConstant.MEMBERSHIP4W}?id_membership=m9" to SubscriptionActivity::class.java,
                "${DeepLinkConstant.SWIPELOCKEY}?id=LK1" to LockeyCloseActivity::class.java)) {
            // The link is the assertion message, so a failure names the link; the safe calls turn
            // "nothing started" into a null mismatch instead of an exception.
            assertEquals(link, screen.name, shadowOf(open(link)).nextStartedActivity?.component?.className)
        }
        // This link switches home's tab instead of starting an activity, so the container's
        // fragment is checked.
        assertTrue(tab(open(DeepLinkConstant.CARIPROMO)) is CariPromoFragment)
    }

    /** In-app links (banners, push messages) reach home with the link; home opens its screen. */
    @Test
    fun appSchemeLinksOpenTheirScreens() {
        AppRun.logIn("81234567890", "Budi")
        val app = RuntimeEnvironment.getApplication()
        val screens = listOf(
            DeepLinkConstant.PARKING to HomeActivity::class.java,
            DeepLinkConstant.VOUCHER_CARIPARKIR to PromoActivity::class.java,
            DeepLinkConstant.MEMBERSHIP2W to SubscriptionActivity::class.java,
            DeepLinkConstant.ORDER_LOCKEY to LockeyCloseActivity::class.java,
            DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT to CariPromoDetail::class.java,
            DeepLinkConstant.CARIPROMO_UV_CATALOG to UltraVoucherActivity::class.java,
            DeepLinkConstant.RECOVER_ACCOUNT to EditProfileActivity::class.java)
        for ((link, screen) in screens) {
            // A fresh home for each link, so every check reads only the activity that this link
            // started.
            val home = AppRun.launch(NewHomeActivity::class.java, Intent(app, NewHomeActivity::class.java)
                .putExtra(IntentKey.DEEPLINK, link).putExtra(IntentKey.ID_DEEP_LINk, "7"))
            assertEquals(link, screen.name, shadowOf(home).nextStartedActivity?.component?.className)
        }
    }

    /** A link to a tab replaces home while its calls are out; their answers must not throw on the main thread. */
    @Test
    fun linkToATabLeavesHomeWithoutACrash() {
        AppRun.logIn("81234567890", "Budi")
        // Collects what the main thread throws while the block runs; an empty list means none of
        // the late answers crashed after home was left.
        assertEquals(listOf<Throwable>(), AppRun.thrownOnMain(3) {
            assertTrue(tab(open(DeepLinkConstant.ETIKETMOTOR)) is TicketFragmentNew)
        })
    }

    @Test
    fun unknownLinkStaysOnHome() {
        AppRun.logIn("81234567890", "Budi")
        val home = open("https://cariparkir.example/somewhere")
        assertTrue(tab(home) is NewHomeFragment)
        // No activity was started, so the unknown link leaves home on its default tab.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun developerScreensOpen() {
        // Run without logging in: each developer screen must open and not finish itself at once.
        val app = RuntimeEnvironment.getApplication()
        for (screen in listOf(DummyActivity::class.java, DeepLinkTest::class.java)) {
            assertFalse(AppRun.launch(screen, Intent(app, screen)).isFinishing)
        }
    }
}

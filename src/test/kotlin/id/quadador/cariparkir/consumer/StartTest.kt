/*
 * Each test launches the app at its splash screen under Robolectric and checks which screen
 * follows, using AppRun to launch an activity and to take the next one it started. Server or
 * session state is arranged first, through ApiServer or AppRun.logIn, because the splash reads it
 * as it starts.
 */
package id.quadador.cariparkir.consumer

import androidx.appcompat.app.AppCompatActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.modules.main.BottomSheetDialogOutdatedVersion
import id.quadador.cariparkir.consumer.modules.main.SplashScreenActivity
import id.quadador.cariparkir.consumer.modules.onboard.OnboardingActivity
import id.quadador.cariparkir.consumer.realm.RealmModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.cariparkir.ApiServer

/** The app's start: Application, the splash screen, then onboarding and login, or home. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun freshInstallGoesThroughOnboardingToLogin() {
        val onboarding = AppRun.next(AppRun.launch(SplashScreenActivity::class.java))
        assertTrue(onboarding is OnboardingActivity)
        // The same Next button is clicked three times to page through onboarding; only after the
        // third does the next screen become login.
        onboarding.findViewById<android.view.View>(R.id.btnNext).performClick()
        onboarding.findViewById<android.view.View>(R.id.btnNext).performClick()
        onboarding.findViewById<android.view.View>(R.id.btnNext).performClick()
        assertTrue(AppRun.next(onboarding) is LoginActivity)
    }

    /** The start's screens inflate their plain views as AppCompat's, themed as the app's theme asks. */
    @Test
    fun theStartsScreensInflateTheirViewsThroughAppCompat() {
        val onboarding = AppRun.next(AppRun.launch(SplashScreenActivity::class.java))
        assertTrue(onboarding is OnboardingActivity)
        // A layout's plain TextView comes back as AppCompatTextView, which shows AppCompat's
        // inflater built it.
        assertTrue(onboarding.findViewById<android.view.View>(R.id.btnNext) is androidx.appcompat.widget.AppCompatTextView)
    }

    @Test
    fun loggedInUserLandsOnTheHomeTab() {
        // The login has to come before the launch, or the splash would take the onboarding path.
        AppRun.logIn("81234567890", "Budi")
        val home = AppRun.next(AppRun.launch(SplashScreenActivity::class.java))
        assertTrue(home is NewHomeActivity)
        // waitUntil polls because the user's name and the section label appear only after loading;
        // the texts seen so far serve as the failure message.
        assertTrue(AppRun.texts(home).toString(), AppRun.waitUntil { AppRun.texts(home).containsAll(listOf("Budi", "Lokasi Parkir")) })
    }

    @Test
    fun outdatedVersionBlocksTheAppWithTheUpdateSheet() {
        // A minimum far above the app's own version makes the splash show the update sheet.
        ApiServer.setMinVersion("99.0.0")
        val splash = AppRun.launch(SplashScreenActivity::class.java)
        assertTrue(AppRun.waitUntil {
            (splash as AppCompatActivity).supportFragmentManager.findFragmentByTag("BottomSheetDialog") is BottomSheetDialogOutdatedVersion
        })
        // No next started activity means the splash stayed put, so the sheet blocks every way on.
        assertEquals(null, org.robolectric.Shadows.shadowOf(splash).nextStartedActivity)
    }

    /** The object graph hands out the app's Realm database, as the Application set it up. */
    @Test
    fun theObjectGraphHandsOutTheAppsRealm() {
        assertEquals("CariParkirConsumer.realm", RealmModule().providesRealmConfiguration()?.realmFileName)
        assertTrue(RealmModule().providesRealmDb() != null)
    }
}

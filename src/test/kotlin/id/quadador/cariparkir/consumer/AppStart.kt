package id.quadador.cariparkir.consumer

import id.quadador.cariparkir.consumer.modules.main.SplashScreenActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start, as a user opens it: the Application and the launcher activity under Robolectric,
 * with the server stand-in running; prints the screen reached and what it shows, once for a fresh
 * install and once for a logged-in user. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Unlike AppTest, this class runs no freshProcess between its tests.
            println("server stand-in at " + AppRun.startServer())
        }
    }

    @Test
    fun freshInstall() {
        // The splash screen decides the screen; next() waits for it to start one.
        val screen = AppRun.next(AppRun.launch(SplashScreenActivity::class.java))
        println("fresh install: ${screen.javaClass.simpleName} shows ${AppRun.texts(screen)}")
    }

    @Test
    fun loggedInUser() {
        // The login leaves a stored profile, so the splash screen below finds a logged-in user.
        AppRun.logIn("81234567890", "Budi")
        val screen = AppRun.next(AppRun.launch(SplashScreenActivity::class.java))
        // Always runs the full 3 s, so the screen's background answers land before its texts are
        // read.
        AppRun.waitUntil(3) { false }
        println("logged-in user: ${screen.javaClass.simpleName} shows ${AppRun.texts(screen)}")
    }
}

/*
 * Logs in and opens Lockey from a home menu cell, then polls the list until a known locker
 * location arrives from the fake server.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.view.View
import com.ixvevio.libext.activity.lockey.close.LockeyCloseActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Lockey (its locations), as a logged-in user opens it from home. The passes (MotoPass, MobiPass): PassJobTest. */
@RunWith(RobolectricTestRunner::class)
class PassAndLockerJobTest : AppTest() {

    @Test
    fun lockeyListsTheLockerLocations() {
        val home = AppRun.logIn("81234567890", "Budi")
        AppRun.tapHomeMenu(home, "LOCKEY")
        val lockey = AppRun.next(home)
        assertTrue(lockey is LockeyCloseActivity)
        // The locations load after the screen opens; on timeout the message lists every text
        // shown.
        assertTrue(AppRun.texts(lockey).toString(),
            AppRun.waitUntil { AppRun.texts(lockey).any { it.contains("Lockey Plaza Senayan") } })
    }
}

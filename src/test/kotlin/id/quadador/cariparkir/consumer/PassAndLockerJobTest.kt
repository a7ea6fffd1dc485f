package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import androidx.preference.PreferenceManager
import com.ixvevio.libext.activity.lockey.close.LockeyCloseActivity
import com.ixvevio.libext.activity.membership.SubscriptionActivity
import com.ixvevio.libext.activity.membership.membership2W.MembershipActivity
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.utils.IntentKey
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.cariparkir.ApiServer

/** J25 (MotoPass catalogue) and J27 (Lockey locations), as a logged-in user opens them from home. */
@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class PassAndLockerJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRun.startServer()
        }
    }

    @Before
    fun freshServer() {
        ApiServer.reset()
    }

    /**
     * A logged-in user, handed to the library as home hands it (NewHomeFragment: LibextSDK.initToken
     * with the stored token). AppRun.logIn stops at the OTP screen for now, and the home shell does
     * not lay out under Robolectric (HomeContentAdapter asks the activity for its display), so the
     * screen home would start is started with the intent home builds for it.
     */
    private fun asUser(intent: Intent): Activity {
        val token = ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("TOKEN", token).putBoolean("PREF_HAS_LOGIN_JUNE", true).commit()
        LibextSDK.getInstance().initToken(token)
        return AppRun.launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    @Test
    fun motoPassCatalogueListsTheServersPasses() {
        val subscription = asUser(SubscriptionActivity.newIntent(RuntimeEnvironment.getApplication()).putExtra(IntentKey.IS2W, true))
        assertTrue(subscription is SubscriptionActivity)
        val membership = AppRun.next(subscription)
        assertTrue(membership is MembershipActivity)
        assertTrue(AppRun.texts(membership).toString(),
            AppRun.waitUntil { AppRun.texts(membership).any { it.contains("MotoPass Plaza Senayan 30 hari") } })
    }

    @Test
    fun lockeyListsTheLockerLocations() {
        val lockey = asUser(LockeyCloseActivity.newIntent(RuntimeEnvironment.getApplication()))
        assertTrue(lockey is LockeyCloseActivity)
        assertTrue(AppRun.texts(lockey).toString(),
            AppRun.waitUntil { AppRun.texts(lockey).any { it.contains("Lockey Plaza Senayan") } })
    }
}

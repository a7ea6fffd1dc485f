/*
 * Covers referrals, linking loyalty points by OTP, and the homecoming-trip onboarding, list,
 * detail and map, each walked from the logged-in home. Loyalty calls go to a server whose address
 * is stored in a system property once before the class runs. PromoApi seeds points and exposes the
 * last OTP it issued, so tests can type it. Results between screens are delivered by hand with
 * receiveResult. The mudik tests turn GPS on through LocationManager's shadow, and one swaps in
 * ShadowLocationUpdates so the test decides when a location fix arrives.
 */
package id.quadador.cariparkir.consumer

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import id.quadador.cariparkir.consumer.domain.model.Content
import id.quadador.cariparkir.consumer.modules.astraku.PreviewAstrakuActivity
import id.quadador.cariparkir.consumer.modules.astraku.history.HistoryEarnPointActivity
import id.quadador.cariparkir.consumer.modules.astraku.otp.OtpAstrakuActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeFragment
import id.quadador.cariparkir.consumer.modules.invitefriend.InviteFriendActivity
import id.quadador.cariparkir.consumer.modules.mudik.MudikActivity
import id.quadador.cariparkir.consumer.modules.mudik.detailmudik.DetailMudikActivity
import id.quadador.cariparkir.consumer.modules.mudik.zommimage.ZoomImageActivity
import id.quadador.cariparkir.consumer.modules.referral.ReferralActivity
import id.quadador.cariparkir.consumer.modules.referral.ReferralAwardeeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import server.cariparkir.ApiServer
import server.cariparkir.PromoApi

/** Invite friends (referral), loyalty points, and the homecoming-trip (mudik) map and info. */
@RunWith(RobolectricTestRunner::class)
class RewardJobTest : AppTest() {

    companion object {
        @BeforeClass
        @JvmStatic
        fun loyaltyGateway() {
            // This runs once before any test in the class. The started server's address is stored
            // under consumer.loyaltyUrl before any screen is built.
            System.setProperty("consumer.loyaltyUrl", AppRun.startServer())
        }
    }

    /** Lays a list out on a tall screen so its rows exist, and returns them. */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Switches to the profile tab and idles the looper so its views exist. It returns the same
     * activity so calls can chain.
     */
    private fun profileTab(home: Activity): Activity {
        home.findViewById<View>(R.id.navProfile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    @Test
    fun inviteFriendsSharesTheReferralCodeAndListsWhoJoined() {
        val home = AppRun.logIn("81234567890", "Budi")
        // The code is read from the server's store, so the assertions follow whatever code the
        // account was given.
        val code = ApiServer.store.account("6281234567890")!!.referralCode
        // A friend signed up with Budi's code.
        ApiServer.seedUser("6281300000001", "Sari", "sari@mail.example")
        // The friend is linked to the inviter by the inviter's stored number, which carries the
        // country prefix that logIn's argument lacks.
        ApiServer.store.account("6281300000001")!!.referredBy = "6281234567890"

        profileTab(home).findViewById<View>(R.id.viewInvite).performClick()
        val referral = AppRun.next(home)
        assertTrue(referral is ReferralActivity)
        assertTrue(AppRun.texts(referral).toString(), AppRun.waitUntil { AppRun.texts(referral).contains(code) })

        referral.findViewById<View>(R.id.copy_to_clipboard).performClick()
        val clipboard = referral.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())

        referral.findViewById<View>(R.id.materialButton).performClick()
        val invite = AppRun.next(referral)
        assertTrue(invite is InviteFriendActivity)
        assertTrue(AppRun.texts(invite).contains(code))
        invite.findViewById<View>(R.id.btnInviteWa).performClick()
        // The invite button starts a chooser, and the shared Intent inside its EXTRA_INTENT
        // carries the code in its text.
        val chooser = shadowOf(invite).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))

        referral.findViewById<View>(R.id.see_referral_history).performClick()
        val history = AppRun.next(referral)
        assertTrue(history is ReferralAwardeeActivity)
        // With one friend joined, the history shows 10 points.
        assertTrue(AppRun.waitUntil { AppRun.texts(history).contains("Poin Anda: 10") })
        // The join date is today's date, formatted the way the row shows it in the US locale,
        // since the friend was seeded during this test.
        val joined = java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(java.util.Date())
        assertTrue(AppRun.texts(rows(history.findViewById(R.id.rv_referral))[0]).containsAll(listOf("Sari", joined)))
    }

    @Test
    fun referralHistoryWithoutFriendsShowsTheNotFoundCard() {
        AppRun.logIn("81234567890", "Budi")
        val history = AppRun.launch(ReferralAwardeeActivity::class.java)
        // With no referred friends, the list is set to GONE and the not-found card is shown in its
        // place.
        assertTrue(AppRun.waitUntil { history.findViewById<View>(R.id.rv_referral).visibility == View.GONE })
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.card_not_found).visibility)
    }

    /**
     * Finds the first NewHomeFragment attached to home; first() throws if none is attached.
     */
    private fun homeTab(home: Activity) =
        (home as AppCompatActivity).supportFragmentManager.fragments.first { it is NewHomeFragment } as NewHomeFragment

    /** Opens the OTP screen of the account link from the home tab's points card, through the preview. */
    private fun openLink(home: Activity): Pair<Activity, Activity> {
        homeTab(home).requireView().findViewById<View>(R.id.logo_astraku).performClick()
        val preview = AppRun.next(home)
        assertTrue(preview is PreviewAstrakuActivity)
        preview.findViewById<View>(R.id.btnActivateAstraku).performClick()
        val otp = AppRun.next(preview)
        assertTrue(otp is OtpAstrakuActivity)
        return preview to otp
    }

    private fun typeOtp(otp: Activity, code: String) {
        otp.findViewById<EditText>(R.id.etotpCodeView).setText(code)
        val next = otp.findViewById<View>(R.id.btnNext)
        // Next is enabled only once a code is entered, so the test waits for that instead of
        // clicking a disabled button.
        assertTrue(AppRun.waitUntil { next.isEnabled })
        next.performClick()
    }

    @Test
    fun loyaltyPointsLinkTheAccountByOtpThenShowBalanceAndHistory() {
        val home = AppRun.logIn("81234567890", "Budi")
        // Two entries are seeded, 120 and 30 points, which add up to the 150 expected on the card
        // and in the history.
        PromoApi.seedLoyalty("6281234567890", "Parkir Plaza Senayan" to 120, "Lockey Grand Indonesia" to 30)
        val (preview, otp) = openLink(home)
        // The OTP is issued once the OTP screen opens. Waiting makes sure it exists before it is
        // read and typed.
        assertTrue(AppRun.waitUntil { PromoApi.lastLoyaltyOtp("6281234567890") != null })
        typeOtp(otp, PromoApi.lastLoyaltyOtp("6281234567890")!!)
        assertTrue(AppRun.waitUntil { otp.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(otp).resultCode)
        // Results are handed back by hand, first from the OTP screen to the preview and then from
        // the preview to home, after which the home card shows the balance.
        shadowOf(preview).receiveResult(otp.intent, Activity.RESULT_OK, null)
        assertTrue(preview.isFinishing)
        shadowOf(home).receiveResult(preview.intent, shadowOf(preview).resultCode, null)
        val card = homeTab(home).requireView().findViewById<TextView>(R.id.tv_aktifkan)
        // 120 + 30 = 150, shown as "150 poin >".
        assertTrue(card.text.toString(), AppRun.waitUntil { card.text.toString() == "150 poin >" })

        card.performClick()
        val history = AppRun.next(home)
        assertTrue(history is HistoryEarnPointActivity)
        assertEquals("150", history.findViewById<TextView>(R.id.total_point_earn).text.toString())
        val list = history.findViewById<RecyclerView>(R.id.rv_history_astraku)
        assertTrue(AppRun.waitUntil { (list.adapter?.itemCount ?: 0) == 2 })
        // The row for the second seeded entry, worth 30 points, comes first in the history.
        assertTrue(AppRun.texts(rows(list)[0]).containsAll(listOf("Lockey Grand Indonesia", "+30")))
    }

    @Test
    fun loyaltyLinkWithAWrongOtpSaysSoAndStaysOpen() {
        val home = AppRun.logIn("81234567890", "Budi")
        PromoApi.seedLoyalty("6281234567890")
        val (_, otp) = openLink(home)
        assertTrue(AppRun.waitUntil { PromoApi.lastLoyaltyOtp("6281234567890") != null })
        // The typed code always differs from the issued one: if the OTP is 000000 it types 111111,
        // and otherwise 000000.
        typeOtp(otp, if (PromoApi.lastLoyaltyOtp("6281234567890") == "000000") "111111" else "000000")
        assertTrue(AppRun.waitUntil { AppRun.texts(otp).contains("Kode OTP salah") })
        assertTrue(!otp.isFinishing)
    }

    /** The phone's GPS is on and, when [allowed], the app may read the location. */
    private fun gpsOn(allowed: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        // Without this grant the screen has to ask for the permission, which the denied-location
        // test relies on.
        if (allowed) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /** Home's CariMudik item: the onboarding on a first open. */
    private fun openMudik(home: Activity): Activity {
        // The home menu's CariMudik item (the menu home builds lists no such item today).
        homeTab(home).onClickItem(Content("", "", "CariMudik"))
        // On a first open the item leads to MudikActivity showing its onboarding.
        val onboarding = AppRun.next(home)
        assertTrue(onboarding is MudikActivity)
        return onboarding
    }

    /**
     * Waits until the onboarding pager has an adapter and returns the wait's result, so callers
     * can assert it.
     */
    private fun pagesShown(onboarding: Activity) =
        AppRun.waitFor { onboarding.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).adapter != null }

    /** Skips the onboarding to its start button and opens the list of places, once it shows all seven. */
    private fun openPlaces(onboarding: Activity): Activity {
        assertTrue(pagesShown(onboarding))
        val start = onboarding.findViewById<View>(R.id.buttonMulaiCariMudik)
        // The skip button jumps to the last page, where the start button becomes visible.
        onboarding.findViewById<View>(R.id.buttonLewati).performClick()
        assertTrue(AppRun.waitFor { start.visibility == View.VISIBLE })
        start.performClick()
        val places = AppRun.next(onboarding)
        assertTrue(places is MudikActivity)
        // Starting opens another MudikActivity with the list of places, and the onboarding
        // finishes itself.
        assertTrue(onboarding.isFinishing)
        val list = places.findViewById<RecyclerView>(R.id.listCariMudik)
        // The server seeds seven places, and the list must show them all before it is used.
        assertTrue(AppRun.waitFor { (list.adapter?.itemCount ?: 0) == 7 })
        return places
    }

    @Test
    fun homecomingTripShowsOnboardingThenPlacesTheirDetailAndTheZoomedMap() {
        val home = AppRun.logIn("81234567890", "Budi")
        gpsOn()
        val places = openPlaces(openMudik(home))

        val list = places.findViewById<RecyclerView>(R.id.listCariMudik)
        assertTrue(AppRun.texts(places).contains("Info mudik"))
        places.findViewById<EditText>(R.id.searchBar).setText("bandung")
        // Typing "bandung" in the search bar filters the list down to a single place.
        assertTrue(AppRun.waitFor { list.adapter!!.itemCount == 1 })
        val row = rows(list)[0]
        assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).contains("Rest area Paris Van Java"))
        row.performClick()
        val detail = AppRun.next(places)
        assertTrue(detail is DetailMudikActivity)
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).containsAll(listOf("Rest area Paris Van Java",
            "Jl. Sukajadi No. 131, Bandung", "Buka 24 jam (00:00-24:00)")))
        assertTrue(AppRun.texts(rows(detail.findViewById(R.id.itemsPengunjung))[0]).contains("Toilet"))
        detail.findViewById<View>(R.id.btnDirection).performClick()
        // The direction button opens a maps address built from the place's destination
        // coordinates.
        assertEquals("http://maps.google.com/maps?daddr=-6.889,107.596", shadowOf(detail).nextStartedActivity.dataString)

        places.findViewById<View>(R.id.imageBanner).performClick()
        val zoom = AppRun.next(places)
        assertTrue(zoom is ZoomImageActivity)
        // The banner opens ZoomImageActivity, and its SOURCE extra holds the map image address.
        assertTrue(zoom.intent.getStringExtra("SOURCE")!!.contains("mudik-map"))
    }

    @Test
    fun homecomingTripOnboardingWithTwoImagesOffersTheStartOnItsLastPage() {
        val home = AppRun.logIn("81234567890", "Budi")
        gpsOn()
        // The two images are passed straight to the onboarding without going through the home
        // menu.
        MudikActivity.startActivity(home, arrayListOf("https://files.example/mudik-a.png", "https://files.example/mudik-b.png"))
        val onboarding = AppRun.next(home)
        assertTrue(pagesShown(onboarding))
        val pager = onboarding.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager)
        // There must be one indicator dot per page in the pager.
        assertEquals(pager.adapter!!.count, onboarding.findViewById<android.widget.LinearLayout>(R.id.lin_vp_indicator).childCount)
        onboarding.findViewById<View>(R.id.buttonLewati).performClick()
        assertTrue(AppRun.waitFor(3) { onboarding.findViewById<View>(R.id.buttonMulaiCariMudik).visibility == View.VISIBLE })
    }

    @Test
    @Config(shadows = [ShadowLocationUpdates::class])
    fun homecomingTripPlacesAreSortedByDistanceWhenTheFirstFixComesAfterThem() {
        val home = AppRun.logIn("81234567890", "Budi")
        gpsOn()
        val places = openPlaces(openMudik(home))
        // The phone's first fix, in Bandung, arrives after the places are shown.
        ShadowLocationUpdates.callback!!.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = -6.9147; longitude = 107.6098 })))
        // Idling lets the screen handle the fix and sort the list again before its first row is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val first = AppRun.texts(rows(places.findViewById(R.id.listCariMudik))[0])
        // The fix is in Bandung, so the Bandung rest area comes first, about 3 KM away.
        assertTrue(first.toString(), first.containsAll(listOf("Rest area Paris Van Java", "3 KM")))
    }

    @Test
    fun homecomingTripLoadsWhenLocationIsDeniedForGood() {
        val home = AppRun.logIn("81234567890", "Budi")
        gpsOn(allowed = false)
        val onboarding = openMudik(home)
        // The screen asks for exactly one permission, fine location, which is recorded on its
        // shadow.
        val asked = shadowOf(onboarding).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions.single())
        // "Don't ask again" was chosen before: Android refuses at once and gives no rationale.
        onboarding.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Even with the permission refused, the onboarding pages still load.
        assertTrue(pagesShown(onboarding))
    }
}

/** Play services hand the screen's location callback its fixes (no Play services under Robolectric): the test gives them. */
@Implements(FusedLocationProviderClient::class)
internal class ShadowLocationUpdates {
    /**
     * The callback is kept in a companion field because shadow instances are created by
     * Robolectric. Tests read it after the screen has registered.
     */
    companion object {
        var callback: LocationCallback? = null
    }

    @Implementation
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        // Stores the screen's callback and returns an already completed task, so the request looks
        // successful while no fix arrives until the test sends one.
        Companion.callback = callback
        return Tasks.forResult(null)
    }
}

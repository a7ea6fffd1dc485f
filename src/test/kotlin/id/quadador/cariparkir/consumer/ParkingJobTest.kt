/*
 * Drives the parking search, the nearby list and a location's detail and rules against the test
 * server's stored locations. openSearch starts the search screen from a fixed LAT/LONG, and type
 * sets the SearchView's query without submitting. nearbyList sets a fused location fix, grants
 * fine location, seeds the user and a vehicle, logs in, and opens home's nearby list. Tests that
 * change ParkingApi's location list, or that build and close a screen, do so inside
 * synchronized(ApiServer.store).
 */
package id.quadador.cariparkir.consumer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.modules.detailparking.DetailParkingActivity
import id.quadador.cariparkir.consumer.modules.home.HomeActivity
import id.quadador.cariparkir.consumer.modules.parkingrules.ParkingRulesActivity
import id.quadador.cariparkir.consumer.modules.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer
import server.cariparkir.ParkingApi

/** Find parking from home and search locations (history in Realm); a location's details and rules. */
@RunWith(RobolectricTestRunner::class)
class ParkingJobTest : AppTest() {

    /** The search screen as the map screen opens it, from a spot in central Jakarta. */
    private fun openSearch(): Activity = AppRun.launch(SearchActivity::class.java,
        Intent().putExtra("LAT", -6.2).putExtra("LONG", 106.8))

    /** Budi, near Kota Kasablanka, taps home's "MobiPass" cell: the nearby list, once it shows its parking. */
    private fun nearbyList(): Activity {
        // The shadowed fused client reports this fix; the nearby card later shows it as 322m from
        // Kota Kasablanka. It takes effect only in tests that list
        // ShadowFusedLocationProviderClient in @Config.
        ShadowFusedLocationProviderClient.last = Location("fused").apply { latitude = -6.2270; longitude = 106.8430 }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        // Fills the account's gender and birth date and adds a vehicle before login. The !! fails
        // if seeding made no account.
        ApiServer.store.account("6281234567890")!!.apply { gender = "M"; birthDate = "1990-01-01" }
        ApiServer.seedVehicle("6281234567890", "B3456MC", "Motor")
        val home = AppRun.logIn("81234567890", "Budi")
        AppRun.tapHomeMenu(home, "MobiPass")
        val nearby = AppRun.next(home)
        val list = nearby.findViewById<RecyclerView>(R.id.rvNearbyParking)
        // The list counts only as shown once it has child views; on failure the message prints the
        // screen's texts.
        assertTrue(AppRun.texts(nearby).toString(), AppRun.waitFor { list.childCount > 0 })
        return nearby
    }

    /**
     * Submit is false, so the results the tests wait for come from the query text alone.
     */
    private fun type(search: Activity, text: String) =
        search.findViewById<SearchView>(R.id.mSearchParking).setQuery(text, false)

    @Test
    fun searchFindsALocationReturnsItsPlaceAndKeepsItInHistory() {
        val search = openSearch()
        type(search, "senayan")
        val list = search.findViewById<RecyclerView>(R.id.rvSearchList)
        assertTrue(AppRun.texts(search).toString(), AppRun.waitFor { AppRun.texts(list).contains("Plaza Senayan") })
        // "senayan" must match exactly one place.
        assertEquals(1, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val result = shadowOf(search)
        // Clicking the match finishes with RESULT_OK and the place's coordinates as "lat" and
        // "long", compared to within 1e-6.
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(-6.2255, result.resultIntent.getDoubleExtra("lat", 0.0), 1e-6)
        assertEquals(106.7990, result.resultIntent.getDoubleExtra("long", 0.0), 1e-6)

        // A new search screen lists Plaza Senayan in its history, so the pick outlived the first
        // screen.
        val again = openSearch()
        assertTrue(AppRun.waitFor { AppRun.texts(again.findViewById<View>(R.id.rvHistoryList)).contains("Plaza Senayan") })
    }

    /** Scrolls [list] to its last row and waits for the page that this asks for, if it asks for one. */
    private fun scrollToEnd(list: RecyclerView) {
        // Scrolling to the last row is what makes the list ask for its next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Allows five units for the loading dialog to show; when no page is asked for, this just
        // times out. The second wait then holds until the dialog is gone.
        AppRun.waitFor(5) { ShadowDialog.getLatestDialog()?.isShowing == true }
        AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    /** After paging through all 30 places in Jakarta, a search for the 25 "Lahan Parkir" still pages past its first 15. */
    @Test
    fun aNewSearchPagesOnAfterAnEarlierLongerOne() {
        synchronized(ApiServer.store) {
            val places = ParkingApi.locations(ApiServer.store)
            val senayan = places.first()
            // Each copy of the first place keeps that place's other fields, with a fresh id,
            // qrcode and name, so "lahan-0" is "Lahan Parkir 1". The copy constructor leaves the
            // original map untouched.
            repeat(25) { places.add(LinkedHashMap(senayan).apply { put("id", "lahan-$it"); put("qrcode", "LHN$it"); put("name", "Lahan Parkir ${it + 1}") }) }
        }
        val search = openSearch()
        val list = search.findViewById<RecyclerView>(R.id.rvSearchList)
        type(search, "jakarta")
        // Pages hold 15 places: the first gives 15, a scroll gives 30, and a second scroll adds
        // nothing.
        assertTrue(AppRun.waitFor { list.adapter!!.itemCount == 15 })
        scrollToEnd(list)
        assertEquals(30, list.adapter!!.itemCount)
        scrollToEnd(list)
        assertEquals(30, list.adapter!!.itemCount)

        type(search, "lahan")
        // The new query starts again at one page of 15. A scroll then brings 15 + 10 = 25, so the
        // paging did not carry over the earlier search's end.
        assertTrue(AppRun.waitFor { list.adapter!!.itemCount == 15 })
        scrollToEnd(list)
        assertEquals(25, list.adapter!!.itemCount)
    }

    @Test
    fun searchWithNoMatchShowsTheNoResultView() {
        val search = openSearch()
        type(search, "zzz tidak ada")
        // The no-result view shows and the list stays empty.
        assertTrue(AppRun.waitFor { search.findViewById<View>(R.id.failedSearch).visibility == View.VISIBLE })
        assertEquals(0, search.findViewById<RecyclerView>(R.id.rvSearchList).adapter!!.itemCount)
    }

    /** Home's "MobiPass" cell lists the parking near the phone (a few hundred metres from Kota Kasablanka); a card opens its details and rules. */
    @Test
    @Config(shadows = [ShadowFusedLocationProviderClient::class])
    fun nearbyListFromHomeOpensALocationsDetailAndItsRules() {
        val nearby = nearbyList()
        assertTrue(nearby is HomeActivity)
        val list = nearby.findViewById<RecyclerView>(R.id.rvNearbyParking)
        // Three nearby places, with Kota Kasablanka first and its distance written as "322m".
        assertEquals(3, list.adapter!!.itemCount)
        val card = list.getChildAt(0)
        assertEquals(listOf("Kota Kasablanka", "322m"), listOf(R.id.tvNamaParkir, R.id.radius).map { card.findViewById<TextView>(it).text.toString() })
        card.performClick()
        val detail = AppRun.next(nearby)
        assertTrue(detail is DetailParkingActivity)
        // The detail shows the distance as "322 m" and waits for the car capacity of 50 from the
        // server.
        assertEquals("322 m", detail.findViewById<TextView>(R.id.radiusDetail).text.toString())
        val car = detail.findViewById<TextView>(R.id.CapacityCar)
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitFor { car.text.toString() == "50" })
        assertEquals("Kota Kasablanka", detail.findViewById<TextView>(R.id.tvNameParking).text.toString())

        detail.findViewById<View>(R.id.tvReadRules).performClick()
        val rules = AppRun.next(detail)
        assertTrue(rules is ParkingRulesActivity)
        assertTrue(AppRun.texts(rules).toString(), AppRun.waitFor {
            AppRun.texts(rules).any { it.contains("Syarat dan ketentuan penggunaan aplikasi parkir") }
        })
        // The rules screen's second tab holds the cancellation rule.
        rules.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        assertTrue(AppRun.texts(rules).toString(), AppRun.waitFor {
            AppRun.texts(rules).any { it.contains("Pembatalan paling lambat 1 jam") }
        })
    }

    /** When the server no longer knows the location, its details stay as listed and "Pesan" books nothing. */
    @Test
    @Config(shadows = [ShadowFusedLocationProviderClient::class])
    fun bookingALocationWhoseDetailsFailedToLoadDoesNothing() {
        val nearby = nearbyList()
        val list = nearby.findViewById<RecyclerView>(R.id.rvNearbyParking)
        // Removes Kota Kasablanka from the server after the list shows it, so the detail's call
        // fails.
        synchronized(ApiServer.store) { ParkingApi.locations(ApiServer.store).removeIf { it["name"] == "Kota Kasablanka" } }
        list.getChildAt(0).performClick()
        val detail = AppRun.next(nearby)
        // The failure surfaces as a toast containing 404.
        assertTrue(AppRun.waitFor { ShadowToast.getTextOfLatestToast()?.contains("404") == true })
        detail.findViewById<View>(R.id.btnBooking).performClick()
        // Gives two units for any screen to start after btnBooking. None may start, and the name
        // stays as listed.
        AppRun.waitFor(2) { false }
        assertEquals(null, shadowOf(detail).nextStartedActivity)
        assertEquals("Kota Kasablanka", detail.findViewById<TextView>(R.id.tvNameParking).text.toString())
    }

    /** A location's details that arrive after the user left the screen no longer reach it. */
    @Test
    fun detailsThatArriveAfterTheScreenIsClosedAreNotShownOnIt() {
        AppRun.logIn("81234567890", "Budi")
        val loc = ParkingApi.locations(ApiServer.store).first { it["name"] == "Kota Kasablanka" }
        // A detail item built by hand with the stored id and hours 00:00 to 24:00. The intent also
        // passes a radius of 1500.
        val item = ParkingDetail().apply { id = loc["id"] as String; name = "Kota Kasablanka"; open = "00:00"; close = "24:00" }
        val detail = synchronized(ApiServer.store) {
            // The screen is set up, paused, stopped and destroyed while the store's lock is held.
            Robolectric.buildActivity(DetailParkingActivity::class.java, Intent().putExtra("detailParking", item).putExtra("radius", 1500f))
                .setup().pause().stop().destroy().get()
        }
        val car = detail.findViewById<TextView>(R.id.CapacityCar)
        // For three units the capacity must never read 50, the value a loaded detail shows.
        assertFalse(AppRun.waitFor(3) { car.text.toString() == "50" })
    }

    /** From API 30 asking for all location access asks foreground location alone, which the system then grants. */
    @Test
    fun askingAllLocationAccessAsksForegroundLocationAlone() {
        val search = openSearch() as BaseActivity
        search.askAccessAllLocationPermission()
        val asked = shadowOf(search).lastRequestedPermission
        // The request goes out with code 1233, and ACCESS_BACKGROUND_LOCATION is not among the
        // permissions asked for.
        assertEquals(1233, asked.requestCode)
        assertTrue(asked.requestedPermissions.toList().toString(), Manifest.permission.ACCESS_BACKGROUND_LOCATION !in asked.requestedPermissions)
    }
}

package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import id.quadador.cariparkir.consumer.domain.model.CheckInOutDialog
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.modules.booking.BookingActivity
import id.quadador.cariparkir.consumer.modules.booking.SuccessBookingDialog
import id.quadador.cariparkir.consumer.modules.booking.invoice.InvoiceActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.PaymentMethodParkingNewActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.PaymentMethodParkingActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.TransactionFragment
import id.quadador.cariparkir.consumer.modules.main.SplashScreenActivity
import id.quadador.cariparkir.consumer.modules.parkinghistory.ParkingHistoryActivity
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNew
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNewest
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMotoPay
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer
import server.cariparkir.Json
import server.cariparkir.ParkingApi

/** Active e-tickets (list by tab, view, pay, cancel, extend, directions) and the parking history (detail, book again). */
@RunWith(RobolectricTestRunner::class)
class TicketJobTest : AppTest() {

    /** Logs in a user with a car and a motorcycle; returns a token of another session of the same account. */
    private fun logIn(): String {
        ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        ApiServer.seedVehicle("6281234567890", "B1234XY", "Mobil")
        ApiServer.seedVehicle("6281234567890", "B3456MC", "Motor")
        AppRun.logIn("81234567890", "Budi")
        return ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
    }

    /** A call the app makes, from another phone of the user; returns the ticket it made. */
    private fun post(token: String, path: String, json: String, method: String = "POST"): MutableMap<String, Any?> {
        val body = AppRun.call(token, path, json, method)
        assertTrue(body, body.contains("\"status\":200") || body.startsWith("{\"message\":\"Success\""))
        return ParkingApi.tickets(ApiServer.store).last()
    }

    private fun qr(place: String) = ParkingApi.locations(ApiServer.store).first { it["name"] == place }["qrcode"]

    /** A booking the user made earlier, for an hour from now. */
    private fun book(token: String, place: String, reg: String) = post(token, "transaction-service/api/v5/booking",
        """{"parking_location":"${qr(place)}","reg_code":"$reg","vehicle_type":"Mobil","booking_time":${System.currentTimeMillis() + 3600_000}}""")

    /** A check-in at the gate the user made earlier. */
    private fun checkIn(token: String, place: String, reg: String) = post(token, "transaction-service/api/v5/transaction",
        """{"parking_location":"${qr(place)}","reg_code":"$reg"}""")

    private fun tickets(): Activity = AppRun.launch(NewHomeActivity::class.java, Intent().putExtra("fragment", 3))

    /** The page of the tab on show. */
    private fun page(home: Activity): View {
        val pager = home.findViewById<ViewPager>(R.id.view_pager)
        return (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem).requireView()
    }

    /** The ticket list of the tab on show. */
    private fun list(home: Activity): RecyclerView = page(home).findViewById(R.id.viewRecycle)

    /** The pull-down gesture ends in the layout's refresh listener (its spinner animation does not run on the host). */
    private fun pullDown(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** The detail of the history's first ticket, opened once the history lists [place]. */
    private fun historyDetail(place: String): Activity {
        val history = AppRun.launch(ParkingHistoryActivity::class.java)
        val rv = history.findViewById<RecyclerView>(R.id.rvHistory)
        assertTrue(AppRun.texts(history).toString(), AppRun.waitFor { AppRun.texts(rv).contains(place) })
        rv.getChildAt(0).findViewById<View>(R.id.layoutHistory).performClick()
        return AppRun.next(history)
    }

    /** A booking the user made and cancelled, with its detail opened from the history. */
    private fun cancelledBookingDetail(): Pair<MutableMap<String, Any?>, Activity> {
        val token = logIn()
        val booking = book(token, "Grand Indonesia", "B1234XY")
        post(token, "transaction-service/api/v5/booking/cancel?id=${booking["id"]}", "{}", "PUT")
        return booking to historyDetail("Grand Indonesia")
    }

    /** Answers the ticket screen's confirmation dialog with its [button]. */
    private fun answer(view: Activity, tag: String, button: Int) {
        val fm = (view as AppCompatActivity).supportFragmentManager
        assertTrue(AppRun.waitFor { fm.findFragmentByTag(tag) != null })
        (fm.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<View>(button).performClick()
    }

    @Test
    fun ticketsAreListedByTabAndAnUnpaidOneIsCancelledFromItsView() {
        val token = logIn()
        book(token, "Grand Indonesia", "B1234XY")
        val motor = checkIn(token, "Kota Kasablanka", "B3456MC")
        val home = tickets()
        assertTrue(AppRun.waitFor { AppRun.texts(list(home)).any { it.contains("B3456MC") } })
        assertEquals(setOf("Rp 2.000", "MotoPay", "| B3456MC", "Bayar Sebelum ${motor["payment_expired"]} WIB"), AppRun.texts(list(home)).toSet())
        home.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        assertTrue(AppRun.waitFor { AppRun.texts(list(home)).any { it.contains("B1234XY") } })
        assertTrue(AppRun.texts(list(home)).containsAll(listOf("Rp 35.000", "MobiPay")))

        home.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        assertTrue(AppRun.waitFor { AppRun.texts(list(home)).any { it.contains("B3456MC") } })
        list(home).getChildAt(0).performClick()
        val view = AppRun.next(home)
        assertTrue(view is TicketViewMotoPay)
        assertTrue(AppRun.texts(view).toString(), AppRun.waitFor { AppRun.texts(view).containsAll(listOf("Kota Kasablanka", "B3456MC")) })
        view.findViewById<View>(R.id.btnBatalkanPembayaran).performClick()
        answer(view, "confirmation_cancelbooking", R.id.tvCancelBooking)
        assertTrue(AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "Kamu berhasil membatalkan booking" })
        assertEquals("CANCELLED", motor["stage"])
    }

    /** The motor tab's ongoing tickets stay listed when the list is scrolled to its end and pulled down to refresh. */
    @Test
    fun theOngoingMotorListKeepsItsTicketsWhenScrolledToItsEndAndRefreshed() {
        val token = logIn()
        ApiServer.seedVehicle("6281234567890", "B7890MC", "Motor")
        checkIn(token, "Kota Kasablanka", "B3456MC")
        checkIn(token, "Stasiun Gambir", "B7890MC")
        val home = tickets()
        val page = page(home)
        assertTrue(AppRun.waitFor { list(home).adapter?.itemCount == 2 })
        page.findViewById<NestedScrollView>(R.id.nestedPagination).let { it.scrollTo(0, it.getChildAt(0).height) }
        assertTrue(AppRun.waitFor { list(home).adapter?.itemCount == 2 })
        pullDown(page.findViewById(R.id.pullToRefresh))
        assertTrue(AppRun.waitFor { list(home).adapter?.itemCount == 2 })
        assertTrue(AppRun.texts(list(home)).toString(), AppRun.waitFor { AppRun.texts(list(home)).containsAll(listOf("| B3456MC", "| B7890MC")) })
    }

    @Test
    fun theCheckOutPushOpensTheHistoryWithItsDialogAndTheTicketDetail() {
        val token = logIn()
        val ticket = checkIn(token, "Kota Kasablanka", "B3456MC")
        ApiServer.gate(ticket["code"] as String, false)
        val body = """{"check_in":${ticket["check_in"]},"check_out":${ticket["check_out"]},"reg_code":"B3456MC"}"""
        val splash = AppRun.launch(SplashScreenActivity::class.java, Intent().putExtra("type", "check_out").putExtra("body", body))
        val history = AppRun.next(splash)
        assertTrue(history is ParkingHistoryActivity)
        val rv = history.findViewById<RecyclerView>(R.id.rvHistory)
        assertTrue(AppRun.texts(history).toString(), AppRun.waitFor { AppRun.texts(rv).contains("Kota Kasablanka") })
        assertTrue(AppRun.texts(rv).toString(), AppRun.texts(rv).containsAll(listOf("Order id: ${ticket["code"]} | On the Spot", "Vario | B3456MC")))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is CheckInOutDialog)
        assertTrue(AppRun.texts(dialog.window!!.decorView).toString(), AppRun.texts(dialog.window!!.decorView).contains("B3456MC"))
        dialog.findViewById<View>(R.id.cancel_button).performClick()

        rv.getChildAt(0).findViewById<View>(R.id.layoutHistory).performClick()
        val detail = AppRun.next(history)
        assertTrue(detail is TicketViewActivityNew)
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).containsAll(listOf(ticket["code"], "Kota Kasablanka", "Rp 2.000", "Vario | B3456MC")))
    }

    /** A search typed before the history has arrived leaves the screen open. */
    @Test
    fun typingInTheHistorySearchBeforeTheListArrivesLeavesTheScreenOpen() {
        logIn()
        val history = synchronized(ApiServer.store) {
            AppRun.launch(ParkingHistoryActivity::class.java).also { it.findViewById<SearchView>(R.id.search).setQuery("Grand", false) }
        }
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing != true })
        assertTrue(!history.isFinishing)
    }

    /** The user leaves the e-tickets while the Lockey page's order list is out (the server holds it): the late answer takes no effect, nothing throws. */
    @Test
    fun leavingTheLockeyETicketsWhileTheirOrderListIsOutIsQuiet() {
        logIn()
        val home = Robolectric.buildActivity(NewHomeActivity::class.java, Intent().putExtra("fragment", 3)).setup()
        assertTrue(AppRun.waitUntil { page(home.get()).findViewById<View>(R.id.notExist).visibility == View.VISIBLE })
        assertEquals(listOf<Throwable>(), AppRun.thrownOnMain(3) {
            synchronized(ApiServer.store) {
                // The e-tickets' page of Lockey orders (no tab in the tree creates it) takes the screen's place.
                val lockey = TransactionFragment().apply { arguments = Bundle().apply { putString("type", "lockey") } }
                (home.get() as AppCompatActivity).supportFragmentManager.beginTransaction().replace(R.id.homeContainer, lockey).commitNow()
                home.pause().stop().destroy()
            }
        })
    }

    /** The user opens the e-tickets and their CariPromo page and leaves while the lists are out (the server holds them): the late answers take no effect, nothing throws. */
    @Test
    fun leavingTheETicketsWhileTheirListsAreOutIsQuiet() {
        logIn()
        assertEquals(listOf<Throwable>(), AppRun.thrownOnMain(3) {
            synchronized(ApiServer.store) {
                val home = Robolectric.buildActivity(NewHomeActivity::class.java, Intent().putExtra("fragment", 3)).setup()
                home.get().findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
                home.pause().stop().destroy()
            }
        })
    }

    @Test
    fun aBookingIsRoutedAndExtendedFromTheValetReminderTicket() {
        val token = logIn()
        val booking = book(token, "Grand Indonesia", "B1234XY")
        val expired = booking["expired"] as Long
        // The valet reminder's notification opens the ticket view with the ticket the app holds.
        val view = AppRun.launch(TicketViewActivityNew::class.java, Intent()
            .putExtra("ticket", Json.write(ParkingApi.ticket(booking))).putExtra("ischeckin", false))
        assertTrue(AppRun.texts(view).toString(), AppRun.texts(view).containsAll(listOf("Grand Indonesia", booking["code"])))
        view.findViewById<View>(R.id.navigation).performClick()
        var maps: Intent? = null
        assertTrue(AppRun.waitFor { shadowOf(view).nextStartedActivity?.also { maps = it } != null })
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=-6.1951,106.82&travelmode=driving", maps!!.dataString)
        view.findViewById<View>(R.id.btnExtend).performClick()
        answer(view, "confirmation_extendbooking", R.id.buttonOKEP)
        assertTrue(AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "Kamu berhasil menambahkan waktu booking" })
        assertEquals(listOf(true, expired + 3600), listOf(booking["is_extend"], booking["expired"]))
    }

    @Test
    fun aCancelledBookingInTheHistoryIsBookedAgain() {
        val (booking, detail) = cancelledBookingDetail()
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).containsAll(listOf(booking["code"], "Grand Indonesia")))
        detail.findViewById<View>(R.id.footer2).performClick()
        val again = AppRun.next(detail)
        assertTrue(again is BookingActivity)
        assertTrue(AppRun.texts(again).toString(), AppRun.texts(again).containsAll(listOf("Grand Indonesia", "Mobil Toyota, B1234XY")))
        again.findViewById<View>(R.id.btnBook).performClick()
        val pay = AppRun.next(again)
        assertTrue(pay is PaymentMethodParkingActivity)
        pay.findViewById<View>(R.id.buttonLanjutBayar).performClick()
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog() is SuccessBookingDialog })
        assertEquals(listOf("BOOKED", "Grand Indonesia"), ParkingApi.tickets(ApiServer.store).last().let { listOf(it["stage"], it["parking_name"]) })
    }

    /** Once "book again" has opened the booking screen, the ticket's route button still opens directions. */
    @Test
    fun theRouteOfACancelledBookingStillOpensDirectionsAfterBookingAgain() {
        val detail = cancelledBookingDetail().second
        detail.findViewById<View>(R.id.footer2).performClick()
        assertTrue(AppRun.next(detail) is BookingActivity)
        detail.findViewById<View>(R.id.navigation).performClick()
        var maps: Intent? = null
        assertTrue(AppRun.waitFor { shadowOf(detail).nextStartedActivity?.also { maps = it } != null })
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=-6.1951,106.82&travelmode=driving", maps!!.dataString)
    }

    /** A checked-out ticket's detail shows how long the vehicle was parked. */
    @Test
    fun aCheckedOutTicketShowsItsParkedTime() {
        val ticket = checkIn(logIn(), "Kota Kasablanka", "B3456MC")
        ApiServer.gate(ticket["code"] as String, false)
        ticket["check_in"] = ticket["check_out"] as Long - 5_430_000
        val detail = historyDetail("Kota Kasablanka")
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).contains("01:30:30"))
    }

    /** A checked-out ticket with a promo but no promo terms opens its price info. */
    @Test
    fun aCheckedOutPromoTicketWithoutTermsOpensItsPriceInfo() {
        val ticket = checkIn(logIn(), "Kota Kasablanka", "B3456MC")
        ApiServer.gate(ticket["code"] as String, false)
        ticket["promo_value"] = 1000
        ticket["promo_tnc"] = null
        val detail = historyDetail("Kota Kasablanka")
        detail.findViewById<View>(R.id.btnInfoPrice).performClick()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.promo2wContainer).visibility)
    }

    /**
     * The tabs' MotoPay and MobiPay views offer no pay button in any state; the check-in ticket
     * (the push the gate sends) offers "change payment" while the ticket is unpaid.
     */
    @Test
    fun anUnpaidCheckInIsPaidByVirtualAccountFromItsTicket() {
        val token = logIn()
        val ticket = checkIn(token, "Kota Kasablanka", "B3456MC")
        val splash = AppRun.launch(SplashScreenActivity::class.java, Intent()
            .putExtra("type", "TRANSACTION").putExtra("body", """{"tx_code":"${ticket["code"]}"}"""))
        val view = AppRun.next(splash)
        assertTrue(view is TicketViewActivityNewest)
        assertTrue(AppRun.texts(view).toString(), AppRun.waitFor { AppRun.texts(view).containsAll(listOf("Kota Kasablanka", "Menunggu Pembayaran", "Ubah metode")) })
        view.findViewById<View>(R.id.buttonChangeMethod).performClick()
        answer(view, "confirmation_change", R.id.btnTidak)
        val pay = AppRun.next(view) as AppCompatActivity
        assertTrue(pay is PaymentMethodParkingNewActivity)
        val va = pay.findViewById<RecyclerView>(R.id.rvVA)
        assertTrue(AppRun.waitFor { va.childCount > 0 })
        va.getChildAt(0).performClick()
        AppRun.waitFor(2) { false }
        pay.findViewById<View>(R.id.btnPay).performClick()
        answer(pay, "Ok", R.id.btnRefresh)
        val invoice = AppRun.next(pay)
        assertTrue(invoice is InvoiceActivity)
        assertEquals(ticket["code"], invoice.findViewById<TextView>(R.id.infoNoTrans).text.toString())
        assertTrue(ApiServer.pay(invoice.findViewById<TextView>(R.id.tvVirtualAccount).text.toString()))
        view.findViewById<View>(R.id.autorenew).performClick()
        assertTrue(AppRun.texts(view).toString(), AppRun.waitFor { AppRun.texts(view).contains("Pembayaran Berhasil") })
        assertEquals(listOf("S", View.GONE), listOf(ticket["payment_status"], view.findViewById<View>(R.id.buttonChangeMethod).visibility))
    }

    /** A location whose details list products goes whole to the directions screen, as a Serializable extra. */
    @Test
    fun aLocationWithProductsIsSerializedForDirections() {
        val park = Gson().fromJson("""{"name":"Grand Indonesia","product_info":[{"title":"Promo"}]}""", ParkDetail::class.java)
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(park)
    }
}

/*
 * Drives the Lockey screens end to end against the test server. chooseScreen goes from home's
 * LOCKEY item through the location list and a location's detail to the locker grid. book then
 * picks a locker and reaches the order screen, and pay picks a method, confirms the dialog and
 * returns whatever screen opens next. Tests chain these helpers in that order, then check both the
 * screens' texts and the rows in the server store's "lockey_orders" table. The last test opens and
 * closes screens while holding the store's lock, and checks that no answer lands on them.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import com.ixvevio.libext.activity.lockey.close.LockeyCloseActivity
import com.ixvevio.libext.activity.lockey.detail.LockeyDetailActivity
import com.ixvevio.libext.activity.lockey.history.LockeyHistoryActivity
import com.ixvevio.libext.activity.lockey.order.OrderLowkeyActivity
import com.ixvevio.libext.activity.lockey.order_input_number.InputPhoneNumberActivity
import com.ixvevio.libext.activity.lockey.request.LockeyRequestActivity
import com.ixvevio.libext.activity.payment.lockey.PaymentLockeyActivity
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.utils.dialog.DialogDistanceLockey
import id.quadador.cariparkir.consumer.modules.main.SplashScreenActivity
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewLockey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer
import server.cariparkir.PaymentApi
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import com.ixvevio.libext.R as L

/** Lockey: a location's detail and promos, choosing a locker, paying, the e-ticket, history, opening and cancelling. */
@RunWith(RobolectricTestRunner::class)
class LockerJobTest : AppTest() {

    /**
     * The server store's Lockey order rows. Tests read "order_status" and "checkin_time" from the
     * single row a flow leaves.
     */
    private fun orders() = ApiServer.store.table("lockey_orders")

    /**
     * Measures with an unspecified spec, then lays the view out at 1000 by 3000 so lists and grids
     * create their child rows. Without a layout pass the list has no view holders and the grid has
     * no children.
     */
    private fun laidOut(list: View) = list.apply { measure(0, 0); layout(0, 0, 1000, 3000) }

    /**
     * Returns the row view at adapter position [index] after a layout pass. The !! fails the test
     * if that row is still not bound after layout.
     */
    private fun row(list: RecyclerView, index: Int): View {
        laidOut(list)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Home's LOCKEY item, the location [place] in the list, its detail, then "Pesan Lockey": the locker screen. */
    private fun chooseScreen(place: String, detailShows: String = place): Activity {
        // Logs in, then waits for home to show the LOCKEY label. The click goes to the container
        // found under that label's parent.
        val home = AppRun.logIn("81234567890", "Budi")
        AppRun.waitUntil { AppRun.viewWithText(home.window.decorView, "LOCKEY") != null }
        (AppRun.viewWithText(home.window.decorView, "LOCKEY")!!.parent as View).findViewById<View>(R.id.container).performClick()
        val close = AppRun.next(home)
        val list = close.findViewById<RecyclerView>(L.id.rvLockey)
        // The list must hold exactly three locations. The chosen index is the first row whose
        // texts include [place]; first() throws when no row matches.
        assertTrue(AppRun.waitUntil { list.adapter!!.itemCount == 3 })
        val index = (0 until 3).first { AppRun.texts(row(list, it)).contains(place) }
        row(list, index).performClick()
        val detail = AppRun.next(close)
        // Waits for the detail's texts to include [detailShows], which defaults to the location
        // name but can be a promo line. On failure the message prints every text on the screen.
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitUntil { AppRun.texts(detail).any { it.contains(detailShows) } })
        detail.findViewById<View>(L.id.btnCheckout).performClick()
        return AppRun.next(detail)
    }

    /** Picks the second locker of the first floor and books it: the payment screen. */
    private fun book(chose: Activity): Activity {
        val grid = chose.findViewById<GridView>(L.id.grid_view)
        // Lays the grid out again on every poll, because its four locker cells appear only after
        // the data arrives and a layout pass runs. Child 1 is the cell that gets booked.
        assertTrue(AppRun.waitUntil { laidOut(grid); grid.childCount == 4 })
        grid.getChildAt(1).performClick()
        chose.findViewById<View>(L.id.btnBook).performClick()
        return AppRun.next(chose).also { assertTrue(it is OrderLowkeyActivity) }
    }

    private fun pay(order: Activity, list: Int, index: Int): Activity {
        val methods = order.findViewById<RecyclerView>(list)
        // Waits until the method list has a row at [index], clicks it and presses pay. The latest
        // dialog's btnRefresh confirms, and the function returns the screen started next.
        assertTrue(AppRun.waitUntil { methods.adapter!!.itemCount > index })
        row(methods, index).performClick()
        order.findViewById<View>(L.id.btnPay).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(L.id.btnRefresh).performClick()
        return AppRun.next(order)
    }

    @Test
    fun lockerIsBookedPaidByVirtualAccountThenOpenedFromTheHistory() {
        val order = book(chooseScreen("Lockey Plaza Senayan"))
        // The order screen repeats the locker, the location and the Rp 10.000 price.
        assertTrue(AppRun.texts(order).containsAll(listOf("1 - B1", "Lockey Plaza Senayan", "Rp 10.000")))

        val payment = pay(order, L.id.listMethodVA, 0)
        assertTrue(payment is PaymentLockeyActivity)
        val va = payment.findViewById<TextView>(L.id.txtVa)
        // Polls until the number from the server fills txtVa. On failure the message lists the
        // screen's texts.
        assertTrue(AppRun.texts(payment).toString(), AppRun.waitUntil { va.text.startsWith("8808") })
        // The payment screen shows the amount as a bare 10000, unlike the order screen's Rp
        // 10.000.
        assertTrue(AppRun.texts(payment).containsAll(listOf("Lockey Plaza Senayan", "1 - B1", "10000")))

        // The bank takes the transfer to the virtual account.
        assertTrue(PaymentApi.payPending(va.text.toString()))

        // Home shows the paid locker; its e-ticket reads "Buka Lockey".
        val home = AppRun.next(AppRun.launch(SplashScreenActivity::class.java))
        // A fresh start through the splash screen, so home loads again after the payment. Exactly
        // one card on it must be the paid locker.
        val card = home.findViewById<RecyclerView>(R.id.rvLockey)
        assertTrue(AppRun.waitUntil { card.adapter?.itemCount == 1 })
        row(card, 0).performClick()
        val ticket = AppRun.next(home)
        assertTrue(ticket is TicketViewLockey)
        assertTrue(AppRun.texts(ticket).toString(), AppRun.waitUntil { AppRun.texts(ticket).contains("Buka Lockey") })

        // The history (nothing in the tree starts it) lists the order; it opens the locker screen.
        val history = AppRun.launch(LockeyHistoryActivity::class.java, LockeyHistoryActivity.newIntent(RuntimeEnvironment.getApplication(), null))
        val ongoing = history.findViewById<RecyclerView>(L.id.recycleNotDone)
        // Exactly one ongoing order, the one just paid. Clicking it must open the request screen.
        assertTrue(AppRun.waitUntil { ongoing.adapter!!.itemCount == 1 })
        row(ongoing, 0).performClick()
        val locker = AppRun.next(history)
        assertTrue(locker is LockeyRequestActivity)
        val status = locker.findViewById<TextView>(L.id.txtStatus)
        // The request screen reads "Buka Lockey" before btnOpenLockey is pressed. Afterwards it
        // must read OPENED, both on screen and in the store's only order row.
        assertTrue(AppRun.waitUntil { status.text.toString() == "Buka Lockey" })
        locker.findViewById<View>(L.id.btnOpenLockey).performClick()
        assertTrue(AppRun.texts(locker).toString(), AppRun.waitUntil { status.text.toString() == "OPENED" })
        assertEquals("OPENED", orders().single()["order_status"])
    }

    /** Back on the history, which shows the ongoing orders again, a search looks among them. */
    @Test
    fun aSearchAfterComingBackToTheHistoryLooksAmongTheOngoingOrders() {
        // Books without paying, so the history holds one ongoing order.
        book(chooseScreen("Lockey Plaza Senayan"))
        val history = AppRun.launch(LockeyHistoryActivity::class.java, LockeyHistoryActivity.newIntent(RuntimeEnvironment.getApplication(), null))
        // btnDone switches the history away from its ongoing orders. The pause and resume then act
        // out leaving the screen and coming back.
        history.findViewById<View>(L.id.btnDone).performClick()
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(history)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(history)
        val search = history.findViewById<EditText>(L.id.searchTxtReal)
        search.setText("Plaza")
        // Runs the keyboard's search action on "Plaza". The ongoing list must be visible again and
        // hold the one order.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val ongoing = history.findViewById<RecyclerView>(L.id.recycleNotDone)
        assertTrue(AppRun.waitUntil { ongoing.visibility == View.VISIBLE && ongoing.adapter!!.itemCount == 1 })
    }

    @Test
    fun bookingWithoutChoosingALockerIsRefused() {
        val chose = chooseScreen("Lockey Grand Indonesia")
        // Waits for Grand Indonesia's four locker cells, but clicks none before pressing btnBook.
        assertTrue(AppRun.waitUntil { laidOut(chose.findViewById(L.id.grid_view)); (chose.findViewById<GridView>(L.id.grid_view)).childCount == 4 })
        chose.findViewById<View>(L.id.btnBook).performClick()
        assertEquals("Silahkan pilih lockey", ShadowToast.getTextOfLatestToast())
        // The refusal starts no screen and leaves no order in the store.
        assertEquals(null, shadowOf(chose).nextStartedActivity)
        assertTrue(orders().isEmpty())
    }

    /** AstraPay is not linked yet: the wallets' list offers to link it and chooses nothing, so "Bayar" asks for a method. */
    @Test
    fun payingBeforeChoosingAMethodIsRefused() {
        val order = book(chooseScreen("Lockey Plaza Senayan"))
        val wallets = order.findViewById<RecyclerView>(L.id.listMethodEwallet)
        // ?: 0 covers the wallet list before its adapter is set; the test waits for all three
        // wallets.
        assertTrue(AppRun.waitUntil { (wallets.adapter?.itemCount ?: 0) == 3 })
        // Only lays the list out so its third row binds. No row is clicked, so the order has no
        // method when pay is pressed.
        row(wallets, 2)
        order.findViewById<View>(L.id.btnPay).performClick()
        assertEquals("Silahkan pilih metode pembayaran", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun waitingOrderIsCancelledFromItsPaymentScreen() {
        val payment = pay(book(chooseScreen("Lockey Plaza Senayan")), L.id.listMethodVA, 0)
        // Waits for a VA number, so the order exists and awaits payment before btnCancel is
        // pressed.
        assertTrue(AppRun.waitUntil { payment.findViewById<TextView>(L.id.txtVa).text.isNotEmpty() })
        payment.findViewById<View>(L.id.btnCancel).performClick()
        assertTrue(AppRun.waitUntil { payment.isFinishing })
        assertEquals("Pesanan dibatalkan", ShadowToast.getTextOfLatestToast())
        // The screen must finish with the "Pesanan dibatalkan" toast, and the store's single order
        // must be CANCELLED.
        assertEquals("CANCELLED", orders().single()["order_status"])
    }

    @Test
    fun cancellingOnTheWalletsPageCancelsTheOrder() {
        val phone = pay(book(chooseScreen("Lockey Plaza Senayan")), L.id.listMethodEwallet, 2)
        phone.findViewById<EditText>(L.id.etInputPhone).setText("081298765432")
        phone.findViewById<View>(L.id.btnNext).performClick()
        val page = AppRun.next(phone)
        // The user presses "Batal" on the wallet's page, which goes on to its callback address.
        val cancel = URL(page.intent.getStringExtra("urlEspay") + "/cancel").openConnection() as HttpURLConnection
        // The cancel address is opened without following redirects, so its Location header, the
        // callback the page would go to, can be read.
        cancel.instanceFollowRedirects = false
        val web = page.findViewById<WebView>(L.id.webview)
        // The callback is handed to the web view's client as if the page had navigated there.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, cancel.getHeaderField("Location"))
        assertTrue(AppRun.waitUntil { page.isFinishing })
        assertEquals("Pesanan dibatalkan", ShadowToast.getTextOfLatestToast())
        assertEquals("CANCELLED", orders().single()["order_status"])
    }

    @Test
    fun walletWithAPhoneNumberPaysWithTheLocationsPromo() {
        // Kota Kasablanka costs Rp 20.000, enough for the Lockey promo its detail lists.
        val order = book(chooseScreen("Lockey Kota Kasablanka", "Lockey hemat Rp10.000"))
        val promo = order.findViewById<TextView>(L.id.txtPromo)
        // The order screen shows the same promo line as the detail.
        assertTrue(AppRun.waitUntil { promo.text.toString() == "Lockey hemat Rp10.000" })

        val phone = pay(order, L.id.listMethodEwallet, 2)
        // Worked: Rp 20.000 less the Rp 10.000 promo leaves a total of Rp 10.000. The invoice
        // checked below carries the same 10000.
        assertTrue(AppRun.waitUntil { order.findViewById<TextView>(L.id.txtTotal).text.toString() == "Rp 10.000" })
        assertTrue(phone is InputPhoneNumberActivity)
        val number = phone.findViewById<EditText>(L.id.etInputPhone)
        // A four-digit number is refused with a toast. The twelve-digit one moves on to the
        // payment page.
        number.setText("0812")
        phone.findViewById<View>(L.id.btnNext).performClick()
        assertEquals("Silahkan input nomor telepon yang valid", ShadowToast.getTextOfLatestToast())
        number.setText("081298765432")
        phone.findViewById<View>(L.id.btnNext).performClick()
        val page = AppRun.next(phone)
        assertTrue(page is PaymentLockeyActivity)
        // The page's address must sit under the server's pay/ path.
        assertTrue(page.intent.getStringExtra("urlEspay")!!.startsWith(ApiServer.baseUrl + "pay/"))
        // The store must hold exactly one invoice, of type DANA and amount 10000.
        val invoice = PaymentApi.invoices(ApiServer.store).single()
        assertEquals("DANA", invoice["type"])
        assertEquals(10000, invoice["amount"])
    }

    /** A check-in time picked in the timer dialog is the one booked, though the screen's clock ticks on. */
    @Test
    fun theCheckInTimePickedInTheTimerIsBooked() {
        val chose = chooseScreen("Lockey Plaza Senayan")
        chose.findViewById<View>(L.id.btnTimer).performClick()
        val timer = ShadowDialog.getLatestDialog()
        val now = Calendar.getInstance()
        // Minutes since midnight plus 30, capped at 23:59 (1439). For example, 22:45 gives 1365 +
        // 30 = 1395, which is 23:15; 23:50 would give 1460, which the cap cuts to 1439.
        val at = minOf(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 30, 23 * 60 + 59)
        // Splits the minutes back into hour and minute: 1395 / 60 = 23 and 1395 % 60 = 15.
        timer.findViewById<TimePicker>(L.id.timePicker).apply { hour = at / 60; minute = at % 60 }
        timer.findViewById<View>(L.id.btnYes).performClick()
        // Waits out one second, since the condition never holds, so the screen's clock ticks while
        // the picked time stays set.
        AppRun.waitFor(1) { false }
        book(chose)
        // The stored check-in is the picked time zero-padded as HH:mm, for example "23:15".
        assertEquals("%02d:%02d".format(at / 60, at % 60), orders().single()["checkin_time"])
    }

    /** The distance sheet comes back after a rotation and still leads to its e-ticket. */
    @Test
    fun theDistanceSheetOutlivesARotation() {
        val screen = Robolectric.buildActivity(LockeyCloseActivity::class.java).setup()
        // The sheet is added under the tag "distance" with ticket "T1". The one-second wait lets
        // the fragment transaction run before the rotation.
        DialogDistanceLockey(screen.get(), "T1").show(screen.get().supportFragmentManager, "distance")
        AppRun.waitUntil(1) { false }
        screen.recreate()
        // After recreate, the fragment manager of the new activity must still hold the sheet under
        // its tag.
        val sheet = screen.get().supportFragmentManager.findFragmentByTag("distance")!!
        sheet.requireView().findViewById<View>(L.id.btnTryAgain).performClick()
        // The restored sheet's btnTryAgain starts a screen whose "idTicket" extra is still "T1".
        assertEquals("T1", shadowOf(screen.get()).nextStartedActivity.getStringExtra("idTicket"))
    }

    /**
     * Lockey screens closed while their calls are out (the server holds them) take none of the answers: the
     * nearby list and the order's payment methods stay empty, a location's detail shows no city, nothing throws.
     */
    @Test
    fun lockeyScreensClosedWhileTheirCallsAreOutTakeNoAnswer() {
        val token = ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        // Reserves lk-1-11 and pays it by BCA's VA, keeping its transaction_id for the payment
        // screen. A second reservation, of lk-1-12, is parsed whole to feed the order screen.
        val id = Regex("\"transaction_id\":\"([^\"]+)\"").find(AppRun.call(token, "lockey/reserve", """{"lockeyId":"lk-1-11"}"""))!!.groupValues[1]
        AppRun.call(token, "lockey/reserve/pay", """{"transactionId":"$id","method":"VA","bankCode":"BCA"}""")
        val reserve = Gson().fromJson(AppRun.call(token, "lockey/reserve", """{"lockeyId":"lk-1-12"}"""), LowkeyReserveResponse::class.java)
        AppRun.logIn("81234567890", "Budi")
        val app = RuntimeEnvironment.getApplication()
        var closedScreens: Pair<Activity, Activity>? = null
        var detail: Activity? = null
        // The block runs on the main thread and must leave no throwable behind. Each screen is
        // opened and closed by AppRun.closed while the store's lock is held.
        assertEquals(listOf<Throwable>(), AppRun.thrownOnMain(3) {
            closedScreens = synchronized(ApiServer.store) {
                AppRun.closed(PaymentLockeyActivity::class.java, PaymentLockeyActivity.newIntent(app, id))
                // The detail is kept apart so its city text can be checked; only its locationId is
                // set.
                detail = AppRun.closed(LockeyDetailActivity::class.java, LockeyDetailActivity.newIntent(app, LockeysResult().apply { locationId = "lk-1" }, null))
                AppRun.closed(LockeyCloseActivity::class.java, LockeyCloseActivity.newIntent(app)) to
                    AppRun.closed(OrderLowkeyActivity::class.java, OrderLowkeyActivity.newIntent(app, reserve, null, "A2", LowkeyReserveRequest(), null))
            }
        })
        val (list, order) = closedScreens!!
        // Neither the nearby list nor the order's VA methods gained rows, and the detail's city
        // stayed empty.
        assertEquals(0, list.findViewById<RecyclerView>(L.id.rvLockey).adapter!!.itemCount)
        assertEquals(0, order.findViewById<RecyclerView>(L.id.listMethodVA).adapter!!.itemCount)
        assertEquals("", detail!!.findViewById<TextView>(L.id.txtCity).text.toString())
    }
}

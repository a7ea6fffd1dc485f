package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.ixvevio.libext.activity.membership.membership2W.MembershipActivity
import com.ixvevio.libext.ui.dialog.DialogPaymentNotAvailable
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.modules.booking.BookingActivity
import id.quadador.cariparkir.consumer.modules.booking.FailedBookingDialog
import id.quadador.cariparkir.consumer.modules.booking.SuccessBookingDialog
import id.quadador.cariparkir.consumer.modules.booking.invoice.InvoiceActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.PaymentMethodParkingActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.PaymentMethodParkingNewActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.WebViewActivity
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.WebViewNormalActivity
import id.quadador.cariparkir.consumer.modules.detailparking.DetailParkingActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.scanner.ScanActivity
import id.quadador.cariparkir.consumer.modules.scanner.SuccessScanDialog
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMobiPay
import java.net.HttpURLConnection
import java.net.URL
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
import server.cariparkir.ParkingApi
import server.cariparkir.PassApi
import server.cariparkir.PaymentApi

/**
 * Book a parking spot (vehicle chosen, valet optional) and pay: cash, VA invoice, card page; success and failure dialogs.
 * Check in by the gate's QR code, then pay per use on the payment screen (auto-applied promo, VA), or by a MotoPass
 * held for that place (the pass's "Gunakan" leads to the same scan).
 */
@RunWith(RobolectricTestRunner::class)
class BookingJobTest : AppTest() {

    /** Logs in a user with these vehicles (plate to "Mobil" or "Motor"); the first is the default. */
    private fun logIn(vararg vehicles: Pair<String, String> = arrayOf("B1234XY" to "Mobil")): Activity {
        ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        for ((reg, kind) in vehicles) ApiServer.seedVehicle("6281234567890", reg, kind)
        return AppRun.logIn("81234567890", "Budi")
    }

    /** Opens the location's details as the map list does and taps "Booking". */
    private fun booking(place: String): Activity {
        val detail = detail(place)
        detail.findViewById<View>(R.id.btnBooking).performClick()
        return AppRun.next(detail)
    }

    /** The location's details, as the map list opens them. */
    private fun detail(place: String): Activity {
        val loc = ParkingApi.locations(ApiServer.store).first { it["name"] == place }
        val item = ParkingDetail().apply {
            id = loc["id"] as String
            name = loc["name"] as String
            open = loc["open"] as String
            close = loc["close"] as String
        }
        val detail = AppRun.launch(DetailParkingActivity::class.java, Intent()
            .putExtra("detailParking", item).putExtra("radius", 1500f).putExtra("isPromo2w", false))
        val car = detail.findViewById<TextView>(R.id.CapacityCar)
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitFor { car.text.toString() == "50" })
        return detail
    }

    /** Books the spot on the booking screen and picks the merchant (a logo) at [row] of the [list] on the payment screen, tapping it [taps] times, then agrees. */
    private fun payWith(booking: Activity, list: Int, row: Int = 0, taps: Int = 1): Activity {
        booking.findViewById<View>(R.id.btnBook).performClick()
        val pay = AppRun.next(booking) as AppCompatActivity
        val rv = pay.findViewById<RecyclerView>(list)
        assertTrue(AppRun.waitFor { rv.childCount > row })
        repeat(taps) { rv.getChildAt(row).performClick() }
        pay.findViewById<View>(R.id.buttonLanjutBayar).performClick()
        AppRun.waitFor { pay.supportFragmentManager.findFragmentByTag("confirmation_okpay") != null }
        val confirm = pay.supportFragmentManager.findFragmentByTag("confirmation_okpay") as DialogFragment
        confirm.requireView().findViewById<View>(R.id.buttonOKEP).performClick()
        return AppRun.next(pay)
    }

    @Test
    fun bookAnotherCarWithValetPaidInCashShowsTheSuccessDialogAndTheTicket() {
        logIn("B1234XY" to "Mobil", "B5678ZZ" to "Mobil")
        val booking = booking("Grand Indonesia")
        assertTrue(booking is BookingActivity)
        assertTrue(AppRun.texts(booking).toString(), AppRun.texts(booking).any { it.contains("B1234XY") })
        booking.findViewById<View>(R.id.viewVehicle).performClick()
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(booking)
        val select = AppRun.next(booking)
        val rv = select.findViewById<RecyclerView>(R.id.rvVehicle)
        assertTrue(AppRun.texts(select).toString(), AppRun.waitFor { AppRun.texts(rv).contains("B5678ZZ") })
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { AppRun.texts(it).contains("B5678ZZ") }.performClick()
        val picked = shadowOf(select)
        shadowOf(booking).receiveResult(shadowOf(booking).nextStartedActivityForResult.intent, picked.resultCode, picked.resultIntent)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(booking)
        assertTrue(AppRun.texts(booking).toString(), AppRun.texts(booking).any { it.contains("B5678ZZ") })

        booking.findViewById<View>(R.id.btnBook).performClick()
        val pay = AppRun.next(booking)
        assertTrue(pay is PaymentMethodParkingActivity)
        assertTrue(AppRun.texts(pay).toString(), AppRun.texts(pay).contains("Rp 30.000"))
        pay.findViewById<View>(R.id.buttonLanjutBayar).performClick()
        assertTrue(AppRun.texts(pay).toString(), AppRun.waitFor { ShadowDialog.getLatestDialog() is SuccessBookingDialog })
        val ticket = ParkingApi.tickets(ApiServer.store).single()
        assertEquals(listOf("BOOKED", "S", "B5678ZZ"), listOf(ticket["stage"], ticket["payment_status"], ticket["reg_code"]))

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okButton).performClick()
        val view = AppRun.next(pay)
        assertTrue(view is TicketViewMobiPay)
        assertTrue(AppRun.texts(view).toString(), AppRun.waitFor { AppRun.texts(view).containsAll(listOf("Grand Indonesia", "B5678ZZ", "Transaksi Berhasil")) })
    }

    @Test
    fun bookByVirtualAccountThenASecondBookingWhileItIsUnpaidShowsTheFailedDialog() {
        logIn()
        val invoice = payWith(booking("Blok M Square"), R.id.rvVA)
        assertTrue(invoice is InvoiceActivity)
        val va = invoice.findViewById<TextView>(R.id.tvVirtualAccount)
        assertTrue(AppRun.texts(invoice).toString(), AppRun.waitFor { va.text.startsWith("8808") })
        val ticket = ParkingApi.tickets(ApiServer.store).single()
        assertEquals(ticket["code"], invoice.findViewById<TextView>(R.id.infoNoTrans).text.toString())

        val booking = booking("Grand Indonesia")
        booking.findViewById<View>(R.id.btnBook).performClick()
        val pay = AppRun.next(booking)
        pay.findViewById<View>(R.id.buttonLanjutBayar).performClick()
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog() is FailedBookingDialog })
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Anda belum menyelesaikan transaksi sebelumnya"))
        assertEquals(1, ParkingApi.tickets(ApiServer.store).size)

        assertTrue(ApiServer.pay(va.text.toString()))
        assertEquals("S", ticket["payment_status"])
    }

    @Test
    fun theVirtualAccountIsOpenedAtTheBankThatWasPicked() {
        logIn()
        // The second bank listed, BNI, whose code is 015.
        val invoice = payWith(booking("Blok M Square"), R.id.rvVA, row = 1)
        assertTrue(invoice is InvoiceActivity)
        assertTrue(AppRun.waitFor { PaymentApi.invoices(ApiServer.store).isNotEmpty() })
        assertEquals("015", PaymentApi.invoices(ApiServer.store).single()["bank_code"])
    }

    @Test
    fun aCardTappedTwiceInARowStaysPickedAndOpensItsPage() {
        logIn()
        assertTrue(payWith(booking("Grand Indonesia"), R.id.rvCC, taps = 2) is WebViewActivity)
    }

    @Test
    fun bookAndPayByCardOnItsWebPage() {
        logIn()
        val web = payWith(booking("Grand Indonesia"), R.id.rvCC)
        assertTrue(web is WebViewActivity)
        val view = shadowOf(web.findViewById<WebView>(R.id.web_view))
        val page = URL(view.lastLoadedUrl)
        // The user taps "Bayar" on the card page; the provider then sends the web view to its callback page.
        val done = URL(page, page.path + "/done").openConnection() as HttpURLConnection
        done.instanceFollowRedirects = false
        val callback = done.getHeaderField("Location")
        assertTrue(callback, callback.contains("callback/create-cc"))
        view.webViewClient.shouldOverrideUrlLoading(web.findViewById(R.id.web_view), callback)
        assertTrue(AppRun.next(web) is NewHomeActivity)
        assertEquals("S", ParkingApi.tickets(ApiServer.store).single()["payment_status"])
    }

    /** The camera cannot run here: the scanner view hands the decoded text to the screen as it does after a frame. */
    @Suppress("UNCHECKED_CAST")
    private fun scan(scanner: Activity, text: String) {
        val view = scanner.findViewById<ViewGroup>(R.id.scannerContainer).getChildAt(0)
        val onResult = view.javaClass.getDeclaredField("onResult").apply { isAccessible = true }.get(view) as (String) -> Unit
        onResult(text)
    }

    /** Logs in a motorcyclist, opens Kota Kasablanka's details, taps "Scan QR", scans the gate's code and goes on to pay. */
    private fun checkIn(): AppCompatActivity {
        logIn("B3456MC" to "Motor")
        val detail = detail("Kota Kasablanka")
        detail.findViewById<View>(R.id.btnInstScanQr).performClick()
        val pay = atTheGate(AppRun.next(detail))
        // The best promo for the ticket is applied by itself.
        assertTrue(AppRun.texts(pay).toString(), AppRun.waitFor { AppRun.texts(pay).containsAll(listOf("Kota Kasablanka", "B3456MC", "Rp 2.000", "PARKIR50", "Rp 1.000")) })
        return pay as AppCompatActivity
    }

    /** On the scanner, scans Kota Kasablanka's gate code and goes on to pay. */
    private fun atTheGate(scanner: Activity): Activity {
        assertTrue(scanner is ScanActivity)
        scan(scanner, ParkingApi.locations(ApiServer.store).first { it["name"] == "Kota Kasablanka" }["qrcode"] as String)
        assertTrue(AppRun.texts(scanner).toString(), AppRun.waitFor { ShadowDialog.getLatestDialog() is SuccessScanDialog })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okButton).performClick()
        val pay = AppRun.next(scanner)
        assertTrue(pay is PaymentMethodParkingNewActivity)
        return pay
    }

    /** On the gate's payment screen, picks the merchant at [row] of the [list], pays and agrees. */
    private fun payAtTheGate(pay: AppCompatActivity, list: Int, row: Int = 0) {
        val rv = pay.findViewById<RecyclerView>(list)
        assertTrue(AppRun.waitFor { rv.childCount > row })
        rv.getChildAt(row).performClick()
        AppRun.waitFor(2) { false }
        pay.findViewById<View>(R.id.btnPay).performClick()
        AppRun.waitFor { pay.supportFragmentManager.findFragmentByTag("Ok") != null }
        (pay.supportFragmentManager.findFragmentByTag("Ok") as DialogFragment).requireView().findViewById<View>(R.id.btnRefresh).performClick()
    }

    /** The VA request names no promo: the bill is the total after the promo validated for the ticket, as the screen shows. */
    @Test
    fun checkInAMotorcycleByGateQrThenPayPerUseByVirtualAccount() {
        val pay = checkIn()
        val ticket = ParkingApi.tickets(ApiServer.store).single()
        assertEquals(listOf("PARKED", "B3456MC", "PAY_PER_USE"), listOf(ticket["stage"], ticket["reg_code"], ticket["type"]))
        payAtTheGate(pay, R.id.rvVA)
        val invoice = AppRun.next(pay)
        assertTrue(invoice is InvoiceActivity)
        assertEquals(ticket["code"], invoice.findViewById<TextView>(R.id.infoNoTrans).text.toString())
        assertEquals("Rp 1.000", invoice.findViewById<TextView>(R.id.tvInfoPrice).text.toString())
        val number = invoice.findViewById<TextView>(R.id.tvVirtualAccount).text.toString()
        assertTrue(number, ApiServer.pay(number))
        assertEquals(listOf("S", 1000), listOf(ticket["payment_status"], ticket["paid_amount"]))
    }

    /** The card (like the e-wallets) sends the ticket's price with the promo: the page bills the total after it. */
    @Test
    fun theCardPageAtTheGateBillsTheTotalAfterTheAutoAppliedPromo() {
        val pay = checkIn()
        payAtTheGate(pay, R.id.rvCC)
        assertTrue(AppRun.next(pay) is WebViewNormalActivity)
        assertEquals(1000, PaymentApi.invoices(ApiServer.store).single()["amount"])
    }

    @Test
    fun aWalletWhoseAppIsNotOnThePhoneIsNotOffered() {
        val pay = checkIn()
        // Row 0 offers to link AstraPay; row 1 is GoPay, whose app this phone does not have.
        payAtTheGate(pay, R.id.rv_wallet, 1)
        assertTrue(AppRun.waitFor { pay.supportFragmentManager.findFragmentByTag("gopay") is DialogPaymentNotAvailable })
        assertTrue(PaymentApi.invoices(ApiServer.store).isEmpty())
    }

    @Test
    fun cashIsRefusedWhileAPromoIsApplied() {
        val pay = checkIn()
        pay.findViewById<View>(R.id.borderTunaiValet).performClick()
        AppRun.waitFor(2) { false }
        pay.findViewById<View>(R.id.btnPay).performClick()
        assertEquals("Promo ini tidak berlaku untuk metode pembayaran ini. Periksa T&C promo untuk info lengkap.", ShadowToast.getTextOfLatestToast())
        assertTrue(PaymentApi.invoices(ApiServer.store).isEmpty())
    }

    /**
     * A MotoPass holder opens the pass from home's quota card, taps "Gunakan", scans the gate and pays
     * by the pass; the auto-applied promo does not go with a pass, so the user takes it off first.
     */
    @Test
    fun aMotoPassIsUsedAtTheGateAndPaysTheParking() {
        ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        val pass = PassApi.seedMotoPass("6281234567890", "Kota Kasablanka")
        val home = logIn("B3456MC" to "Motor")
        assertTrue(AppRun.texts(home).toString(), AppRun.waitUntil { AppRun.texts(home).contains("Sisa 60 Kuota") })
        home.findViewById<View>(R.id.lyPaketMotoPass).performClick()
        val detail = AppRun.next(home)
        val use = detail.findViewById<TextView>(R.id.btnUse)
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitUntil { use.text == "Gunakan" && use.hasOnClickListeners() })
        use.performClick()
        val pay = atTheGate(AppRun.next(detail)) as AppCompatActivity
        assertTrue(AppRun.texts(pay).toString(), AppRun.waitFor { AppRun.texts(pay).containsAll(listOf("MotoPass Kota Kasablanka 30 hari", "PARKIR50")) })
        AppRun.waitFor(2) { false }
        pay.findViewById<View>(R.id.clearPromo).performClick()
        val passes = pay.findViewById<RecyclerView>(R.id.availableMembership)
        passes.getChildAt(0).performClick()
        // The pass waives the whole price.
        assertTrue(AppRun.texts(pay).toString(), AppRun.texts(pay).containsAll(listOf("Membership", "- Rp 2.000")))
        assertEquals("Rp 0", pay.findViewById<TextView>(R.id.priceBottom).text.toString())
        pay.findViewById<View>(R.id.btnPay).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRefresh).performClick()
        assertTrue(AppRun.next(pay) is NewHomeActivity)
        val ticket = ParkingApi.tickets(ApiServer.store).single()
        assertEquals(listOf("S", "MEMBERSHIP", pass["id"]), listOf(ticket["payment_status"], ticket["payment_method"], ticket["membership_id"]))
        assertEquals(1, pass["used"])
    }

    /** A MotoPass of another place is not offered at this gate; the screen offers to get one instead. */
    @Test
    fun aMotoPassOfAnotherPlaceIsNotOfferedAtTheGate() {
        ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        PassApi.seedMotoPass("6281234567890", "Plaza Senayan")
        val pay = checkIn()
        val get = pay.findViewById<View>(R.id.btnGetMotoPass)
        assertTrue(AppRun.waitUntil { get.visibility == View.VISIBLE })
        get.performClick()
        assertTrue(AppRun.next(pay) is MembershipActivity)
        assertEquals("IP", ParkingApi.tickets(ApiServer.store).single()["payment_status"])
    }

    /** A car picked instead of the default motorcycle goes to payment as a car ("C") on each tap of "Booking". */
    @Test
    fun aPickedCarIsBookedAsACarOnEveryTap() {
        logIn("B3456MC" to "Motor", "B5678ZZ" to "Mobil")
        val booking = booking("Grand Indonesia")
        booking.findViewById<View>(R.id.viewVehicle).performClick()
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(booking)
        val select = AppRun.next(booking)
        val rv = select.findViewById<RecyclerView>(R.id.rvVehicle)
        assertTrue(AppRun.waitFor { AppRun.texts(rv).contains("B5678ZZ") })
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { AppRun.texts(it).contains("B5678ZZ") }.performClick()
        shadowOf(booking).receiveResult(shadowOf(booking).nextStartedActivityForResult.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(booking)
        repeat(2) { booking.findViewById<View>(R.id.btnBook).performClick() }
        assertEquals(listOf("C", "C"), List(2) { shadowOf(booking).nextStartedActivity.getStringExtra("vtype") })
    }

    /** The gate's payment screen left before its promo and membership checks answer takes no answer: it neither crashes nor goes on to check a promo. */
    @Test
    fun aGatePaymentScreenLeftBeforeItsPromoChecksAnswerTakesNoAnswer() {
        logIn("B3456MC" to "Motor")
        val detail = detail("Kota Kasablanka")
        detail.findViewById<View>(R.id.btnInstScanQr).performClick()
        val scanner = AppRun.next(detail)
        scan(scanner, ParkingApi.locations(ApiServer.store).first { it["name"] == "Kota Kasablanka" }["qrcode"] as String)
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog() is SuccessScanDialog })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okButton).performClick()
        var pay: Intent? = null
        assertTrue(AppRun.waitUntil { shadowOf(scanner).nextStartedActivity?.also { pay = it } != null })
        assertEquals(listOf<Throwable>(), AppRun.thrownOnMain(5) {
            synchronized(ApiServer.store) {
                Robolectric.buildActivity(PaymentMethodParkingNewActivity::class.java, pay).setup().pause().stop().destroy()
            }
        })
        assertTrue(ApiServer.store.table("promo_checks").toString(), ApiServer.store.table("promo_checks").isEmpty())
    }
}

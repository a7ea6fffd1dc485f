/*
 * Drives the promo screens end to end under Robolectric: the profile's promo and voucher lists
 * lead to a promo detail whose use hands the promo back as a result, and a promo picker dialog
 * runs on a locker or MotoPass payment. The helpers chain together. lockerPayment walks from home
 * through the locker list, a locker's detail and the size grid to the payment screen.
 * searchInPicker opens the picker fragment tagged "promo_voucher_dialog" and submits a code, and
 * useFound applies the single match. List rows only exist after rows() forces a layout, so every
 * row lookup goes through it.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.activity.lockey.order.OrderLowkeyActivity
import com.ixvevio.libext.activity.promo.PromoActivity
import com.ixvevio.libext.fragment.promo.BasePromoFragment
import com.ixvevio.libext.activity.promo.detail_promo.DetailPromoActivity
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.utils.IntentKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import id.quadador.cariparkir.consumer.AppRun.tap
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
import com.ixvevio.libext.R as L

/** Parking promos and vouchers: lists, detail, and the promo picker of a payment. */
@RunWith(RobolectricTestRunner::class)
class PromoJobTest : AppTest() {

    /** Lays a list out on a tall screen so its rows exist, and returns them. */
    private fun rows(list: RecyclerView): List<View> {
        // Exact specs of 1000 by 5000 px plus a layout pass make the RecyclerView bind its rows; a
        // RecyclerView that was never laid out has no children for the tests to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        // Only children bound by that layout are returned, so a row lying below 5000 px would not
        // be in the list.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun profilePromoListOpensADetailAndUsesIt() {
        // logIn gives back the home screen that every later step starts from.
        val home = AppRun.logIn("81234567890", "Budi")
        home.findViewById<View>(R.id.navProfile).performClick()
        // Idling the main looper lets the switch to the profile tab finish before viewPromo is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.viewPromo).performClick()
        // The profile opens the home shell with the list's type, which opens the list.
        val promos = AppRun.next(AppRun.next(home))
        assertTrue(promos is PromoActivity)
        val list = promos.findViewById<RecyclerView>(R.id.myPromo)
        // waitUntil's result is asserted, so a load that never reaches exactly five promos fails
        // here instead of later.
        assertTrue(AppRun.waitUntil { (list.adapter?.itemCount ?: 0) == 5 })
        val shown = AppRun.texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("Hemat 20% MotoPass", "HEMAT20", "Lockey hemat Rp10.000")))
        // Each shown text is searched for the expired-promo phrase as a substring, so no row may
        // carry it anywhere.
        assertTrue(shown.none { it.contains("sudah berakhir") })

        // The voucher tab fills a separate RecyclerView, myVoucher, which is waited on by its
        // texts.
        promos.findViewById<View>(R.id.btnVoucher).performClick()
        val vouchers = promos.findViewById<RecyclerView>(R.id.myVoucher)
        assertTrue(AppRun.waitUntil { AppRun.texts(vouchers).containsAll(listOf("Voucher parkir mobil Rp5.000", "Voucher MotoPass 30%")) })

        promos.findViewById<View>(R.id.btnPromo).performClick()
        // After switching back, the promo text is awaited again before a row is picked, so the
        // click lands on a bound row of the promo list.
        assertTrue(AppRun.waitUntil { AppRun.texts(list).contains("Hemat 20% MotoPass") })
        // The row is picked by its text rather than its position, so the order of the list does
        // not matter.
        rows(list).first { AppRun.texts(it).contains("Hemat 20% MotoPass") }.performClick()
        val detail = AppRun.next(promos)
        assertTrue(detail is DetailPromoActivity)
        // The first argument is the failure message: it prints the detail's texts if the wait
        // times out.
        assertTrue(AppRun.texts(detail).toString(), AppRun.waitUntil { AppRun.texts(detail).containsAll(listOf("Hemat 20% MotoPass", "HEMAT20")) })
        detail.findViewById<View>(R.id.btnUse).performClick()
        // The use button sets RESULT_OK on the detail. Robolectric does not pass results between
        // screens, so the next step gives the result to the list screen by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        shadowOf(promos).receiveResult(detail.intent, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        // Once it gets that result, the list screen finishes and passes the chosen Promo on as its
        // own result under RESULT_DETAIL_PROMO.
        assertTrue(promos.isFinishing)
        val used = shadowOf(promos).resultIntent.getSerializableExtra(IntentKey.RESULT_DETAIL_PROMO) as Promo
        assertEquals("HEMAT20", used.promoCode)
    }

    /** A locker of [place] booked from home (LOCKEY, the location, "Pesan", a locker): its payment screen. */
    private fun lockerPayment(place: String): Activity {
        val home = AppRun.logIn("81234567890", "Budi")
        // The menu entry is found by its label. The clickable container is a sibling inside the
        // label's parent, not the label itself.
        AppRun.waitUntil { AppRun.viewWithText(home.window.decorView, "LOCKEY") != null }
        (AppRun.viewWithText(home.window.decorView, "LOCKEY")!!.parent as View).findViewById<View>(R.id.container).performClick()
        val close = AppRun.next(home)
        val list = close.findViewById<RecyclerView>(L.id.rvLockey)
        // The seeded server lists three lockers. The wait fails if that count is never reached.
        assertTrue(AppRun.waitUntil { list.adapter!!.itemCount == 3 })
        rows(list).first { AppRun.texts(it).contains(place) }.performClick()
        val detail = AppRun.next(close)
        assertTrue(AppRun.waitUntil { AppRun.texts(detail).contains(place) })
        detail.findViewById<View>(L.id.btnCheckout).performClick()
        val chose = AppRun.next(detail)
        val grid = chose.findViewById<GridView>(L.id.grid_view)
        // A GridView only creates its cells when measured and laid out, so both happen inside the
        // wait. Four cells are expected, and the second one (index 1) is then chosen.
        assertTrue(AppRun.waitUntil { grid.measure(0, 0); grid.layout(0, 0, 1000, 3000); grid.childCount == 4 })
        grid.getChildAt(1).performClick()
        chose.findViewById<View>(L.id.btnBook).performClick()
        // The payment screen is returned after its type is asserted, so callers can cast it and
        // look up its views.
        return AppRun.next(chose).also { assertTrue(it is OrderLowkeyActivity) }
    }

    /** Opens the promo picker of the payment screen and searches [code]: the picker. */
    private fun searchInPicker(order: Activity, code: String): BasePromoFragment {
        // Tapping the promo field opens the picker as a dialog fragment. Idling lets that
        // transaction commit before findFragmentByTag runs.
        order.findViewById<View>(L.id.txtPromo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = (order as AppCompatActivity).supportFragmentManager.findFragmentByTag("promo_voucher_dialog") as BasePromoFragment
        val found = picker.requireView().findViewById<RecyclerView>(L.id.myData)
        // Waiting for the first load keeps the search from racing the picker's initial list.
        assertTrue(AppRun.waitUntil { (found.adapter?.itemCount ?: 0) > 0 })
        picker.requireView().findViewById<EditText>(L.id.etCodePromo).setText(code)
        picker.requireView().findViewById<View>(L.id.btnSearchPromo).performClick()
        return picker
    }

    /**
     * Waits until the search leaves exactly one result showing name, presses its use button and
     * checks the picker closed. It passes whether the payment then accepts or refuses the promo.
     */
    private fun useFound(picker: BasePromoFragment, name: String) {
        val found = picker.requireView().findViewById<RecyclerView>(L.id.myData)
        assertTrue(AppRun.waitUntil { found.adapter!!.itemCount == 1 && AppRun.texts(rows(found)[0]).contains(name) })
        rows(found)[0].findViewById<View>(L.id.btnGunakan).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // isAdded turns false once the dialog is dismissed after the choice.
        assertTrue(!picker.isAdded)
    }

    @Test
    fun promoPickerFindsACodeAndAppliesItToTheLockerPayment() {
        // Kota Kasablanka costs Rp 20.000: the Lockey promo applies itself first.
        val order = lockerPayment("Lockey Kota Kasablanka")
        // txtPromo shows the applied promo's name, or its empty label when no promo is applied.
        val promo = order.findViewById<TextView>(L.id.txtPromo)
        assertTrue(AppRun.waitUntil { promo.text.toString() == "Lockey hemat Rp10.000" })
        val methods = order.findViewById<RecyclerView>(L.id.listMethodVA)
        assertTrue(AppRun.waitUntil { (methods.adapter?.itemCount ?: 0) > 0 })
        // The first payment method is chosen before any promo is searched for.
        rows(methods)[0].performClick()

        // A motorcycle parking promo does not apply to a locker: refused, and no promo is left.
        useFound(searchInPicker(order, "parkir50"), "Parkir motor diskon 50%")
        // "Pakai promo" is the empty label. The refused promo also removed the one that had
        // applied itself, so the total goes back to the full Rp 20.000.
        assertTrue(AppRun.waitUntil { promo.text.toString() == "Pakai promo" })
        assertEquals("Rp 20.000", order.findViewById<TextView>(L.id.txtTotal).text.toString())
        assertEquals("Promo tidak berlaku untuk transaksi ini", ShadowToast.getTextOfLatestToast())

        // Applying the locker promo again takes Rp 10.000 off the Rp 20.000 price, which gives the
        // Rp 10.000 total checked below.
        useFound(searchInPicker(order, "lockey10"), "Lockey hemat Rp10.000")
        assertTrue(AppRun.waitUntil { promo.text.toString() == "Lockey hemat Rp10.000" })
        assertEquals("Rp 10.000", order.findViewById<TextView>(L.id.txtTotal).text.toString())
        order.findViewById<View>(L.id.btnPay).performClick()
        // Paying shows a dialog, and its refresh button moves the flow on to the next screen.
        ShadowDialog.getLatestDialog().findViewById<View>(L.id.btnRefresh).performClick()
        AppRun.next(order)
        // single() fails unless exactly one invoice was created. Its amount, 10000, matches the
        // discounted total.
        val invoice = PaymentApi.invoices(ApiServer.store).single()
        assertEquals(10000, invoice["amount"])
    }

    /** The MotoPass order's picker lists the promos of other products as not available; one opens its detail, without "Gunakan". */
    @Test
    fun promoPickerOpensTheDetailOfAPromoNotAvailable() {
        // orderMotoPass goes from the logged-in home to the payment screen of the named MotoPass
        // package.
        val order = AppRun.orderMotoPass(AppRun.logIn("81234567890", "Budi"), "MotoPass Plaza Senayan 30 hari") as AppCompatActivity
        // The promo button gets its listener only once the order has loaded, so a click before
        // that would do nothing.
        assertTrue(AppRun.waitUntil { order.findViewById<View>(L.id.btnPromoReal).hasOnClickListeners() })
        order.findViewById<View>(L.id.btnPromoReal).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = order.supportFragmentManager.findFragmentByTag("promo_voucher_dialog") as BasePromoFragment
        val not = picker.requireView().findViewById<RecyclerView>(L.id.myPromoNotAvailable)
        // myPromoNotAvailable holds the promos that do not fit this product. The locker promo must
        // show up among its rows.
        assertTrue(AppRun.waitUntil { rows(not).any { AppRun.texts(it).contains("Lockey hemat Rp10.000") } })
        rows(not).first { AppRun.texts(it).contains("Lockey hemat Rp10.000") }.performClick()
        val detail = AppRun.next(order)
        assertTrue(detail is DetailPromoActivity)
        // The detail is fetched before it is shown; then it offers no "Gunakan".
        assertTrue(AppRun.waitUntil { detail.findViewById<View>(L.id.btnUse).visibility == View.GONE })
    }

    @Test
    fun promoPickerSaysSoForAnUnknownCode() {
        val picker = searchInPicker(lockerPayment("Lockey Plaza Senayan"), "TIDAKADA")
        val empty = picker.requireView().findViewById<View>(L.id.emptyPromoSearch)
        // For an unknown code, the empty view becomes visible and the result list is set to GONE.
        assertTrue(AppRun.waitUntil { empty.visibility == View.VISIBLE })
        assertEquals(View.GONE, picker.requireView().findViewById<View>(L.id.myData).visibility)
        assertTrue(AppRun.texts(empty).contains("Promo tidak ditemukan"))
    }

    /** The promo list and a promo's detail, each closed while its calls are still out: neither takes an answer. */
    @Test
    fun aPromoScreenClosedWhileItsCallsAreOutTakesNoAnswer() {
        AppRun.logIn("81234567890", "Budi")
        val app = RuntimeEnvironment.getApplication()
        lateinit var promos: PromoActivity
        // thrownOnMain collects the throwables seen on the main thread while the block runs. The
        // assertion below expects none.
        val thrown = AppRun.thrownOnMain(3) {
            // Both screens are set up and destroyed while ApiServer.store is locked, so the calls
            // they started are still out when they close.
            synchronized(ApiServer.store) {
                promos = Robolectric.buildActivity(PromoActivity::class.java, PromoActivity.newIntent(app, true)).setup().pause().stop().destroy().get()
                // The detail is opened with the promo id string exactly as given.
                Robolectric.buildActivity(DetailPromoActivity::class.java, DetailPromoActivity.newIntent(app, "HEMAT20|||6", true)).setup().pause().stop().destroy()
            }
        }
        // Pairing the throwables with the list's item count checks both at once: nothing was
        // thrown, and zero rows means the late answer was not applied.
        assertEquals(listOf<Throwable>() to 0, thrown to promos.findViewById<RecyclerView>(R.id.myPromo).adapter!!.itemCount)
    }
}

package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixvevio.libext.activity.membership.history.history2w.OrderHistory2WActivity
import com.ixvevio.libext.activity.membership.history.history4w.OrderHistory4WActivity
import com.ixvevio.libext.activity.membership.membership2W.MembershipActivity
import com.ixvevio.libext.activity.membership.membership2W.detail_membership.DetailMembershipActivity
import com.ixvevio.libext.activity.membership.membership4W.Membership4WActivity
import com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.DetailMembership4WActivity
import com.ixvevio.libext.activity.membership.membership4W.location_list.LocationList4WActivity
import com.ixvevio.libext.activity.membership.order_2w.OrderMembershipActivity
import com.ixvevio.libext.activity.membership.order_2w.WebViewNormalActivity
import com.ixvevio.libext.activity.membership.order_4w.OrderMembership4WActivity
import com.ixvevio.libext.activity.payment.membership2w.PaymentMembership2WActivity
import com.ixvevio.libext.activity.payment.membership4w.PaymentMembership4WActivity
import com.ixvevio.libext.fragment.promo.BasePromoFragment
import com.ixvevio.libext.model.response.membership.Membership4W
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.ui.info.SyaratKetentuanActivity
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.main.SplashScreenActivity
import id.quadador.cariparkir.consumer.modules.scanner.ScanActivity
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMobiPass
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMotoPass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import id.quadador.cariparkir.consumer.AppRun.tap
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer
import java.net.HttpURLConnection
import java.net.URL

/** MotoPass (2W pass) and MobiPass (4W pass), from the home shell. */
@RunWith(RobolectricTestRunner::class)
class PassJobTest : AppTest() {

    /** The screen [from] started for a result hands its result back to [to], as Android does when it closes. */
    private fun giveBack(from: Activity, to: Activity) =
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    private fun waitForText(activity: Activity, text: String) =
        assertTrue(AppRun.texts(activity).toString(), AppRun.waitUntil { AppRun.texts(activity).any { it.contains(text) } })

    /** Like AppRun.next, but keeps the screen's controller, to bring it back after another screen closes. */
    private fun opened(from: Activity): ActivityController<Activity> {
        var intent: Intent? = null
        assertTrue(AppRun.waitUntil { intent = shadowOf(from).nextStartedActivity; intent != null })
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup()
    }

    private fun shownDialogTexts() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { AppRun.texts(it.window!!.decorView) }

    /** Lays out a horizontal list (the screen does not fit it here) with its item [position] in view. */
    private fun layOut(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 400)
    }

    /** The MobiPass screens as the app's MEMBERSHIP4W link opens them (push or link into home). */
    private fun mobiPassList(): Activity {
        val home = AppRun.launch(NewHomeActivity::class.java, Intent().putExtra(IntentKey.DEEPLINK, DeepLinkConstant.MEMBERSHIP4W))
        return AppRun.next(AppRun.next(home)).also { assertTrue(it is Membership4WActivity) }
    }

    /** Opens the detail of the "MobiPass VIP" pass from the MobiPass list. */
    private fun vipDetail(list: Activity): Activity {
        waitForText(list, "MobiPass VIP")
        tap(list, "MobiPass VIP")
        return AppRun.next(list)
    }

    /**
     * MotoPass: from the home menu, the catalogue, a pass's detail and locations, the order with the
     * promo the server applies, a VA payment; once the bank pays, home shows the pass's quota and
     * its detail sends the user to the gate scanner.
     */
    @Test
    fun motoPassIsBoughtByVaWithPromoAndTakenToTheGate() {
        val home = AppRun.logIn("81234567890", "Budi")
        AppRun.tapHomeMenu(home, "MotoPass")
        val list = AppRun.next(AppRun.next(home))
        assertTrue(list is MembershipActivity)
        waitForText(list, "MotoPass Plaza Senayan 30 hari")
        tap(list, "MotoPass Plaza Senayan 30 hari")
        val detail = AppRun.next(list)
        assertTrue(AppRun.texts(detail).containsAll(listOf("Rp 20.000/", "Kuota Parkir 60x")))
        tap(detail, "Lihat lokasi yang tersedia")
        val places = AppRun.next(detail)
        assertTrue(AppRun.texts(places).containsAll(listOf("Plaza Senayan", "Jl. Asia Afrika No. 8, Jakarta")))

        tap(detail, "Gunakan")
        giveBack(detail, list)
        val order = AppRun.next(list)
        assertTrue(order is OrderMembershipActivity)
        // AstraPay is not linked yet, so no method is chosen until the user picks BCA's VA; the promo is validated for it.
        waitForText(order, "AstraPay kamu belum aktif")
        order.findViewById<RecyclerView>(R.id.listMethodVA).getChildAt(0).performClick()
        waitForText(order, "Promo (VCPASS)")
        assertTrue(AppRun.texts(order).toString(), AppRun.texts(order).containsAll(listOf("- Rp 6.000", "Rp 14.000")))
        tap(order, "Bayar")
        tap(order, "Bayar", ShadowDialog.getLatestDialog().window!!.decorView)
        val pay = AppRun.next(order)
        assertTrue(pay is PaymentMembership2WActivity)
        val va = pay.findViewById<TextView>(R.id.txtVa)
        assertTrue(AppRun.waitUntil { va.text.startsWith("8808") })
        assertTrue(AppRun.texts(pay).toString(), AppRun.texts(pay).containsAll(listOf("BCA", "Rp 14.000")))

        assertTrue(ApiServer.pay(va.text.toString()))
        val home2 = AppRun.next(AppRun.launch(SplashScreenActivity::class.java))
        waitForText(home2, "Sisa 60 Kuota")
        home2.findViewById<View>(R.id.lyPaketMotoPass).performClick()
        val mine = AppRun.next(home2)
        waitForText(mine, "0x parkir")
        tap(mine, "Gunakan")
        assertTrue(AppRun.next(mine) is ScanActivity)
    }

    /** A MotoPass paid in a wallet's web page (DANA, its app on the phone): paying there ends on the callback that leads home. */
    @Test
    fun motoPassIsPaidInTheWalletsWebPage() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "id.dana" })
        val order = AppRun.orderMotoPass(AppRun.logIn("81234567890", "Budi"), "MotoPass Grand Indonesia 7 hari")
        waitForText(order, "Rp 40.000")
        order.findViewById<RecyclerView>(R.id.listMethodEwallet).getChildAt(2).performClick()
        // The auto-applied voucher is validated for the wallet before the order is paid.
        waitForText(order, "Promo (VCPASS)")
        tap(order, "Bayar")
        tap(order, "Bayar", ShadowDialog.getLatestDialog().window!!.decorView)
        val page = AppRun.next(order)
        assertTrue(page is WebViewNormalActivity)
        val web = page.findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadedUrl.contains("/pay/"))

        // The user taps the page's pay link; the web view gets the server's redirect to the callback page.
        val html = URL(shadowOf(web).lastLoadedUrl).readText()
        val link = URL(URL(shadowOf(web).lastLoadedUrl), Regex("id=\"pay\" href=\"([^\"]+)\"").find(html)!!.groupValues[1])
        val tapped = link.openConnection() as HttpURLConnection
        tapped.instanceFollowRedirects = false
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, tapped.getHeaderField("Location"))
        assertTrue(page.isFinishing)
        val home2 = AppRun.next(page)
        assertTrue(home2 is NewHomeActivity)
        waitForText(home2, "Sisa 14 Kuota")
    }

    /**
     * MotoPass: the user swaps the voucher the order screen applied for a promo, reads the payment terms
     * and comes back: the screen keeps its order and the promo picked, and the VA bills it.
     */
    @Test
    fun aPromoPickedOnTheMotoPassOrderStaysAfterReadingTheTerms() {
        val home = AppRun.logIn("81234567890", "Budi")
        AppRun.tapHomeMenu(home, "MotoPass")
        val list = AppRun.next(AppRun.next(home))
        tap(list, "MotoPass Kota Kasablanka 30 hari")
        val detail = AppRun.next(list)
        tap(detail, "Gunakan")
        giveBack(detail, list)
        val screen = opened(list)
        val order = screen.get() as AppCompatActivity
        waitForText(order, "AstraPay kamu belum aktif")
        order.findViewById<RecyclerView>(R.id.listMethodVA).getChildAt(0).performClick()
        waitForText(order, "Promo (VCPASS)")

        order.findViewById<View>(R.id.btnPromoReal).performClick()
        AppRun.waitUntil(1) { false }
        val picker = order.supportFragmentManager.findFragmentByTag("promo_voucher_dialog") as BasePromoFragment
        val found = picker.requireView().findViewById<RecyclerView>(R.id.myData)
        assertTrue(AppRun.waitUntil { (found.adapter?.itemCount ?: 0) > 0 })
        picker.requireView().findViewById<EditText>(R.id.etCodePromo).setText("hemat20")
        picker.requireView().findViewById<View>(R.id.btnSearchPromo).performClick()
        assertTrue(AppRun.waitUntil { found.adapter!!.itemCount == 1 && AppRun.texts(found.also { layOut(it, 0) }).contains("Hemat 20% MotoPass") })
        found.getChildAt(0).findViewById<View>(R.id.btnGunakan).performClick()
        waitForText(order, "Promo (HEMAT20)")

        order.findViewById<View>(R.id.tvDescPackage).performClick()
        assertEquals(SyaratKetentuanActivity::class.java.name, shadowOf(order).nextStartedActivity.component!!.className)
        screen.pause().stop().restart().start().resume()
        AppRun.waitUntil(3) { false }
        assertTrue(AppRun.texts(order).toString(), AppRun.texts(order).containsAll(listOf("Promo (HEMAT20)", "Rp 48.000")))
        tap(order, "Bayar")
        tap(order, "Bayar", ShadowDialog.getLatestDialog().window!!.decorView)
        val pay = AppRun.next(order)
        assertTrue(AppRun.waitUntil { pay.findViewById<TextView>(R.id.txtVa).text.startsWith("8808") })
        assertTrue(AppRun.texts(pay).toString(), AppRun.texts(pay).contains("Rp 48.000"))
    }

    /**
     * Buys a MobiPass (promo, VA), activates it on a car added on the way (a wrong contact
     * number is refused first), opens it from a "quota not enough" push and gets a location's unique
     * code. The phone's location comes from Play services, absent here: the location list is asked
     * for as the screen does once it has a fix.
     */
    @Test
    fun mobiPassIsBoughtActivatedOnANewCarAndUsed() {
        AppRun.logIn("81234567890", "Budi")
        val list = mobiPassList()
        val detail = vipDetail(list)
        assertTrue(AppRun.texts(detail).containsAll(listOf("MobiPass VIP", "Berlaku selama 30 hari")))
        tap(detail, "Gunakan")
        giveBack(detail, list)
        val order = AppRun.next(list)
        assertTrue(order is OrderMembership4WActivity)
        val vaList = order.findViewById<RecyclerView>(R.id.listMethodVA)
        assertTrue(AppRun.waitUntil { vaList.childCount > 0 })
        vaList.getChildAt(0).performClick()
        waitForText(order, "Promo (MOBI25K)")
        assertTrue(AppRun.texts(order).toString(), AppRun.texts(order).contains("Rp 225.000"))
        tap(order, "Bayar")
        tap(order, "Bayar", ShadowDialog.getLatestDialog().window!!.decorView)
        val pay = AppRun.next(order)
        assertTrue(pay is PaymentMembership4WActivity)
        assertTrue(AppRun.waitUntil { AppRun.texts(pay).any { it.startsWith("8808") } })
        assertTrue(ApiServer.pay(AppRun.texts(pay).first { it.startsWith("8808") }))

        val mine = mobiPassList()
        waitForText(mine, "Lakukan aktivasi")
        tap(mine, "Aktivasi")
        val activation = opened(mine)
        val act = activation.get()
        act.findViewById<View>(R.id.lyTambahKendaraan).performClick()
        val add = AppRun.next(act)
        add.findViewById<View>(R.id.buttonCar).performClick()
        add.findViewById<View>(R.id.chooseMerek).performClick()
        val brands = AppRun.next(add)
        tap(brands, "Toyota")
        tap(brands, "Simpan")
        giveBack(brands, add)
        add.findViewById<View>(R.id.chooseModel).performClick()
        val models = AppRun.next(add)
        tap(models, "Avanza")
        tap(models, "Simpan")
        giveBack(models, add)
        add.findViewById<View>(R.id.chooseAge).performClick()
        AppRun.waitUntil(1) { false }
        (add as AppCompatActivity).supportFragmentManager.findFragmentByTag("date_dialog")!!.requireView().findViewById<View>(R.id.buttonOK).performClick()
        add.findViewById<View>(R.id.et_Nopol_Kendaraan).performClick()
        add.findViewById<EditText>(R.id.prefix).setText("B")
        add.findViewById<EditText>(R.id.middle).setText("1234")
        add.findViewById<EditText>(R.id.suffix).setText("XYZ")
        tap(add, "Simpan")
        assertTrue(AppRun.waitUntil { shownDialogTexts().contains("Berhasil") })

        activation.pause().stop().restart().start().resume().visible()
        val cars = act.findViewById<RecyclerView>(R.id.rvVehicleList)
        assertTrue(AppRun.waitUntil { cars.adapter?.itemCount == 2 })
        layOut(cars, 1)
        tap(act, "B 1234 XYZ", cars)
        act.findViewById<EditText>(R.id.txtContact1).setText("0812")
        tap(act, "Aktivasi")
        assertEquals("Nomor ponsel tidak sesuai", act.findViewById<TextView>(R.id.txtErrorContact1).text.toString())
        act.findViewById<EditText>(R.id.txtContact1).setText("")
        tap(act, "Aktivasi")
        assertTrue(AppRun.waitUntil { act.isFinishing })

        val pass = act.intent.getSerializableExtra(IntentKey.TRANSCTION_DATA_M4W) as Membership4WMine
        val push = Intent().putExtra("title", "Kuota tidak cukup").putExtra("type", "Quota tidak cukup")
            .putExtra("body", "{\"type\":\"Quota tidak cukup\",\"subscriberMemberId\":\"${pass.subscriberMemberId}\"}")
        val quota = AppRun.next(AppRun.launch(SplashScreenActivity::class.java, push))
        assertTrue(quota is DetailMembership4WActivity)
        assertTrue(shownDialogTexts().toString(), shownDialogTexts().contains("Kuota MobiPass Anda tidak cukup, lakukan pembayaran dengan e-money/tunai"))
        waitForText(quota, "B 1234 XYZ")
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        tap(quota, "Gunakan")
        val places = AppRun.next(quota)
        val presenter = places.javaClass.getDeclaredField("presenter").apply { isAccessible = true }.get(places)
        presenter.javaClass.getMethod("getListLocation4W", String::class.java, String::class.java).invoke(presenter, "-6.2, 106.8", pass.id)
        waitForText(places, "Plaza Senayan")
        tap(places, "Plaza Senayan")
        val code = AppRun.next(places)
        val slider = code.findViewById<SeekBar>(R.id.myseekOpen)
        slider.progress = 100
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        val unique = code.findViewById<TextView>(R.id.txtUnicCode)
        assertTrue(AppRun.texts(code).toString(), AppRun.waitUntil { unique.text.matches(Regex("\\d{6}")) })
    }

    /** MobiPass: the order screen places one order, also when the user reads the payment terms and comes back to it. */
    @Test
    fun mobiPassOrderScreenKeepsItsOrderAfterTheTermsPage() {
        AppRun.logIn("81234567890", "Budi")
        val list = mobiPassList()
        val detail = vipDetail(list)
        tap(detail, "Gunakan")
        giveBack(detail, list)
        val screen = opened(list)
        waitForText(screen.get(), "Aktifkan")
        screen.get().findViewById<View>(R.id.syarat_dan_ketentuan_4w).performClick()
        assertEquals(SyaratKetentuanActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
        screen.pause().stop().restart().start().resume()
        AppRun.waitUntil(3) { ApiServer.store.table("pass_orders").size > 1 }
        assertEquals(listOf("WAITING"), ApiServer.store.table("pass_orders").map { it["order_status"] })
    }

    /**
     * An order the user placed from another phone, paying by BCA's VA, as the order screen does:
     * POST [orderPath] with [body], then [payPath]. Returns its code and its VA number.
     */
    private fun orderByVa(orderPath: String, body: String, payPath: String): Pair<String, String> {
        val token = ApiServer.seedUser("6281234567890", "Budi", "budi@mail.example")
        fun post(path: String, json: String) = AppRun.call(token, path, json)
        val code = Regex("\"bookingCode\":\"(\\w+)\"").find(post(orderPath, body))!!.groupValues[1]
        val paid = post(payPath, """{"transactionCode":"$code","method":"VA","bankCode":"BCA"}""")
        return code to Regex("\"va_number\":\"(\\d+)\"").find(paid)!!.groupValues[1]
    }

    /** Home's e-ticket tab, opened from the home tab once it has loaded the user. */
    private fun eTicketTab(home: Activity): Activity {
        waitForText(home, "Budi")
        home.findViewById<View>(R.id.navTicket).performClick()
        return home
    }

    /** The row of the e-ticket tab's list on show that reads [text]. */
    private fun eTicket(home: Activity, text: String): View {
        val list = { home.findViewById<ViewPager>(R.id.view_pager)?.let { (it.adapter as FragmentPagerAdapter).getItem(it.currentItem).view?.findViewById<RecyclerView>(R.id.viewRecycle) } }
        val row = { list()?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { AppRun.texts(it).contains(text) } } }
        assertTrue(AppRun.texts(home).toString(), AppRun.waitFor { row() != null })
        return row()!!
    }

    /**
     * Pass e-tickets: orders awaiting their VA show in home's e-ticket tab, the MotoPass
     * under MOTOR and the MobiPass under MOBIL. The MotoPass's e-ticket leads on to its VA and,
     * once the bank has paid, reads as paid; the MobiPass's one changes its payment on the order screen.
     */
    @Test
    fun passOrdersAreFollowedFromTheETicketTab() {
        val (moto, va) = orderByVa("subscription2w/order/mp-1", "{}", "subscription2w/pay")
        val (_, mobiVa) = orderByVa("customer/subscription4w/order", """{"packageId":"mb-2"}""", "customer/subscription4w/pay")
        val home = eTicketTab(AppRun.logIn("81234567890", "Budi"))
        val row = eTicket(home, "MotoPass Plaza Senayan 30 hari")
        assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).containsAll(listOf("MotoPass", "Rp 20.000", "VA")))
        row.performClick()
        val ticket = AppRun.next(home)
        assertTrue(ticket is TicketViewMotoPass)
        waitForText(ticket, "Menunggu Pembayaran")
        assertTrue(AppRun.texts(ticket).toString(), AppRun.texts(ticket).containsAll(listOf(moto, "Berlaku selama 30 hari", "Rp 20.000")))
        tap(ticket, "Lanjutkan pembayaran")
        val pay = AppRun.next(ticket)
        assertTrue(pay is PaymentMembership2WActivity)
        waitForText(pay, va)

        assertTrue(ApiServer.pay(va))
        val tickets = eTicketTab(AppRun.next(AppRun.launch(SplashScreenActivity::class.java)))
        eTicket(tickets, "MotoPass Plaza Senayan 30 hari").performClick()
        waitForText(AppRun.next(tickets), "Transaksi Berhasil")

        tickets.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        eTicket(tickets, "MobiPass VIP").performClick()
        val mobi = AppRun.next(tickets)
        assertTrue(mobi is TicketViewMobiPass)
        waitForText(mobi, "Menunggu Pembayaran")
        assertTrue(AppRun.texts(mobi).toString(), AppRun.texts(mobi).contains("Rp 250.000"))
        tap(mobi, "Ubah pembayaran")
        val order = AppRun.next(mobi)
        assertTrue(order is OrderMembership4WActivity)
        val vaList = order.findViewById<RecyclerView>(R.id.listMethodVA)
        assertTrue(AppRun.waitUntil { vaList.childCount > 0 })
        vaList.getChildAt(0).performClick()
        waitForText(order, "Promo (MOBI25K)")
        assertTrue(AppRun.texts(order).toString(), AppRun.texts(order).contains("Rp 225.000") && !ApiServer.pay(mobiVa))
    }

    /** A MobiPass order with two days left to pay counts its hours past a day. */
    @Test
    fun aMobiPassOrderWithTwoDaysLeftToPayCountsDownItsHours() {
        val (code, _) = orderByVa("customer/subscription4w/order", """{"packageId":"mb-2"}""", "customer/subscription4w/pay")
        ApiServer.store.table("pass_orders").single { it["code"] == code }["order_expired"] = System.currentTimeMillis() + 2 * 24 * 3600_000L
        val tickets = eTicketTab(AppRun.logIn("81234567890", "Budi"))
        assertTrue(AppRun.waitUntil { tickets.findViewById<TabLayout>(R.id.tabs) != null })
        tickets.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        eTicket(tickets, "MobiPass VIP").performClick()
        waitForText(AppRun.next(tickets), "47:59:")
    }

    /** A MotoPass order awaiting payment is cancelled from its e-ticket; its VA is withdrawn and it moves to the finished e-tickets. */
    @Test
    fun aMotoPassOrderCancelledFromItsETicketCanNoLongerBePaid() {
        val (moto, va) = orderByVa("subscription2w/order/mp-1", "{}", "subscription2w/pay")
        val home = eTicketTab(AppRun.logIn("81234567890", "Budi"))
        eTicket(home, "MotoPass Plaza Senayan 30 hari").performClick()
        val ticket = AppRun.next(home)
        tap(ticket, "Batal pembayaran")
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(AppRun.texts(confirm.window!!.decorView).contains("Batalkan Pemesanan?"))
        confirm.findViewById<View>(R.id.btnRefresh).performClick()
        assertTrue(AppRun.waitUntil { ticket.isFinishing })
        assertEquals("Pesanan $moto dibatalkan", ShadowToast.getTextOfLatestToast())
        assertFalse(ApiServer.pay(va))
        tap(home, "Selesai")
        assertTrue(AppRun.texts(eTicket(home, "Transaksi Batal")).contains("MotoPass Plaza Senayan 30 hari"))
    }

    /**
     * The passes' order history, opened directly (nothing in the tree starts these screens): each lists
     * the user's pass orders with their state; an unpaid one leads to its VA, a paid one nowhere.
     */
    @Test
    fun passOrderHistoriesLeadToThePaymentOfAnUnpaidOrder() {
        val (paid, paidVa) = orderByVa("subscription2w/order/mp-1", "{}", "subscription2w/pay")
        assertTrue(ApiServer.pay(paidVa))
        val (waiting, va) = orderByVa("subscription2w/order/mp-2", "{}", "subscription2w/pay")
        val (_, mobiVa) = orderByVa("customer/subscription4w/order", """{"packageId":"mb-1"}""", "customer/subscription4w/pay")
        assertTrue(ApiServer.pay(orderByVa("customer/subscription4w/order", """{"packageId":"mb-3"}""", "customer/subscription4w/pay").second))
        AppRun.logIn("81234567890", "Budi")

        val motoPass = AppRun.launch(OrderHistory2WActivity::class.java)
        waitForText(motoPass, "Order ID : $waiting")
        assertTrue(AppRun.texts(motoPass).toString(), AppRun.texts(motoPass).containsAll(listOf("Order ID : $paid", "Transaksi Berhasil",
            "MotoPass Grand Indonesia 7 hari", "Menunggu Pembayaran")))
        tap(motoPass, "Order ID : $paid")
        tap(motoPass, "Order ID : $waiting")
        val pay = AppRun.next(motoPass)
        assertTrue(pay is PaymentMembership2WActivity)
        waitForText(pay, va)

        val mobiPass = AppRun.launch(OrderHistory4WActivity::class.java)
        waitForText(mobiPass, "MobiPass Reguler")
        assertTrue(AppRun.texts(mobiPass).toString(), AppRun.texts(mobiPass).contains("Menunggu Pembayaran"))
        tap(mobiPass, "MobiPass Reguler")
        val pay4w = AppRun.next(mobiPass)
        assertTrue(pay4w is PaymentMembership4WActivity)
        waitForText(pay4w, mobiVa)
        tap(mobiPass, "Selesai")
        waitForText(mobiPass, "MobiPass Valet")
        assertTrue(AppRun.texts(mobiPass).toString(), AppRun.texts(mobiPass).contains("Transaksi Berhasil") && !AppRun.texts(mobiPass).contains("MobiPass Reguler"))
    }

    /** The MobiPass list's tabs show what they name: "Paket Saya" the user's passes, "Paket Ditawarkan" those on offer. */
    @Test
    fun mobiPassTabsShowTheListTheyName() {
        AppRun.logIn("81234567890", "Budi")
        val list = mobiPassList()
        waitForText(list, "MobiPass VIP")
        tap(list, "Paket Saya")
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.myMembership).visibility)
        tap(list, "Paket Ditawarkan")
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.membershipList).visibility)
    }

    /**
     * MobiPass screens closed while their calls are out (the server holds them) take none of the
     * answers: the linked pass's detail does not open, the history's and the pass's location lists
     * stay empty, the unpaid order's payment shows no VA number, the order screen shows no package,
     * nothing throws.
     */
    @Test
    fun mobiPassScreensClosedWhileTheirCallsAreOutTakeNoAnswer() {
        assertTrue(ApiServer.pay(orderByVa("customer/subscription4w/order", """{"packageId":"mb-1"}""", "customer/subscription4w/pay").second))
        val (code, va) = orderByVa("customer/subscription4w/order", """{"packageId":"mb-2"}""", "customer/subscription4w/pay")
        AppRun.logIn("81234567890", "Budi")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        var closedScreens: Triple<Activity, Activity, Activity>? = null
        var payment: Activity? = null
        var order: Activity? = null
        assertEquals(listOf<Throwable>(), AppRun.thrownOnMain(3) {
            closedScreens = synchronized(ApiServer.store) {
                val pass = ApiServer.store.table("passes").single()["subscriberMemberId"] as String
                AppRun.closed(DetailMembership4WActivity::class.java, Intent(app, DetailMembership4WActivity::class.java).putExtra("idMembership4w", pass))
                payment = AppRun.closed(PaymentMembership4WActivity::class.java, PaymentMembership4WActivity.newIntent(app, MembershipsPay4W().apply { results.id = code }))
                order = AppRun.closed(OrderMembership4WActivity::class.java, OrderMembership4WActivity.newIntent(app, Membership4W().apply { id = "mb-3" }, "ORDERPAYMENT"))
                // The location list is asked for as the screen does once Play services (absent here) has a fix.
                val places = Robolectric.buildActivity(LocationList4WActivity::class.java).setup()
                val presenter = places.get().javaClass.getDeclaredField("presenter").apply { isAccessible = true }.get(places.get())
                presenter.javaClass.getMethod("getListLocation4W", String::class.java, String::class.java).invoke(presenter, "-6.2, 106.8", pass)
                Triple(AppRun.closed(Membership4WActivity::class.java, Intent(app, Membership4WActivity::class.java).putExtra(IntentKey.ID_DEEP_LINk, "mb-1")),
                    AppRun.closed(OrderHistory4WActivity::class.java), places.pause().stop().destroy().get())
            }
        })
        val (list, history, places) = closedScreens!!
        assertEquals(null, shadowOf(list).nextStartedActivity)
        assertEquals(0, history.findViewById<RecyclerView>(R.id.orderList).adapter!!.itemCount)
        assertEquals(null, places.findViewById<RecyclerView>(R.id.rvListLokasi).adapter)
        assertFalse(AppRun.texts(payment!!).toString(), AppRun.texts(payment!!).contains(va))
        assertEquals("", order!!.findViewById<TextView>(R.id.tvNamaPaketDetail4w).text.toString())
    }

    /**
     * MotoPass screens closed while their calls are out (the server holds them) take none of the
     * answers: the list starts no first-run tour, the history's list stays empty, the order's
     * payment loads no detail, nothing throws.
     */
    @Test
    fun motoPassScreensClosedWhileTheirCallsAreOutTakeNoAnswer() {
        val order = MembershipsPay2W().apply { results.id = orderByVa("subscription2w/order/mp-1", "{}", "subscription2w/pay").first }
        AppRun.logIn("81234567890", "Budi")
        val app = RuntimeEnvironment.getApplication()
        var closedScreens: Pair<Activity, Activity>? = null
        assertEquals(listOf<Throwable>(), AppRun.thrownOnMain(3) {
            closedScreens = synchronized(ApiServer.store) {
                AppRun.closed(DetailMembershipActivity::class.java, Intent(app, DetailMembershipActivity::class.java).putExtra(IntentKey.ID_DEEP_LINk, "mp-1"))
                AppRun.closed(PaymentMembership2WActivity::class.java, PaymentMembership2WActivity.newIntent(app, order))
                AppRun.closed(MembershipActivity::class.java, Intent(app, MembershipActivity::class.java).putExtra(IntentKey.DEEPLINK, DeepLinkConstant.MEMBERSHIP2W)) to
                    AppRun.closed(OrderHistory2WActivity::class.java, Intent(app, OrderHistory2WActivity::class.java))
            }
        })
        val (list, history) = closedScreens!!
        assertEquals(View.GONE, list.findViewById<View>(R.id.overlay).visibility)
        assertEquals(0, history.findViewById<RecyclerView>(R.id.orderList).adapter!!.itemCount)
    }
}

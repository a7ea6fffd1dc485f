/*
 * Robolectric tests that drive the CariPromo screens end to end against the in-process ApiServer:
 * browsing and searching deals, the wishlist, the cart, checkout, and payment by virtual account,
 * wallet, card page and promo code. Each test logs in, taps real views, and takes the screen that
 * a tap opens from AppRun.next. It then waits for texts with shows or AppRun.waitUntil, because
 * answers arrive from the server's own threads. Several tests read or change the server's tables
 * directly, always inside synchronized(ApiServer.store). The helpers build on each other: promoTab
 * feeds addToCart and cartWith, item finds rows for most taps, and pay finishes a checkout.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.membership.order_2w.WebViewNormalActivity
import com.ixvevio.libext.ui.dialog.DialogPaymentNotAvailable
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.dialog.DialogTimeoutRequest
import id.quadador.cariparkir.consumer.modules.caripromo.BaseSearchCariPromoFragment
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCart
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetailCategory
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoNotification
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoPaymentActivity
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoPaymentConfirm
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoSearchResult
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoSekitarmu
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoWishlistActivity
import id.quadador.cariparkir.consumer.modules.caripromo.PaymentCariPromoVa
import id.quadador.cariparkir.consumer.modules.caripromo.jelajah_mall.DetailJelajahMallActivity
import id.quadador.cariparkir.consumer.modules.caripromo.jelajah_mall.JelajahMallActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.TicketFragmentNew
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import server.cariparkir.CariPromoApi
import server.cariparkir.PaymentApi
import server.cariparkir.row

/** Browse and search deals, the wishlist, cart, checkout and payment (VA, wallet, card page, promo code). */
@RunWith(RobolectricTestRunner::class)
class CariPromoJobTest : AppTest() {

    /**
     * The search screen waits for a location fix from Google Play services (none under Robolectric);
     * with one it asks its presenter for the nearest places, as done here for central Jakarta.
     */
    private fun nearestPlace(search: Activity) {
        // Reads the private field by reflection and then looks up a public method, so this only
        // works while the presenter keeps that exact field name and the signature (String, int,
        // int, String); Int::class.java is the primitive int type.
        val presenter = search.javaClass.getDeclaredField("presenter").apply { isAccessible = true }.get(search)
        presenter.javaClass.getMethod("getListCariPromoPoi", String::class.java, Int::class.java, Int::class.java, String::class.java)
            .invoke(presenter, "", 1, 10, "-6.2,106.8")
    }

    /**
     * Searches the view tree depth first, in child order, and returns the first TextView whose
     * whole text equals text. Buttons with no id, such as the promo sheet's "Gunakan", are found
     * this way. The Sequence stops at the first hit, and the result is null when nothing matches.
     */
    private fun withText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { withText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The shown row of a list that holds [text], once the list shows it. */
    private fun item(screen: Activity, list: Int, text: String): View {
        // Both found and scrolled are vars because the polling lambda sets them on every try; each
        // try looks only at the rows the RecyclerView has attached.
        var found: View? = null
        var scrolled = 0
        AppRun.waitUntil {
            val rv = screen.findViewById<RecyclerView>(list)
            found = rv?.let { (0 until it.childCount).map { i -> it.getChildAt(i) }.firstOrNull { v -> AppRun.texts(v).contains(text) } }
            // Scrolls on through the list, as a user does, to the rows not shown yet.
            if (found == null && rv?.adapter != null) rv.scrollToPosition(++scrolled % rv.adapter!!.itemCount.coerceAtLeast(1))
            found != null
        }
        // On failure, the message lists every text the screen shows, to tell a missing row from a
        // wrong screen.
        return found ?: error("no '$text' in the list; the screen shows " + AppRun.texts(screen))
    }

    /** A logged-in user on the CariPromo tab of the home shell. */
    private fun promoTab(): Activity {
        // AppRun.logIn returns the home shell that the rest of the test drives.
        val home = AppRun.logIn("81234567890", "Budi")
        home.findViewById<View>(R.id.navCariPromo).performClick()
        // The tab's content is added after the click, so its menu list has to exist before any
        // caller looks for rows in it.
        AppRun.waitUntil { home.findViewById<View>(R.id.rvMenuCariPromo) != null }
        return home
    }

    /**
     * Passes only when every given text is on screen at the same time; a text that appears and
     * then goes again does not count.
     */
    private fun shows(screen: Activity, vararg text: String) =
        assertTrue(AppRun.texts(screen).toString(), AppRun.waitUntil { AppRun.texts(screen).containsAll(text.toList()) })

    @Test
    fun browseCategoryToADealAndAMallToItsDeals() {
        // One home shell serves both trips, because the category and mall screens are opened from
        // the same tab.
        val home = promoTab()
        item(home, R.id.rvMenuCariPromo, "Minuman").performClick()
        val category = AppRun.next(home)
        assertTrue(category is CariPromoDetailCategory)
        item(category, R.id.rvListPromo, "Voucher Burger Kita 2").performClick()
        val detail = AppRun.next(category)
        assertTrue(detail is CariPromoDetail)
        // The prices agree with the badge: Rp 60.000 less 30% is Rp 42.000.
        shows(detail, "Minuman", "Voucher Burger Kita 2", "Burger Kita", "Rp 60.000", "Rp 42.000", "30%", "Grand Indonesia")

        // The mall browser is opened from the home shell, which is still alive under the deal
        // screens.
        home.findViewById<View>(R.id.tvJelajahMall).performClick()
        val malls = AppRun.next(home)
        assertTrue(malls is JelajahMallActivity)
        item(malls, R.id.rvMall, "Kota Kasablanka").performClick()
        val mall = AppRun.next(malls)
        assertTrue(mall is DetailJelajahMallActivity)
        shows(mall, "Kota Kasablanka", "Voucher Es Teh Segar 6")
    }

    @Test
    fun searchShowsHintTrendingAndRecentAndFindsDealsFromThreeLetters() {
        val home = promoTab()
        home.findViewById<View>(R.id.tvSearchCariPromo).performClick()
        val search = AppRun.next(home)
        assertTrue(search is CariPromoSearchResult)
        // Without a location fix, the list of nearby deals that the test checks next would never
        // load.
        nearestPlace(search)
        // The trending entry carries its fire emoji as part of its text, so the match has to
        // include it.
        shows(search, "Merchant Terdekat", "Promo Terdekat", "Voucher Burger Kita 2", "🔥 Kopi Senja")
        val box = search.findViewById<SearchView>(R.id.searchM)
        assertEquals("Cari Promo Kopi Senja", box.queryHint.toString())

        // Two letters are typed without submitting. The one-unit wait that never passes gives a
        // search time to run, and the default list must still be there afterwards.
        box.setQuery("ko", false)
        AppRun.waitUntil(1) { false }
        shows(search, "Voucher Burger Kita 2")
        // Submitting "kopi" replaces the list with matching deals under a heading that quotes the
        // query in typographic quotes.
        box.setQuery("kopi", true)
        shows(search, "Promo untuk ‘kopi’", "Voucher Kopi Senja 1", "Voucher Kopi Senja 7")
        // The results heading can appear before the old rows go, so the test waits for the default
        // deal to disappear before it checks the results again.
        assertTrue(AppRun.texts(search).toString(), AppRun.waitUntil { !AppRun.texts(search).contains("Voucher Burger Kita 2") })
        shows(search, "Voucher Kopi Senja 1", "Voucher Kopi Senja 7")

        // A fresh search screen with the same intent must list the submitted query, exactly as
        // typed, as its only recent search; the query therefore outlives the screen.
        val again = AppRun.launch(CariPromoSearchResult::class.java, search.intent)
        nearestPlace(again)
        assertTrue(AppRun.texts(again).toString(), AppRun.waitUntil { AppRun.texts(again.findViewById<View>(R.id.rvLastSearched)) == listOf("kopi") })
    }

    @Test
    fun searchWithNoPlaceNearbyStaysOpen() {
        val home = promoTab()
        home.findViewById<View>(R.id.tvSearchCariPromo).performClick()
        val search = AppRun.next(home)
        // The server knows no promo place, so the nearest-place lookup answers with an empty list.
        synchronized(ApiServer.store) { ApiServer.store.table("cp_merchants").clear() }
        // AppRun.thrownOnMain collects the main thread's uncaught exceptions over 3 s; an empty
        // list means the empty answer closed nothing.
        assertEquals(listOf<Throwable>(), AppRun.thrownOnMain(3) { nearestPlace(search) })
    }

    private fun addToCart(home: Activity, deal: String) {
        // The tap goes to the row's own add-to-cart button, not the row, so no deal page opens.
        item(home, R.id.rvCariPromoSekitarmu, deal).findViewById<View>(R.id.cvAddToCart).performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Dimasukkan ke Keranjang" })
        // Clearing the toast makes the next call wait for its own toast; a stale "Dimasukkan ke
        // Keranjang" would pass at once.
        ShadowToast.reset()
    }

    /** Adds the deals to the cart from the promo tab, then opens the cart. */
    private fun cartWith(vararg deals: String): Activity {
        val home = promoTab()
        // Deals are added one at a time, each confirmed by its toast, before the cart opens, so
        // the cart loads with all of them.
        deals.forEach { addToCart(home, it) }
        home.findViewById<View>(R.id.ivCartCariPromo).performClick()
        return AppRun.next(home)
    }

    private fun snackbarAction(screen: Activity) {
        // The snackbar is shown only after the server answers, so its action button may not exist
        // yet.
        AppRun.waitUntil { screen.findViewById<View>(R.id.snackbar_action) != null }
        screen.findViewById<View>(R.id.snackbar_action).performClick()
    }

    /** Picks a payment method (its row shows the bank's logo) on the payment screen, then confirms "Bayar". */
    private fun pay(payment: Activity, list: Int, row: Int) {
        val methods = payment.findViewById<RecyclerView>(list)
        // A view holder exists only once the list is laid out, so the row is waited for before the
        // tap.
        assertTrue(AppRun.waitUntil { methods.findViewHolderForAdapterPosition(row) != null })
        methods.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        payment.findViewById<View>(R.id.btnPay).performClick()
        // Pressing "Bayar" opens a confirmation dialog; its confirming button carries the id
        // btnRefresh.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRefresh).performClick()
    }

    @Test
    fun wishlistAddListMoveToCartAndRemove() {
        val home = promoTab()
        item(home, R.id.rvCariPromoSekitarmu, "Voucher Kopi Senja 1").performClick()
        val detail = AppRun.next(home)
        shows(detail, "Voucher Kopi Senja 1")
        // The heart icon saves the deal to the wishlist, and the snackbar that confirms this
        // carries an action that opens the wishlist.
        detail.findViewById<View>(R.id.ic_wishlist).performClick()
        shows(detail, "Barang berhasil di simpan di Wishlist")
        snackbarAction(detail)
        val wishlist = AppRun.next(detail)
        assertTrue(wishlist is CariPromoWishlistActivity)
        shows(wishlist, "1 Voucher yang disukai", "Voucher Kopi Senja 1")

        // The row's cart button moves the deal into the cart, shown at Rp 30.000, a price later
        // tests rely on.
        item(wishlist, R.id.rvWishlist, "Voucher Kopi Senja 1").findViewById<View>(R.id.btnAddToCart).performClick()
        shows(wishlist, "Anda berhasil menambahkan ke Keranjang")
        snackbarAction(wishlist)
        val cart = AppRun.next(wishlist)
        assertTrue(cart is CariPromoCart)
        shows(cart, "Voucher Kopi Senja 1", "Rp 30.000")

        // The wishlist screen is still alive under the cart. Deleting its only item through the
        // confirm dialog leaves the empty-state view showing.
        item(wishlist, R.id.rvWishlist, "Voucher Kopi Senja 1").findViewById<View>(R.id.ivDeleteProduct).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnDelete).performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Anda berhasil menghapus Wishlist" })
        assertTrue(AppRun.waitUntil { wishlist.findViewById<View>(R.id.lyNotFound).visibility == View.VISIBLE })
    }

    @Test
    fun cartEditDeleteUndoThenPayByVirtualAccountMakesVouchers() {
        val cart = cartWith("Voucher Kopi Senja 1", "Voucher Burger Kita 2")
        assertTrue(cart is CariPromoCart)
        // Rp 30.000 plus Rp 42.000 gives the total of Rp 72.000.
        shows(cart, "Voucher Kopi Senja 1", "Voucher Burger Kita 2", "Rp 72.000")

        // Raising Kopi Senja 1 to two gives 2 × 30.000 + 42.000 = Rp 102.000.
        item(cart, R.id.rvCartAvailable, "Voucher Kopi Senja 1").findViewById<View>(R.id.ivAddCart).performClick()
        shows(cart, "Rp 102.000")
        item(cart, R.id.rvCartAvailable, "Voucher Burger Kita 2").findViewById<View>(R.id.ivDeleteProduct).performClick()
        // Removing Burger Kita 2 leaves 2 × 30.000 = Rp 60.000; the snackbar's undo then brings
        // both the row and the total of Rp 102.000 back.
        shows(cart, "1 Barang telah di hapus", "Rp 60.000")
        // The removed row goes when the list's remove animation ends.
        assertTrue(AppRun.waitFor { !AppRun.texts(cart.findViewById<View>(R.id.rvCartAvailable)).contains("Voucher Burger Kita 2") })
        snackbarAction(cart)
        shows(cart, "Voucher Burger Kita 2", "Rp 102.000")

        cart.findViewById<View>(R.id.btnBayar).performClick()
        val payment = AppRun.next(cart)
        assertTrue(payment is CariPromoPaymentActivity)
        // The payment screen counts units, not lines: two of one deal and one of the other make 3
        // vouchers.
        shows(payment, "Voucher Value (3 Voucher)", "Voucher Kopi Senja 1", "x 2", "Voucher Burger Kita 2", "x 1")
        pay(payment, R.id.listMethodVA, 0)
        val va = AppRun.next(payment)
        assertTrue(va is PaymentCariPromoVa)
        shows(va, "Rp 102.000")
        // The VA number is read from the screen, just as a user would copy it, and handed to the
        // server's pay call.
        val number = va.findViewById<TextView>(R.id.txtVa).text.toString()

        // Paying the VA makes one e-ticket per unit: two for prod-1 and one for prod-2. Sorting
        // makes the check independent of the order of creation.
        assertTrue(ApiServer.pay(number))
        assertEquals(listOf("prod-1", "prod-1", "prod-2"), CariPromoApi.etickets(ApiServer.store).map { it["product_id"] }.sortedBy { it.toString() })
        val after = AppRun.launch(CariPromoCart::class.java)
        // A new cart screen after payment must have its pay button off, the same state the
        // delete-all test shows for an empty cart.
        assertTrue(AppRun.waitUntil { !after.findViewById<View>(R.id.btnBayar).isEnabled })
    }

    @Test
    fun deleteAllEmptiesTheCartAndPayingIsOff() {
        val cart = cartWith("Voucher Kopi Senja 1")
        shows(cart, "Voucher Kopi Senja 1")
        assertTrue(cart.findViewById<View>(R.id.btnBayar).isEnabled)
        cart.findViewById<View>(R.id.tvDeleteAllProduct).performClick()
        // The delete-all dialog has to be confirmed; the cart then turns its pay button off and
        // shows a total of Rp 0.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnDelete).performClick()
        assertTrue(AppRun.waitUntil { !cart.findViewById<View>(R.id.btnBayar).isEnabled })
        assertTrue(AppRun.waitFor { !AppRun.texts(cart).contains("Voucher Kopi Senja 1") })
        assertEquals("Rp 0", cart.findViewById<TextView>(R.id.tvTotalCart).text.toString())
    }

    @Test
    fun cartShowsHowManyOfEachVoucherAreLeft() {
        // The "Sisa" figures come from the server's stock and the quantities in the cart.
        val cart = cartWith("Voucher Kopi Senja 1", "Voucher Burger Kita 2")
        // One of each is in the cart; 2 of Kopi Senja 1 and 3 of Burger Kita 2 are left.
        shows(cart, "Voucher Kopi Senja 1", "Voucher Burger Kita 2", "Sisa 2", "Sisa 3")
    }

    @Test
    fun anAccountAwaitingDeletionIsRecoveredFromTheCart() {
        val home = promoTab()
        addToCart(home, "Voucher Kopi Senja 1")
        // The user has asked to delete the account, with 30 days to recover it, as the profile screen does.
        val token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("TOKEN", "")!!
        AppRun.call(token, "usermanagement/api/v5/survey/add", """{"force_delete":false,"category":"Lainnya","fields":[]}""")
        // The SDK flag is set by hand so that the cart sees the deletion mode the profile screen
        // would have set.
        LibextSDK.getInstance().isDeleteAccountMode = true
        home.findViewById<View>(R.id.ivCartCariPromo).performClick()
        val cart = AppRun.next(home)
        shows(cart, "Voucher Kopi Senja 1")
        cart.findViewById<View>(R.id.btnBayar).performClick()
        // Pressing "Bayar" in deletion mode opens a recovery dialog instead of the payment screen;
        // "Pulihkan" and then "Lanjutkan" ask the server to recover the account.
        AppRun.tap(cart, "Pulihkan", ShadowDialog.getLatestDialog().window!!.decorView)
        AppRun.tap(cart, "Lanjutkan", ShadowDialog.getLatestDialog().window!!.decorView)
        // The store keys accounts by the login number with 62 put before it.
        val acc = ApiServer.store.account("6281234567890")!!
        assertTrue(AppRun.waitUntil { acc.deleteRequestedAt == null })
        assertTrue(AppRun.waitUntil { AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Berhasil") })
        // "Selesai" on the success dialog leads back to a cart, and the SDK's deletion flag is
        // cleared.
        AppRun.tap(cart, "Selesai", ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(AppRun.next(cart) is CariPromoCart)
        assertFalse(LibextSDK.getInstance().isDeleteAccountMode)
    }

    @Test
    fun buyNowWithAPromoCodeAndPayOnTheCardPage() {
        val home = promoTab()
        item(home, R.id.rvCariPromoSekitarmu, "Voucher Kopi Senja 1").performClick()
        val detail = AppRun.next(home)
        shows(detail, "Voucher Kopi Senja 1")
        // "Beli Langsung" skips the cart and goes through a confirm screen to the payment screen
        // for that one deal.
        detail.findViewById<View>(R.id.btnBeliLangsung).performClick()
        val confirm = AppRun.next(detail)
        assertTrue(confirm is CariPromoPaymentConfirm)
        confirm.findViewById<View>(R.id.btnBayar).performClick()
        val payment = AppRun.next(confirm)
        shows(payment, "Voucher Value (1 Voucher)", "Voucher Kopi Senja 1")

        val cards = payment.findViewById<RecyclerView>(R.id.listMethod)
        assertTrue(AppRun.waitUntil { cards.findViewHolderForAdapterPosition(0) != null })
        // Row 0 of the card method list is picked before the promo sheet opens.
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        payment.findViewById<View>(R.id.btnPromoReal).performClick()
        var sheet: View? = null
        // The promo sheet is a fragment found by its tag; its view exists only after the fragment
        // has been created, hence the wait.
        AppRun.waitUntil { sheet = (payment as AppCompatActivity).supportFragmentManager.findFragmentByTag("promo_voucher_dialog")?.view; sheet != null }
        sheet!!.findViewById<EditText>(R.id.etCodePromo).setText("CASHBACK")
        sheet!!.findViewById<View>(R.id.btnSearchPromo).performClick()
        assertTrue(AppRun.waitUntil { AppRun.texts(sheet!!).contains("Cashback 10% CariPromo") })
        withText(sheet!!, "Gunakan")!!.performClick()
        // A 10% cashback on Rp 30.000 shows as "- Rp 3.000" next to the applied code.
        shows(payment, "Promo (CASHBACK)*", "- Rp 3.000")
        payment.findViewById<View>(R.id.btnPay).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRefresh).performClick()
        val page = AppRun.next(payment)
        assertTrue(page is WebViewNormalActivity)
        val web = page.findViewById<WebView>(R.id.web_view)
        val url = shadowOf(web).lastLoadedUrl
        // The card page is a WebView pointed at the server's pay path; the test reads the loaded
        // URL from the WebView's shadow, since nothing is rendered.
        assertTrue(url, url.startsWith(ApiServer.baseUrl + "pay/"))

        // The user presses "Bayar" on the card page; the page then goes to its callback address.
        val done = URL("$url/done").openConnection() as HttpURLConnection
        // With redirects off, the test can read the callback address from the Location header
        // instead of following it.
        done.instanceFollowRedirects = false
        val callback = done.getHeaderField("Location")
        assertTrue(callback, callback.contains("callback/create-cc?result=success"))
        // The callback is passed to the page's WebViewClient just as a WebView would pass it,
        // which closes the page and opens the e-ticket tab of the home shell.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, callback)
        val after = AppRun.next(page) as AppCompatActivity
        assertTrue(after.supportFragmentManager.findFragmentById(R.id.homeContainer) is TicketFragmentNew)

        // The e-ticket tab ends the purchase: a second one goes on to its VA, not back home.
        after.findViewById<View>(R.id.navCariPromo).performClick()
        item(after, R.id.rvCariPromoSekitarmu, "Voucher Kopi Senja 1").performClick()
        val again = AppRun.next(after)
        shows(again, "Voucher Kopi Senja 1")
        again.findViewById<View>(R.id.btnBeliLangsung).performClick()
        val confirm2 = AppRun.next(again)
        confirm2.findViewById<View>(R.id.btnBayar).performClick()
        val payment2 = AppRun.next(confirm2)
        pay(payment2, R.id.listMethodVA, 0)
        // The second purchase must reach the VA screen, which shows the first purchase left no
        // state that sends it back home.
        assertTrue(AppRun.next(payment2) is PaymentCariPromoVa)
    }

    @Test
    fun walletPaymentNeedsTheWalletAppThenOpensItsPage() {
        val cart = cartWith("Voucher Kopi Senja 1")
        shows(cart, "Voucher Kopi Senja 1")
        cart.findViewById<View>(R.id.btnBayar).performClick()
        val payment = AppRun.next(cart)
        shows(payment, "Voucher Value (1 Voucher)")

        // Row 1 of the e-wallet list is the wallet whose app the phone lacks at first; the app
        // then shows a not-available dialog and creates no invoice.
        pay(payment, R.id.listMethodEwallet, 1)
        assertTrue(AppRun.waitUntil { (payment as AppCompatActivity).supportFragmentManager.findFragmentByTag("gopay") is DialogPaymentNotAvailable })
        assertTrue(PaymentApi.invoices(ApiServer.store).isEmpty())

        // Installing a package with the wallet's name in Robolectric's package manager is enough
        // for the app to accept the wallet.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.gojek.app" })
        pay(payment, R.id.listMethodEwallet, 1)
        var wallet: Intent? = null
        // The wallet payment leaves the app through an ACTION_VIEW intent, which the shadow
        // records instead of starting.
        assertTrue(AppRun.waitUntil { wallet = shadowOf(payment).nextStartedActivity; wallet?.action == Intent.ACTION_VIEW })
        val invoice = PaymentApi.invoices(ApiServer.store).single()
        assertEquals(ApiServer.baseUrl + "pay/" + invoice["id"], wallet!!.dataString)
        // The server makes exactly one invoice; its page URL and its amount of 30000, one Kopi
        // Senja 1, match the intent.
        assertEquals(30000, invoice["amount"])
    }

    @Test
    fun searchThatFindsNothingSaysSo() {
        val home = promoTab()
        home.findViewById<View>(R.id.tvSearchCariPromo).performClick()
        val search = AppRun.next(home)
        nearestPlace(search)
        shows(search, "Voucher Burger Kita 2")
        // A query with no matching deal shows the empty state and hides the default list.
        search.findViewById<SearchView>(R.id.searchM).setQuery("sepatu", true)
        shows(search, "Promo tidak ditemukan", "Ganti kata kunci")
        assertFalse(AppRun.texts(search).contains("Voucher Burger Kita 2"))
    }

    @Test
    fun aNearbyPercentageDealShowsItsPercentage() {
        AppRun.logIn("81234567890", "Budi")
        // The nearby list is opened directly with a place name and coordinates, without going
        // through the tab.
        val nearby = AppRun.launch(CariPromoSekitarmu::class.java, Intent().putExtra("poiName", "Jakarta").putExtra("latLon", "-6.2,106.8"))
        val row = AppRun.texts(item(nearby, R.id.rvCariPromoSekitarmu, "Voucher Burger Kita 2"))
        // A percentage deal shows its percentage and no text starting with "Hemat".
        assertTrue(row.toString(), row.contains("30%") && row.none { it.startsWith("Hemat") })
    }

    /**
     * The main thread's uncaught exceptions while the server holds its answers during [leave], and
     * in the 3 s after it answers. RxJava hands an exception of an answer's callback to that
     * thread's handler: on a phone, the app closes.
     */
    private fun thrownAfter(leave: () -> Unit) = AppRun.thrownOnMain(3) { synchronized(ApiServer.store) { leave() } }

    /** A paid order of one voucher and its notice in Budi's inbox, as the server words it (by transaction, no product id). */
    private fun purchaseNotice() = synchronized(ApiServer.store) {
        // Rows are added under the store's lock; the order total of 15000 sits against a normal
        // price stored as the string "20000".
        ApiServer.store.table("cp_orders").add(row("id" to "trx-1", "order_id" to "CPO1", "phone" to "6281234567890",
            "products" to listOf(row("id" to "prod-1", "qty" to 1, "price" to 15000)), "normal_price" to "20000", "total" to 15000))
        ApiServer.store.table("cp_notifs").add(row("id" to "n-1", "phone" to "6281234567890", "readStatus" to "Unread", "type" to "Transaksi",
            "title" to "Pembayaran berhasil", "message" to "", "caripromo_transaction_id" to "trx-1", "caripromo_product_id" to null, "at" to 1L))
    }

    /** The answers to a promo screen's calls do not reach it once the user has left it. */
    @Test
    fun leavingAPromoScreenBeforeItsAnswersArriveIsQuiet() {
        // Each block below opens a screen and leaves it inside thrownAfter, so the screen is gone
        // by the time its answers arrive.
        AppRun.logIn("81234567890", "Budi")
        val app = RuntimeEnvironment.getApplication()
        // A deal's page, closed at once.
        assertEquals(listOf<Throwable>(), thrownAfter {
            Robolectric.buildActivity(CariPromoDetail::class.java, Intent(app, CariPromoDetail::class.java)
                .putExtra("idDetailProduct", "prod-2")).setup().pause().stop().destroy()
        })
        // A link to a deal category opens the CariPromo tab; the user goes to the home tab at once.
        assertEquals(listOf<Throwable>(), thrownAfter {
            // The deep-link extras open the tab with a category request that is still waiting when
            // the user switches to home.
            AppRun.launch(NewHomeActivity::class.java, Intent(app, NewHomeActivity::class.java)
                .putExtra(IntentKey.DEEPLINK, DeepLinkConstant.CARIPROMO_CATEGORY).putExtra(IntentKey.ID_DEEP_LINk, "cat-2"))
                .findViewById<View>(R.id.navHome).performClick()
        })
        // The mall browser and a mall's page, closed at once: their lists stay empty.
        var malls: Activity? = null
        var mall: Activity? = null
        assertEquals(listOf<Throwable>(), thrownAfter {
            malls = Robolectric.buildActivity(JelajahMallActivity::class.java, Intent(app, JelajahMallActivity::class.java)
                .putExtra("latlon", "-6.2,106.8")).setup().pause().stop().destroy().get()
            mall = Robolectric.buildActivity(DetailJelajahMallActivity::class.java, Intent(app, DetailJelajahMallActivity::class.java)
                .putExtra("id", "mall-1").putExtra("name", "Grand Indonesia").putExtra("lat", "-6.19").putExtra("lng", "106.82"))
                .setup().pause().stop().destroy().get()
        })
        // A null adapter shows that the lists never got their answers, since the screens were
        // destroyed first.
        assertEquals(null, malls!!.findViewById<RecyclerView>(R.id.rvMall).adapter)
        assertEquals(null, mall!!.findViewById<RecyclerView>(R.id.rvCariPromoCollectionTabs).adapter)
        // The search's location sheet, closed at once.
        val search = AppRun.launch(CariPromoSearchResult::class.java, Intent(app, CariPromoSearchResult::class.java)) as AppCompatActivity
        assertEquals(listOf<Throwable>(), thrownAfter {
            BaseSearchCariPromoFragment.newInstance().apply {
                // Each executePendingTransactions makes the show and the dismiss happen at once,
                // so the sheet's calls start and the sheet goes before any answer.
                show(search.supportFragmentManager, "cariPromoSearch")
                search.supportFragmentManager.executePendingTransactions()
                dismiss()
                search.supportFragmentManager.executePendingTransactions()
            }
        })
        // A purchase notice, tapped, and the inbox left before the e-ticket's detail arrives.
        purchaseNotice()
        val inbox = Robolectric.buildActivity(CariPromoNotification::class.java).setup()
        shows(inbox.get(), "Pembayaran berhasil")
        // The tap asks for the e-ticket's detail, and the inbox is destroyed while the lock holds
        // that answer back.
        thrownAfter { AppRun.tap(inbox.get(), "Pembayaran berhasil"); inbox.pause().stop().destroy() }
        // No screen is started after the late answer arrives.
        assertEquals(null, shadowOf(inbox.get()).nextStartedActivity)
        // The notice is still marked read.
        assertEquals("Read", synchronized(ApiServer.store) { ApiServer.store.table("cp_notifs").single()["readStatus"] })
    }

    /** A promo call that fails is shown, not a crash: the server does not answer in time, or the session has ended. */
    @Test
    fun aFailedPromoCallIsShownNotACrash() {
        AppRun.logIn("81234567890", "Budi")
        val app = RuntimeEnvironment.getApplication()
        // The searchType extra makes the screen start from the current location.
        val search = AppRun.launch(CariPromoSearchResult::class.java, Intent(app, CariPromoSearchResult::class.java)
            .putExtra("searchType", "currentLocation")) as AppCompatActivity
        nearestPlace(search)
        shows(search, "Voucher Burger Kita 2")
        // The location sheet's calls get no answer within the app's 10 s.
        assertEquals(listOf<Throwable>(), thrownAfter {
            BaseSearchCariPromoFragment.newInstance().show(search.supportFragmentManager, "cariPromoSearch")
            search.supportFragmentManager.executePendingTransactions()
            // The lock is held for 10.5 s, past the 10 s the app waits, so the sheet's calls time
            // out.
            Thread.sleep(10500)
        })
        // A timeout shows as a DialogTimeoutRequest under the tag "BottomSheetDialog", not as a
        // crash.
        assertTrue(search.supportFragmentManager.findFragmentByTag("BottomSheetDialog") is DialogTimeoutRequest)

        purchaseNotice()
        val inbox = AppRun.launch(CariPromoNotification::class.java)
        shows(inbox, "Pembayaran berhasil")
        // Clearing the server's sessions ends the login, so the inbox's next call fails and its
        // error appears as a toast.
        synchronized(ApiServer.store) { ApiServer.store.sessions.clear() }
        assertEquals(listOf<Throwable>(), thrownAfter { AppRun.tap(inbox, "Pembayaran berhasil") })
        assertEquals("Terjadi kesalahan, silakan coba lagi.", ShadowToast.getTextOfLatestToast())
        // Search again, then clear the box: the default lists, trending searches among them, load again.
        val box = search.findViewById<SearchView>(R.id.searchM)
        // Typing "kop" and then clearing the box both go to the server while its answers are held,
        // and neither may crash.
        assertEquals(listOf<Throwable>(), thrownAfter { box.setQuery("kop", false); box.setQuery("", false) })
    }
}

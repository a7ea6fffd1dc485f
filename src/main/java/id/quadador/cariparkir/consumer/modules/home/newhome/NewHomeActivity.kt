/*
 * Hosts the four main tabs and routes an incoming intent to the right place. onBindView runs in a
 * fixed order. It wires the bottom bar, may start PromoActivity and starts UpdateLocationService.
 * Then it shows the start tab chosen by startTab, opens any deep link (which may switch tabs
 * again) and loads the cart badge. Each tab switch builds a new fragment in homeContainer. The
 * profile counts passed in by onDataPass and the vehicle set by startTab feed the next fragment
 * built.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.lockey.close.LockeyCloseActivity
import com.ixvevio.libext.activity.membership.SubscriptionActivity
import com.ixvevio.libext.activity.promo.PromoActivity
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCart
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoFragment
import id.quadador.cariparkir.consumer.modules.caripromo.TicketViewCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.editprofile.EditProfileActivity
import id.quadador.cariparkir.consumer.modules.home.HomeActivity
import id.quadador.cariparkir.consumer.modules.home.UserProfileFragment
import id.quadador.cariparkir.consumer.modules.news.DetailNewsActivity
import id.quadador.cariparkir.consumer.modules.services.UpdateLocationService
import id.quadador.cariparkir.consumer.modules.ultravoucher.UltraVoucherActivity
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.replace

import io.reactivex.disposables.CompositeDisposable

/**
 * Main screen: the tab host of home (NewHomeFragment), CariPromo (CariPromoFragment), e-tickets
 * (TicketFragmentNew) and the profile (UserProfileFragment). The start tab comes from the extra
 * "fragment" (1 home, 2 CariPromo, 3 e-ticket, 4 profile), from "redirectTo", or from the
 * extras or the successCariPromo flag of a finished payment; a deep link in IntentKey.DEEPLINK
 * is opened after that. The walkthrough overlays that the home and ticket tabs look up on this
 * activity live in its layout. The profile tab's rating dialog answers here.
 */
class NewHomeActivity : BaseActivity(), OnDataPass, ConfirmationDialog.setConfirmation {

    /**
     * Holds the cart request of getListCart; it is cleared in onDestroy.
     */
    private val disposable = CompositeDisposable()
    /**
     * The counts from onDataPass are handed to the next UserProfileFragment built; all three stay
     * 0 until the profile tab reports them.
     */
    private var promoCount = 0
    private var voucherCount = 0
    private var deletedAccountDays = 0
    /**
     * Set only by a "MotoPass" or "MobiPass" redirect, and empty otherwise. Every later opening of
     * the ticket tab uses it too.
     */
    private var ticketVehicle = ""

    override fun getActivityView(): Int = R.layout.activity_new_home

    override fun onBindView() {
        // Each tap builds a new tab fragment, so a tab's earlier state is not kept.
        findViewById<LinearLayout>(R.id.navHome).setOnClickListener { showTab(TAB_HOME) }
        findViewById<LinearLayout>(R.id.navCariPromo).setOnClickListener { goToCariPromoPage() }
        findViewById<LinearLayout>(R.id.navTicket).setOnClickListener { showTab(TAB_TICKET) }
        findViewById<LinearLayout>(R.id.navProfile).setOnClickListener { showTab(TAB_PROFILE) }

        // A promo or voucher request opens PromoActivity on top; the flag is true only for
        // "PROMO". The start tab is still set underneath.
        intent.getStringExtra("typePromoVoucher")?.let {
            startActivity(PromoActivity.newIntent(this, it == "PROMO").putExtra("typePromoVoucher", it))
        }

        // The location service is started every time the view is bound.
        startService(Intent(this, UpdateLocationService::class.java))
        // The start tab comes first so that a deep link that switches tabs can override it.
        showTab(startTab())
        openDeepLink()
        getListCart()
    }

    private fun startTab(): Int {
        // "redirectTo" takes precedence over every other extra; an unknown value falls through to
        // the checks below.
        when (intent.getStringExtra("redirectTo")) {
            "userProfile" -> return TAB_PROFILE
            "MotoPass" -> { ticketVehicle = "Motor"; return TAB_TICKET }
            "MobiPass" -> { ticketVehicle = "Mobil"; return TAB_TICKET }
        }
        // The "fragment" value is used as is. For example, 7 shows the home fragment with the home
        // label highlighted, as showTab maps unknown numbers to home.
        if (intent.hasExtra("fragment")) return intent.getIntExtra("fragment", TAB_HOME)
        // Any payment extra, or the SDK's successCariPromo flag, opens the e-ticket tab.
        if (intent.getBooleanExtra("backtoticket", false) || intent.hasExtra("idTicket")
            || intent.hasExtra("transaction_id") || LibextSDK.getInstance().successCariPromo) return TAB_TICKET
        return TAB_HOME
    }

    private fun showTab(tab: Int) {
        // A new fragment is built on each call, carrying the current vehicle and profile counts.
        val fragment: Fragment = when (tab) {
            TAB_CARIPROMO -> CariPromoFragment()
            TAB_TICKET -> TicketFragmentNew.newInstance(ticketVehicle)
            TAB_PROFILE -> UserProfileFragment.newInstance(promoCount, voucherCount, deletedAccountDays)
            else -> NewHomeFragment.newInstance(intent.getStringExtra("name") ?: "", "")
        }
        supportFragmentManager.replace(R.id.homeContainer, fragment, false)

        // Maps each tab number to its label; the chosen label turns black and the rest warm grey.
        val labels = mapOf(TAB_HOME to R.id.tvNavHome, TAB_CARIPROMO to R.id.tvNavCariPromo,
            TAB_TICKET to R.id.tvNavTicket, TAB_PROFILE to R.id.tvNavProfile)
        // An unknown tab highlights home, matching the fragment chosen above.
        val selected = if (tab in labels) tab else TAB_HOME
        for ((index, id) in labels) {
            findViewById<TextView>(id).setTextColor(ContextCompat.getColor(this,
                if (index == selected) R.color.black else R.color.warmGrey))
        }
    }

    /**
     * Opens the screen a deep link points at. Links to a tab switch the tab; the others start the
     * screen with this intent's deep link extras, which that screen reads itself.
     */
    private fun openDeepLink() {
        // Without a deep link, nothing else happens.
        val deepLink = intent.getStringExtra(IntentKey.DEEPLINK) ?: return
        // An absent id reads as an empty string.
        val idDeepLink = intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
        val sdk = LibextSDK.getInstance()
        when (deepLink) {
            // HomeActivity starts without "lat" extras, so MapsFragment searches around the device
            // location.
            DeepLinkConstant.PARKING -> startActivity(Intent(this, HomeActivity::class.java))
            // A news link opens only when it carries an id, which is appended to
            // DeepLinkConstant.CONST_URL.
            DeepLinkConstant.BERITA -> if (idDeepLink.isNotEmpty()) {
                startActivity(Intent(this, DetailNewsActivity::class.java)
                    .putExtra("NEWS_PROMO_ID", DeepLinkConstant.CONST_URL + idDeepLink))
            }
            DeepLinkConstant.VOUCHER_CARIPARKIR -> startActivity(withDeepLink(PromoActivity.newIntent(this, true)))
            DeepLinkConstant.MEMBERSHIP2W -> goToMembership(true)
            DeepLinkConstant.MEMBERSHIP4W -> goToMembership(false)
            DeepLinkConstant.LOCKEY, DeepLinkConstant.ORDER_LOCKEY, DeepLinkConstant.SWIPELOCKEY -> goToLockey()
            // These CariPromo links only switch to the CariPromo tab; the id is not passed on.
            DeepLinkConstant.CARIPROMO, DeepLinkConstant.CARIPROMO_PAGE, DeepLinkConstant.CARIPROMO_CATEGORY,
            DeepLinkConstant.CARIPROMO_DETAIL_BANNER -> goToCariPromoPage()
            // The product, payment and confirm links all open CariPromoDetail with the id as
            // "idDetailProduct".
            DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT, DeepLinkConstant.CARIPROMO_PAYMENT_PAGE,
            DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM -> startActivity(
                withDeepLink(Intent(this, CariPromoDetail::class.java)).putExtra("idDetailProduct", idDeepLink))
            DeepLinkConstant.CARIPROMO_CART -> startActivity(Intent(this, CariPromoCart::class.java))
            DeepLinkConstant.CARIPROMO_DETAIL_ETICKET -> startActivity(
                Intent(this, TicketViewCariPromo::class.java).putExtra("idTicket", idDeepLink))
            DeepLinkConstant.CARIPROMO_UV_VOUCHER, DeepLinkConstant.CARIPROMO_UV_TRANS_HISTORY,
            DeepLinkConstant.CARIPROMO_UV_DETAIL_PRODUCT, DeepLinkConstant.CARIPROMO_UV_CATALOG ->
                startActivity(withDeepLink(Intent(this, UltraVoucherActivity::class.java)))
            DeepLinkConstant.RECOVER_ACCOUNT -> startActivity(withDeepLink(Intent(this, EditProfileActivity::class.java)))
            // The shared LibextSDK instance records that the link asked for CariPromo e-tickets
            // and which list it asked for. An unknown id sets only isCariPromoEticket, and nothing
            // in this class clears these flags.
            DeepLinkConstant.CARIPROMO_ETICKET -> {
                sdk.isCariPromoEticket = true
                when (idDeepLink) {
                    "success" -> sdk.isCariPromoEticketUsed = true
                    "active" -> sdk.isCariPromoEticketActive = true
                    "expired" -> sdk.isCariPromoEticketExpired = true
                    "waiting" -> sdk.isCariPromoEticketWaiting = true
                }
                showTab(TAB_TICKET)
            }
            // The vehicle links likewise raise a flag on the SDK and then show the ticket tab.
            DeepLinkConstant.ETIKETMOTOR -> { sdk.deeplinktoEtiketMotor = true; showTab(TAB_TICKET) }
            DeepLinkConstant.ETIKETMOBIL -> { sdk.deeplinktoEtiketMobil = true; showTab(TAB_TICKET) }
        }
    }

    /**
     * Copies both deep link extras onto the target intent, with an empty id when none came in.
     */
    private fun withDeepLink(target: Intent): Intent = target
        .putExtra(IntentKey.DEEPLINK, intent.getStringExtra(IntentKey.DEEPLINK))
        .putExtra(IntentKey.ID_DEEP_LINk, intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: "")

    fun goToLockey() {
        startActivity(withDeepLink(LockeyCloseActivity.newIntent(this)))
    }

    fun goToMembership(is2w: Boolean) {
        // IS2W tells the subscription screen which vehicle type to show.
        startActivity(withDeepLink(SubscriptionActivity.newIntent(this)).putExtra(IntentKey.IS2W, is2w))
    }

    fun goToPromo() {
        // Unlike goToLockey and goToMembership, this passes on no deep link extras.
        startActivity(PromoActivity.newIntent(this, true))
    }

    fun goToCariPromoPage() {
        // The CariPromo tab is reached only through here, from both the bar and deep links.
        showTab(TAB_CARIPROMO)
    }

    /**
     * Refreshes the cart count on the CariPromo tab.
     */
    fun getListCart() {
        // Stored token, or an empty string when none is saved.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""
        disposable.add(ApiHelper.getInstance(this).getListCartCariPromo(token,
            object : ApiDataSource.Callback<ListCartCariPromo> {
                override fun onSuccess(value: ListCartCariPromo) {
                    // The badge counts the distinct products in the cart; 0 hides it.
                    val count = value.results.product.size
                    findViewById<CardView>(R.id.cvBadgeCart).visibility = if (count > 0) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tvBadgeCart).text = count.toString()
                }

                override fun onFailure(e: Throwable) {
                    // When the cart cannot be read, the badge is hidden.
                    findViewById<CardView>(R.id.cvBadgeCart).visibility = View.GONE
                }
            }))
    }

    /**
     * Only stores the values; they reach the screen the next time the profile tab is built.
     */
    override fun onDataPass(countPromo: Int, countVoucher: Int, deletedAccountDays: Int) {
        promoCount = countPromo
        voucherCount = countVoucher
        this.deletedAccountDays = deletedAccountDays
    }

    /**
     * The answer of the profile tab's rating dialog: "Ok" opens this app's store listing, "No" only
     * closes it. It does not go on to the profile tab, where "Ok" means log out.
     */
    override fun sendConfirmation(text: String) {
        // Any answer other than "Ok" is ignored.
        if (text != "Ok") return
        try {
            // Tries the store app's market link first. If no app can open it,
            // ActivityNotFoundException leads to the web page instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * Results of screens the home tab starts through this activity (the Astraku preview, 717)
     * go on to the tab's fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to whichever fragment is in homeContainer at the time; with none, they are
        // dropped.
        supportFragmentManager.findFragmentById(R.id.homeContainer)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the cart request if it is still out.
        disposable.clear()
    }

    companion object {
        /**
         * The same numbers are read from the "fragment" extra.
         */
        const val TAB_HOME = 1
        const val TAB_CARIPROMO = 2
        const val TAB_TICKET = 3
        const val TAB_PROFILE = 4
    }
}

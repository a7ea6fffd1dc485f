/*
 * Shows the detail screen for one promo voucher, chosen by an "idDetailProduct" intent extra, with
 * an optional pending deep link. Each resume, and each location fix found on connect, runs
 * initApi, which asks the presenter for the detail, the search hint and the cart. The presenter
 * answers through the matching succes/failed callbacks. The detail callback fills the views, loads
 * related promos near the stored coordinates and can open payment once for a deep link. Cart,
 * wishlist, share and buy actions log the Realm user profile to AppsFlyer and MoEngage before
 * acting, and a GoogleApiClient connected in onResume and disconnected in onPause supplies the
 * location.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.ui.dialog.DialogSuccessAnimation
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.convertToRp
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.UserManual
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoProductDetail
import id.quadador.cariparkir.consumer.modules.caripromo.dialog.DialogListPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromoItem
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AddWishlistCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoDetailPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoDetailContract
import id.quadador.cariparkir.consumer.modules.home.DetailUsersManual
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import org.jetbrains.anko.toast
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Activity that acts as the presenter's view, receives GoogleApiClient connection and fused
 * location callbacks, and handles cart and "more" taps from the related-promo adapter; the current
 * detail in requestDetail is the shared state every button handler and share action reads.
 */
class CariPromoDetail: BaseActivity(), CariPromoDetailContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
LocationListener, AdapterCariPromoProductDetail.ItemListener {

    /**
     * Built in setGettingLocationLatLongGoogle from onBindView, connected in onResume and
     * disconnected in onPause; onPause dereferences it with !!, so it must be built before the
     * first pause.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * High-accuracy request used only when onConnected finds permission but no last known
     * location.
     */
    private var mLocationRequest: LocationRequest? = null
    /**
     * Deep-link action read once in onBindView; cleared to "" after it has opened the payment
     * screen so later detail reloads do not open it again.
     */
    private var dataDeeplink: String = DeepLinkConstant.NOTHING
    /**
     * Companion id passed with the deep-link action to CariPromoPaymentConfirm, and cleared
     * together with it.
     */
    private var deepLinkId: String = ""
    private val productSekitarmu: ArrayList<ProductCariPromo> = arrayListOf()
    private var apiHelper: ApiHelper = ApiHelper.getInstance(this)
    private val presenter: CariPromoDetailPresenter = CariPromoDetailPresenter(this, apiHelper)
    /**
     * Latest detail from the presenter; starts as an empty model, so share, "more" and wishlist
     * taps before the first success read its default results.
     */
    private var requestDetail:DetailCariPromoItem = DetailCariPromoItem()
    /**
     * Reused request object; every add-to-cart path overwrites quantity with 1 and note with ""
     * before sending it.
     */
    private val requestAddCart: RequestAddCartCariPromo = RequestAddCartCariPromo()
    private val requestAddWishlist: AddWishlistCariPromoRequest = AddWishlistCariPromoRequest()
    private var modelCart: ListCartCariPromo = ListCartCariPromo()
    /**
     * Request code passed to startResolutionForResult when the Google API connection fails but
     * offers a resolution.
     */
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    /**
     * Both coordinates stay 0.0 until a location is found, so an early related-promo query sends
     * "0.0,0.0"; they are nullable because Location getters are read through a safe call.
     */
    private var currentLatitude: Double? = 0.0
    private var currentLongitude: Double? = 0.0
    /**
     * Request code (0x1 = 1) for the system dialog that asks the user to turn on location
     * settings.
     */
    protected val REQUEST_CHECK_SETTINGS = 0x1

    override fun getActivityView() = R.layout.activity_caripromo_detail

    override fun onBindView() {
        val vto: ViewTreeObserver = findViewById<CoordinatorLayout>(R.id.coordinator).getViewTreeObserver()

        // The sheet's height is only known after layout, so the peek height is computed inside a
        // global layout listener rather than directly in onBindView.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback so the peek height is set once; later layout
                // passes would otherwise reset it, including after the user drags the sheet.
                findViewById<CoordinatorLayout>(R.id.coordinator).getViewTreeObserver().removeOnGlobalLayoutListener(this)
                // Peek height is the sheet's full height minus 437dp; for example a 2000 px sheet
                // at 480 dpi gives 2000 - 1311 = 689 px.
                val desired_height = findViewById<RelativeLayout>(R.id.bottom_sheet).height - convertDpToPixel(437f, applicationContext).toInt()
                val bottomSheetBehavior = BottomSheetBehavior.from(findViewById<RelativeLayout>(R.id.bottom_sheet))
                bottomSheetBehavior.peekHeight = desired_height

                bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                    // Dragging, expanded and collapsed all make the back icon visible; other
                    // states leave it as it is.
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_DRAGGING -> findViewById<ImageView>(R.id.icBack).visibility = View.VISIBLE
                            BottomSheetBehavior.STATE_EXPANDED -> findViewById<ImageView>(R.id.icBack).visibility = View.VISIBLE
                            BottomSheetBehavior.STATE_COLLAPSED -> findViewById<ImageView>(R.id.icBack).visibility = View.VISIBLE
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {

                    }
                })
            }
        })

        // Both deep-link getters clear the stored preference they read, so this pair must run only
        // once per screen creation to keep the values.
        dataDeeplink = getDataDeepLink()
        deepLinkId = getIdDeepLink()

        // Only builds the client and request; the connection starts in onResume, and onConnected
        // drives the first data load.
        setGettingLocationLatLongGoogle()
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.ic_cart).setOnClickListener {
            startActivity(Intent(this, CariPromoCart::class.java))
        }
        // The search box only acts as a launcher: gaining focus opens the search result screen,
        // and clearing focus lets the next tap fire a focus change again.
        findViewById<SearchView>(R.id.searchM).setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val intent = Intent(this@CariPromoDetail, CariPromoSearchResult::class.java)
                intent.putExtra("searchType", "currentLocation")
                startActivity(intent)
                findViewById<SearchView>(R.id.searchM).clearFocus()
            }
        }
        findViewById<ImageView>(R.id.ic_share_item).setOnClickListener {
            // Share first logs the Realm user profile to both analytics SDKs; the username is sent
            // as the email in both events.
            val dataRealm = Realm.getDefaultInstance()
            val dataUser = UserProfileRepository(dataRealm!!).getUserProfile()
            val eventValue = HashMap<String, Any?>()
            eventValue.put("user_id", dataUser.id)
            eventValue.put("phone_number", dataUser.phone)
            eventValue.put("email", dataUser.username)
            eventValue.put("fullname", dataUser.fullName)
            AppsFlyerLib.getInstance().trackEvent(this, "Button_Share", eventValue)
            val trackEvent = Properties()
            trackEvent.addAttribute("id", dataUser.id)
            trackEvent.addAttribute("fullname", dataUser.fullName)
            trackEvent.addAttribute("phone", dataUser.phone)
            trackEvent.addAttribute("username", dataUser.username)
            trackEvent.addAttribute("email", dataUser.username)
            trackEvent.addAttribute("platform_type", "Android")
            MoEHelper.getInstance(this).trackEvent("Button_Share", trackEvent)
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // Shares the product name plus its deep link, or a fixed store listing URL when
            // deep_link is an empty string.
            val textShare: String = "Cek ini deh, promonya oke banget:\n" + requestDetail.results.name +
                    ". Klik linknya dan ambil vouchernya, super hemat banget\n" + if (requestDetail.results.deep_link != "") requestDetail.results.deep_link else "https://play.google.com/store/apps/details?id=id.quadador.cariparkir.consumer&hl=en"

            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, textShare)
            startActivity(Intent.createChooser(sendIntent, "Share"))
        }
        // Asks the presenter for the user manual; successGetUserManual then opens one entry from
        // the returned list.
        findViewById<LinearLayout>(R.id.tvInfoVoucher).setOnClickListener {
            presenter.getUserManual()
        }

    }


    /**
     * Scales dp by densityDpi / 160 (DENSITY_DEFAULT); for example 437dp at 480 dpi gives 437 * 3
     * = 1311 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Prefers a deep-link action stored in the library's local preferences and blanks it after
     * reading, so it is used once; otherwise uses the intent's DEEPLINK extra, and falls back to
     * DeepLinkConstant.NOTHING.
     */
    fun getDataDeepLink(): String {
        val dataDeepLink: String = if (LibextSDK.getInstance().localPreferences?.dataDeepLink.isNullOrEmpty()) {
            if (intent == null)
                DeepLinkConstant.NOTHING
            else
                intent.getStringExtra(IntentKey.DEEPLINK) ?: DeepLinkConstant.NOTHING
        } else {
            val dataDeepLink = LibextSDK.getInstance().localPreferences!!.dataDeepLink
            LibextSDK.getInstance().localPreferences!!.dataDeepLink = ""
            dataDeepLink
        }
        return dataDeepLink

    }

    /**
     * Same read-once order as getDataDeepLink for the deep-link id: stored preference first (then
     * blanked), else the intent extra, else "".
     */
    fun getIdDeepLink(): String {
        var idDeepLink: String = ""
        idDeepLink = if (LibextSDK.getInstance().localPreferences?.idDeepLink.isNullOrEmpty()) {
            if (intent == null) {
                ""
            } else {
                intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
            }
        } else {
            val idDeepLink = LibextSDK.getInstance().localPreferences!!.idDeepLink
            LibextSDK.getInstance().localPreferences!!.idDeepLink = ""
            idDeepLink
        }
        return idDeepLink

    }

    /*get current location lat lang google*/
    private fun setGettingLocationLatLongGoogle() {
        // Registers this activity for both connection outcomes; nothing connects here.
        mGoogleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()

        // Asks for updates every 10 s, accepting them as often as every 1 s.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000.toLong())
                .setFastestInterval((1 * 1000).toLong())

    }

    /**
     * Runs from onResume and again from onConnected when a last location exists, so the detail,
     * hint and cart requests can be sent more than once per resume.
     */
    private fun initApi() {
        val idDetailProduct = intent.getStringExtra("idDetailProduct")
        if (idDetailProduct != null) {
            presenter.getDetailCariPromo(idDetailProduct)

        } else {
            // Without a product id there is nothing to show, so the screen closes; the hint and
            // cart calls below still run before it finishes.
            this.finish()
        }
        presenter.getHintSearchCariPromo("")
        presenter.getListCartCariPromo()
    }

    /**
     * Keeps the cart model and shows the badge with the summed quantities of all cart lines,
     * capped as "99+".
     */
    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        modelCart = value
        val listProduct = value.results.product
        if (!listProduct.isEmpty()) {
            findViewById<CardView>(R.id.lyCountCariPromo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.countCartCariPromo).visibility = View.VISIBLE
            var i = 1
            var total = 0L
            // Walks the list with a 1-based counter, adding each line's quantity and rewriting the
            // badge each pass, so only the final total is shown; for example quantities 40 and 70
            // give 110 and the text "99+".
            while (i <= listProduct.size) {
                total += listProduct[i - 1].quantity.toLong()
                if (total.toInt() > 99) {
                    findViewById<TextView>(R.id.countCartCariPromo).text = "99+"
                } else {
                    findViewById<TextView>(R.id.countCartCariPromo).text = total.toString()
                }
                i++
            }
        } else {
            findViewById<CardView>(R.id.lyCountCariPromo).visibility = View.GONE
            findViewById<TextView>(R.id.countCartCariPromo).visibility = View.GONE
        }

    }

    /**
     * Any cart load failure hides the badge and its count rather than showing a stale number.
     */
    override fun failedGetListCartCariPromo(message: String?) {
        findViewById<CardView>(R.id.lyCountCariPromo).visibility = View.GONE
        findViewById<TextView>(R.id.countCartCariPromo).visibility = View.GONE
    }

    /**
     * Builds a new horizontal adapter for each result; taps on its items come back through
     * onItemClickCart and onItemClickMore.
     */
    override fun succesGetListCariPromo(value: ListCariPromoProduct) {
        AdapterCariPromoProductDetail(this, value.results, this).also {
            val rvListPromo = findViewById<RecyclerView>(R.id.rvListPromo)
            rvListPromo.layoutManager = LinearLayoutManager(this).apply { orientation = RecyclerView.HORIZONTAL }
            rvListPromo.adapter = it
        }
    }

    override fun failedGetListCariPromo(message: String?) {

    }

    /**
     * The other callbacks read the detail from requestDetail, so it is stored before any view or
     * listener is set up.
     */
    override fun succesGetDetailCariPromo(value: DetailCariPromoItem) {
        requestDetail = value

        val dataRealm = Realm.getDefaultInstance()
        val dataUser = UserProfileRepository(dataRealm!!).getUserProfile()
        //view detail
        val eventValue = HashMap<String, Any?>()
        eventValue.put("user_id", dataUser.id)
        eventValue.put("phone_number", dataUser.phone)
        eventValue.put("email", dataUser.username)
        eventValue.put("fullname", dataUser.fullName)
        eventValue.put("voucher_name", requestDetail.results.name)
        AppsFlyerLib.getInstance().trackEvent(this, "Detail_Voucher_Page", eventValue)

        val trackEvent = Properties()
        trackEvent.addAttribute("id", dataUser.id)
        trackEvent.addAttribute("fullname", dataUser.fullName)
        trackEvent.addAttribute("phone", dataUser.phone)
        trackEvent.addAttribute("username", dataUser.username)
        trackEvent.addAttribute("email", dataUser.username)
        trackEvent.addAttribute("voucher_name", requestDetail.results.name)
        trackEvent.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(this).trackEvent("Detail_Voucher_Page", trackEvent)
        initDetail()
        // Related promos are queried by the detail's category and the coordinates as "lat,long";
        // these hold 0.0 if no fix has arrived yet.
        presenter.getListCariPromo(requestDetail.results.categoryId, "$currentLatitude,$currentLongitude")
        // A pending payment deep link opens the payment confirm screen right after the detail
        // arrives, then both deep-link fields are cleared so the next resume, which reloads the
        // detail, does not open it again.
        if (dataDeeplink == DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM || dataDeeplink == DeepLinkConstant.CARIPROMO_PAYMENT_PAGE) {
            startActivity(CariPromoPaymentConfirm.newIntent(this, requestDetail.results, dataDeeplink, deepLinkId))
            dataDeeplink = ""
            deepLinkId = ""
        }
    }

    /**
     * Fills every detail view from requestDetail and re-attaches the button listeners, which
     * replace the ones from any earlier call.
     */
    private fun initDetail() {
        if (requestDetail.results.isWishlist) {
            findViewById<ImageView>(R.id.ic_wishlist).setImageResource(R.drawable.ic_love_active)
        } else {
            findViewById<ImageView>(R.id.ic_wishlist).setImageResource(R.drawable.ic_love_inactive)
        }
        findViewById<TextView>(R.id.tvCategoryName).setText(requestDetail.results.categoryName)
        findViewById<TextView>(R.id.tvNameProduct).setText(requestDetail.results.name)
        findViewById<TextView>(R.id.tvMerchantName).setText(requestDetail.results.merchantName)
        // For benefit type "FINAL" the saving is shown as a rupiah amount; any other type shows
        // user_benefit_price as a percent label. In both cases a zero benefit hides the badge.
        if (requestDetail.results.user_benefit_type == "FINAL") {
            findViewById<LinearLayout>(R.id.lyLabelDiscount).visibility = View.GONE
            if (requestDetail.results.user_benefit_price.toInt() != 0) {
                findViewById<LinearLayout>(R.id.lyRupiahDiscount).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lyRupiahDiscount).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvRupiahDiscount).setText("Hemat " + convertToRp(requestDetail.results.user_benefit_price))
        } else {
            findViewById<LinearLayout>(R.id.lyRupiahDiscount).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lyLabelDiscount).visibility = View.VISIBLE
            if (requestDetail.results.user_benefit_price.toInt() != 0) {
                findViewById<LinearLayout>(R.id.lyLabelDiscount).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lyLabelDiscount).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvLabelDiscount).setText("${requestDetail.results.user_benefit_price}%")
        }
        findViewById<TextView>(R.id.tvDiscountPrice).setText(convertToRp(requestDetail.results.caripromo_price))
        findViewById<TextView>(R.id.tvNormalPrice).setText(convertToRp(requestDetail.results.normal_price))
        // Adds strike-through to the existing paint flags so the normal price reads as the
        // crossed-out old price; statusPrice decides if it is shown at all.
        findViewById<TextView>(R.id.tvNormalPrice).paintFlags = findViewById<TextView>(R.id.tvNormalPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        if (requestDetail.results.statusPrice) {
            findViewById<TextView>(R.id.tvNormalPrice).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvNormalPrice).visibility = View.GONE
        }

        // With more than one outlet the text becomes an underlined link that opens DialogListPoi;
        // with exactly one, the first non-empty of mall_name, mall_floor and name is shown; with
        // none the mall row is hidden.
        if (requestDetail.results.poiMerchant.size > 1) {
            findViewById<TextView>(R.id.tvMallDetail).setText("Lihat Outlet yang tersedia")
            findViewById<TextView>(R.id.tvMallDetail).paintFlags = findViewById<TextView>(R.id.tvMallDetail).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.tvMallDetail).setTextColor(ContextCompat.getColor(this, R.color.lightBlue))
            findViewById<TextView>(R.id.tvMallDetail).setOnClickListener {
                val dialog = DialogListPoi(this, requestDetail.results)
                dialog.show()
            }
        } else if (requestDetail.results.poiMerchant.isNotEmpty()) {
            if (requestDetail.results.poiMerchant[0].mall_name != "") {
                findViewById<View>(R.id.lineMall).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMallDetail).setText(requestDetail.results.poiMerchant[0].mall_name.toString())
            } else if (requestDetail.results.poiMerchant[0].mall_floor != "") {
                findViewById<View>(R.id.lineMall).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMallDetail).setText(requestDetail.results.poiMerchant[0].mall_floor.toString())
            } else if (requestDetail.results.poiMerchant[0].mall_name != "" && requestDetail.results.poiMerchant[0].mall_floor != "") {
                findViewById<View>(R.id.lineMall).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMallDetail).setText("${requestDetail.results.poiMerchant[0].mall_floor}, ${requestDetail.results.poiMerchant[0].mall_name}")
            } else if (requestDetail.results.poiMerchant[0].name != "") {
                findViewById<View>(R.id.lineMall).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvMallDetail).setText(requestDetail.results.poiMerchant[0].name.toString())
            } else {
                findViewById<View>(R.id.lineMall).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.lineMall).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lyMallInfo).visibility = View.GONE
            findViewById<TextView>(R.id.tvMallDetail).setText("")
        }
        // Legacy HTML mode is used so the <b> tags bold the start and end dates inside the
        // sentence.
        findViewById<TextView>(R.id.tvDateProduct).setText(HtmlCompat.fromHtml("Tukarkan voucher dari tanggal <b>" + requestDetail.results.start_date + "</b> sampai <b>" + requestDetail.results.end_date + "</b>", HtmlCompat.FROM_HTML_MODE_LEGACY))
        findViewById<HtmlTextView>(R.id.tvDescProduct).setHtml(requestDetail.results.description)
        findViewById<HtmlTextView>(R.id.tvTncProduct).setHtml(requestDetail.results.tnc)
        // The second image view gets the same picture resized to 100x100 px; the first loads it at
        // its own size.
        var options: RequestOptions = RequestOptions().override(100, 100)
        Glide.with(this)
                .load(requestDetail.results.image)
                .fitCenter()
                .into(findViewById<ImageView>(R.id.ivImgProduct))
        Glide.with(this)
                .load(requestDetail.results.image)
                .fitCenter()
                .apply(options)
                .into(findViewById<ImageView>(R.id.ivImgProduct2))

        // Add-to-cart logs the tap, then always sends quantity 1 with an empty note for this
        // product's id.
        findViewById<MaterialButton>(R.id.btnKeranjang).setOnClickListener {
            val dataRealm = Realm.getDefaultInstance()
            val dataUser = UserProfileRepository(dataRealm!!).getUserProfile()
            val eventValue = HashMap<String, Any?>()
            eventValue.put("user_id", dataUser.id)
            eventValue.put("phone_number", dataUser.phone)
            eventValue.put("email", dataUser.username)
            eventValue.put("fullname", dataUser.fullName)
            eventValue.put("voucher_name", requestDetail.results.name)
            AppsFlyerLib.getInstance().trackEvent(this, "Klik_Keranjang", eventValue)

            val trackEvent = Properties()
            trackEvent.addAttribute("id", dataUser.id)
            trackEvent.addAttribute("fullname", dataUser.fullName)
            trackEvent.addAttribute("phone", dataUser.phone)
            trackEvent.addAttribute("username", dataUser.username)
            trackEvent.addAttribute("email", dataUser.username)
            trackEvent.addAttribute("voucher_name", requestDetail.results.name)
            trackEvent.addAttribute("platform_type", "Android")
            MoEHelper.getInstance(this).trackEvent("Klik_Keranjang", trackEvent)
            requestAddCart.quantity = 1
            requestAddCart.note = ""
            presenter.addCartCariPromo(requestDetail.results.id, requestAddCart)
        }
        // Opens the search results filtered to this detail's category and merchant, the same
        // intent as onItemClickMore.
        findViewById<TextView>(R.id.tvDetailListPromo).setOnClickListener {
            val dataRealm = Realm.getDefaultInstance()
            val dataUser = UserProfileRepository(dataRealm!!).getUserProfile()
            val eventValue = HashMap<String, Any?>()
            eventValue.put("user_id", dataUser.id)
            eventValue.put("phone_number", dataUser.phone)
            eventValue.put("email", dataUser.username)
            eventValue.put("fullname", dataUser.fullName)
            AppsFlyerLib.getInstance().trackEvent(this, "Klik_Detail_Mungkinkamusuka", eventValue)
            val trackEvent = Properties()
            trackEvent.addAttribute("id", dataUser.id)
            trackEvent.addAttribute("fullname", dataUser.fullName)
            trackEvent.addAttribute("phone", dataUser.phone)
            trackEvent.addAttribute("username", dataUser.username)
            trackEvent.addAttribute("email", dataUser.username)
            trackEvent.addAttribute("platform_type", "Android")
            MoEHelper.getInstance(this).trackEvent("Klik_Detail_Mungkinkamusuka", trackEvent)
            val intent = Intent(this, CariPromoSearchResult::class.java)
            intent.putExtra("searchType", "mungkinKamuSuka")
            intent.putExtra("categoryId", requestDetail.results.categoryId)
            intent.putExtra("merchantId", requestDetail.results.merchantId)
            startActivity(intent)
        }
        // Direct purchase opens payment confirm with empty deep-link values, so that screen gets
        // no deep-link action.
        findViewById<MaterialButton>(R.id.btnBeliLangsung).setOnClickListener {
            val dataRealm = Realm.getDefaultInstance()
            val dataUser = UserProfileRepository(dataRealm!!).getUserProfile()
            val eventValue = HashMap<String, Any?>()
            eventValue.put("user_id", dataUser.id)
            eventValue.put("phone_number", dataUser.phone)
            eventValue.put("email", dataUser.username)
            eventValue.put("fullname", dataUser.fullName)
            eventValue.put("voucher_name", requestDetail.results.name)
            AppsFlyerLib.getInstance().trackEvent(this, "Klik_BeliLangsung", eventValue)
            val trackEvent = Properties()
            trackEvent.addAttribute("id", dataUser.id)
            trackEvent.addAttribute("fullname", dataUser.fullName)
            trackEvent.addAttribute("phone", dataUser.phone)
            trackEvent.addAttribute("username", dataUser.username)
            trackEvent.addAttribute("email", dataUser.username)
            trackEvent.addAttribute("voucher_name", requestDetail.results.name)
            trackEvent.addAttribute("platform_type", "Android")
            MoEHelper.getInstance(this).trackEvent("Klik_BeliLangsung", trackEvent)
            startActivity(CariPromoPaymentConfirm.newIntent(this@CariPromoDetail, requestDetail.results, "", ""))
        }
        // The wishlist icon always sends an add request with this product id; succesAddWishlist
        // decides the icon state from the server message.
        findViewById<ImageView>(R.id.ic_wishlist).setOnClickListener {
            requestAddWishlist.productId = requestDetail.results.id
            presenter.addWishlistCariPromo(requestAddWishlist)
        }
    }

    /**
     * A failed detail load leaves the screen.
     */
    override fun failedGetDetailCariPromo(message: String?) {
        onBackPressed()
    }

    /**
     * After a successful add, the product image is loaded as a bitmap into the img_cpy view and
     * flown to the cart.
     */
    override fun succesAddCartCariPromo(message: String) {
        Glide.with(this).asBitmap().load(requestDetail.results.image)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<ImageView>(R.id.img_cpy).setImageBitmap(resource)
                        makeFlyAnimation(findViewById<ImageView>(R.id.img_cpy))
                    }

                    // Nothing holds the bitmap beyond the ImageView, so there is nothing to
                    // release here.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })


    }

    private fun makeFlyAnimation(targetView: ImageView) {
        // Moves the copied image onto the cart view over 1000 ms; only the end event does any
        // work.
        CircleAnimationUtil().attachActivity(this).setTargetView(targetView as View).setMoveDuration(1000).setDestView(findViewById<ConstraintLayout>(R.id.cly_cart) as View).setAnimationListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // The cart badge is refreshed only when the animation ends, so the count changes
                // as the image lands.
                presenter.getListCartCariPromo()
                val dialog = DialogSuccessAnimation(this@CariPromoDetail as Activity)
                // The dialog is skipped when the activity is finishing, and a BadTokenException
                // from a window that is already gone is swallowed so it cannot crash the app.
                try {
                 if(!this@CariPromoDetail.isFinishing) {
                     dialog.show()
                 }
                }catch (ex:WindowManager.BadTokenException){

                }
            }

            override fun onAnimationStart(animation: Animator?) {

            }

        }).startAnimation()
    }

    /**
     * A failed add shows the message and still reloads the cart so the badge matches the server.
     */
    override fun failedAddCartCariPromo(message: String?) {
        toast(message.toString())
        presenter.getListCartCariPromo()
    }

    override fun succesGetHintSearchCariPromo(value: String) {
        findViewById<SearchView>(R.id.searchM).queryHint = "Cari Promo $value"
    }

    override fun failedGetHintSearchCariPromo(message: String?) {
        toast(message.toString())
    }

    /**
     * Opens the fifth entry of the list, so the list must hold at least five manuals or indexing
     * throws.
     */
    override fun successGetUserManual(userManuals: List<UserManual>) {
        startActivity(DetailUsersManual.newIntent(this, userManuals[4]))
    }

    /**
     * A last known location, read only when fine or coarse permission is granted, is stored and
     * starts initApi.
     */
    override fun onConnected(bundle: Bundle?) {
        var mLocation: Location? = if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) else null
        // With no location and no permission, the method asks for permission, shows the settings
        // check and returns; with permission but no fix, it requests updates, which only update
        // the coordinates.
        if (mLocation == null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                askAccessLocationPermission()
                displayLocationSettingsRequest(this)
                return
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)
        } else {
            currentLatitude = mLocation?.getLatitude()
            currentLongitude = mLocation?.getLongitude()
            initApi()

        }
    }

    /**
     * Uses a separate client to check whether settings fit a high-accuracy request (10 s interval,
     * 5 s fastest); only RESOLUTION_REQUIRED leads to an action, the settings dialog with
     * REQUEST_CHECK_SETTINGS.
     */
    private fun displayLocationSettingsRequest(context: CariPromoDetail) {
        val googleApiClient = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build()
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000L

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(false)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> Log.i("", "")
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.i("", "")
                        try {
                            status.startResolutionForResult(this@CariPromoDetail, REQUEST_CHECK_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                            Log.i("", "")

                        }

                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.i("", "")
                }
            }
        })
    }

    /**
     * A suspended connection is left to the client; nothing here reconnects or resets state.
     */
    override fun onConnectionSuspended(cause: Int) {

    }

    /**
     * Only failures with a resolution are acted on, by starting it with request code 9000; others
     * are left silent.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST)
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Updates only the stored coordinates; no request is re-sent, so new values reach the
     * related-promo query on the next detail load.
     */
    override fun onLocationChanged(location: Location?) {
        if (location != null)
            currentLatitude = location.latitude

        if (location != null)
            currentLongitude = location.longitude
    }

    /**
     * Each resume reconnects location, which can trigger initApi again from onConnected, and
     * reloads the cart and detail.
     */
    override fun onResume() {
        super.onResume()
        mGoogleApiClient?.connect()
        presenter.getListCartCariPromo()
        initApi()
    }

    override fun onPause() {
        super.onPause()
        // Updates are removed and the client disconnected only while connected, since both need a
        // live connection.
        if (mGoogleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            mGoogleApiClient!!.disconnect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its own resources once the activity is gone.
        presenter.onDestroy()
    }

    /**
     * Adds a related item to the cart with the same quantity-1, empty-note request the main button
     * uses.
     */
    override fun onItemClickCart(item: ItemProductCariPromo) {
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        presenter.addCartCariPromo(item.id, requestAddCart)
    }

    override fun onItemClickMore() {
        val intent = Intent(this, CariPromoSearchResult::class.java)
        intent.putExtra("searchType", "mungkinKamuSuka")
        intent.putExtra("categoryId", requestDetail.results.categoryId)
        intent.putExtra("merchantId", requestDetail.results.merchantId)
        startActivity(intent)
    }

    override fun successGetWishlistCariPromo(value: WishlistCariPromo) {

    }

    override fun failedGetWishlistCariPromo(message: String?) {

    }

    override fun failedAddWishlist(message: String?) {
        toast(message.toString())
    }

    /**
     * Success is judged by matching the message "Whislist Added" without regard to case; any other
     * message sets the inactive heart and is shown as a toast.
     */
    override fun succesAddWishlist(message: String) {
        if (message.equals("Whislist Added", ignoreCase = true)) {
            findViewById<ImageView>(R.id.ic_wishlist).setImageResource(R.drawable.ic_love_active)

            // The snackbar's action opens the wishlist screen and closes this one.
            Snackbar.make(findViewById(android.R.id.content), "Barang berhasil di simpan di Wishlist", Snackbar.LENGTH_LONG).setAction("Lihat"
            ) { v ->
                startActivity(Intent(this, CariPromoWishlistActivity::class.java))
                this@CariPromoDetail.finish()
            }.show()

        } else {
            findViewById<ImageView>(R.id.ic_wishlist).setImageResource(R.drawable.ic_love_inactive)
            toast(message)
        }
    }


}

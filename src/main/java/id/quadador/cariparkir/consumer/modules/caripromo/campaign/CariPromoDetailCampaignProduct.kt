/*
 * Shows the detail page of one promo voucher and lets the user share it, add it to the cart or
 * wishlist, buy it directly, or browse related promos. Loading is driven by location: onBindView
 * builds a GoogleApiClient, onResume connects it, and onConnected either uses the last known
 * location or waits for the first update from onLocationChanged before initApi asks the presenter
 * for the detail, search hint and cart. The presenter answers through the succes and failed
 * callbacks. The detail callback stores the result in requestDetail, which initDetail and most
 * click handlers read, then requests nearby promos with the stored coordinates. A successful cart
 * add plays an image fly animation into the cart icon, and only when that animation ends is the
 * cart badge refreshed.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.campaign

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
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
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCart
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoPaymentConfirm
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoSearchResult
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoWishlistActivity
import id.quadador.cariparkir.consumer.modules.caripromo.CircleAnimationUtil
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

import kotlinx.android.synthetic.main.activity_detail_campaign_product.*

import org.jetbrains.anko.toast

import java.util.ArrayList
import java.util.HashMap

class CariPromoDetailCampaignProduct : BaseActivity(), CariPromoDetailContract.View, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener,AdapterCariPromoProductDetail.ItemListener {

    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null
    /**
     * Deep link target for this screen, read once in onBindView; succesGetDetailCariPromo compares
     * it against the payment constants and then clears it so the forward happens only once.
     */
    private var dataDeeplink: String = DeepLinkConstant.NOTHING
    /**
     * Identifier that travels with dataDeeplink into CariPromoPaymentConfirm; it is cleared
     * together with it.
     */
    private var deepLinkId: String = ""
    private val productSekitarmu: ArrayList<ProductCariPromo> = arrayListOf()
    private val apiHelper = ApiHelper.getInstance(this)
    /**
     * The presenter gets this activity as its view, so every network result comes back through the
     * succes and failed overrides below.
     */
    private val presenter = CariPromoDetailPresenter(this, apiHelper)
    /**
     * Holds the last loaded detail; it stays a default instance until succesGetDetailCariPromo
     * replaces it, and the share handler reads whatever it holds at click time.
     */
    private var requestDetail = DetailCariPromoItem()
    /**
     * One request object is reused for every add-to-cart call; each caller resets quantity to 1
     * and note to empty before sending.
     */
    private val requestAddCart = RequestAddCartCariPromo()
    private val requestAddWishlist = AddWishlistCariPromoRequest()
    /**
     * Keeps the last cart list returned by the presenter.
     */
    private var modelCart = ListCartCariPromo()

    /**
     * Request code passed to ConnectionResult.startResolutionForResult when the Play services
     * connection fails.
     */
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    /**
     * Both coordinates start at 0.0 and are overwritten only by onConnected or onLocationChanged,
     * which happens before initApi runs.
     */
    private var currentLatitude: Double? = 0.0
    private var currentLongitude: Double? = 0.0
    /**
     * Request code used when the location settings check asks the user to change settings.
     */
    protected val REQUEST_CHECK_SETTINGS = 0x1

    /**
     * Wires the views that do not depend on loaded data; the handlers that need the product are
     * attached later in initDetail. Location setup happens here, but the client connects only in
     * onResume.
     */
    override fun onBindView() {
        dataDeeplink = getDataDeepLink()
        deepLinkId = getIdDeepLink()
        setGettingLocationLatLongGoogle()
        icBack.setOnClickListener {
            onBackPressed()
        }
        ic_cart.setOnClickListener {
            startActivity(Intent(this, CariPromoCart::class.java))
        }
        // The search field acts as a button: gaining focus opens the search screen, and clearing
        // focus lets a later tap gain focus and open it again.
        searchM.setOnQueryTextFocusChangeListener { _, hasfocus ->
            if (hasfocus) {
                val intent = Intent(this, CariPromoSearchResult::class.java)
                intent.putExtra("searchType", "currentLocation")
                startActivity(intent)
                searchM.clearFocus()
            }
        }

        // Sends the same share event to AppsFlyer and MoEngage with the stored user profile, then
        // opens the system share sheet with a plain-text message.
        ic_share_item.setOnClickListener {
            val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
            val attributes = HashMap<String, Any?>()
            attributes["user_id"] = userProfile.id
            attributes["phone_number"] = userProfile.phone
            attributes["email"] = userProfile.username
            attributes["fullname"] = userProfile.fullName
            AppsFlyerLib.getInstance().trackEvent(this, "Button_Share", attributes)

            val properties = Properties()
            properties.addAttribute("id", userProfile.id)
            properties.addAttribute("fullname", userProfile.fullName)
            properties.addAttribute("phone", userProfile.phone)
            properties.addAttribute("username", userProfile.username)
            properties.addAttribute("email", userProfile.username)
            properties.addAttribute("platform_type", "Android")

            MoEHelper.getInstance(this).trackEvent("Button_Share", properties)

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The product's deep_link is used when it is non-empty; otherwise the Play Store
            // listing link is appended.
            val sText = "Cek ini deh, promonya oke banget:\n" + requestDetail.results.name + ". Klik linknya dan ambil vouchernya, super hemat banget\n" +
                    (if (requestDetail.results.deep_link != "") requestDetail.results.deep_link else "https://play.google.com/store/apps/details?id=id.quadador.cariparkir.consumer&hl=en")
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, sText)
            startActivity(Intent.createChooser(shareIntent, "Share"))
        }

        // The result arrives in successGetUserManual, which opens the manual screen.
        tvInfoVoucher.setOnClickListener {
            presenter.getUserManual()
        }
    }

    /**
     * A value saved in the SDK preferences wins over the intent extra and is erased after reading,
     * so it is consumed exactly once; without a stored value the intent extra is used, and NOTHING
     * when neither is present.
     */
    fun getDataDeepLink(): String {
        return if (LibextSDK.getInstance().localPreferences?.dataDeepLink.isNullOrEmpty()) {
            if (intent == null) DeepLinkConstant.NOTHING else intent.getStringExtra(IntentKey.DEEPLINK)
                    ?: DeepLinkConstant.NOTHING
        } else {
            val value = LibextSDK.getInstance().localPreferences!!.dataDeepLink
            LibextSDK.getInstance().localPreferences!!.dataDeepLink = ""
            value
        }
    }

    /**
     * Same lookup and clear-after-read order as getDataDeepLink, with an empty string as the
     * fallback.
     */
    fun getIdDeepLink(): String {
        return if (LibextSDK.getInstance().localPreferences?.idDeepLink.isNullOrEmpty()) {
            if (intent == null) "" else intent.getStringExtra(IntentKey.ID_DEEP_LINk)
                    ?: ""
        } else {
            val value = LibextSDK.getInstance().localPreferences!!.idDeepLink
            LibextSDK.getInstance().localPreferences!!.idDeepLink = ""
            value
        }
    }

    /**
     * Only builds the client and the request; nothing connects or listens until onResume calls
     * connect and onConnected requests updates.
     */
    private fun setGettingLocationLatLongGoogle() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()

        // High-accuracy updates every 10 seconds, accepting them as often as every second; only
        // the first fix is used, because onLocationChanged removes the updates.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000) // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000)
    }

    /**
     * Runs after coordinates are known. Without a product id the activity finishes; otherwise the
     * detail load starts, and its success later triggers the nearby-promo request.
     */
    private fun initApi() {
        val idDetail = intent.getStringExtra("idDetailProduct")
        if (idDetail != null) {
            presenter.getDetailCariPromo(idDetail)
        } else {
            finish()
        }
        presenter.getHintSearchCariPromo("")
        presenter.getListCartCariPromo()
    }

    /**
     * Sums the quantities of all cart items for the badge. The text is rewritten on each pass, so
     * the last pass decides it: quantities 60 and 50 show "60", then 110 exceeds 99 and the badge
     * ends as "99+".
     */
    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        modelCart = value
        if (value.results.product.isNotEmpty()) {
            lyCountCariPromo.visibility = View.VISIBLE
            countCartCariPromo.visibility = View.VISIBLE
            var countQty: Long = 0
            for (item in value.results.product) {
                countQty += item.quantity
                if (countQty.toInt() > 99) {
                    countCartCariPromo.text = "99+"
                } else {
                    countCartCariPromo.text = countQty.toString()
                }
            }
        } else {
            lyCountCariPromo.visibility = View.GONE
            countCartCariPromo.visibility = View.GONE
        }
    }

    /**
     * A failed cart load hides the badge instead of keeping an old count.
     */
    override fun failedGetListCartCariPromo(message: String?) {
        lyCountCariPromo.visibility = View.GONE
        countCartCariPromo.visibility = View.GONE
    }

    /**
     * Each result builds a new adapter in a horizontal list, with this activity as the item
     * listener for onItemClickCart and onItemClickMore.
     */
    override fun succesGetListCariPromo(value: ListCariPromoProduct) {
        val adapter = AdapterCariPromoProductDetail(this, value.results, this)
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvListPromo.layoutManager = mLayoutManager
        rvListPromo.adapter = adapter
    }

    override fun failedGetListCariPromo(message: String?) {
    }

    /**
     * Stores the detail, sends the voucher-view event to both analytics SDKs, fills the screen,
     * and then requests promos in the same category near the user.
     */
    override fun succesGetDetailCariPromo(value: DetailCariPromoItem) {
        requestDetail = value
        val realm: Realm = Realm.getDefaultInstance()
        val userProfileRepository = UserProfileRepository(realm)
        val userProfile = userProfileRepository.userProfile
        val attributes = HashMap<String, Any?>()
        attributes["user_id"] = userProfile.id
        attributes["phone_number"] = userProfile.phone
        attributes["email"] = userProfile.username
        attributes["fullname"] = userProfile.fullName
        attributes["voucher_name"] = requestDetail.results.name
        AppsFlyerLib.getInstance().trackEvent(this, "Detail_Voucher_Page", attributes)

        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("voucher_name", requestDetail.results.name)
        properties.addAttribute("platform_type", "Android")

        MoEHelper.getInstance(this).trackEvent("Detail_Voucher_Page", properties)


        initDetail()
        // Location goes to the presenter as "latitude,longitude", for example "-6.2,106.8".
        presenter.getListCariPromo(requestDetail.results.categoryId, currentLatitude.toString() + "," + currentLongitude.toString())
        // When the screen was opened for a payment deep link, the payment confirm screen opens
        // with the loaded product. Both deep link fields are cleared afterwards, so a later detail
        // reload, such as after onResume reconnects, does not forward again.
        if (dataDeeplink == DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM || dataDeeplink == DeepLinkConstant.CARIPROMO_PAYMENT_PAGE) {
            startActivity(CariPromoPaymentConfirm.newIntent(this, requestDetail.results,dataDeeplink,deepLinkId))
            dataDeeplink = ""
            deepLinkId = ""
        }
    }

    /**
     * Copies requestDetail into the views and attaches the buttons that act on the loaded product.
     * It is called only from succesGetDetailCariPromo, so these handlers never see the empty
     * default detail.
     */
    private fun initDetail() {
        tvCategoryName.text = requestDetail.results.categoryName
        tvNameProduct.text = requestDetail.results.name
        tvMerchantName.text = requestDetail.results.merchantName
        // For the FINAL benefit type the saving is shown as a rupiah amount; any other type is
        // shown as a percentage. Either block stays hidden when user_benefit_price is 0.
        if (requestDetail.results.user_benefit_type == "FINAL") {
            lyPercentagePromo.visibility = View.GONE
            lyRupiahDiscount.visibility = if (requestDetail.results.user_benefit_price.toInt() != 0) View.VISIBLE else View.GONE
            tvRupiahDiscount.text = "Hemat ${requestDetail.results.user_benefit_price.convertToRp()}"
        } else {
            lyRupiahDiscount.visibility = View.GONE
            lyPercentagePromo.visibility = View.VISIBLE
            lyPercentagePromo.visibility = if (requestDetail.results.user_benefit_price.toInt() != 0) View.VISIBLE else View.GONE
            tvPercentagePromo.text = "${requestDetail.results.user_benefit_price}%"
        }
        tvDiscountPrice.text = requestDetail.results.caripromo_price.convertToRp()
        tvNormalPrice.text = requestDetail.results.normal_price.convertToRp()
        // The normal price is drawn struck through and shown only when statusPrice is true.
        tvNormalPrice.paintFlags = tvNormalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        if (requestDetail.results.statusPrice) {
            tvNormalPrice.visibility = View.VISIBLE
        } else {
            tvNormalPrice.visibility = View.GONE
        }
        // With more than one outlet, the mall line becomes an underlined link that opens
        // DialogListPoi with the full list.
        if (requestDetail.results.poiMerchant.size > 1) {
            tvMallDetail.text = "Lihat Outlet yang tersedia"
            tvMallDetail.paintFlags = tvMallDetail.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            tvMallDetail.setTextColor(ContextCompat.getColor(this, R.color.lightBlue))
            tvMallDetail.setOnClickListener {
                val dialog = DialogListPoi(this, requestDetail.results)
                dialog.show()
            }
        } else if (requestDetail.results.poiMerchant.isNotEmpty()) {
            if (requestDetail.results.poiMerchant[0].mall_name != "") {
                lineMall.visibility = View.VISIBLE
                lyMallInfo.visibility = View.VISIBLE
                tvMallDetail.text = requestDetail.results.poiMerchant[0].mall_name.toString()
            } else if (requestDetail.results.poiMerchant[0].mall_floor != "") {
                lineMall.visibility = View.VISIBLE
                lyMallInfo.visibility = View.VISIBLE
                tvMallDetail.text = requestDetail.results.poiMerchant[0].mall_floor.toString()
            } else if (requestDetail.results.poiMerchant[0].mall_name != "" && requestDetail.results.poiMerchant[0].mall_floor != "") {
                lineMall.visibility = View.VISIBLE
                lyMallInfo.visibility = View.VISIBLE
                tvMallDetail.text = requestDetail.results.poiMerchant[0].mall_floor + ", " + requestDetail.results.poiMerchant[0].mall_name
            } else if (requestDetail.results.poiMerchant[0].name != "") {
                lineMall.visibility = View.VISIBLE
                lyMallInfo.visibility = View.VISIBLE
                tvMallDetail.text = requestDetail.results.poiMerchant[0].name.toString()
            } else {
                lineMall.visibility = View.GONE
                lyMallInfo.visibility = View.GONE
            }
        } else {
            lineMall.visibility = View.GONE
            lyMallInfo.visibility = View.GONE
            tvMallDetail.text = ""
        }
        // Wraps the start and end dates in bold tags and renders them as HTML.
        tvDateProduct.text = HtmlCompat.fromHtml("Tukarkan voucher dari tanggal <b>" + requestDetail.results.start_date + "</b> sampai <b>" + requestDetail.results.end_date + "</b>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        tvDescProduct.setHtml(requestDetail.results.description)
        tvTncProduct.setHtml(requestDetail.results.tnc)
        Glide.with(this).load(requestDetail.results.image).fitCenter().into(ivImgProduct)

        // Tracks the cart click, then sends one unit of this product with an empty note; success
        // continues in succesAddCartCariPromo.
        btnKeranjang.setOnClickListener {
            val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
            val attributes = HashMap<String, Any?>()
            attributes["user_id"] = userProfile.id
            attributes["phone_number"] = userProfile.phone
            attributes["email"] = userProfile.username
            attributes["fullname"] = userProfile.fullName
            attributes["voucher_name"] = requestDetail.results.name
            AppsFlyerLib.getInstance().trackEvent(this, "Klik_Keranjang", attributes)

            val properties = Properties()
            properties.addAttribute("id", userProfile.id)
            properties.addAttribute("fullname", userProfile.fullName)
            properties.addAttribute("phone", userProfile.phone)
            properties.addAttribute("username", userProfile.username)
            properties.addAttribute("email", userProfile.username)
            properties.addAttribute("voucher_name", requestDetail.results.name)
            properties.addAttribute("platform_type", "Android")

            MoEHelper.getInstance(this).trackEvent("Klik_Keranjang", properties)
            requestAddCart.quantity = 1
            requestAddCart.note = ""
            presenter.addCartCariPromo(requestDetail.results.id, requestAddCart)
        }

        // Opens the search screen in "mungkinKamuSuka" mode, filtered by this product's category
        // and merchant.
        tvDetailListPromo.setOnClickListener {
            val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
            val attributes = HashMap<String, Any?>()
            attributes["user_id"] = userProfile.id
            attributes["phone_number"] = userProfile.phone
            attributes["email"] = userProfile.username
            attributes["fullname"] = userProfile.fullName
            AppsFlyerLib.getInstance().trackEvent(this, "Klik_Detail_Mungkinkamusuka", attributes)

            val properties = Properties()
            properties.addAttribute("id", userProfile.id)
            properties.addAttribute("fullname", userProfile.fullName)
            properties.addAttribute("phone", userProfile.phone)
            properties.addAttribute("username", userProfile.username)
            properties.addAttribute("email", userProfile.username)
            properties.addAttribute("platform_type", "Android")

            MoEHelper.getInstance(this).trackEvent("Klik_Detail_Mungkinkamusuka", properties)

            val intent = Intent(this, CariPromoSearchResult::class.java)
            intent.putExtra("searchType", "mungkinKamuSuka")
            intent.putExtra("categoryId", requestDetail.results.categoryId)
            intent.putExtra("merchantId", requestDetail.results.merchantId)
            startActivity(intent)
        }
        // Goes straight to payment confirmation with empty deep link values, so that screen is not
        // treated as opened from a link.
        btnBeliLangsung.setOnClickListener {
            val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
            val attributes = HashMap<String, Any?>()
            attributes["user_id"] = userProfile.id
            attributes["phone_number"] = userProfile.phone
            attributes["email"] = userProfile.username
            attributes["fullname"] = userProfile.fullName
            attributes["voucher_name"] = requestDetail.results.name
            AppsFlyerLib.getInstance().trackEvent(this, "Klik_BeliLangsung", attributes)

            val properties = Properties()
            properties.addAttribute("id", userProfile.id)
            properties.addAttribute("fullname", userProfile.fullName)
            properties.addAttribute("phone", userProfile.phone)
            properties.addAttribute("username", userProfile.username)
            properties.addAttribute("email", userProfile.username)
            properties.addAttribute("voucher_name", requestDetail.results.name)
            properties.addAttribute("platform_type", "Android")

            MoEHelper.getInstance(this).trackEvent("Klik_BeliLangsung", properties)

            startActivity(CariPromoPaymentConfirm.newIntent(this, requestDetail.results,"",""))
        }

        // Sends only the product id; succesAddWishlist switches the heart icon on.
        ic_wishlist.setOnClickListener {
            requestAddWishlist.productId = requestDetail.results.id
            presenter.addWishlistCariPromo(requestAddWishlist)
        }

    }

    /**
     * A failed detail load leaves the page, since the rest of the screen depends on requestDetail.
     */
    override fun failedGetDetailCariPromo(message: String?) {
        toast(message.toString())
        onBackPressed()
    }

    /**
     * Loads the detail image as a bitmap into the hidden copy view img_cpy, and that copy is
     * animated. The same image is used when the add came from a list item through onItemClickCart.
     */
    override fun succesAddCartCariPromo(message: String) {
        Glide.with(this).asBitmap().load(requestDetail.results.image).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                this@CariPromoDetailCampaignProduct.img_cpy.setImageBitmap(resource)
                makeFlyAnimation(this@CariPromoDetailCampaignProduct.img_cpy)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Moves the target view to the cart icon cly_cart over 1000 ms. The cart reload and the
     * success dialog run in onAnimationEnd, so the badge changes only after the image arrives.
     */
    private fun makeFlyAnimation(targetView: ImageView) {
        CircleAnimationUtil().attachActivity(this).setTargetView(targetView).setMoveDuration(1000).setDestView(cly_cart).setAnimationListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                presenter.getListCartCariPromo()
                val dialog: DialogSuccessAnimation = DialogSuccessAnimation(this@CariPromoDetailCampaignProduct)
                dialog.show()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
            }
        }).startAnimation()
    }

    /**
     * Reloads the cart after a failure so the badge matches the server state.
     */
    override fun failedAddCartCariPromo(message: String?) {
        toast(message.toString())
        presenter.getListCartCariPromo()
    }

    /**
     * The hint text from the server is prefixed with "Cari Promo".
     */
    override fun succesGetHintSearchCariPromo(value: String) {
        searchM.queryHint = "Cari Promo $value"
    }

    override fun failedGetHintSearchCariPromo(message: String?) {
        toast(message.toString())
    }

    /**
     * Opens the manual entry at index 5 of the returned list.
     */
    override fun successGetUserManual(userManuals: List<UserManual>) {
        startActivity(DetailUsersManual.newIntent(this, userManuals[5]))
    }

    override fun failedAddWishlist(message: String?) {
        toast(message.toString())
    }

    /**
     * The heart is set active for any successful response. The Snackbar with a link to the
     * wishlist appears only when the message equals "Whislist Added", ignoring case; any other
     * message is shown as a toast.
     */
    override fun succesAddWishlist(message: String) {
        ic_wishlist.setImageResource(R.drawable.ic_love_active)
        if (message.equals("Whislist Added", true)) {
            Snackbar.make(findViewById(android.R.id.content), "Barang berhasil di simpan di Wishlist", 0)
                    .setAction("Lihat") {
                        startActivity(Intent(this, CariPromoWishlistActivity::class.java))
                        finish()
                    }.show()
        } else toast(message)
    }

    override fun successGetWishlistCariPromo(value: WishlistCariPromo) {
        TODO("Not yet implemented")
    }

    override fun failedGetWishlistCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Detail loading starts here when a last-known location exists. Otherwise the first fix from
     * onLocationChanged stores the coordinates, stops the updates and calls initApi.
     */
    override fun onConnected(connectionHint: Bundle?) {
        // The last known location is read only when fine or coarse permission is granted;
        // otherwise the value is null.
        @SuppressLint("MissingPermission", "RestrictedApi", "VisibleForTests") val mLastLocation: Location? = if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) else null
        if (mLastLocation == null) {
            // With neither permission, the code asks for permission and for location settings and
            // stops. Loading waits until a later onConnected, which onResume triggers by
            // reconnecting.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                askAccessLocationPermission()
                displayLocationSettingsRequest(this)
                return
            }
            // With permission but no cached location, it waits for the first update in
            // onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)
        } else {
            currentLatitude = mLastLocation.latitude
            currentLongitude = mLastLocation.longitude
            initApi()
        }
    }

    /**
     * Checks location settings on its own separate client. When the check reports
     * RESOLUTION_REQUIRED, it shows the system dialog under REQUEST_CHECK_SETTINGS; the other
     * outcomes only write a log line.
     */
    private fun displayLocationSettingsRequest(context: Context) {
        val googleApiClient: GoogleApiClient = GoogleApiClient.Builder(context).addApi(LocationServices.API).build()
        googleApiClient.connect()
        val locationRequest: LocationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(false)
        val result: PendingResult<LocationSettingsResult> = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status: Status = result.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> {
                        Log.i("", "")
                    }
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.i("", "")
                        try {
                            status.startResolutionForResult(this@CariPromoDetailCampaignProduct, REQUEST_CHECK_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                            Log.i("", "")
                        }
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        Log.i("", "")
                    }
                }
            }
        })
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    /**
     * Offers the Play services resolution when one exists; a failure without a resolution leaves
     * location loading unstarted.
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
     * Only a non-null fix is used: it stores both coordinates, removes the updates so no second
     * fix arrives, and starts the data load.
     */
    override fun onLocationChanged(location: Location?) {
        if (location != null) {
            currentLatitude = location.latitude
        }
        if (location != null) {
            currentLongitude = location.longitude
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            initApi()
        }
    }

    override fun getActivityView(): Int = R.layout.activity_detail_campaign_product

    /**
     * Each resume reconnects the client, so onConnected runs again and, with a last known
     * location, calls initApi, reloading the detail. The cart badge is also refreshed here.
     */
    override fun onResume() {
        super.onResume()
        mGoogleApiClient?.connect()
        presenter.getListCartCariPromo()
    }

    /**
     * Stops updates and disconnects while paused, in pairing with the reconnect in onResume.
     */
    override fun onPause() {
        super.onPause()
        if (mGoogleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            mGoogleApiClient!!.disconnect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its resources when the activity ends.
        presenter.onDestroy()
    }

    /**
     * Adds one unit of the tapped related product, reusing the shared request object.
     */
    override fun onItemClickCart(item: ItemProductCariPromo) {
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        presenter.addCartCariPromo(item.id, requestAddCart)
    }

    /**
     * Opens the same filtered search as tvDetailListPromo, without the analytics events.
     */
    override fun onItemClickMore() {
        val intent = Intent(this, CariPromoSearchResult::class.java)
        intent.putExtra("searchType", "mungkinKamuSuka")
        intent.putExtra("categoryId", requestDetail.results.categoryId)
        intent.putExtra("merchantId", requestDetail.results.merchantId)
        startActivity(intent)
    }
}

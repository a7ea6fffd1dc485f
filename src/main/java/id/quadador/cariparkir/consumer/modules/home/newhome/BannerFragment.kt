/*
 * Shows one banner image and turns a tap on it into navigation. newInstance packs an image URL and
 * a BannerResponse into the fragment arguments, onCreate reads them back, and onViewCreated loads
 * the image with Glide and installs a click listener. A tap logs an AppsFlyer event built from the
 * Realm user profile and the banner title. It then picks a destination from the banner category: a
 * detail screen, a web link, the home screen with a deep link, or, for AppsFlyer links, an
 * attribution lookup. initDeepLink registers a conversion listener before it requests attribution.
 * The listener maps the returned values to a DeepLinkConstant and calls openRealSplashScreen or
 * openRealSplashScreenWithId, which restart NewHomeActivity in a fresh task and finish the host
 * activity.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.modules.home.detailbanner.DetailBannerActivity
import id.quadador.cariparkir.consumer.modules.home.detailbanner.DetailInfoActivity
import id.quadador.cariparkir.consumer.modules.link.WebLinkActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import java.io.Serializable
import java.net.MalformedURLException
import java.net.URI
import java.net.URL

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them: param1
 * holds the image URL and param2 the serialized BannerResponse.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class BannerFragment : Fragment() {

    /**
     * Image source passed to Glide; it stays null when the fragment was created without arguments.
     */
    private var imageUrl: String? = null
    /**
     * Banner behind the image; when it is null the click listener does nothing, since all its work
     * sits inside banner?.let.
     */
    private var banner: BannerResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageUrl = it.getString(ARG_PARAM1)
            // The cast to a nullable type accepts an absent entry, because newInstance may store a
            // null banner.
            banner = it.getSerializable(ARG_PARAM2) as BannerResponse?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loads the image into R.id.img with 12-pixel rounded corners; DiskCacheStrategy.ALL
        // caches both the downloaded source and the transformed result.
        Glide.with(requireActivity())
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(12)))
            .into(requireView().findViewById<ImageView>(R.id.img))

        view.setOnClickListener {
            // Starts as an empty Intent with no component; each branch below replaces it with an
            // explicit one, and the launch check after the when relies on that component to decide
            // whether anything is started.
            var intent = Intent()
            banner?.let {
                //tracking appsflyer
                view.isClickable = false
                // Event attributes combine the signed-in user's profile from the default Realm
                // with the banner title; the map is typed Any? so nullable profile fields can be
                // stored.
                val eventAmqFlyser: MutableMap<String, Any?> = HashMap()
                val realmDb = Realm.getDefaultInstance()
                val userRepo = UserProfileRepository(realmDb)
                val userProfile = userRepo.getUserProfile()
                eventAmqFlyser["user_id"] = userProfile.id
                eventAmqFlyser["phone_number"] = userProfile.phone
                eventAmqFlyser["email"] = userProfile.username
                eventAmqFlyser["name_customer"] = userProfile.fullName

                eventAmqFlyser["banner_title"] = it.title
                // Sent before any navigation, so the tap is counted whichever branch follows,
                // including the AppsFlyer route that launches nothing from this handler.
                AppsFlyerLib.getInstance().trackEvent(context, "click_banner", eventAmqFlyser)

                // Category matching ignores case, so "Promo" and "PROMO" both take the promo
                // branch; any other category, including null, falls through to DetailInfoActivity.
                when {
                    it.category.equals("promo", ignoreCase = true) -> {
                        intent = Intent(view.context, DetailBannerActivity::class.java)
                    }
                    it.category.equals("link", ignoreCase = true) -> {
                        intent = Intent(view.context, WebLinkActivity::class.java)
                        // A null link is passed as an empty string rather than left out.
                        intent.putExtra("LINK", it.link ?: "")
                    }
                    it.category.equals("deeplink", ignoreCase = true) -> {

                        // This is a substring test, not a prefix check, so the scheme text
                        // appearing anywhere in the deeplink selects this branch ahead of the
                        // appsflyer and web branches.
                        if (it.deeplink!!.contains("cariparkir://")) {

                            // Links with a query string are split into a base and an id; links
                            // without one are passed whole.
                            if (it.deeplink!!.contains("?")) {

                                val data = it.deeplink
                                val idDeepLink = it.deeplink?.split("\\?".toRegex())?.toTypedArray()?.get(0)
                                var id: String? = ""
                                if (data != "") {
                                    // The id is everything after the last "=", so "...?id=42"
                                    // yields "42" and "...?a=1&b=2" yields "2"; with no "=",
                                    // lastIndexOf returns -1 and substring(0) keeps the whole
                                    // deeplink.
                                    val clipped = data?.lastIndexOf("=")
                                    clipped?.let { clip ->
                                        id = data?.substring(clip + 1)
                                    }
                                }

                                // Uses the same target and extras as openRealSplashScreenWithId,
                                // but does not clear the task or finish this activity.
                                intent = Intent(view.context, NewHomeActivity::class.java)
                                intent.putExtra(IntentKey.DEEPLINK, idDeepLink)
                                intent.putExtra(IntentKey.ID_DEEP_LINk, id)
                                // NewHomeActivity is started by the shared startActivity below,
                                // with the banner extra added to the same intent.

                            } else {
                                intent =
                                    Intent(view.context, NewHomeActivity::class.java)
                                // Without a query, the full deeplink goes in as the DEEPLINK extra
                                // and no id extra is added.
                                intent.putExtra(IntentKey.DEEPLINK, it.deeplink)
                            }

                        } else if (it.deeplink!!.contains("appsflyer")) {
                            // The AppsFlyer route leaves intent as the empty Intent() created at
                            // the start, and that empty intent is not started by the shared
                            // code below.
                            initDeepLink(it.deeplink.toString())
                        } else {
                            // Any other deeplink text is treated as a web address and opened in
                            // WebLinkActivity.
                            intent = Intent(view.context, WebLinkActivity::class.java)
                            intent.putExtra("LINK", it.deeplink ?: "")
                        }

                    }
                    else -> {
                        // Catch-all for every category other than promo, link and deeplink.
                        intent = Intent(view.context, DetailInfoActivity::class.java)
                    }
                }
                // Every launched screen receives the whole banner under "objBanner", including
                // WebLinkActivity and NewHomeActivity; BannerResponse must be Serializable, which
                // the putSerializable call in newInstance also requires.
                intent.putExtra("objBanner", it as Serializable)
                // The component check separates the launchable intents from the untouched empty
                // one; the launch goes through the view's context rather than the fragment.
                if (intent.component != null) view.context.startActivity(intent)

                // Re-enabled once the handler returns; on the AppsFlyer route, navigation happens
                // later in the listener callbacks, after this reset.
                view.isClickable = true
            }
        }
    }

    /**
     * Holds the factory and the parameter keys that getValueId looks up in attribution data.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment BannerFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: BannerResponse?) =
            BannerFragment().apply {
                // Arguments are restored when the fragment is recreated, so imageUrl and banner
                // come back in onCreate instead of being passed through a constructor.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putSerializable(ARG_PARAM2, param2)
                }
            }

        private const val TAG = "SplashDeepLink"

        /**
         * Keys looked up in attribution data to find the id for a matched deep link;
         * ID_SWIPE_LOCKEY, ID_DETAIL_ETICKET_CARIPROMO and ID_BANNER_DETAIL all share the key
         * "id", so they read the same entry.
         */
        private const val ID_NEWS = "id_news"

        private const val ID_PROMO = "id_promo"
        private const val ID_PRODUCT_TYPE = "id_product_type"

        private const val ID_MEMBERSHIP = "id_membership"

        /**
         * The product detail, payment page and payment confirm branches all read this same
         * "productId" key.
         */
        private const val ID_DETAIL_PRODUCT_CARIPROMO = "productId"

        private const val ID_CATEGORY_CARIPROMO = "categoryId"

        private const val ID_LOCKEY = "location_id"

        private const val ID_SWIPE_LOCKEY = "id"

        /**
         * Its value is compared against "success", "active", "expired" and "waiting" in the
         * e-ticket branch.
         */
        private const val STATUS_ETICKET_CARIPROMO = "status"

        private const val ID_DETAIL_ETICKET_CARIPROMO = "id"

        private const val ID_BANNER_DETAIL = "id"
    }

    /**
     * Entry point for links containing "appsflyer": it clears any stored deep link, registers the
     * listener, then asks AppsFlyer to resolve the link, and the outcome arrives through the
     * listener rather than a return value.
     */
    fun initDeepLink(deeplink: String) {
        // Cleared first so the stored values do not hold an earlier link while this one resolves;
        // only openRealSplashScreen writes a new dataDeepLink.
        LibextSDK.getInstance().localPreferences?.dataDeepLink = ""
        LibextSDK.getInstance().localPreferences?.idDeepLink = ""

        val deepLinkUri: Uri = Uri.parse(deeplink)

        // Registered before performOnAppAttribution so the callback is in place when the result
        // arrives.
        AppsFlyerLib.getInstance().registerConversionListener(requireContext(),
            object : AppsFlyerConversionListener {
                // Install conversion data is ignored; only app-open attribution and the failure
                // callbacks lead to navigation.
                override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {

                }

                override fun onConversionDataFail(error: String?) {
                    // Both failure callbacks route to the home screen with
                    // DeepLinkConstant.FAILED, so the user still leaves the current screen.
                    openRealSplashScreen(DeepLinkConstant.FAILED)
                }

                // Opens the home screen for the first attribution value that matches a known deep link
                override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {

                    // Unregistered at once so later attribution events do not trigger a second
                    // navigation from this listener.
                    AppsFlyerLib.getInstance().unregisterConversionListener()
                    var isRegister = false
                    // The outer loop goes over attributes and the inner chain over known
                    // constants, so the first attribute whose value matches any branch wins, and
                    // key iteration order decides between two matching attributes.
                    for (attrName in conversionData.keys) {
                        if (conversionData[attrName] == DeepLinkConstant.PARKING) {
                            isRegister = true
                            openRealSplashScreen(DeepLinkConstant.PARKING)
                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.SERVICE) {
                            isRegister = true
                            openRealSplashScreen(DeepLinkConstant.SERVICE)
                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.BERITA) {
                            isRegister = true
                            // getValueId returns "" when the key is absent, and that selects the
                            // variant without an id.
                            val valueId = getValueId(conversionData, ID_NEWS)
                            if (valueId.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.BERITA)
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.BERITA, valueId)
                            }
                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.VOUCHER_CARIPARKIR) {
                            isRegister = true
                            // Both ids are needed; if either is missing, the plain voucher link
                            // opens. With promo "12" and product type "3", the id passed is
                            // "12|||3".
                            val valueIdPromo = getValueId(conversionData, ID_PROMO)
                            val valueIdProductType = getValueId(conversionData, ID_PRODUCT_TYPE)
                            if (valueIdPromo.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.VOUCHER_CARIPARKIR)
                            } else {
                                if (valueIdProductType.isEmpty()) {
                                    openRealSplashScreen(DeepLinkConstant.VOUCHER_CARIPARKIR)
                                } else {
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.VOUCHER_CARIPARKIR,
                                        valueIdPromo + "|||" + valueIdProductType
                                    )
                                }
                            }

                            break
                        } else if (conversionData[attrName]!!.contains(DeepLinkConstant.CARIPROMO)) {
                            isRegister = true
                            openRealSplashScreen(DeepLinkConstant.CARIPROMO)
                            break
                        } else if (conversionData[attrName]!!.contains(DeepLinkConstant.CARIPROMO_PAGE)) {
                            isRegister = true
                            openRealSplashScreen(DeepLinkConstant.CARIPROMO_PAGE)
                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.CARIPROMO_ETICKET) {
                            isRegister = true

                            // With no status, only isCariPromoEticket is set; with a status, the
                            // status itself is passed as the id.
                            val statusEticketCariPromo = getValueId(conversionData, STATUS_ETICKET_CARIPROMO)

                            if (statusEticketCariPromo.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_ETICKET)

                                LibextSDK.getInstance().isCariPromoEticket = true

                            } else {

                                // Each listed status opens the e-ticket link with the status as
                                // its id, and sets isCariPromoEticket plus one flag for that
                                // status.
                                when (statusEticketCariPromo) {
                                    "success" -> {
                                        openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_ETICKET, statusEticketCariPromo)
                                        LibextSDK.getInstance().isCariPromoEticket = true
                                        LibextSDK.getInstance().isCariPromoEticketUsed = true
                                    }
                                    "active" -> {
                                        openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_ETICKET, statusEticketCariPromo)
                                        LibextSDK.getInstance().isCariPromoEticket = true
                                        LibextSDK.getInstance().isCariPromoEticketActive = true
                                    }
                                    "expired" -> {
                                        openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_ETICKET, statusEticketCariPromo)
                                        LibextSDK.getInstance().isCariPromoEticket = true
                                        LibextSDK.getInstance().isCariPromoEticketExpired = true
                                    }
                                    "waiting" -> {
                                        openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_ETICKET, statusEticketCariPromo)
                                        LibextSDK.getInstance().isCariPromoEticket = true
                                        LibextSDK.getInstance().isCariPromoEticketWaiting = true
                                    }
                                }
                            }

                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.MEMBERSHIP2W) {
                            isRegister = true

                            // The 2W and 4W membership branches read the same id_membership key.
                            val valueIdMembership = getValueId(conversionData, ID_MEMBERSHIP)
                            if (valueIdMembership.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.MEMBERSHIP2W)
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.MEMBERSHIP2W, valueIdMembership)
                            }

                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT) {
                            isRegister = true

                            val valueIdDetailProductCariPromo =
                                getValueId(conversionData, ID_DETAIL_PRODUCT_CARIPROMO)

                            if (valueIdDetailProductCariPromo.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT)
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT,
                                    valueIdDetailProductCariPromo
                                )
                            }

                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.CARIPROMO_DETAIL_ETICKET) {
                            isRegister = true

                            val valueIdDetailEticketCariPromo =
                                getValueId(conversionData, ID_DETAIL_ETICKET_CARIPROMO)

                            if (valueIdDetailEticketCariPromo.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_DETAIL_ETICKET)
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.CARIPROMO_DETAIL_ETICKET,
                                    valueIdDetailEticketCariPromo
                                )
                            }

                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.CARIPROMO_DETAIL_BANNER) {
                            isRegister = true

                            val valueIdDetailBannerCariPromo =
                                getValueId(conversionData, ID_BANNER_DETAIL)

                            if (valueIdDetailBannerCariPromo.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_DETAIL_BANNER)
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.CARIPROMO_DETAIL_BANNER,
                                    valueIdDetailBannerCariPromo
                                )
                            }

                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.CARIPROMO_PAYMENT_PAGE) {
                            isRegister = true

                            // The payment page and payment confirm branches reuse the
                            // product-detail id key.
                            val valueIdDetailProductCariPromo =
                                getValueId(conversionData, ID_DETAIL_PRODUCT_CARIPROMO)

                            if (valueIdDetailProductCariPromo.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_PAYMENT_PAGE)
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.CARIPROMO_PAYMENT_PAGE,
                                    valueIdDetailProductCariPromo
                                )
                            }

                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM) {
                            isRegister = true

                            val valueIdDetailProductCariPromo =
                                getValueId(conversionData, ID_DETAIL_PRODUCT_CARIPROMO)

                            if (valueIdDetailProductCariPromo.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM)
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM,
                                    valueIdDetailProductCariPromo
                                )
                            }

                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.CARIPROMO_CART) {
                            isRegister = true
                            openRealSplashScreen(DeepLinkConstant.CARIPROMO_CART)
                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.CARIPROMO_CATEGORY) {
                            isRegister = true

                            val valueIdCategoryCariPromo = getValueId(conversionData, ID_CATEGORY_CARIPROMO)

                            if (valueIdCategoryCariPromo.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_CATEGORY)
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_CATEGORY, valueIdCategoryCariPromo)
                            }

                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.MEMBERSHIP4W) {
                            isRegister = true

                            val valueIdMembership = getValueId(conversionData, ID_MEMBERSHIP)
                            if (valueIdMembership.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.MEMBERSHIP4W)
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.MEMBERSHIP4W, valueIdMembership)
                            }


                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.SWIPELOCKEY) {
                            isRegister = true

                            val valueIdSwipeLockey = getValueId(conversionData, ID_SWIPE_LOCKEY)

                            if (valueIdSwipeLockey.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.SWIPELOCKEY)
                            } else {

                                openRealSplashScreenWithId(DeepLinkConstant.SWIPELOCKEY, valueIdSwipeLockey)
                            }

                            break
                        } else if (conversionData[attrName]?.contains(DeepLinkConstant.ORDER_LOCKEY)!!) {
                            isRegister = true

                            val valueIdLockey = getValueId(conversionData, ID_LOCKEY)

                            if (valueIdLockey.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.ORDER_LOCKEY)
                            } else {

                                openRealSplashScreenWithId(DeepLinkConstant.ORDER_LOCKEY, valueIdLockey)
                            }

                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.LOCKEY) {
                            isRegister = true
                            openRealSplashScreen(DeepLinkConstant.LOCKEY)
                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.CARIMOTOR) {
                            isRegister = true
                            openRealSplashScreen(DeepLinkConstant.CARIMOTOR)
                            break
                        } else if (conversionData[attrName] == DeepLinkConstant.ETIKETMOTOR) {

                            isRegister = true
                            openRealSplashScreen(DeepLinkConstant.ETIKETMOTOR)
                            // Opens the home screen and also sets a global flag on LibextSDK; the
                            // motor and mobil e-ticket branches differ only in their constant and
                            // flag.
                            LibextSDK.getInstance().isDeeplinktoEtiketMotor = true

                            break

                        } else if (conversionData[attrName] == DeepLinkConstant.ETIKETMOBIL) {
                            isRegister = true
                            openRealSplashScreen(DeepLinkConstant.ETIKETMOBIL)
                            LibextSDK.getInstance().isDeeplinktoEtiketMobil = true
                            break

                        }
                    }

                    // Fallback used when no attribute value matched any branch.
                    if (!isRegister) {
                        openRealSplashScreen(DeepLinkConstant.NOTHING)
                    }
                }

                override fun onAttributionFailure(errorMessage: String) {
                    openRealSplashScreen(DeepLinkConstant.FAILED)
                }
            }
        )

        try {
            val url = URL(deepLinkUri.scheme, deepLinkUri.host, deepLinkUri.path)
            AppsFlyerLib.getInstance()
                .performOnAppAttribution(requireContext(), URI(url.toString()))
        } catch (err: MalformedURLException) {

        }
    }

    /**
     * Gives the same result as conversionData[idNews] with "" as the default; map keys are unique,
     * so at most one entry matches. The parameter is used for every id key, not only news.
     */
    private fun getValueId(conversionData: MutableMap<String, String>, idNews: String): String {
        var valueId = ""
        for ((key, value) in conversionData) {
            if (key == idNews) {
                valueId = value
            }
        }

        return valueId
    }

    fun openRealSplashScreen(data: String) {
        // Only this variant stores the constant in local preferences; openRealSplashScreenWithId
        // leaves the value that initDeepLink cleared.
        LibextSDK.getInstance().localPreferences?.dataDeepLink = data

        val intent =
            Intent(requireContext(), NewHomeActivity::class.java)
        intent.putExtra(IntentKey.DEEPLINK, data)
        // The id extra is always present, set to "" when there is no id.
        intent.putExtra(IntentKey.ID_DEEP_LINk, "")
        // CLEAR_TASK together with NEW_TASK replaces the whole task with NewHomeActivity, and the
        // host activity is then finished explicitly.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Same launch as openRealSplashScreen but carrying the id, and without writing dataDeepLink to
     * preferences.
     */
    fun openRealSplashScreenWithId(data: String, idDeepLink: String) {
        val intent =
            Intent(requireContext(), NewHomeActivity::class.java)
        intent.putExtra(IntentKey.DEEPLINK, data)
        intent.putExtra(IntentKey.ID_DEEP_LINk, idDeepLink)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        requireActivity().finish()
    }


}

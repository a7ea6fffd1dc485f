/*
 * Shows one promo banner image and turns a tap on it into navigation. newInstance packs an image
 * URL, an optional product and an optional banner into the arguments, and onCreate reads them back
 * into fields. onViewCreated loads the image and installs the click handler. A product tap sends
 * analytics events and opens the product detail screen. A banner tap either opens a screen
 * directly or, for links containing "appsflyer", calls initDeepLink, whose AppsFlyer listener maps
 * the attribution values to a DeepLinkConstant and restarts NewHomeActivity in a fresh task, with
 * extra state kept in LibextSDK preferences and flags.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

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
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.caripromo.model.BannerCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.link.WebLinkActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import io.realm.Realm
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.util.HashMap

/**
 * Single banner page in the promo pager. imageUrl is the image to load; a click opens product detail
 * when product is set, otherwise handles banner. product always takes precedence over banner.
 */
class BannerFragmentCariPromo : Fragment() {

    /**
     * Read from the "param1" argument and passed unchanged to Glide in onViewCreated.
     */
    private var imageUrl: String? = null
    /**
     * Read from "param2"; when non-null, a tap tracks analytics and opens the detail screen by
     * this product's id.
     */
    private var product: ItemProductCariPromo? = null
    /**
     * Read from "param3" and consulted only when product is null; its category and deep_link pick
     * the target screen, and initDeepLink parses deep_link.
     */
    private var banner: BannerCariPromo? = null

    /**
     * Reads the three values under the same keys newInstance writes; with no arguments all three
     * stay null, and a tap then does nothing because neither click branch runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageUrl = it.getString("param1")
            product = it.getSerializable("param2") as ItemProductCariPromo?
            banner = it.getSerializable("param3") as BannerCariPromo?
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
        // The image loads first, then the listener is attached to the whole root view, so a tap
        // anywhere on the page counts, not only on the image.
        super.onViewCreated(view, savedInstanceState)
        // Loads imageUrl with every decoded form kept in Glide's disk cache and corners rounded by
        // 12 px.
        Glide.with(requireActivity())
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(12)))
            .into(this.view!!.findViewById<ImageView>(R.id.img))

        // With both product and banner null, neither branch runs and the tap is ignored.
        view.setOnClickListener {
            if (product != null) {
                // The default Realm instance is used only to read the stored profile that fills
                // both analytics payloads.
                val realm = Realm.getDefaultInstance()
                val userRepository = UserProfileRepository(realm)
                val userProfile: UserProfile =
                    userRepository.getUserProfile()

                // The AppsFlyer payload fills its "email" slot from userProfile.username, as the
                // profile is read here.
                val userBanner = HashMap<String, Any?>()
                userBanner["user_id"] = userProfile.id
                userBanner["phone_number"] = userProfile.phone
                userBanner["email"] = userProfile.username
                userBanner["fullname"] = userProfile.fullName
                userBanner["banner_name"] = product!!.name
                AppsFlyerLib.getInstance().trackEvent(requireContext(), "Click_Banner", userBanner)


                // The MoEngage attributes repeat the profile fields plus a fixed platform value;
                // "username" and "email" both take userProfile.username.
                val userAttributes = Properties()
                userAttributes.addAttribute("id", userProfile.id)
                userAttributes.addAttribute("fullname", userProfile.fullName)
                userAttributes.addAttribute("phone", userProfile.phone)
                userAttributes.addAttribute("username", userProfile.username)
                userAttributes.addAttribute("email", userProfile.username)
                userAttributes.addAttribute("banner_name", product?.name)
                userAttributes.addAttribute("platform_type", "Android")
                MoEHelper.getInstance(requireContext()).trackEvent("Click_Banner", userAttributes)

                // The detail screen gets only the product id, under "idDetailProduct".
                val intent = Intent(requireActivity(), CariPromoDetail::class.java)
                intent.putExtra("idDetailProduct", product!!.id)
                requireActivity().startActivity(intent)
            } else if (banner != null) {
                // Each branch replaces this intent; only the web-link and detail-info branches
                // reach the shared objBanner extra at the end, and the others return early.
                var intent = Intent()
                // Kotlin's String?.equals returns false for a null receiver compared with a
                // non-null string, so a banner with no category takes the detail-info branch.
                if (banner?.category.equals("deeplink")) {
                    // Links in the app's own scheme go straight to NewHomeActivity, with no
                    // AppsFlyer round trip.
                    if (banner?.deep_link!!.contains("cariparkir://")) {
                        if (banner?.deep_link!!.contains("?")) {
                            val deepLink = banner?.deep_link
                            // The "?" is escaped because split takes a regex here; element 0 is
                            // the part before the first "?".
                            val splitDeepLink = banner?.deep_link?.split("\\?".toRegex())?.toTypedArray()

                            var idDeepLink = ""
                            if (deepLink != "") {
                                idDeepLink = deepLink!!.substring(deepLink.lastIndexOf("=") + 1)
                            }

                            intent = Intent(
                                it.context,
                                NewHomeActivity::class.java
                            )
                            intent.putExtra(IntentKey.DEEPLINK, splitDeepLink?.get(0))
                            intent.putExtra(IntentKey.ID_DEEP_LINk, idDeepLink)
                            // This uses the fragment's own startActivity and returns, so
                            // NewHomeActivity gets no objBanner extra on this path.
                            startActivity(intent)
                            return@setOnClickListener
                        } else {
                            intent = Intent(
                                it.context,
                                NewHomeActivity::class.java
                            )
                            // With no query, the whole link goes in DEEPLINK and no id extra is
                            // added.
                            intent.putExtra(IntentKey.DEEPLINK, banner?.deep_link)
                            startActivity(intent)
                            return@setOnClickListener
                        }
                    } else {
                        // These links are resolved asynchronously; navigation then happens inside
                        // initDeepLink's AppsFlyer callbacks, not here.
                        if (banner?.deep_link!!.contains("appsflyer")) {
                            initDeepLink()
                            return@setOnClickListener
                        } else {
                            intent = Intent(
                                it.context,
                                WebLinkActivity::class.java
                            )
                            // Any other link opens in WebLinkActivity under "LINK", then falls
                            // through so the banner is attached as well.
                            intent.putExtra("LINK", banner?.deep_link ?: "")
                        }
                    }
                } else {
                    // Any category other than "deeplink" opens the banner detail screen, which
                    // receives the banner through the "objBanner" extra below.
                    intent = Intent(
                        it.context,
                        DetailInfoActivityCariPromo::class.java
                    )
                }
                // Reached only by the web-link and detail-info branches.
                intent.putExtra("objBanner", banner)
                requireActivity().startActivity(intent)
            }
        }
    }

    /*
    * start deep link
    * */
    fun initDeepLink() {
        // The stored link and id are cleared before resolving. A route opened through
        // openRealSplashScreenWithId never writes preferences, so on that path both stay empty
        // rather than holding values from an earlier link.
        LibextSDK.getInstance()?.localPreferences?.dataDeepLink = ""
        LibextSDK.getInstance()?.localPreferences?.idDeepLink = ""
        // Null when banner or its deep_link is null.
        val data: Uri? = banner?.deep_link?.let { Uri.parse(it) }

        // The listener is registered before performOnAppAttribution below, so the attribution
        // result has a receiver when it arrives.
        AppsFlyerLib.getInstance().registerConversionListener(requireContext(), object: AppsFlyerConversionListener {
            // Conversion-data success is ignored; only app-open attribution navigates.
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                // Called when successful retrieving a conversion data
            }

            // Unregistering first means a repeated attribution callback finds no listener and
            // cannot navigate a second time.
            override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {
                AppsFlyerLib.getInstance().unregisterConversionListener()
                var handled = false
                // Attributes are scanned in the map's iteration order. The first value that
                // matches a known constant wins, so if several attributes match, the map's order
                // decides which route is opened.
                for (attrName in conversionData.keys) {
                    val valueData = conversionData.get(attrName)
                    // Set before matching and reset only by the else branch, so it ends true only
                    // when some value matched a branch.
                    handled = true

                    //Jika tidak lolos akan dilempar ke main activity langsung diatasi dengan flag nothing
                    when {
                        // Branches are tested top to bottom; the equals branches need an exact
                        // match of the whole value.
                        valueData.equals(DeepLinkConstant.PARKING) -> {
                            openRealSplashScreen(DeepLinkConstant.PARKING)
                            break
                        }

                        valueData.equals(DeepLinkConstant.SERVICE) -> {
                            openRealSplashScreen(DeepLinkConstant.SERVICE)
                            break
                        }

                        valueData.equals(DeepLinkConstant.BERITA) -> {
                            // The news id is optional; when it is absent, the plain news route
                            // opens without an id.
                            val idDeepLink: String = getValueId(conversionData, ID_NEWS)
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.BERITA)
                                break
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.BERITA, idDeepLink)
                                break
                            }
                        }

                        valueData.equals(DeepLinkConstant.VOUCHER_CARIPARKIR) -> {
                            // A voucher needs both ids, joined as "idPromo|||idProductType", so
                            // "7" and "2" give "7|||2"; if either is missing, the plain voucher
                            // route opens.
                            val idDeepLink: String = getValueId(conversionData, ID_PROMO)
                            val idProductType = getValueId(conversionData, ID_PRODUCT_TYPE)
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.VOUCHER_CARIPARKIR)
                                break
                            } else if (idProductType.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.VOUCHER_CARIPARKIR)
                                break
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.VOUCHER_CARIPARKIR,
                                    "$idDeepLink|||$idProductType"
                                )
                                break
                            }
                        }

                        // From here, contains is a substring test. Because it runs before the
                        // later CARIPROMO_* checks, any value containing the CARIPROMO text is
                        // taken here, whichever later constant it would also match.
                        valueData!!.contains(DeepLinkConstant.CARIPROMO) -> {
                            openRealSplashScreen(DeepLinkConstant.CARIPROMO)
                            break
                        }

                        valueData.contains(DeepLinkConstant.CARIPROMO_PAGE) -> {
                            openRealSplashScreen(DeepLinkConstant.CARIPROMO_PAGE)
                            break
                        }

                        valueData.equals(DeepLinkConstant.CARIPROMO_ETICKET) -> {
                            // The status comes from the "status" attribute; with no status, only
                            // cariPromoEticket is set.
                            val idDeepLink: String =
                                getValueId(conversionData, STATUS_ETICKET_CARIPROMO)
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_ETICKET)
                                LibextSDK.getInstance()?.cariPromoEticket = true
                                break
                            } else {
                                when (idDeepLink) {
                                    "success" -> {
                                        openRealSplashScreenWithId(
                                            DeepLinkConstant.CARIPROMO_ETICKET,
                                            idDeepLink
                                        )
                                        LibextSDK.getInstance()?.cariPromoEticket = true
                                        LibextSDK.getInstance()?.cariPromoEticketUsed = true

                                        break
                                    }

                                    "active" -> {
                                        openRealSplashScreenWithId(
                                            DeepLinkConstant.CARIPROMO_ETICKET,
                                            idDeepLink
                                        )
                                        LibextSDK.getInstance()?.cariPromoEticket = true
                                        LibextSDK.getInstance()?.cariPromoEticketActive = true
                                        break
                                    }

                                    "expired" -> {
                                        openRealSplashScreenWithId(
                                            DeepLinkConstant.CARIPROMO_ETICKET,
                                            idDeepLink
                                        )
                                        LibextSDK.getInstance()?.cariPromoEticket = true
                                        LibextSDK.getInstance()?.cariPromoEticketExpired = true
                                        break
                                    }

                                    "waiting" -> {
                                        openRealSplashScreenWithId(
                                            DeepLinkConstant.CARIPROMO_ETICKET,
                                            idDeepLink
                                        )
                                        LibextSDK.getInstance()?.cariPromoEticket = true
                                        LibextSDK.getInstance()?.cariPromoEticketWaiting = true
                                        break
                                    }
                                }
                            }
                        }

                        // pattern handle deep link
                        valueData.equals(DeepLinkConstant.MEMBERSHIP2W) -> {
                            // The two-wheel and four-wheel membership routes both read
                            // "id_membership".
                            val idDeepLink: String =
                                getValueId(
                                    conversionData,
                                    ID_MEMBERSHIP
                                )
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.MEMBERSHIP2W)
                                break
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.MEMBERSHIP2W,
                                    idDeepLink
                                )
                                break
                            }
                        }

                        valueData.equals(DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT) -> {
                            // "productId" is also the key for the payment page and payment confirm
                            // routes below.
                            val idDeepLink: String =
                                getValueId(
                                    conversionData,
                                    ID_DETAIL_PRODUCT_CARIPROMO
                                )
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT)
                                break
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT, idDeepLink)
                                break
                            }
                        }

                        valueData.equals(DeepLinkConstant.CARIPROMO_DETAIL_ETICKET) -> {
                            // The e-ticket detail, banner detail and swipe-lockey routes all read
                            // the same "id" attribute.
                            val idDeepLink: String = getValueId(
                                conversionData,
                                ID_DETAIL_ETICKET_CARIPROMO
                            )
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_DETAIL_ETICKET)
                                break
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_DETAIL_ETICKET, idDeepLink)
                                break
                            }
                        }

                        valueData.equals(DeepLinkConstant.CARIPROMO_DETAIL_BANNER) -> {
                            val idDeepLink: String = getValueId(
                                conversionData,
                                ID_BANNER_DETAIL
                            )
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_DETAIL_BANNER)
                                break
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_DETAIL_BANNER, idDeepLink)
                                break
                            }
                        }

                        valueData.equals(DeepLinkConstant.CARIPROMO_PAYMENT_PAGE) -> {
                            val idDeepLink: String = getValueId(
                                conversionData,
                                ID_DETAIL_PRODUCT_CARIPROMO
                            )
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_PAYMENT_PAGE)
                                break
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_PAYMENT_PAGE, idDeepLink)
                                break
                            }
                        }

                        valueData.equals(DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM) -> {
                            val idDeepLink: String = getValueId(conversionData, ID_DETAIL_PRODUCT_CARIPROMO)
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM)
                                break
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM, idDeepLink)
                                break
                            }
                        }

                        // The cart route never looks for an id.
                        valueData.equals(DeepLinkConstant.CARIPROMO_CART) ->{
                            openRealSplashScreen(DeepLinkConstant.CARIPROMO_CART)
                            break
                        }


                        valueData.equals(DeepLinkConstant.CARIPROMO_CATEGORY) -> {
                            // The category id is read from "categoryId".
                            val idDeepLink: String = getValueId(conversionData, ID_CATEGORY_CARIPROMO)
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_CATEGORY)
                                break
                            } else {
                                openRealSplashScreenWithId(DeepLinkConstant.CARIPROMO_CATEGORY, idDeepLink)
                                break
                            }
                        }

                        valueData.equals(DeepLinkConstant.MEMBERSHIP4W) -> {
                            val idDeepLink: String =
                                getValueId(
                                    conversionData,
                                    ID_MEMBERSHIP
                                )
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.MEMBERSHIP4W)
                                break
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.MEMBERSHIP4W,
                                    idDeepLink
                                )
                                break
                            }
                        }

                        valueData.equals(DeepLinkConstant.SWIPELOCKEY) -> {
                            val idDeepLink: String =
                                getValueId(
                                    conversionData,
                                    ID_SWIPE_LOCKEY
                                )
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.SWIPELOCKEY)
                                break
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.SWIPELOCKEY,
                                    idDeepLink
                                )
                                break
                            }
                        }

                        // Another substring test; the order location is read from "location_id".
                        valueData.contains(DeepLinkConstant.ORDER_LOCKEY) -> {
                            val idDeepLink: String =
                                getValueId(
                                    conversionData,
                                    ID_LOCKEY
                                )
                            if (idDeepLink.isEmpty()) {
                                openRealSplashScreen(DeepLinkConstant.ORDER_LOCKEY)
                                break
                            } else {
                                openRealSplashScreenWithId(
                                    DeepLinkConstant.ORDER_LOCKEY,
                                    idDeepLink
                                )
                                break
                            }
                        }

                        valueData.equals(DeepLinkConstant.LOCKEY) -> {
                            openRealSplashScreen(DeepLinkConstant.LOCKEY)
                            break
                        }

                        valueData.equals(DeepLinkConstant.CARIMOTOR) -> {
                            openRealSplashScreen(DeepLinkConstant.CARIMOTOR)
                            break
                        }

                        valueData.equals(DeepLinkConstant.ETIKETMOTOR) -> {
                            openRealSplashScreen(DeepLinkConstant.ETIKETMOTOR)
                            // As with the e-ticket statuses, the flag is set right after the
                            // navigation request, within the same callback.
                            LibextSDK.getInstance()?.deeplinktoEtiketMotor = true
                            break
                        }

                        valueData.equals(DeepLinkConstant.ETIKETMOBIL) -> {
                           openRealSplashScreen(DeepLinkConstant.ETIKETMOBIL)
                            // Sets the car e-ticket flag, the counterpart of the motorbike flag
                            // above.
                            LibextSDK.getInstance()?.deeplinktoEtiketMobil = true
                            break
                        }

                        // END PATTERN HANDLE DEEP LINK
                        else -> {
                            // unknown value: try the next attribute
                            handled = false
                            continue
                        }
                    }

                    // an e-ticket with an unknown status still ends the search
                    break
                }

                // Reached unhandled when the map is empty or no value matched, and then the
                // NOTHING route opens.
                if (!handled) {
                    openRealSplashScreen(DeepLinkConstant.NOTHING)
                }

            }

            // Both failure callbacks restart the home screen with the FAILED route, the same way a
            // successful match does.
            override fun onConversionDataFail(errorMessage: String?) {
                // Called when failing to receive any conversion data
                openRealSplashScreen(DeepLinkConstant.FAILED)
            }

            override fun onAttributionFailure(errorMessage: String) {
                // Called when receiving attribution failure
                openRealSplashScreen(DeepLinkConstant.FAILED)
            }
        })
        // No link data on the banner means nothing is resolved, and only the listener waits.
        if (data != null) {
            try {
                // Rebuild the incoming link as scheme://host/path and hand it to AppsFlyer
                val urlFetch = URL(data.scheme, data.host, data.path)
                AppsFlyerLib.getInstance().performOnAppAttribution(requireContext(), URI(urlFetch.toString()))
            } catch (e: MalformedURLException) {
                // malformed links are ignored
            }
        }
    }

    /**
     * Scans the map for an exact key match and returns "" when there is none: for
     * {"link":"a","id_news":"42"} and key "id_news" it returns "42", and for "id_promo" it returns
     * "". Callers treat "" as "no id".
     */
    private fun getValueId(
        conversionData: MutableMap<String, String>,
        key: String
    ): String {
        for ((key1, value) in conversionData) {
            if (key1 == key) {
                return value
            }
        }
        return ""
    }

    /**
     * Stores the route in LibextSDK preferences and sends an empty id extra. CLEAR_TASK together
     * with NEW_TASK makes NewHomeActivity the root of a fresh task, and finish ends the hosting
     * activity. The fragment must still be attached, because requireContext and requireActivity
     * throw otherwise.
     */
    fun openRealSplashScreen(data: String) {
        val localPreferences = LibextSDK.getInstance().localPreferences
        localPreferences?.dataDeepLink = data
        val mainActivityIntent = Intent(requireContext(), NewHomeActivity::class.java)
        mainActivityIntent.putExtra(IntentKey.DEEPLINK, data)
        mainActivityIntent.putExtra(IntentKey.ID_DEEP_LINk, "")
        mainActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(mainActivityIntent)
        requireActivity().finish()
    }

    /**
     * Like openRealSplashScreen but carries the id and leaves preferences untouched, so after
     * initDeepLink has cleared them the stored link stays empty on this path.
     */
    fun openRealSplashScreenWithId(data: String, idDeepLink: String) {
        val mainActivityIntent = Intent(requireContext(), NewHomeActivity::class.java)
        mainActivityIntent.putExtra(IntentKey.DEEPLINK, data)
        mainActivityIntent.putExtra(IntentKey.ID_DEEP_LINk, idDeepLink)
        mainActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(mainActivityIntent)
        requireActivity().finish()
    }

    /**
     * Keys looked up in the AppsFlyer attribution map; several different routes share "id".
     */
    companion object {
        private const val TAG = "SplashDeepLink"

        private val ID_NEWS: String = "id_news"
        private val ID_PROMO: String = "id_promo"
        private val ID_PRODUCT_TYPE: String = "id_product_type"
        private val STATUS_ETICKET_CARIPROMO: String = "status"
        private val ID_MEMBERSHIP: String = "id_membership"
        private val ID_DETAIL_PRODUCT_CARIPROMO: String = "productId"
        private val ID_DETAIL_ETICKET_CARIPROMO: String = "id"
        private val ID_BANNER_DETAIL: String = "id"
        private val ID_CATEGORY_CARIPROMO: String = "categoryId"
        private val ID_LOCKEY: String = "location_id"
        private val ID_SWIPE_LOCKEY: String = "id"

        /**
         * Writes the same "param1" to "param3" keys that onCreate reads, so the values are in the
         * arguments bundle and are read back whenever the fragment is created again.
         */
        @JvmStatic
        fun newInstance(param1: String?, param2: ItemProductCariPromo?, param3: BannerCariPromo?) =
            BannerFragmentCariPromo().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putSerializable("param2", param2)
                    putSerializable("param3", param3)
                }
            }
    }
}

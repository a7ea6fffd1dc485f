package id.quadador.cariparkir.consumer.modules.main

import android.content.Intent

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

import java.net.URI
import java.net.URISyntaxException

/**
 * Entry for links that are not cariparkir:// links (AppsFlyer OneLink). The link in intent.data
 * is resolved through AppsFlyer attribution, and the matching deep link constant is handed to the
 * real splash screen, which checks the session before opening home.
 */
class SplashDeepLinkActivity : BaseActivity() {

    override fun getActivityView(): Int = R.layout.activity_splash_screen

    override fun onBindView() {
        val deepLinkUri = intent.data
        if (deepLinkUri == null) {
            openRealSplashScreen(DeepLinkConstant.NOTHING, "")
            return
        }

        // Both values are cleared before attribution so values from an earlier link are not
        // reused.
        LibextSDK.getInstance().localPreferences?.dataDeepLink = ""
        LibextSDK.getInstance().localPreferences?.idDeepLink = ""

        AppsFlyerLib.getInstance().registerConversionListener(this,
            object : AppsFlyerConversionListener {
                // Install conversion data is ignored; only app-open attribution picks the screen.
                override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {}

                override fun onConversionDataFail(error: String?) {
                    openRealSplashScreen(DeepLinkConstant.FAILED, "")
                }

                override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {
                    // Unregistered on the first attribution so a later callback cannot open the
                    // splash screen a second time.
                    AppsFlyerLib.getInstance().unregisterConversionListener()
                    // The first attribute value that matches a known deep link (without its query) decides the screen.
                    for (value in conversionData.values) {
                        val link = LINKS.firstOrNull { (constant, _, contains) ->
                            if (contains) value.contains(constant) else value.substringBefore('?') == constant
                        } ?: continue
                        // For a match, the id comes from the attribution map itself, not from the
                        // value that matched.
                        openRealSplashScreen(link.first, getValueId(conversionData, link.second))
                        return
                    }
                    // Reached when no attribution value matched any known link.
                    openRealSplashScreen(DeepLinkConstant.NOTHING, "")
                }

                override fun onAttributionFailure(errorMessage: String) {
                    openRealSplashScreen(DeepLinkConstant.FAILED, "")
                }
            })

        try {
            // The whole link goes to AppsFlyer, whose attribution values carry its query (af_dp and
            // the ids); java.net.URL would refuse the app's own cariparkir:// scheme.
            AppsFlyerLib.getInstance().performOnAppAttribution(this, URI(deepLinkUri.toString()))
        } catch (err: URISyntaxException) {
            // A link that java.net.URI cannot parse is passed on as FAILED.
            openRealSplashScreen(DeepLinkConstant.FAILED, "")
        }
    }

    /**
     * The voucher link needs both of its ids ("promo|||productType"); any other link has at most
     * one. An empty result means no id.
     */
    private fun getValueId(conversionData: Map<String, String>, key: String?): String {
        // Links whose entry in LINKS has no id key.
        if (key == null) return ""
        if (key == ID_PROMO) {
            val promo = conversionData[ID_PROMO] ?: ""
            val productType = conversionData[ID_PRODUCT_TYPE] ?: ""
            // For example, id_promo "12" and id_product_type "3" give "12|||3". If either is
            // missing, the result is "" and the link carries no id.
            return if (promo.isEmpty() || productType.isEmpty()) "" else "$promo|||$productType"
        }
        return conversionData[key] ?: ""
    }

    private fun openRealSplashScreen(data: String, idDeepLink: String) {
        // The constant is kept in preferences only when there is no id. With an id, it travels
        // only in the extras.
        if (idDeepLink.isEmpty()) LibextSDK.getInstance().localPreferences?.dataDeepLink = data

        val intent = Intent(this, SplashScreenActivity::class.java)
        intent.putExtra(IntentKey.DEEPLINK, data)
        intent.putExtra(IntentKey.ID_DEEP_LINk, idDeepLink)
        // Clears the task so going back from the splash screen never returns here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    companion object {
        private const val ID_PROMO = "id_promo"
        private const val ID_PRODUCT_TYPE = "id_product_type"

        /**
         * Deep link constant, the attribution key of its id, and whether a value only has to
         * contain the constant. Checked in this order.
         */
        private val LINKS: List<Triple<String, String?, Boolean>> = listOf(
            Triple(DeepLinkConstant.PARKING, null, false),
            Triple(DeepLinkConstant.SERVICE, null, false),
            Triple(DeepLinkConstant.BERITA, "id_news", false),
            Triple(DeepLinkConstant.VOUCHER_CARIPARKIR, ID_PROMO, false),
            Triple(DeepLinkConstant.CARIPROMO_ETICKET, "status", false),
            Triple(DeepLinkConstant.MEMBERSHIP2W, "id_membership", false),
            Triple(DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT, "productId", false),
            Triple(DeepLinkConstant.CARIPROMO_DETAIL_ETICKET, "id", false),
            Triple(DeepLinkConstant.CARIPROMO_DETAIL_BANNER, "id", false),
            Triple(DeepLinkConstant.CARIPROMO_PAYMENT_PAGE, "productId", false),
            Triple(DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM, "productId", false),
            Triple(DeepLinkConstant.CARIPROMO_CART, null, false),
            Triple(DeepLinkConstant.CARIPROMO_CATEGORY, "categoryId", false),
            Triple(DeepLinkConstant.MEMBERSHIP4W, "id_membership", false),
            Triple(DeepLinkConstant.SWIPELOCKEY, "id", false),
            Triple(DeepLinkConstant.ORDER_LOCKEY, "location_id", true),
            Triple(DeepLinkConstant.LOCKEY, null, false),
            Triple(DeepLinkConstant.CARIMOTOR, null, false),
            Triple(DeepLinkConstant.ETIKETMOTOR, null, false),
            Triple(DeepLinkConstant.ETIKETMOBIL, null, false),
            // Last: every caripromo_* link contains these, so the exact ones above go first.
            Triple(DeepLinkConstant.CARIPROMO, null, true),
            Triple(DeepLinkConstant.CARIPROMO_PAGE, null, true)
        )
    }
}

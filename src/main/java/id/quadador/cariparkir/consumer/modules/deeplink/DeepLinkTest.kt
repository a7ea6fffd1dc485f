/*
 * Replaces the payment-with-promo screen's deep-link setup. It hands this activity's deep-link
 * data to AppsFlyer and registers a conversion listener whose callbacks pass nothing on to the
 * screen.
 */
package id.quadador.cariparkir.consumer.modules.deeplink

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.activity.payment.promo.PaymentWithPromoActivity

class DeepLinkTest : PaymentWithPromoActivity() {
    override fun initDeepLink() {
        AppsFlyerLib.getInstance().sendDeepLinkData(this)
        AppsFlyerLib.getInstance().registerConversionListener(this,object : AppsFlyerConversionListener{
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {

            }

            override fun onConversionDataFail(errorMessage: String?) {

            }

            override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {
                var convData = "Attribution Data: \n"
                // Appends each attribution value on its own line after the header; the keys
                // themselves are left out.
                for (attrName in conversionData.keys) convData += "${conversionData[attrName]}" + "\n"

            }

            override fun onAttributionFailure(errorMessage: String) {

            }

        })
    }
}

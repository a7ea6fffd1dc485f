package com.ixvevio.libext

import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.model.UserProfile
import com.ixvevio.libext.preference.LocalPreferences

/**
 * Holds process-wide session state as plain mutable fields with no locking; only getInstance is
 * synchronized.
 */
open class LibextSDK {

    var baseContext: Context? = null
    var successPay                   = false
    var successCarParking            = false
    var successParking               = false
    var successRegisterAstraPay      = false
    var successLinkinAstraPay        = false
    var successAcceptLockey          = false
    var successLockey                = false
    var successCariPromo             = false
    var failedValidatePromo          = false
    var freePromo100                 = false
    var successMobiPass              = false
    var successMotoPass              = false
    var successMobiPay               = false
    var successMotoPay               = false
    var successMotoPayCash           = false
    var token: String?               = null
    var userProfile: UserProfile? = null
    var isOpenFromEticket            = false
    var idLockey = ""
    var isSendAstrapay               = false
    var isErrorAstrapay              = false
    var localPreferences: LocalPreferences? = null

    var lockeyEticketHistory = false
    var deeplinktoEtiketMobil = false
    var deeplinktoEtiketMotor = false
    var motoPassEticketHistory = false
    var dismissLoadingLockey = false
    var isLockeySwipeProcess = false
    var backFromCariPromo            = false
    var isMembership                 = false
    var isMembership4w               = false
    var isProductName                = ""
    var isMembership4wType           = ""
    var isMembershipType           = ""
    var isConnectedInternet = true
    var isDeleteAccountMode = false
    var isDeleteAccountModeRemaining = 0
    var whatsAppCare = ""
    var phoneCare    = ""
    var emailCare    = ""
    var whatsapp_wording = ""
    var phone_wording    = ""


    var isDev = false

    var isCariPromoEticket              = false
    var isCariPromoEticketActive        = false
    var isCariPromoEticketExpired       = false
    var isCariPromoEticketUsed          = false
    var isCariPromoEticketWaiting       = false
    var isClickedGoneDotsCariPromo      = false
    var isPromo                     = true

    private val Sender_ID = "YOUR_SENDER_ID"

    private val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"


    var isCariPromoSekitarmuMain = true
    var isCariPromoMallMain = true
    var isCariPromoTerbaruMain = true
    var isCariPromoSekitarmuCategory = true
    var isCariPromoPoiCategory = true
    var isCariPromoTerbaruCategory = true

    /**
     * Call once at startup before reading baseContext, localPreferences or isDev; a second call
     * overwrites them and repeats the AppsFlyer setup.
     */
    fun initSdk(context: Context, isDev: Boolean, app: Application) {
        this@LibextSDK.baseContext      = context
        // Preferences are created from the passed context; until initSdk runs, localPreferences
        // and baseContext stay null.
        this@LibextSDK.localPreferences = LocalPreferences(context)
        this@LibextSDK.isDev       = isDev

        // Attribution callbacks are registered but intentionally ignored
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, object: AppsFlyerConversionListener {

            override fun onConversionDataSuccess(p0: MutableMap<String, Any>?) {

            }

            override fun onConversionDataFail(p0: String?) {

            }

            override  fun onAppOpenAttribution(p0: MutableMap<String, String>?) {

            }

            override  fun onAttributionFailure(p0: String?) {

            }

        }, context)
        // Tracking starts only after init has registered the listener with the same key; both
        // calls use AF_DEV_KEY.
        AppsFlyerLib.getInstance().startTracking(app, AF_DEV_KEY)

    }

    fun initToken(token: String) {
        // The stored value already carries the scheme, e.g. "abc" becomes "Bearer abc", so callers
        // should pass the raw token and not prefix it again.
        this@LibextSDK.token = "Bearer $token"
    }

    /**
     * Replaces any previous profile entirely; there is no partial update of single fields.
     */
    fun setProfile(id: String, userName: String, fullName: String, phone: String,  userVec: String, userVecType: String) {
        this@LibextSDK.userProfile = UserProfile(id, userName, fullName, phone, userVec, userVecType)
    }

    companion object {
        private var sdk: LibextSDK? = null
        /**
         * Synchronized so two threads calling at once cannot each see null and build separate
         * instances with diverging state.
         */
        @Synchronized
        fun getInstance(): LibextSDK {
            if (sdk == null) {
                sdk = LibextSDK()
            }
            // Once created, the instance is never replaced, so every caller shares the same flags,
            // token and profile for the life of the process.
            return sdk as LibextSDK
        }
    }
}

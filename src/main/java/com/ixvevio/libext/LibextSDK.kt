/*
 * Keeps one shared, lazily created object that holds the library's session state: a Context,
 * LocalPreferences, a bearer token, a user profile, and many Boolean and String flags that screens
 * write and read to pass results between one another (payments, parking, promos, e-tickets,
 * membership). initSdk should run first, since it stores the Context, builds LocalPreferences from
 * it and starts AppsFlyer; until then baseContext and localPreferences are null. initToken and
 * setProfile fill in the credentials afterwards. Each flag keeps its last written value for as
 * long as the shared instance lives, and the extra getter/setter spellings below all read and
 * write the same backing fields.
 */
package com.ixvevio.libext

import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.model.UserProfile
import com.ixvevio.libext.preference.LocalPreferences

open class LibextSDK {

    /**
     * Set only by initSdk and null before it runs; it holds the passed Context for as long as the
     * shared instance lives.
     */
    var baseContext: Context? = null
    @JvmField var successPay                   = false
    @JvmField var successCarParking            = false
    @JvmField var successParking               = false
    var successRegisterAstraPay      = false
    var successLinkinAstraPay        = false
    var successAcceptLockey          = false
    @JvmField var successLockey                = false
    @JvmField var successCariPromo             = false
    var failedValidatePromo          = false
    @JvmField var freePromo100                 = false
    @JvmField var successMobiPass              = false
    @JvmField var successMotoPass              = false
    @JvmField var successMobiPay               = false
    @JvmField var successMotoPay               = false
    var successMotoPayCash           = false
    /**
     * Null until initToken runs; after that it already carries the "Bearer " prefix, so readers
     * must not add it again.
     */
    var token: String?               = null
    /**
     * Null until setProfile runs; each setProfile call replaces the whole profile.
     */
    @JvmField var userProfile: UserProfile? = null
    @JvmField var isOpenFromEticket            = false
    @JvmField var idLockey = ""
    var isSendAstrapay               = false
    var isErrorAstrapay              = false
    /**
     * Null until initSdk runs; every initSdk call replaces it with a new LocalPreferences built
     * from the new Context.
     */
    @JvmField var localPreferences: LocalPreferences? = null

    @JvmField var lockeyEticketHistory = false
    @JvmField var deeplinktoEtiketMobil = false
    @JvmField var deeplinktoEtiketMotor = false
    @JvmField var motoPassEticketHistory = false
    var dismissLoadingLockey = false
    @JvmField var isLockeySwipeProcess = false
    @JvmField var backFromCariPromo            = false
    @JvmField var isMembership                 = false
    @JvmField var isMembership4w               = false
    @JvmField var isProductName                = ""
    var isMembership4wType           = ""
    var isMembershipType           = ""
    /**
     * Defaults to true, so code that reads it treats the device as online until something sets it
     * to false.
     */
    @JvmField var isConnectedInternet = true
    @JvmField var isDeleteAccountMode = false
    /**
     * Holds an Int despite its is-prefix; the setters accept any Int, negatives included, with no
     * range check.
     */
    @JvmField var isDeleteAccountModeRemaining = 0
    @JvmField var whatsAppCare = ""
    @JvmField var phoneCare    = ""
    @JvmField var emailCare    = ""
    @JvmField var whatsapp_wording = ""
    @JvmField var phone_wording    = ""


    /**
     * Overwritten by each initSdk call and false before the first one.
     */
    var isDev = false

    @JvmField var isCariPromoEticket              = false
    @JvmField var isCariPromoEticketActive        = false
    @JvmField var isCariPromoEticketExpired       = false
    @JvmField var isCariPromoEticketUsed          = false
    @JvmField var isCariPromoEticketWaiting       = false
    var isClickedGoneDotsCariPromo      = false
    /**
     * Unlike the other promo flags above, this one starts as true.
     */
    var isPromo                     = true

    private val Sender_ID = "YOUR_SENDER_ID"

    /**
     * The same key is passed to both AppsFlyer init and startTracking in initSdk, so the two calls
     * always use one key.
     */
    private val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"


    /**
     * All six of these start as true, so the matching sections count as on until a caller clears
     * them.
     */
    var isCariPromoSekitarmuMain = true
    var isCariPromoMallMain = true
    var isCariPromoTerbaruMain = true
    var isCariPromoSekitarmuCategory = true
    var isCariPromoPoiCategory = true
    var isCariPromoTerbaruCategory = true

    /*
     * Second spellings the app and the library call (Java-style accessors, and is/plain names of
     * the same flag). The stored fields above are @JvmField, so these do not clash on the JVM.
     */
    fun getUserProfile() = userProfile
    fun getLocalPreferences() = localPreferences
    fun getIdLockey() = idLockey
    fun setIdLockey(value: String) { idLockey = value }
    fun getSuccessLockey() = successLockey
    fun setSuccessLockey(value: Boolean) { successLockey = value }
    /**
     * Same successLockey field seen as a property. Its setter is renamed to setIsSuccessLockey on
     * the JVM so it does not collide with setSuccessLockey above, while its getter keeps the name
     * isSuccessLockey.
     */
    @set:JvmName("setIsSuccessLockey") var isSuccessLockey: Boolean get() = successLockey; set(value) { successLockey = value }
    fun setSuccessPay(value: Boolean) { successPay = value }
    fun setSuccessCarParking(value: Boolean) { successCarParking = value }
    fun setSuccessParking(value: Boolean) { successParking = value }
    fun setSuccessCariPromo(value: Boolean) { successCariPromo = value }
    fun setFreePromo100(value: Boolean) { freePromo100 = value }
    fun setSuccessMobiPass(value: Boolean) { successMobiPass = value }
    fun setSuccessMotoPass(value: Boolean) { successMotoPass = value }
    fun setSuccessMobiPay(value: Boolean) { successMobiPay = value }
    fun setSuccessMotoPay(value: Boolean) { successMotoPay = value }
    fun setOpenFromEticket(value: Boolean) { isOpenFromEticket = value }
    fun setLockeyEticketHistory(value: Boolean) { lockeyEticketHistory = value }
    @set:JvmName("setIsLockeyEticketHistory") var isLockeyEticketHistory: Boolean get() = lockeyEticketHistory; set(value) { lockeyEticketHistory = value }
    fun setDeeplinktoEtiketMobil(value: Boolean) { deeplinktoEtiketMobil = value }
    @set:JvmName("setIsDeeplinktoEtiketMobil") var isDeeplinktoEtiketMobil: Boolean get() = deeplinktoEtiketMobil; set(value) { deeplinktoEtiketMobil = value }
    fun setDeeplinktoEtiketMotor(value: Boolean) { deeplinktoEtiketMotor = value }
    @set:JvmName("setIsDeeplinktoEtiketMotor") var isDeeplinktoEtiketMotor: Boolean get() = deeplinktoEtiketMotor; set(value) { deeplinktoEtiketMotor = value }
    fun setMotoPassEticketHistory(value: Boolean) { motoPassEticketHistory = value }
    fun isLockeySwipeProcess() = isLockeySwipeProcess
    fun setLockeySwipeProcess(value: Boolean) { isLockeySwipeProcess = value }
    /**
     * Has no renamed accessors, since no explicit setBackFromCariPromo function exists for its
     * setter to collide with.
     */
    var isBackFromCariPromo: Boolean get() = backFromCariPromo; set(value) { backFromCariPromo = value }
    fun isMembership() = isMembership
    fun setMembership(value: Boolean) { isMembership = value }
    fun isMembership4w() = isMembership4w
    fun setMembership4w(value: Boolean) { isMembership4w = value }
    fun isProductName() = isProductName
    fun setProductName(value: String) { isProductName = value }
    /**
     * isProductName stores a String despite its is-prefix; this property exposes it as
     * getProductName and setProductNameAlias, keeping clear of setProductName above.
     */
    @set:JvmName("setProductNameAlias") var productName: String get() = isProductName; set(value) { isProductName = value }
    fun isConnectedInternet() = isConnectedInternet
    fun setConnectedInternet(value: Boolean) { isConnectedInternet = value }
    fun isDeleteAccountMode() = isDeleteAccountMode
    fun setDeleteAccountMode(value: Boolean) { isDeleteAccountMode = value }
    fun isDeleteAccountModeRemaining() = isDeleteAccountModeRemaining
    fun setDeleteAccountModeRemaining(value: Int) { isDeleteAccountModeRemaining = value }
    /**
     * Same Int field as isDeleteAccountModeRemaining, so writing through any of its three
     * spellings changes what all of them return.
     */
    @set:JvmName("setDeleteAccountModeRemainingAlias") var deleteAccountModeRemaining: Int get() = isDeleteAccountModeRemaining; set(value) { isDeleteAccountModeRemaining = value }
    fun setWhatsAppCare(value: String) { whatsAppCare = value }
    fun setPhoneCare(value: String) { phoneCare = value }
    fun setEmailCare(value: String) { emailCare = value }
    fun setWhatsapp_wording(value: String) { whatsapp_wording = value }
    fun setPhone_wording(value: String) { phone_wording = value }
    fun isCariPromoEticket() = isCariPromoEticket
    fun setCariPromoEticket(value: Boolean) { isCariPromoEticket = value }
    /**
     * Each CariPromoEticket flag from here on has three spellings (the field, is/set methods and
     * an alias property), and all three share one field.
     */
    @set:JvmName("setCariPromoEticketAlias") var cariPromoEticket: Boolean get() = isCariPromoEticket; set(value) { isCariPromoEticket = value }
    fun isCariPromoEticketActive() = isCariPromoEticketActive
    fun setCariPromoEticketActive(value: Boolean) { isCariPromoEticketActive = value }
    @set:JvmName("setCariPromoEticketActiveAlias") var cariPromoEticketActive: Boolean get() = isCariPromoEticketActive; set(value) { isCariPromoEticketActive = value }
    fun isCariPromoEticketExpired() = isCariPromoEticketExpired
    fun setCariPromoEticketExpired(value: Boolean) { isCariPromoEticketExpired = value }
    @set:JvmName("setCariPromoEticketExpiredAlias") var cariPromoEticketExpired: Boolean get() = isCariPromoEticketExpired; set(value) { isCariPromoEticketExpired = value }
    fun isCariPromoEticketUsed() = isCariPromoEticketUsed
    fun setCariPromoEticketUsed(value: Boolean) { isCariPromoEticketUsed = value }
    @set:JvmName("setCariPromoEticketUsedAlias") var cariPromoEticketUsed: Boolean get() = isCariPromoEticketUsed; set(value) { isCariPromoEticketUsed = value }
    fun isCariPromoEticketWaiting() = isCariPromoEticketWaiting
    fun setCariPromoEticketWaiting(value: Boolean) { isCariPromoEticketWaiting = value }
    @set:JvmName("setCariPromoEticketWaitingAlias") var cariPromoEticketWaiting: Boolean get() = isCariPromoEticketWaiting; set(value) { isCariPromoEticketWaiting = value }

    /**
     * Order matters here: the fields are stored before AppsFlyer starts, and AppsFlyer init runs
     * before startTracking. Calling this again replaces the Context, the LocalPreferences and
     * isDev, and runs AppsFlyer init with the same key once more.
     */
    fun initSdk(context: Context, isDev: Boolean, app: Application) {
        this@LibextSDK.baseContext      = context
        this@LibextSDK.localPreferences = LocalPreferences(context)
        this@LibextSDK.isDev       = isDev

        // Attribution callbacks are registered but intentionally ignored
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, object: AppsFlyerConversionListener {

            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {

            }

            override fun onConversionDataFail(error: String?) {

            }

            override  fun onAppOpenAttribution(conversionData: MutableMap<String, String>?) {

            }

            override  fun onAttributionFailure(errorMessage: String?) {

            }

        }, context)
        // Tracking starts on the Application rather than the Context passed in, after the listener
        // above has been registered.
        AppsFlyerLib.getInstance().startTracking(app, AF_DEV_KEY)

    }

    /**
     * Wraps the raw value, so initToken("abc") stores "Bearer abc"; calling it again overwrites
     * the previous token.
     */
    fun initToken(token: String) {
        this@LibextSDK.token = "Bearer $token"
    }

    /**
     * Arguments go to the UserProfile constructor in this exact positional order, so swapping two
     * String arguments compiles but stores them in the wrong slots.
     */
    fun setProfile(id: String, userName: String, fullName: String, phone: String,  userVec: String, userVecType: String) {
        this@LibextSDK.userProfile = UserProfile(id, userName, fullName, phone, userVec, userVecType)
    }

    companion object {
        /**
         * Null until the first getInstance call creates it; from then on the same object is
         * returned for the rest of the process.
         */
        private var sdk: LibextSDK? = null

        /** Property spelling of getInstance(). */
        @get:JvmName("instance")
        val instance: LibextSDK get() = getInstance()

        /**
         * Locking on the companion means concurrent first calls still create only one object. The
         * cast below holds because the branch assigns sdk under the same lock. Constructing
         * LibextSDK directly gives a separate object whose state this accessor never returns.
         */
        @Synchronized
        fun getInstance(): LibextSDK {
            if (sdk == null) {
                sdk = LibextSDK()
            }
            return sdk as LibextSDK
        }
    }
}

/*
 * Decides where the app goes at launch. It checks the installed version and, for a signed-in user,
 * whether the account was deleted, then opens onboarding, login, home or a screen chosen by a push
 * notification or deep link. onBindView hands the Realm instance to the presenter and starts the
 * version check. The public methods take the outcomes of the version check, the deletion check and
 * logout, and none of them is called from inside this class, so their callers set the order.
 * Signed-out, logout and out-of-date paths all delete the same two Realm tables and clear the
 * default shared preferences.
 */
package id.quadador.cariparkir.consumer.modules.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.DetailMembership4WActivity
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoECoreHelper
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.model.AppStatus
import com.scottyab.rootbeer.RootBeer
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.Constants
import id.quadador.cariparkir.consumer.domain.model.CheckNotif
import id.quadador.cariparkir.consumer.domain.model.NewsPromo
import id.quadador.cariparkir.consumer.domain.model.NotifPaymentStatus
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.CheckDeleteRequest
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteResponse
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.modules.news.DetailNewsActivity
import id.quadador.cariparkir.consumer.modules.onboard.OnboardingActivity
import id.quadador.cariparkir.consumer.modules.parkinghistory.ParkingHistoryActivity
import id.quadador.cariparkir.consumer.modules.services.ShutdownServices
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNewest
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.changePage
import id.quadador.cariparkir.consumer.utils.savePref
import id.quadador.cariparkir.consumer.utils.StringHelper
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The presenter gets this activity as its first argument, and the remaining public methods are
 * entry points that only other code calls.
 */
class SplashScreenActivity : BaseActivity(){


    /**
     * Only cleared in onDestroy; nothing in this class adds to it.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Built at construction time, so the presenter exists before onBindView runs and can be called
     * from any of the public methods.
     */
    private val presenter = SplashScreenPresenter(this, ApiHelper.getInstance(this))

    /**
     * Assigned in onBindView and again in onVersionOutOfDate; it is the instance passed to
     * presenter.initData.
     */
    private lateinit var realm: Realm


    /**
     * The fullscreen flag is set here so it is on the window before the returned layout is shown.
     */
    override fun getActivityView(): Int {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_splash_screen
    }

    /**
     * Runs the launch-time setup: it starts ShutdownServices, wipes stored data when the login
     * flag is false, and then starts the version check through the presenter.
     */
    override fun onBindView() {
        val rootBeer = RootBeer(this)
        // This runs on every call, whatever the login state.
        startService(Intent(baseContext, ShutdownServices::class.java))

        // The login flag defaults to false, so a fresh install or a cleared preference store takes
        // the wiping branch.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_HAS_LOGIN_JUNE", false)){
            realm = Realm.getDefaultInstance()
            // The lambda's realm is the background transaction Realm, which shadows the field. The
            // success and error callbacks are empty, so nothing waits for the delete or reports on
            // it.
            realm.executeTransactionAsync({
                    realm ->
                realm.delete(TransactionRequest::class.java)
                realm.delete(UserProfile::class.java)
                // This clears every default preference, including FIRST_INSTALL, NAME and
                // DATA_COMPLETED, not only the login flag.
                PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply()
            },{ }, { })
        }else{
            realm = Realm.getDefaultInstance()
        }

        // Both calls run right away, without waiting for the asynchronous delete above to finish.
        presenter.initData(realm)
        presenter.checkVersionCall()
    }


    /**
     * Chooses among three exits by priority. A deleted account triggers logout. Otherwise any
     * intent extras at all are treated as notification data. Otherwise the user goes straight to
     * home with the launch deep-link values.
     */
    fun successCheckDeletedAccount(value : CheckDeleteResponse){
        val extras = intent.extras
        // A deleted account wins over any notification or deep link the launch intent carries.
        if (value.results.isDeleted){
            val userRealm = Realm.getDefaultInstance()
            val userProfile = UserProfileRepository(userRealm).userProfile
            val refreshTokenData = LogoutRequest()

            // Both preferences default to an empty string when absent. Only the refresh token goes
            // into the logout request.
            val refreshToken =
                PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString(
                    "REFRESHTOKEN","")
            val token =
                PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString(
                    "TOKEN","")


            refreshTokenData.username = userProfile.username
            refreshTokenData.refreshToken = refreshToken.toString()

            // The logout request carries the username from the stored Realm profile and the
            // refresh token from preferences.
            presenter.logoutUser(refreshTokenData)
        }else if (extras != null) {
            readNotificationData(extras)
        } else {
            val isDataCompleted =  PreferenceManager.getDefaultSharedPreferences(this).getBoolean("DATA_COMPLETED", false)

            // Only data is used below. The launch action is read but nothing acts on it.
            val intentData = intent.action
            val data = intent.data

            // This local intent hides the activity's intent only inside this block.
            // getDataDeepLink and getIdDeepLink still read the launch intent.
            val intent = Intent(this, NewHomeActivity::class.java)

            if (data != null) {
                val appLink = data.toString()
                // The host match ignores case. For example, a launch URI on that host opens home
                // with fragment 1, and any other URI opens home without the extra.
                if (appLink.contains("api-prod.parkingapp.example", true)) {
                    intent.putExtra("fragment", 1)
                }
            }

            intent.putExtra("name", PreferenceManager.getDefaultSharedPreferences(this).getString("NAME", ""))
            intent.putExtra("ISDATACOMPLETED", isDataCompleted)

            //DeepLink
            intent.putExtra(
                IntentKey.DEEPLINK,
                getDataDeepLink()
            )

            // The ID_DEEP_LINk key spelling must match what the receiving screen reads, because
            // IntentKey defines it.
            intent.putExtra(
                IntentKey.ID_DEEP_LINk,
                getIdDeepLink()
            )
            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from home cannot
            // return to this splash screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()

        }
    }

    /**
     * Signs the user out of the analytics SDK, resets the login flag, records logout_completed,
     * wipes the stored transactions, profile and preferences, and opens LoginActivity once the
     * wipe succeeds. The result argument is not read.
     */
    fun successLogOut(result : Any?) {


        val userRealm = Realm.getDefaultInstance()

        val userProfile = UserProfileRepository(userRealm).userProfile

        // The analytics logout happens before local data is deleted, so it runs even if the Realm
        // transaction later fails.
        MoECoreHelper.logoutUser(this)

        val initPref =
            PreferenceManager.getDefaultSharedPreferences(this)
        // This write is followed by a full preference clear inside the transaction, so the flag
        // ends up absent rather than false once that succeeds.
        savePref(initPref,"PREF_HAS_LOGIN_JUNE", false)

        val properties = Properties()

        MoEHelper.getInstance(this).trackEvent("logout_completed", properties)



        val logoutRealm = Realm.getDefaultInstance()
        // Navigation to login sits only in the success callback. The error callback is empty, so a
        // failed transaction leaves the user on this screen.
        logoutRealm.executeTransactionAsync({
                it ->
            it.delete(TransactionRequest::class.java)
            it.delete(UserProfile::class.java)
            PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply()
        },{
            changePage(this@SplashScreenActivity, LoginActivity::class.java, true)
        }, {})
    }

    /**
     * Does the same steps as successLogOut, so a failed server logout still signs the user out
     * locally and sends them to login.
     */
    fun failedLogout() {
        val userRealm = Realm.getDefaultInstance()

        val userProfile = UserProfileRepository(userRealm).userProfile

        MoECoreHelper.logoutUser(this)

        val initPref =
            PreferenceManager.getDefaultSharedPreferences(this)
        savePref(initPref,"PREF_HAS_LOGIN_JUNE", false)

        val properties = Properties()

        MoEHelper.getInstance(this).trackEvent("logout_completed", properties)



        val logoutRealm = Realm.getDefaultInstance()
        logoutRealm.executeTransactionAsync({
                it ->
            it.delete(TransactionRequest::class.java)
            it.delete(UserProfile::class.java)
            PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply()
        },{
            changePage(this@SplashScreenActivity, LoginActivity::class.java, true)
        }, {})
    }


    /**
     * Reports INSTALL or UPDATE to the analytics SDK, then sends a signed-in user to the
     * account-deletion check and anyone else to onboarding.
     */
    fun onVersionUpdated() {
        // FIRST_INSTALL defaults to true. Because the wiping paths in this class clear all default
        // preferences, it reads as true again after any of them, and the next call reports
        // INSTALL.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("FIRST_INSTALL", true)
        ) {
            MoEAnalyticsHelper.setAppStatus(applicationContext, AppStatus.INSTALL)
            savePref(PreferenceManager.getDefaultSharedPreferences(this), "FIRST_INSTALL", false)
        } else {
            MoEAnalyticsHelper.setAppStatus(applicationContext, AppStatus.UPDATE)

            val initPref =
                PreferenceManager.getDefaultSharedPreferences(this)
            savePref(initPref,"FIRST_INSTALL", false)


        }

        // The account-deletion check is only started for a signed-in user, so
        // successCheckDeletedAccount is reachable only through this branch.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_HAS_LOGIN_JUNE", false)) {

            val labelOpenApp = resources.getString(R.string.label_open_app)

            // The open-app log is recorded through the presenter before the deletion request is
            // sent.
            presenter.initLog("Open app", labelOpenApp)
            presenter.setLog()

            val checkData = CheckDeleteRequest()
            val userRealm = Realm.getDefaultInstance()

            val userProfile = UserProfileRepository(userRealm).userProfile
            // The deletion check is keyed by the phone number of the Realm profile.
            checkData.phoneNumber = userProfile.phone
            presenter.checkDeleteAccount(checkData)

        } else {
            changePage(this, OnboardingActivity::class.java, true)
            finish()
        }
    }

    /**
     * Routes a notification launch. It collects known keys from the extras, fills gaps from the
     * JSON in body, and opens a screen by type. It then also checks the title for two membership
     * cases and finally follows any deeplink, so one notification can start more than one
     * activity.
     */
    private fun readNotificationData(extras: Bundle) {
        var checkNotif = NotifPaymentStatus()
        val keys: Set<String> = extras.keySet()
        // body starts as an empty JSON object, so the getCheckNotif calls below still parse when
        // the notification has no body extra.
        var body = "{}"
        var title = ""
        var totalPrice = ""
        var ccy = ""
        var deeplink = ""
        var transactionId = ""
        var parkingName = ""
        var productName = ""
        var fitur = ""
        // Keys not listed in the when are ignored, and the order of keys does not matter because
        // each key sets only its own variable.
        keys.forEach {
            when(it){
                "body" -> {
                    // A key that is present but holds null or a non-String value makes getString
                    // return null, and the !! then throws.
                    body = extras.getString(it)!!
                }
                "title" -> {
                    title = extras.getString(it)!!
                }
                "type" -> {
                    fitur = extras.getString(it)!!
                }
                "amount" -> {
                    totalPrice = extras.getString(it)!!
                }
                "tx_code" -> {
                    // The tx_code extra goes straight into the NotifPaymentStatus that the
                    // payment_status branch reads.
                    checkNotif.tx_code = extras.getString(it)!!
                }
                "transaction_id" -> {
                    transactionId = extras.getString(it)!!
                }
                "deeplink" -> {
                    deeplink = extras.getString(it)!!
                }
                "parkingName" -> {
                    parkingName = extras.getString(it)!!
                }
                "product_name" -> {
                    productName = extras.getString(it)!!
                }
                "message" -> {
                    extras.getString(it)!!
                }
            }

        }


        // Extras take priority and body fills in. For example, extras with type payment_status and
        // amount 15000 keep both values, and only missing ones are read from body.
        if (fitur == "") fitur = getCheckNotif(body).type
        if (totalPrice == "") totalPrice = getCheckNotif(body).amount
        // ccy always comes from body, because no extras key sets it.
        ccy = getCheckNotif(body).ccy
        // A deeplink extra is kept as it is; only an empty one is replaced by the body's deeplink.
        if (deeplink != "") deeplink = deeplink else deeplink = getCheckNotif(body).deeplink

        // Filled only by the branches that pass it to changePage; the other branches use their own
        // Intent.
        var bundle = Bundle()

            // Types are matched exactly and case-sensitively, for example "payment_status" versus
            // "TRANSACTION". An unknown or empty type falls to else and, when there is no
            // notification deeplink, opens home with the launch intent's deeplink extras.
            when(fitur){
                "Quota tidak cukup" -> {
                    // The membership id comes from subscriberMemberId in body. This branch starts
                    // the screen without calling finish.
                    val quotaNotEnough = Intent(this, DetailMembership4WActivity::class.java)
                    quotaNotEnough.putExtra("idMembership4w", getCheckNotif(body).subscriberMemberId)
                    quotaNotEnough.putExtra("quotaStatus", "insufficient quota")
                    startActivity(quotaNotEnough)
                }
                "payment_status" -> {
                    // A tx_code still empty here means the whole object is replaced by parsing
                    // body as NotifPaymentStatus, so tx_code then comes from the body JSON.
                    if (checkNotif.tx_code == "") checkNotif = Gson().fromJson(body, NotifPaymentStatus::class.java)
                    bundle.putString("type", fitur)
                    bundle.putString("amount", totalPrice)
                    bundle.putString("transaction_id", transactionId)
                    bundle.putString("ccy", ccy)
                    bundle.putString("tx_code", checkNotif.tx_code)
                    bundle.putBoolean("FROM_NOTIF", true)
                    bundle.putBoolean("backtoticket", true)
                    bundle.putBoolean("payment", true)

                    // Of these values, only packetName, bookingTime and paymentType feed the
                    // analytics events below.
                    val preferences = PreferenceHelper.defaultPrefs(this)
                    val packetNameType = preferences.getString(KeyPrefs.PACKET_NAME_TYPE, "")
                    val packetName = preferences.getString(KeyPrefs.PACKET_NAME, "")
                    val packetType = preferences.getString(KeyPrefs.PACKET_TYPE, "")
                    val packetPrice = preferences.getLong(KeyPrefs.PACKET_PRICE, 0)
                    val bookingTime = preferences.getString(KeyPrefs.CHECKINTIME, "")
                    val paymentType = preferences.getString(KeyPrefs.PAYMENT_TYPE, "")

                    // The product branches are checked in order and only the first match runs. A
                    // product matches on its SDK success flag or the notification's product_name.
                    // For example, successLockey set with product_name MotoPass still takes this
                    // Lockey branch.
                    if (LibextSDK.getInstance().successLockey || productName == "Lockey") {

                        PreferenceHelper.defaultPrefs(this)?.edit()?.putBoolean(KeyPrefs.PUSH_NOTIF_LOCKEY, true)?.apply()

                        // Both stamps use the device clock and default locale at the moment the
                        // notification is opened, not the payment time.
                        val currentTime = SimpleDateFormat("HH:mm").format(Date())
                        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

                        // The payment_completed event is skipped when the SDK has no user profile,
                        // but the push flag above is still set.
                        if (LibextSDK.getInstance().userProfile!=null) {

                            val properties = Properties()
                                .addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                                .addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                                .addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                                .addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("platform_type", "Android")
                                .addAttribute("Invoice_ID", transactionId)
                                .addAttribute("Vehicle_Type", "4W")
                                .addAttribute("total_payment", totalPrice)
                                .addAttribute("payment_method", paymentType)
                                .addAttribute("payment_category", "Lockey")
                                .addAttribute("lokasi_parkir", packetName)
                                .addAttribute("tanggal_parkir", currentDate)
                                .addAttribute("jam_pembelian", currentTime)
                                .addAttribute("booking_time", bookingTime)

                            // Only the Lockey event carries booking_time, taken from the
                            // CHECKINTIME preference.
                            MoEHelper.getInstance(this)
                                .trackEvent("payment_completed", properties)
                        }

                    } else if (LibextSDK.getInstance().successMobiPay || productName == "MobiPay")  {
                        // Each product branch sets its own PUSH_NOTIF flag, which lets code
                        // elsewhere tell which product the notification confirmed.
                        PreferenceHelper.defaultPrefs(this)?.edit()?.putBoolean(KeyPrefs.PUSH_NOTIF_MOBIPAY, true)?.apply()

                        val currentTime = SimpleDateFormat("HH:mm").format(Date())
                        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

                        if (LibextSDK.getInstance().userProfile!=null) {

                            val properties = Properties()
                                .addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                                .addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                                .addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                                .addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("platform_type", "Android")
                                .addAttribute("Invoice_ID", transactionId)
                                .addAttribute("Vehicle_Type", "4W")
                                .addAttribute("total_payment", totalPrice)
                                .addAttribute("payment_method", paymentType)
                                .addAttribute("payment_category", "MobiPay")
                                .addAttribute("lokasi_parkir", packetName)
                                .addAttribute("tanggal_parkir", currentDate)
                                .addAttribute("jam_pembelian", currentTime)

                            MoEHelper.getInstance(this)
                                .trackEvent("payment_completed", properties)
                        }


                    }  else if (LibextSDK.getInstance().successMotoPass || productName == "MotoPass") {

                        // The MotoPass and MobiPass events report the package under
                        // product_package instead of lokasi_parkir. MotoPass and MotoPay report
                        // Vehicle_Type 2W, and the other products report 4W.
                        PreferenceHelper.defaultPrefs(this)?.edit()?.putBoolean(KeyPrefs.PUSH_NOTIF_MOTOPASS, true)?.apply()

                        val currentTime = SimpleDateFormat("HH:mm").format(Date())
                        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

                        if (LibextSDK.getInstance().userProfile!=null) {

                            val properties = Properties()
                                .addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                                .addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                                .addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                                .addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("platform_type", "Android")
                                .addAttribute("Invoice_ID", transactionId)
                                .addAttribute("Vehicle_Type", "2W")
                                .addAttribute("total_payment", totalPrice)
                                .addAttribute("payment_method", paymentType)
                                .addAttribute("payment_category", "MotoPass")
                                .addAttribute("product_package", packetName)
                                .addAttribute("tanggal_parkir", currentDate)
                                .addAttribute("jam_pembelian", currentTime)

                            // Event name and attributes must match what the analytics setup
                            // expects, because this is the same payment_completed event sent by
                            // every product branch.
                            MoEHelper.getInstance(this)
                                .trackEvent(
                                    "payment_completed",
                                    properties)
                        }

                    }  else if (LibextSDK.getInstance().successCariPromo || productName == "CariPromo") {

                        // Sets the SDK flags to true even when the match came from product_name
                        // alone. Unlike the other branches, this one records no event and starts
                        // home itself with transaction_id.
                        LibextSDK.getInstance().successCariPromo = true

                        LibextSDK.getInstance().successPay  = true


                        val changePage = Intent(this, NewHomeActivity::class.java)
                        changePage.putExtra("transaction_id", transactionId)
                        startActivity(changePage)




                    }  else if (LibextSDK.getInstance().successMotoPay || productName == "MotoPay" || LibextSDK.getInstance().isProductName() == "MotoPay") {

                        // MotoPay and MobiPass also match on the SDK's isProductName() result, as
                        // a third way to match.
                        PreferenceHelper.defaultPrefs(this)?.edit()?.putBoolean(KeyPrefs.PUSH_NOTIF_MOTOPAY, true)?.apply()

                        val currentTime = SimpleDateFormat("HH:mm").format(Date())
                        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

                        if (LibextSDK.getInstance().userProfile!=null) {

                            val properties = Properties()
                                .addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                                .addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                                .addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                                .addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("platform_type", "Android")
                                .addAttribute("Invoice_ID", transactionId)
                                .addAttribute("Vehicle_Type", "2W")
                                .addAttribute("total_payment", totalPrice)
                                .addAttribute("payment_method", paymentType)
                                .addAttribute("payment_category", "MotoPay")
                                .addAttribute("lokasi_parkir", packetName)
                                .addAttribute("tanggal_parkir", currentDate)
                                .addAttribute("jam_pembelian", currentTime)

                            MoEHelper.getInstance(this)
                                .trackEvent(
                                    "payment_completed",
                                    properties)
                        }


                    } else if (LibextSDK.getInstance().successMobiPass || productName == "MobiPass" || LibextSDK.getInstance().isProductName() == "MobiPass") {

                        // MobiPass is the last product checked, so it runs only when none of the
                        // earlier flags or names match.
                        PreferenceHelper.defaultPrefs(this)?.edit()?.putBoolean(KeyPrefs.PUSH_NOTIF_MOBIPASS, true)?.apply()

                        val currentTime = SimpleDateFormat("HH:mm").format(Date())
                        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

                        if (LibextSDK.getInstance().userProfile!=null) {

                            val properties = Properties()
                                .addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                                .addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                                .addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                                .addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("platform_type", "Android")
                                .addAttribute("Invoice_ID", transactionId)
                                .addAttribute("Vehicle_Type", "4W")
                                .addAttribute("total_payment", totalPrice)
                                .addAttribute("payment_method", paymentType)
                                .addAttribute("payment_category", "MobiPass")
                                .addAttribute("product_package", packetName)
                                .addAttribute("tanggal_parkir", currentDate)
                                .addAttribute("jam_pembelian", currentTime)

                            MoEHelper.getInstance(this)
                                .trackEvent(
                                    "payment_completed",
                                    properties)
                        }
                    }



                    // Reached after whichever product branch ran, and also when none matched, so
                    // payment_status always ends on home with the bundle built above.
                    changePage(this, NewHomeActivity::class.java, bundle)
                    finish()
                }
                "payment_success" -> {
                    // Unlike payment_status, this bundle carries parkingName and product_name but
                    // no ccy or tx_code.
                    bundle.putString("type", fitur)
                    bundle.putString("amount", totalPrice)
                    bundle.putString("transaction_id", transactionId)
                    bundle.putString("parkingName", parkingName)
                    bundle.putString("product_name", productName)
                    bundle.putBoolean("FROM_NOTIF", true)
                    bundle.putBoolean("backtoticket", true)
                    bundle.putBoolean("payment", true)

                    // Only the SDK's car-parking flag is checked here. The notification's
                    // product_name is passed on in the bundle but does not choose a branch.
                    if (LibextSDK.getInstance().successCarParking) {
                        PreferenceHelper.defaultPrefs(this)?.edit()?.putBoolean(KeyPrefs.PUSH_NOTIF_CAR_PARKING, true)?.apply()

                        val currentTime = SimpleDateFormat("HH:mm").format(Date())
                        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

                        if (LibextSDK.getInstance().userProfile!=null) {

                            // The payment method and category are fixed strings here rather than
                            // values taken from preferences.
                            val properties = Properties()
                                .addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                                .addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                                .addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                                .addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                                .addAttribute("platform_type", "Android")
                                .addAttribute("Invoice_ID", transactionId)
                                .addAttribute("Vehicle_Type", "4W")
                                .addAttribute("total_payment", totalPrice)
                                .addAttribute("payment_method", "MobiPass")
                                .addAttribute("payment_category", "MobiPay")
                                .addAttribute("lokasi_parkir", parkingName)
                                .addAttribute("tanggal_parkir", currentDate)
                                .addAttribute("jam_pembelian", currentTime)

                            MoEHelper.getInstance(this)
                                .trackEvent(
                                    "payment_completed",
                                    properties)
                        }
                    }

                    // This branch opens home without calling finish, so the splash stays in the
                    // back stack.
                    changePage(this, NewHomeActivity::class.java, bundle)
                }
                "TRANSACTION" -> {
                    // tx_code is parsed from body here; any tx_code extra stored in checkNotif is
                    // not used by this branch.
                    bundle.putString("tx_code", getPaymentNotif(body).tx_code)
                    bundle.putBoolean("backtoticket", true)
                    bundle.putBoolean("checkin", true)
                    changePage(this@SplashScreenActivity, TicketViewActivityNewest::class.java, bundle)
                }
                "NEWS" -> {
                    // The id comes from body parsed as NewsPromo and is passed to StringHelper
                    // with the news URL constant and "?id=". NEWS and PROMO build the same bundle
                    // and open the same screen.
                    bundle.putString("NEWS_PROMO_ID", StringHelper.getStringBuilderToString(Constants.urlViewNews, "?id=", Gson().fromJson(body, NewsPromo::class.java).id))
                    bundle.putBoolean("FROM_NOTIF", true)
                    changePage(this, DetailNewsActivity::class.java, bundle)
                    finish()
                }
                "PROMO" -> {
                    bundle.putString("NEWS_PROMO_ID", StringHelper.getStringBuilderToString(Constants.urlViewNews, "?id=", Gson().fromJson(body, NewsPromo::class.java).id))
                    bundle.putBoolean("FROM_NOTIF", true)
                    changePage(this, DetailNewsActivity::class.java, bundle)
                    finish()
                }
                "check_out" -> {
                    // checkin and checkout are read as longs from body and passed on with reg_code
                    // to parking history.
                    val checkout = getCheckNotif(body)
                    bundle.putBoolean("FROM_NOTIF", true)
                    bundle.putBoolean("PARAM_REDUCE_BADGE", true)
                    bundle.putBoolean("isfromnotif", true)
                    bundle.putLong("checkintime", checkout.checkin)
                    bundle.putLong("checkouttime", checkout.checkout)
                    bundle.putString("regcode", checkout.reg_code)
                    bundle.putString("bookingstatus", "checkout")
                    changePage(this, ParkingHistoryActivity::class.java, bundle)


                }
                "Limit 12 jam" -> {
                    // The two limit types differ only in the quotaStatus text passed to the
                    // membership screen.
                    val transactionLimit = Intent(this, DetailMembership4WActivity::class.java)
                    transactionLimit.putExtra("idMembership4w", getCheckNotif(body).subscriberMemberId)
                    transactionLimit.putExtra("quotaStatus", "limit transaction 12 jam")
                    startActivity(transactionLimit)
                }
                "Limit 50000" -> {
                    val transactionLimit = Intent(this, DetailMembership4WActivity::class.java)
                    transactionLimit.putExtra("idMembership4w", getCheckNotif(body).subscriberMemberId)
                    transactionLimit.putExtra("quotaStatus", "limit transaction")
                    startActivity(transactionLimit)
                }
                else -> if (deeplink == "") {
                    val changePage = Intent(this, NewHomeActivity::class.java)
                    changePage.putExtra(IntentKey.DEEPLINK, getDataDeepLink())
                    changePage.putExtra(IntentKey.ID_DEEP_LINk, getIdDeepLink())
                    startActivity(changePage)
                    finish()
                }
            }



                // These title checks run after the type switch whatever the type was. So a titled
                // limit notification also opens the membership screen, on top of any screen the
                // type opened.
                if (title == "Transaksi mencapai limit"){
                    val transactionLimit = Intent(this, DetailMembership4WActivity::class.java)
                    transactionLimit.putExtra("idMembership4w", getCheckNotif(body).subscriberMemberId)
                    transactionLimit.putExtra("quotaStatus", "limit transaction")
                    startActivity(transactionLimit)
                }else if (title == "Kuota tidak cukup"){
                    val quotaNotEnough = Intent(this, DetailMembership4WActivity::class.java)
                    quotaNotEnough.putExtra("idMembership4w", getCheckNotif(body).subscriberMemberId)
                    quotaNotEnough.putExtra("quotaStatus", "insufficient quota")
                    startActivity(quotaNotEnough)
                }



                /*Deeplink Handler*/
                if (deeplink != "") {
                    // The scheme is matched anywhere in the string, not only at the start.
                    // Anything else is treated as a full URI for SplashDeepLinkActivity.
                    if (deeplink.contains("cariparkir://")) {
                        if (deeplink.contains("?")) {
                            val splitDeeplink: Array<String> =
                                deeplink.split("\\?".toRegex()).toTypedArray()

                            val deepLinkSetence = splitDeeplink[0]

                            // id is whatever follows the last "="
                            val cutText = deeplink.substring(deeplink.lastIndexOf("=") + 1)

                            // This can start home a second time after a type branch has already
                            // done so, because the type switch does not return early.
                            val changePage = Intent(this, NewHomeActivity::class.java)
                            changePage.putExtra(IntentKey.DEEPLINK, deepLinkSetence)
                            changePage.putExtra(IntentKey.ID_DEEP_LINk, cutText)
                            startActivity(changePage)
                            finish()
                        } else {
                            val changePage = Intent(this, NewHomeActivity::class.java)
                            changePage.putExtra(IntentKey.DEEPLINK, deeplink)
                            startActivity(changePage)
                            finish()
                        }
                    } else {
                        // Links without the cariparkir scheme are handed on as intent data, the
                        // same way an external link would arrive.
                        val intent = Intent(this, SplashDeepLinkActivity::class.java)
                        intent.data = Uri.parse(deeplink)
                        startActivity(intent)
                        finish()
                    }
                }

    }

    /**
     * Wipes the stored transactions, profile and preferences in the background, then blocks the
     * app with a dialog. The dialog is shown without waiting for the wipe to finish.
     */
    fun onVersionOutOfDate() {
        realm = Realm.getDefaultInstance()
        realm.executeTransactionAsync({
            it.delete(TransactionRequest::class.java)
            it.delete(UserProfile::class.java)
            PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply()
        }, {}, {})

        // isCancelable false means Back and outside taps cannot dismiss the sheet, so the user
        // cannot continue past it.
        val bottomSheetDialog = BottomSheetDialogOutdatedVersion(this).apply {
            isCancelable = false
        }
        bottomSheetDialog.show(supportFragmentManager, "BottomSheetDialog")
    }


    /**
     * Clearing the disposables disposes any subscriptions added to them, so none outlive the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
    }

    /**
     * Accepts any value and parses its toString() as JSON, so a malformed body makes Gson throw
     * here.
     */
    private fun getPaymentNotif(body : Any): NotifPaymentStatus {
        return Gson().fromJson(body.toString(), NotifPaymentStatus::class.java)
    }

    /**
     * Called once for each field read from body, which means the same JSON is parsed several times
     * in a single notification launch.
     */
    private fun getCheckNotif (body : Any): CheckNotif {
        return Gson().fromJson(body.toString(), CheckNotif::class.java)
    }

    /**
     * Returns DeepLinkConstant.NOTHING when there is no intent or no DEEPLINK extra, so receivers
     * get a fixed value instead of null.
     */
    fun getDataDeepLink(): String {
        if (intent == null) {
            return DeepLinkConstant.NOTHING
        }
        return intent.getStringExtra(IntentKey.DEEPLINK) ?: DeepLinkConstant.NOTHING
    }

    /**
     * Falls back to an empty string, unlike getDataDeepLink, which falls back to
     * DeepLinkConstant.NOTHING.
     */
    fun getIdDeepLink(): String {
        if (intent == null) return ""
        return intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""
    }

}

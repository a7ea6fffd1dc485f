/*
 * Receives push messages and refreshed tokens, and turns messages that carry both a data map and a
 * notification body into a system notification whose tap opens a screen chosen from the payload.
 * onMessageReceived hands marketing payloads to the MoEngage helpers, then calls showNotification,
 * which stores the body and title in the message and titleMessage fields, resolves a type and asks
 * getIntent for the tap Intent. getIntent picks the target activity in three passes, by payload
 * type, then by title, then by deeplink, and each pass can override the one before it; on the way
 * it sets shared LibextSDK flags and sends analytics events. showNotification may also start an
 * activity at once when the app is running. It then wraps the final intent in a one-shot
 * PendingIntent and posts it on a high-importance channel, while the get*Notif helpers turn the
 * data map into model objects through Gson and fall back to empty models.
 */
package id.quadador.cariparkir.consumer.modules.pushnotif

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.DetailMembership4WActivity
import com.ixvevio.libext.activity.promo.PromoActivity
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import com.moengage.firebase.MoEFireBaseHelper
import com.moengage.pushbase.MoEPushHelper

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.Constants
import id.quadador.cariparkir.consumer.domain.model.CheckNotif
import id.quadador.cariparkir.consumer.domain.model.NewsPromo
import id.quadador.cariparkir.consumer.domain.model.NotifPaymentStatus
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.main.SplashDeepLinkActivity
import id.quadador.cariparkir.consumer.modules.news.DetailNewsActivity
import id.quadador.cariparkir.consumer.modules.parkinghistory.ParkingHistoryActivity
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNewest
import id.quadador.cariparkir.consumer.utils.Helpers

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.roundToInt

/**
 * The platform creates this service and calls onNewToken and onMessageReceived on a background
 * thread, so the methods here run off the main thread unless they post work to it, as the Toast
 * calls in getIntent do.
 */
class CariParkirFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Overwritten on every showNotification call and read only there, right after it is set, as
     * the notification's content intent.
     */
    private var resultPendingIntent: PendingIntent? = null
    /**
     * Used as both the channel id and the channel name; showNotification creates the channel
     * before every notify, because on Android O and later a notification cannot be posted to a
     * channel that does not exist.
     */
    private val CHANNEL_ID = "CARIPARKIRNOTIF"
    private val TAG = "pushnotif"
    /**
     * Set by showNotification before it calls getIntent; getIntent takes parameters with the same
     * names, which shadow these fields inside it.
     */
    private var message : String = ""
    private var titleMessage : String = ""
    /**
     * Sends each refreshed registration token to AppsFlyer for uninstall tracking and to MoEngage
     * so that both can keep reaching this install.
     */
    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        Log.d("NEW_TOKEN", refreshedToken)
        FirebaseInstanceId.getInstance()
        Log.d("FIREBASE_UNINSTALL", refreshedToken)
        AppsFlyerLib.getInstance().updateServerUninstallToken(
            this,
            refreshedToken
        )
        MoEFireBaseHelper.getInstance().passPushToken(applicationContext, refreshedToken)
    }

    /**
     * Messages from the marketing platform are handed over and logged as received first, but they
     * still go through the checks below, so one that also has a notification body gets a
     * notification from this service as well.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        //MoEngage ==========================================================
        if (MoEPushHelper.getInstance().isFromMoEngagePlatform(remoteMessage.data)) {
            MoEFireBaseHelper.getInstance().passPushPayload(
                applicationContext,
                remoteMessage.data
            )
        }
        //MoEngage ==========================================================
        //MoEngage ==========================================================
        if (MoEPushHelper.getInstance().isFromMoEngagePlatform(remoteMessage.data)) {
            MoEPushHelper.getInstance().logNotificationReceived(this, remoteMessage.data)
        }
        //MoEngage ==========================================================
        if (remoteMessage.data.isNotEmpty()) {

            // The id is the send time in whole seconds, e.g. currentTimeMillis 5_432_999 gives
            // 5432. Two messages that arrive within the same second share an id, so the second
            // notification and its PendingIntent replace the first.
            val notificationId = (System.currentTimeMillis() / 1000).toDouble().roundToInt()

            // A message whose data is non-empty but has no notification body, and any message with
            // an empty data map, are only logged and are not shown.
            if (remoteMessage.notification?.body != null) {
                showNotification(notificationId, remoteMessage)
            } else {
                Log.d(TAG, "From: " + remoteMessage.from)
            }
        } else {
            Log.d(TAG, "From: " + remoteMessage.from)
        }
    }

    /**
     * Builds the tap Intent from the payload and returns it with NEW_TASK and CLEAR_TASK set, so
     * the target becomes the root of a fresh task. The body is the message's data map, and message
     * and titleMessage are the notification text that the branches match on. Besides building the
     * Intent, it may send analytics events, set LibextSDK success flags and post Toasts.
     */
    private fun getIntent(
        type: String?,
        body: Any,
        message: String,
        remoteMessage: RemoteMessage,
        titleMessage: String
    ): Intent {
        //Var Clss Intent ======================================
        var getClassIntent: Class<*>? = null
        //Var Clss Intent ======================================
        val data = getNewsPromo(body)
        val intentNotif = Intent()

        // The target chosen here is only a first choice: the title checks and then the deeplink
        // check below can replace it. An unknown or null type falls to NewHomeActivity.
        when (type) {
            "PROMO" -> {
                // The detail screen gets a full URL, e.g. an id of 42 gives urlViewNews followed
                // by "?id=42"; a null id gives "?id=null", because String.plus writes null as
                // text.
                intentNotif.putExtra(
                    "NEWS_PROMO_ID",
                    Constants.urlViewNews.plus(
                        "?id=".plus(
                            data.id
                        )
                    )
                )
                intentNotif.putExtra("FROM_NOTIF", true)
                intentNotif.putExtra("PARAM_REDUCE_BADGE", true)
                getClassIntent = DetailNewsActivity::class.java
            }
            "NEWS" -> {
                intentNotif.putExtra(
                    "NEWS_PROMO_ID",
                    Constants.urlViewNews.plus(
                        "?id=".plus(
                            data.id
                        )
                    )
                )
                intentNotif.putExtra("FROM_NOTIF", true)
                intentNotif.putExtra("PARAM_REDUCE_BADGE", true)
                getClassIntent = DetailNewsActivity::class.java
            }
            "check_out" -> {
                // Hands the check-in and check-out times and the registration code to the history
                // screen, so it can open the finished booking when started from a notification.
                val cekOut = getCheckNotif(body)
                intentNotif.putExtra("FROM_NOTIF", true)
                intentNotif.putExtra("PARAM_REDUCE_BADGE", true)
                intentNotif.putExtra("isfromnotif", true)
                intentNotif.putExtra("checkintime", cekOut.checkin)
                intentNotif.putExtra("checkouttime", cekOut.checkout)
                intentNotif.putExtra("regcode", cekOut.reg_code)
                intentNotif.putExtra("bookingstatus", "checkout")
                getClassIntent = ParkingHistoryActivity::class.java
            }
            "Payment Notification" -> {
                // Same extras as check_out except regcode, which this type does not pass.
                val cekOut = getCheckNotif(body)
                intentNotif.putExtra("FROM_NOTIF", true)
                intentNotif.putExtra("PARAM_REDUCE_BADGE", true)
                intentNotif.putExtra("isfromnotif", true)
                intentNotif.putExtra("checkintime", cekOut.checkin)
                intentNotif.putExtra("checkouttime", cekOut.checkout)
                intentNotif.putExtra("bookingstatus", "checkout")
                getClassIntent = ParkingHistoryActivity::class.java
            }
            // Notif Payment Status ======================================
            "payment_status" -> {
                // Reads the package type, payment method, package name and check-in time that
                // other screens stored in preferences; a missing key reads as an empty string. The
                // branches below are checked in order and the first match wins, so a message that
                // fits several goes to the earliest one.
                val getDataNotif = getPaymentNotif(body)
                val pref = PreferenceHelper.defaultPrefs(this)
                val packetType = pref.getString(KeyPrefs.PACKET_NAME_TYPE, "")
                val paymentType = pref.getString(KeyPrefs.PAYMENT_TYPE, "")
                val packetName = pref.getString(KeyPrefs.PACKET_NAME, "")
                val checkIn = pref.getString(KeyPrefs.CHECKINTIME, "")
                // Chosen by the message text alone. It sends a payment_completed event only when a
                // user profile is loaded, and it opens home with the transaction extras.
                if (type == "payment_status" && message.contains("lokasi parkir LOCKEY")){
                    val time = SimpleDateFormat("HH:mm").format(Date())
                    val date_now = SimpleDateFormat("yyyy-MM-dd").format(Date())
                    if (LibextSDK.getInstance().userProfile != null) {
                        val propertys = Properties()
                        propertys.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                        propertys.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                        propertys.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                        propertys.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                        propertys.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                        propertys.addAttribute("platform_type","Android")
                        propertys.addAttribute("Invoice_ID", getCheckNotif(body).transaction_id)
                        propertys.addAttribute("Vehicle_Type","4W")
                        propertys.addAttribute("total_payment",getCheckNotif(body).amount)
                        propertys.addAttribute("payment_method",paymentType)
                        propertys.addAttribute("payment_category","Lockey")
                        propertys.addAttribute("lokasi_parkir",packetName)
                        propertys.addAttribute("tanggal_parkir", date_now)
                        propertys.addAttribute("jam_pembelian", time)
                        propertys.addAttribute("booking_time", checkIn)

                        MoEHelper.getInstance(this).trackEvent("payment_completed",propertys)
                    }
                    getDataNotif.tx_code

                    getClassIntent = NewHomeActivity::class.java
                    intentNotif.putExtra("type", type)
                    intentNotif.putExtra("amount", getCheckNotif(body).amount)
                    intentNotif.putExtra("transaction_id", getCheckNotif(body).transaction_id)
                    intentNotif.putExtra("payment", true)
                    intentNotif.putExtra("backtoticket", true)
                    intentNotif.putExtra("tx_code", getCheckNotif(body).tx_code)

                    // successPay sits on the shared LibextSDK singleton, so screens opened
                    // afterwards can read it and react to the finished payment.
                    LibextSDK.getInstance().successPay = true
                }else if (type == "payment_status" && (packetType.equals("MotoPay",true) || packetType.equals("MobiPay",true) ||
                            LibextSDK.getInstance().successMotoPay || LibextSDK.getInstance().successMobiPay) &&
                            !message.contains("Pembelian paket MotoPass anda berhasil",true) &&
                            !message.contains("pembelian Mobipass dengan paket",true) && !message.contains("Pembelian Voucher CariPromo",false)) {
                    // A MotoPay (2W) or MobiPay (4W) parking payment. Sets both successMotoPay and
                    // successParking. The flags stay true until the ticket tab clears them, so the
                    // messages that the branches below know by their text are kept out of this one.
                    val mobiPay = packetType.equals("MobiPay",true) || LibextSDK.getInstance().successMobiPay
                    LibextSDK.getInstance().successMotoPay = true
                    LibextSDK.getInstance().successParking = true
                    if (LibextSDK.getInstance().userProfile != null) {
                        val time = SimpleDateFormat("HH:mm").format(Date())
                        val date_now = SimpleDateFormat("yyyy-MM-dd").format(Date())

                        val propertys = Properties()
                        propertys.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                        propertys.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                        propertys.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                        propertys.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                        propertys.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                        propertys.addAttribute("platform_type","Android")
                        propertys.addAttribute("Invoice_ID", getCheckNotif(body).transaction_id)
                        propertys.addAttribute("Vehicle_Type",if (mobiPay) "4W" else "2W")
                        propertys.addAttribute("total_payment",getCheckNotif(body).amount)
                        propertys.addAttribute("payment_method",paymentType)
                        propertys.addAttribute("payment_category",if (mobiPay) "MobiPay" else "MotoPay")
                        propertys.addAttribute("lokasi_parkir",packetName)
                        propertys.addAttribute("tanggal_parkir", date_now)
                        propertys.addAttribute("jam_pembelian", time)
                        MoEHelper.getInstance(this).trackEvent("payment_completed",propertys)
                    }
                    getDataNotif.tx_code
                    getClassIntent = NewHomeActivity::class.java
                    intentNotif.putExtra("type", type)
                    intentNotif.putExtra("amount", getCheckNotif(body).amount)
                    intentNotif.putExtra("transaction_id", getCheckNotif(body).transaction_id)
                    intentNotif.putExtra("payment", true)
                    intentNotif.putExtra("backtoticket", true)
                    intentNotif.putExtra("tx_code", getCheckNotif(body).tx_code)
                }else if (type == "payment_status" && message.contains("Pembelian paket MotoPass anda berhasil",true)) {
                    getDataNotif.tx_code
                    val time = SimpleDateFormat("HH:mm").format(Date())
                    val date_now = SimpleDateFormat("yyyy-MM-dd").format(Date())
                    if (LibextSDK.getInstance().userProfile != null) {
                        val propertys = Properties()
                        propertys.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                        propertys.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                        propertys.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                        propertys.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                        propertys.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                        propertys.addAttribute("platform_type","Android")
                        propertys.addAttribute("Invoice_ID", remoteMessage.data["transaction_id"])
                        propertys.addAttribute("Vehicle_Type","2W")
                        propertys.addAttribute("total_payment",remoteMessage.data["amount"])
                        propertys.addAttribute("payment_method",paymentType)
                        propertys.addAttribute("payment_category","MotoPass")
                        propertys.addAttribute("product_package",packetName)
                        propertys.addAttribute("tanggal_parkir", date_now)
                        propertys.addAttribute("jam_pembelian", time)
                        MoEHelper.getInstance(this).trackEvent("payment_completed", propertys)
                    }
                    getClassIntent = NewHomeActivity::class.java
                    intentNotif.putExtra("type", type)
                    intentNotif.putExtra("amount", getCheckNotif(body).amount)
                    intentNotif.putExtra("transaction_id", getCheckNotif(body).transaction_id)
                    intentNotif.putExtra("payment", true)
                    intentNotif.putExtra("backtoticket", true)
                    intentNotif.putExtra("tx_code", getCheckNotif(body).tx_code)

                    LibextSDK.getInstance().successPay = true
                }else if (type == "payment_status" && message.contains("pembelian Mobipass dengan paket",true)) {
                        getDataNotif.tx_code
                        val time = SimpleDateFormat("HH:mm").format(Date())
                        val date_now = SimpleDateFormat("yyyy-MM-dd").format(Date())
                        if (LibextSDK.getInstance().userProfile != null) {
                            val propertys = Properties()
                            propertys.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                            propertys.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                            propertys.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                            propertys.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                            propertys.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                            propertys.addAttribute("platform_type","Android")
                            propertys.addAttribute("Invoice_ID", remoteMessage.data["transaction_id"])
                            propertys.addAttribute("Vehicle_Type","4W")
                            propertys.addAttribute("total_payment",remoteMessage.data["amount"])
                            propertys.addAttribute("payment_method",paymentType)
                            propertys.addAttribute("payment_category","MobiPass")
                            propertys.addAttribute("product_package",packetName)
                            propertys.addAttribute("tanggal_parkir", date_now)
                            propertys.addAttribute("jam_pembelian", time)
                            MoEHelper.getInstance(this).trackEvent("payment_completed", propertys)
                        }
                        getClassIntent = NewHomeActivity::class.java
                        intentNotif.putExtra("type", type)
                        intentNotif.putExtra("amount", getCheckNotif(body).amount)
                        intentNotif.putExtra("transaction_id", getCheckNotif(body).transaction_id)
                        intentNotif.putExtra("payment", true)
                        intentNotif.putExtra("backtoticket", true)
                        intentNotif.putExtra("tx_code", getCheckNotif(body).tx_code)

                        LibextSDK.getInstance().successPay = true
                    }else if (message.contains("Pembelian Voucher CariPromo",false)||LibextSDK.getInstance().successCariPromo) {
                        getDataNotif.tx_code
                        getClassIntent = NewHomeActivity::class.java
                        intentNotif.putExtra("type", type)
                        intentNotif.putExtra("amount", getCheckNotif(body).amount)
                        intentNotif.putExtra("transaction_id", getCheckNotif(body).transaction_id)
                        intentNotif.putExtra("payment", true)
                        intentNotif.putExtra("backtoticket", true)
                        intentNotif.putExtra("tx_code", getCheckNotif(body).tx_code)

                        LibextSDK.getInstance().successPay = true
                    } else {
                    getDataNotif.tx_code
                    getClassIntent = NewHomeActivity::class.java
                    intentNotif.putExtra("type", type)
                    intentNotif.putExtra("amount", getCheckNotif(body).amount)
                    intentNotif.putExtra("transaction_id", getCheckNotif(body).transaction_id)
                    intentNotif.putExtra("payment", true)
                    intentNotif.putExtra("backtoticket", true)
                    intentNotif.putExtra("tx_code", getCheckNotif(body).tx_code)

                    LibextSDK.getInstance().successPay = true
                }
            }
            // Notif Payment Status ======================================

            "payment_success" -> {
                // Passes parkingName and product_name on to home in addition to the amount and
                // transaction id.
                val getData = getPaymentNotif(body)
                when (type) {
                    "payment_success" -> {
                        getData.tx_code
                        getClassIntent = NewHomeActivity::class.java
                        intentNotif.putExtra("type", type)
                        intentNotif.putExtra("amount", getCheckNotif(body).amount)
                        intentNotif.putExtra("parkingName", getCheckNotif(body).parkingName)
                        intentNotif.putExtra("product_name", getCheckNotif(body).product_name)
                        intentNotif.putExtra("payment", true)
                        intentNotif.putExtra("backtoticket", true)
                        intentNotif.putExtra("transaction_id", getCheckNotif(body).transaction_id)
                    }
                    else -> {
                        getClassIntent = NewHomeActivity::class.java
                    }
                }

            }
            // Untuk notifikasi Cek In
            "TRANSACTION" -> {
                // A check-in opens the ticket view for the transaction code carried in the
                // payload.
                val getTxCode = getPaymentNotif(body).tx_code
                getClassIntent = TicketViewActivityNewest::class.java
                intentNotif.putExtra("checkin", true)
                intentNotif.putExtra("tx_code", getTxCode)
                intentNotif.putExtra("backtoticket", true)
            }
            // Untuk notifikasi dapat voucher Cari Promo
            "voucher_getback" -> {
                // Opens the promo screen with a flag telling it the voucher came back through a
                // notification.
                getPaymentNotif(body).tx_code
                getClassIntent = PromoActivity::class.java
                intentNotif.putExtra("getbackvoucherfromnotif", true)
            }
            else -> {
                getClassIntent = NewHomeActivity::class.java
            }
        }

        // These title checks run after the type switch and replace its target with the membership
        // detail screen. The Toast is posted to the main looper because this code runs on the
        // service's worker thread. The first title picks its quota status from a case-sensitive
        // amount match in the text.
        if (titleMessage == "Transaksi mencapai limit"){
            if (message.contains("Rp50ribu",false)){
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
                }
                intentNotif.putExtra("idMembership4w", getCheckNotif(body).subscriberMemberId)
                intentNotif.putExtra("quotaStatus", "limit transaction")
                getClassIntent = DetailMembership4WActivity::class.java
            }else{
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
                }
                intentNotif.putExtra("idMembership4w", getCheckNotif(body).subscriberMemberId)
                intentNotif.putExtra("quotaStatus", "limit transaction 12 jam")
                getClassIntent = DetailMembership4WActivity::class.java
            }
        }else if (titleMessage == "Kuota tidak cukup"){
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
            intentNotif.putExtra("idMembership4w", getCheckNotif(body).subscriberMemberId)
            intentNotif.putExtra("quotaStatus", "insufficient quota")
            getClassIntent = DetailMembership4WActivity::class.java
        }


        // A deeplink overrides every earlier choice of target. App-scheme links go to home as
        // extras, and any other link goes to the splash deep-link screen as intent data.
        if (getCheckNotif(body).deeplink != "") {
            val deeplink =  remoteMessage.data["deeplink"]!!
            if (deeplink.contains("cariparkir://")){
                if (deeplink.contains("?")){
                    var dpLink = deeplink.split(Regex("\\?"))
                    var link = dpLink.toTypedArray()[0].toString()
                    var idLink = ""
                    var datalastLink = deeplink
                    if (datalastLink != "") {
                        idLink  = deeplink.substring(deeplink.lastIndexOf("=")+1)
                    }

                    intentNotif.putExtra(IntentKey.DEEPLINK, link)
                    intentNotif.putExtra(IntentKey.ID_DEEP_LINk, idLink)
                    getClassIntent = NewHomeActivity::class.java
                }else{
                    intentNotif.putExtra(IntentKey.DEEPLINK, deeplink)
                    getClassIntent = NewHomeActivity::class.java
                }
            }else{
                intentNotif.data = Uri.parse(remoteMessage.data["deeplink"])
                getClassIntent = SplashDeepLinkActivity::class.java

            }

        }

        // The click is logged here, while the intent is being built, and not when the user taps
        // the notification.
        MoEPushHelper.getInstance().logNotificationClick(this.applicationContext, intentNotif)

        // setClass is applied after all the overrides, so the last class chosen above decides
        // which activity opens.
        intentNotif.setClass(applicationContext, getClassIntent)
        intentNotif.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        return intentNotif
    }

    /**
     * Parses body.toString() into a NewsPromo; any parse error returns a default NewsPromo, so
     * callers read its fields without a null check.
     */
    private fun getNewsPromo(body: Any): NewsPromo {
        val gson = Gson()
        return try {
            // Convert JSON to Java object
            val newsPromo = gson.fromJson<NewsPromo>(body.toString(), NewsPromo::class.java)

            newsPromo
        } catch (ex: Exception) {
            var newsPromo = NewsPromo()
            newsPromo
        }
    }

    /**
     * Falls back to a default CheckNotif on any parse error. getIntent calls this again for each
     * field it reads, and each call parses the whole map anew.
     */
    private fun getCheckNotif(body: Any): CheckNotif {
        val gson = Gson()
        return try {
            // The data map is written as JSON first: its toString() does not parse once a value
            // holds ':' or a space (every deeplink does), which would drop the deeplink.
            val newsPromo = gson.fromJson<CheckNotif>(gson.toJson(body), CheckNotif::class.java)
            newsPromo
        } catch (ex: Exception) {
            var newsPromo = CheckNotif()
            newsPromo
        }
    }

    /**
     * Parses body.toString() into a NotifPaymentStatus; any parse error returns a default instance
     * and is not reported.
     */
    private fun getPaymentNotif(body: Any): NotifPaymentStatus {
        val gson = Gson()
        return try {
            // Convert JSON to Java object
            val newsPromo =
                gson.fromJson<NotifPaymentStatus>(body.toString(), NotifPaymentStatus::class.java)
            newsPromo
        } catch (ex: Exception) {
            var newsPromo = NotifPaymentStatus()
            newsPromo
        }
    }


    /**
     * Method to show notification to user
     * @param notificationId NotificationId
     * @param remoteMessage Firebase Push Notification Payload
     */
    private fun showNotification(
        notificationId: Int,
        remoteMessage: RemoteMessage
    ) {
        // The body was checked as non-null by the caller. The title has no such check, and a null
        // title is read as empty here.
        message = remoteMessage.notification?.body!!
        titleMessage = remoteMessage.notification?.title ?: ""
        // The data map's type key is used first; the type field parsed through CheckNotif is only
        // the fallback, for when that key is missing.
        val type =
            remoteMessage.data["type"] ?: getCheckNotif(remoteMessage.data).type

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The tap intent is built before the running-app checks below, and the check-out case may
        // replace it.
        var intent = getIntent(type, remoteMessage.data, message, remoteMessage, titleMessage)

        // Matched by exact text. The valet reminder preference is cleared either way. Only when
        // the app is already running is history opened at once, and that intent, which carries
        // NEW_TASK only, then also becomes the tap target.
        if (message == "You successfully checked out"){
            val historyIntent = Intent(this,ParkingHistoryActivity::class.java)
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("VALET_REMINDER",false).apply()
            var isAppOpen = Helpers.isAppRunning(this, applicationContext.packageName)
            if (isAppOpen){
                val cekOut = getCheckNotif(remoteMessage.data)
                historyIntent.putExtra("isfromnotif", true)
                historyIntent.putExtra("checkintime", cekOut.checkin)
                historyIntent.putExtra("checkouttime", cekOut.checkout)
                historyIntent.putExtra("regcode", cekOut.reg_code)
                historyIntent.putExtra("bookingstatus", "checkout")
                startActivity(historyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                intent = historyIntent
            }
        }
        // An unlock-confirmation text only raises the flag that lets the lock screen dismiss its
        // loading state, and the TRANSACTION check below is then skipped.
        if(message.contains("LOCKEY Anda sudah terbuka dengan sempurna", true)){
            LibextSDK.getInstance().dismissLoadingLockey = true
        }else if (type == "TRANSACTION"){
            // This local intent shadows the outer one, so starting the ticket view here leaves the
            // notification's tap target as the one built by getIntent.
            val intent = Intent(this,TicketViewActivityNewest::class.java)
            var isAppOpen = Helpers.isAppRunning(this, applicationContext.packageName)

            if (isAppOpen) {
                intent.putExtra("tx_code", getPaymentNotif(remoteMessage.data).tx_code)
                intent.putExtra("backtoticket", true)
                intent.putExtra("checkin", true)
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }


        // Android S and later require an explicit mutability flag, so this branch marks the intent
        // mutable. M through R mark it immutable, and versions before M get neither flag, because
        // FLAG_IMMUTABLE first appeared in M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Each notification uses its own id as request code, so each keeps its own
                // PendingIntent with its own extras, and FLAG_ONE_SHOT lets it fire only once.
                resultPendingIntent = PendingIntent.getActivity(
                    applicationContext,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT.or(PendingIntent.FLAG_UPDATE_CURRENT)
                        .or(PendingIntent.FLAG_MUTABLE)
                )
            } else {
                resultPendingIntent = PendingIntent.getActivity(
                    applicationContext,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT.or(PendingIntent.FLAG_UPDATE_CURRENT)
                        .or(PendingIntent.FLAG_IMMUTABLE)
                )
            }
        } else {
            // Same request code and flags without a mutability flag, which these versions do not
            // have.
            resultPendingIntent = PendingIntent.getActivity(
                applicationContext,
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT.or(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }

        // The title is read from the notification again here, so a null title leaves the content
        // title empty. BigTextStyle shows the full body when the notification is expanded.
        val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round))
            .setContentTitle(remoteMessage.notification!!.title)
            .setContentText(message)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(resultPendingIntent)

        // A non-empty icon field is treated as an image URL. Its BigPictureStyle replaces the
        // BigTextStyle set above, so the expanded view shows the picture and not the full text.
        if (!remoteMessage.notification!!.icon.isNullOrEmpty()) {
            mBuilder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(getBitmapFromUrl(remoteMessage.notification!!.icon!!))
            )
        }

        // Creating a channel whose id already exists does not change its importance, so the
        // settings here only take effect when the channel is created for the first time on a
        // device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel =
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            // Values are in milliseconds and alternate between wait and vibrate, starting with a
            // 100 ms wait, for 2800 ms in total.
            notificationChannel.vibrationPattern = longArrayOf(
                100,
                200,
                300,
                400,
                500,
                400,
                300,
                200,
                400
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val notification = mBuilder.build()
        // Posting with an id that is already showing replaces that notification instead of adding
        // a new one.
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Downloads and decodes the image synchronously on the calling thread, so the notification is
     * posted only after the download ends. Any exception, including a bad URL or an HTTP failure,
     * is printed and gives null.
     */
    private fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        try {
            val url = URL(imageUrl)
            val connection: HttpURLConnection = url
                .openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val input: InputStream = connection.getInputStream()
            return BitmapFactory.decodeStream(input)
        } catch (e: Exception) {
            e.printStackTrace()
            return null

        }
    }


}

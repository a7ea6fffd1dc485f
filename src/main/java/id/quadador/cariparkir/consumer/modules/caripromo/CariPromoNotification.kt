/*
 * Shows promo notifications under two tabs and sends a tapped notification to the screen that fits
 * it. On bind, the activity builds the tab strip and asks the presenter for the full notification
 * list. Each tab click saves the chosen type and fetches the list again, and
 * successGetListNotifCariPromo then filters it locally by that type. A tapped item goes one of
 * four ways: a custom-scheme link goes straight to NewHomeActivity, an AppsFlyer link goes through
 * attribution, a product detail opens, or the presenter is asked for e-ticket detail. The reply to
 * that e-ticket request reads the clicked item, which is kept in a field.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.net.toUri
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.android.material.button.MaterialButton
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterListNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterTypeNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.NotificationTypeCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ReadNotificationCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoNotifPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoNotifContract
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.network.ApiHelper

import org.jetbrains.anko.toast

import java.net.MalformedURLException
import java.net.URI

/**
 * Serves as the presenter's view and as the listener for both adapters. Tab taps come back through
 * onClickType and notification taps through onItemClickNotif. Presenter replies arrive in the
 * success and failed callbacks below, and most of them end by starting another activity and
 * finishing this one.
 */
class CariPromoNotification : BaseActivity(), CariPromoNotifContract.View,
    AdapterTypeNotificationCariPromo.ItemListener, AdapterListNotificationCariPromo.ItemListener {

    /**
     * Hands BaseActivity the layout resource for this screen. Every view id looked up with
     * findViewById in this class must exist in that layout.
     */
    override fun getActivityView(): Int {
        return R.layout.activity_caripromo_notification
    }

    /**
     * Created while the activity is being constructed, with this activity as its argument, and
     * passed straight into the presenter on the next line.
     */
    private var apiHelper = ApiHelper.getInstance(this)
    /**
     * Gets this activity as its view, so list, mark-read and detail results come back through the
     * override callbacks in this class.
     */
    private val presenter: CariPromoNotifPresenter = CariPromoNotifPresenter(this, apiHelper)

    /**
     * Holds the two tab entries built in initAdapterType. Their type strings are the same ones
     * that the list filter and the click routing compare against exactly.
     */
    private var itemNotificationType: ArrayList<NotificationTypeCariPromo> = arrayListOf()
    /**
     * The list given to the notification adapter. successGetListNotifCariPromo either refills it
     * with the items of one type or points it at the whole result list.
     */
    private var listNotifCariPromo: ArrayList<ItemNotificationCariPromo> = arrayListOf()
    /**
     * The selected tab. onClickType writes it and successGetListNotifCariPromo reads it. Until a
     * tab is clicked, its type stays at the default constructor's value, which shows everything
     * unless that value equals one of the two tab strings.
     */
    private var modelTypeNotif = NotificationTypeCariPromo()
    /**
     * One request object reused for every mark-read call. Only its id is overwritten before each
     * call to the presenter.
     */
    private val requestReadNotif = ReadNotificationCariPromoRequest()
    /**
     * The last tapped notification. successGetDetailCariPromo reads it to choose the ticket id, so
     * it has to be set before the detail request goes out, which onItemClickNotif does on its
     * first line.
     */
    private var dataItemNotif = ItemNotificationCariPromo()

    /**
     * Sets up the tabs before requesting the list, so the tab strip already exists when results
     * arrive. Both buttons just return to the previous screen.
     */
    override fun onBindView() {
        initAdapterType()
        initApi()

        findViewById<MaterialButton>(R.id.btnBelanjaSekarang).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Rebuilds the fixed pair of tabs from scratch, and clearing first keeps a repeated call from
     * doubling them. The strings Transaksi and Penawaran must match the type values on
     * notification items, because filtering and click routing compare them exactly.
     */
    private fun initAdapterType() {
        itemNotificationType.clear()

        val transaction = NotificationTypeCariPromo()
        transaction.type = "Transaksi"
        itemNotificationType.add(transaction)
        val offer = NotificationTypeCariPromo()
        offer.type = "Penawaran"
        itemNotificationType.add(offer)

        // The activity is passed as the listener, so tapping a tab calls onClickType.
        val adapterTrxType =
            AdapterTypeNotificationCariPromo(this, itemNotificationType, this)
        val layoutManager = LinearLayoutManager(this)
        // Horizontal orientation puts the two tabs side by side in one row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvTransactionType).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvTransactionType).adapter = adapterTrxType
    }

    /**
     * Always fetches the full, unfiltered list. Filtering by tab happens only when the reply
     * arrives in successGetListNotifCariPromo.
     */
    private fun initApi() {
        presenter.getNotificationListCariPromo()
    }

    /**
     * Routes a tapped notification by its product id field. A custom-scheme string goes to
     * NewHomeActivity, an AppsFlyer link goes to initDeepLink, and any other value or a null
     * product id is routed by notification type. The item is saved first because the e-ticket path
     * finishes later in successGetDetailCariPromo.
     */
    override fun onItemClickNotif(data: ItemNotificationCariPromo) {
        dataItemNotif = data

        if (data.caripromo_product_id != null) {
            // Custom-scheme link. It is forwarded whole, or split into a path and an id, and then
            // this screen finishes.
            if (data.caripromo_product_id!!.contains("cariparkir://")) {
                if (data.caripromo_product_id!!.contains("?")) {
                    val uriString: String = data.caripromo_product_id!!
                    val arr = uriString.split("\\?".toRegex()).toTypedArray()
                    val uri = arr[0]
                    var id_deep_link = ""
                    if (uriString != "") {
                        id_deep_link =
                            uriString.substring(uriString.lastIndexOf("=") + 1)
                    }
                    // No intent flags are set here, unlike openRealSplashScreen. NewHomeActivity
                    // is pushed onto the existing task, and then this activity finishes.
                    val intent = Intent(this, NewHomeActivity::class.java)
                    intent.putExtra(IntentKey.DEEPLINK, uri)
                    intent.putExtra(IntentKey.ID_DEEP_LINk, id_deep_link)
                    startActivity(intent)
                    finish()
                } else {
                    // Without a query the whole string is the deep link, and no id extra is added.
                    val intent = Intent(this, NewHomeActivity::class.java)
                    intent.putExtra(IntentKey.DEEPLINK, data.caripromo_product_id!!)
                    startActivity(intent)
                    finish()
                }
            } else if (data.caripromo_product_id!!.contains("cariparkir.onelink.me")) {
                initDeepLink(data.caripromo_product_id!!)

            } else {
                // Any other product id value. Transaction notifications ask the presenter for
                // e-ticket detail, and the reply lands in successGetDetailCariPromo. Every other
                // type opens CariPromoDetail with the id in the idDetailProduct extra.
                if (data.type == "Transaksi") {
                    if (data.caripromo_product_id == null){
                        presenter.getDetailEticketCariPromo(
                            data.caripromo_transaction_id,
                            ""
                        )
                    } else {
                        presenter.getDetailEticketCariPromo(
                            data.caripromo_product_id,
                            ""
                        )
                    }
                } else {
                    if (data.caripromo_product_id == null){
                        val intent = Intent(this, CariPromoDetail::class.java)
                        intent.putExtra(
                            "idDetailProduct",
                            data.caripromo_transaction_id
                        )
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this, CariPromoDetail::class.java)
                        intent.putExtra(
                            "idDetailProduct",
                            data.caripromo_product_id
                        )
                        startActivity(intent)
                        finish()
                    }

                }
            }
        } else {

            // Null product id: the same routing by type, with the transaction id used as the id.
            if (data.type == "Transaksi") {
                if (data.caripromo_product_id == null){
                    presenter.getDetailEticketCariPromo(
                        data.caripromo_transaction_id,
                        ""
                    )
                } else {
                    presenter.getDetailEticketCariPromo(
                        data.caripromo_product_id,
                        ""
                    )
                }
            } else {
                if (data.caripromo_product_id == null){
                    val intent = Intent(this, CariPromoDetail::class.java)
                    intent.putExtra(
                        "idDetailProduct",
                        data.caripromo_transaction_id
                    )
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, CariPromoDetail::class.java)
                    intent.putExtra(
                        "idDetailProduct",
                        data.caripromo_product_id
                    )
                    startActivity(intent)
                    finish()
                }
            }
        }
        // Runs after navigation has already started, because finish() does not end this method. An
        // unread item is still marked read through the shared request object. Neither the success
        // nor the failure callback for this call does anything.
        if (data.readStatus.equals("Unread")) {
            requestReadNotif.id = data.id
            presenter.readNotificationListCariPromo(requestReadNotif)
        }
    }

    /**
     * Clears the stored deep link and id, registers an AppsFlyer conversion listener, and then
     * asks AppsFlyer to attribute a reduced form of the link. The listener chooses the
     * destination, not this method. Its branches end in openRealSplashScreen or
     * openRealSplashScreenWithId, except one status case described below.
     */
    fun initDeepLink(deeplink: String){
        // Both stored values are emptied before attribution. Only openRealSplashScreen writes the
        // deep link back; openRealSplashScreenWithId leaves it empty.
        LibextSDK.getInstance().localPreferences?.setDataDeepLink("")
        LibextSDK.getInstance().localPreferences?.setIdDeepLink("")

        var deepLink: Uri? = deeplink.toUri()
        val deepLinkUrl = deepLink

        AppsFlyerLib.getInstance().registerConversionListener(
            this,
            object : AppsFlyerConversionListener {
                // Install conversion data is ignored, so only app-open attribution or a failure
                // callback leads to navigation.
                override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
                }

                // A conversion failure sends the user home with the FAILED marker and no id.
                override fun onConversionDataFail(error: String?) {
                    openRealSplashScreen(DeepLinkConstant.FAILED)
                }

                // Checks the attribute values one at a time and stops at the first value that
                // matches a branch, taking the branches in their written order. When several
                // attributes could match, the map's iteration order decides which one wins. If
                // nothing matches, the fallback after the loop runs.
                override fun onAppOpenAttribution(conversionData: Map<String, String>) {

                    // Unregistered before anything else, so this listener handles only one
                    // attribution result.
                    AppsFlyerLib.getInstance().unregisterConversionListener()
                    for (attrName in conversionData.keys) {
                        when {
                            // Destinations without an id open directly. Destinations that carry an
                            // id read it from a named attribute, and fall back to the id-less form
                            // when getValueId returns an empty string.
                            conversionData[attrName] == DeepLinkConstant.PARKING -> {

                                openRealSplashScreen(DeepLinkConstant.PARKING)
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.SERVICE -> {

                                openRealSplashScreen(DeepLinkConstant.SERVICE)
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.BERITA -> {

                                // Example: a value equal to BERITA with id_news set to 7 opens
                                // BERITA with id 7. Without id_news, it opens BERITA with no id.
                                if (getValueId(conversionData, ID_NEWS).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.BERITA)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.BERITA, getValueId(
                                            conversionData,
                                            ID_NEWS
                                        )
                                    )
                                return
                            }

                            // Needs both the promo id and the product type id; if either is
                            // missing, the voucher page opens with no id. With id_promo 12 and
                            // id_product_type 3, the id passed on is 12|||3.
                            conversionData[attrName] == DeepLinkConstant.VOUCHER_CARIPARKIR -> {
                                if (getValueId(conversionData, ID_PROMO).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.VOUCHER_CARIPARKIR)
                                else if (getValueId(conversionData, ID_PRODUCT_TYPE).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.VOUCHER_CARIPARKIR)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.VOUCHER_CARIPARKIR, getValueId(
                                            conversionData,
                                            ID_PROMO
                                        ) + "|||" + getValueId(
                                            conversionData,
                                            ID_PRODUCT_TYPE
                                        )
                                    )
                                return
                            }

                            // These two branches test containment, not equality. Any value that
                            // includes the constant's text matches here before the exact-match
                            // branches further down are tried.
                            conversionData[attrName]!!.contains(DeepLinkConstant.CARIPROMO) -> {

                                openRealSplashScreen(DeepLinkConstant.CARIPROMO)
                                return
                            }

                            conversionData[attrName]!!.contains(DeepLinkConstant.CARIPROMO_PAGE) -> {

                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_PAGE)
                                return
                            }

                            // The status attribute decides which e-ticket flag is set in the SDK
                            // and is passed on as the id. A status other than the four listed
                            // opens nothing but still returns, so the NOTHING fallback is skipped
                            // and this activity stays open.
                            conversionData[attrName] == DeepLinkConstant.CARIPROMO_ETICKET -> {

                                when {
                                    // Missing status: only the general e-ticket flag is set, and
                                    // the destination opens with no id.
                                    getValueId(conversionData, STATUS_ETICKET_CARIPROMO).isEmpty() -> {
                                        openRealSplashScreen(DeepLinkConstant.CARIPROMO_ETICKET)
                                        LibextSDK.getInstance().setCariPromoEticket(true)
                                    }

                                    getValueId(conversionData, STATUS_ETICKET_CARIPROMO) == "active" -> {
                                        openRealSplashScreenWithId(
                                            DeepLinkConstant.CARIPROMO_ETICKET,
                                            getValueId(conversionData, STATUS_ETICKET_CARIPROMO)
                                        )
                                        LibextSDK.getInstance().setCariPromoEticket(true)
                                        LibextSDK.getInstance().setCariPromoEticketActive(true)
                                    }

                                    getValueId(conversionData, STATUS_ETICKET_CARIPROMO) == "success" -> {
                                        openRealSplashScreenWithId(
                                            DeepLinkConstant.CARIPROMO_ETICKET,
                                            getValueId(conversionData, STATUS_ETICKET_CARIPROMO)
                                        )
                                        LibextSDK.getInstance().setCariPromoEticket(true)
                                        LibextSDK.getInstance().setCariPromoEticketUsed(true)
                                    }

                                    getValueId(conversionData, STATUS_ETICKET_CARIPROMO) == "expired" -> {
                                        openRealSplashScreenWithId(
                                            DeepLinkConstant.CARIPROMO_ETICKET,
                                            getValueId(conversionData, STATUS_ETICKET_CARIPROMO)
                                        )
                                        LibextSDK.getInstance().setCariPromoEticket(true)
                                        LibextSDK.getInstance().setCariPromoEticketExpired(true)
                                    }

                                    getValueId(conversionData, STATUS_ETICKET_CARIPROMO) == "waiting" -> {
                                        openRealSplashScreenWithId(
                                            DeepLinkConstant.CARIPROMO_ETICKET,
                                            getValueId(conversionData, STATUS_ETICKET_CARIPROMO)
                                        )
                                        LibextSDK.getInstance().setCariPromoEticket(true)
                                        LibextSDK.getInstance().setCariPromoEticketWaiting(true)
                                    }

                                    else -> {

                                    }
                                }
                                return
                            }

                            // The 2W and 4W membership branches both read the same id_membership
                            // attribute.
                            conversionData[attrName] == DeepLinkConstant.MEMBERSHIP2W -> {

                                if (getValueId(conversionData, ID_MEMBERSHIP).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.MEMBERSHIP2W)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.MEMBERSHIP2W, getValueId(
                                            conversionData,
                                            ID_MEMBERSHIP
                                        )
                                    )
                                return
                            }

                            // Detail product, payment page and payment confirm all take their id
                            // from the productId attribute.
                            conversionData[attrName] == DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT -> {

                                if (getValueId(conversionData, ID_DETAIL_PRODUCT_CARIPROMO).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.CARIPROMO_DETAIL_PRODUCT, getValueId(
                                            conversionData,
                                            ID_DETAIL_PRODUCT_CARIPROMO
                                        )
                                    )
                                return
                            }

                            // E-ticket detail, banner detail and the swipe branch all use the
                            // attribute key id, so one id attribute serves whichever of these
                            // branches matches.
                            conversionData[attrName] == DeepLinkConstant.CARIPROMO_DETAIL_ETICKET -> {

                                if (getValueId(conversionData, ID_DETAIL_ETICKET_CARIPROMO).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.CARIPROMO_DETAIL_ETICKET)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.CARIPROMO_DETAIL_ETICKET, getValueId(
                                            conversionData,
                                            ID_DETAIL_ETICKET_CARIPROMO
                                        )
                                    )
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.CARIPROMO_DETAIL_BANNER -> {

                                if (getValueId(conversionData, ID_BANNER_DETAIL).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.CARIPROMO_DETAIL_BANNER)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.CARIPROMO_DETAIL_BANNER, getValueId(
                                            conversionData, ID_BANNER_DETAIL
                                        )
                                    )
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.CARIPROMO_PAYMENT_PAGE -> {

                                if (getValueId(conversionData, ID_DETAIL_PRODUCT_CARIPROMO).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.CARIPROMO_PAYMENT_PAGE)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.CARIPROMO_PAYMENT_PAGE, getValueId(
                                            conversionData,
                                            ID_DETAIL_PRODUCT_CARIPROMO
                                        )
                                    )
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM -> {

                                if (getValueId(conversionData, ID_DETAIL_PRODUCT_CARIPROMO).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.CARIPROMO_PAYMENT_CONFIRM, getValueId(
                                            conversionData,
                                            ID_DETAIL_PRODUCT_CARIPROMO
                                        )
                                    )
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.CARIPROMO_CART -> {

                                openRealSplashScreen(DeepLinkConstant.CARIPROMO_CART)
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.CARIPROMO_CATEGORY -> {

                                if (getValueId(conversionData, ID_CATEGORY_CARIPROMO).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.CARIPROMO_CATEGORY)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.CARIPROMO_CATEGORY, getValueId(
                                            conversionData,
                                            ID_CATEGORY_CARIPROMO
                                        )
                                    )
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.MEMBERSHIP4W -> {

                                if (getValueId(conversionData, ID_MEMBERSHIP).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.MEMBERSHIP4W)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.MEMBERSHIP4W, getValueId(
                                            conversionData,
                                            ID_MEMBERSHIP
                                        )
                                    )
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.SWIPELOCKEY -> {

                                if (getValueId(conversionData, ID_SWIPE_LOCKEY).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.SWIPELOCKEY)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.SWIPELOCKEY, getValueId(
                                            conversionData,
                                            ID_SWIPE_LOCKEY
                                        )
                                    )
                                return
                            }

                            // Another containment test: any value that includes the ORDER_LOCKEY
                            // text matches here and takes its id from location_id. The exact
                            // LOCKEY branch below is reached only by values that do not contain
                            // that text.
                            conversionData[attrName]!!.contains(DeepLinkConstant.ORDER_LOCKEY) -> {

                                if (getValueId(conversionData, ID_LOCKEY).isEmpty())
                                    openRealSplashScreen(DeepLinkConstant.ORDER_LOCKEY)
                                else
                                    openRealSplashScreenWithId(
                                        DeepLinkConstant.ORDER_LOCKEY, getValueId(
                                            conversionData,
                                            ID_LOCKEY
                                        )
                                    )
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.LOCKEY -> {

                                openRealSplashScreen(DeepLinkConstant.LOCKEY)
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.CARIMOTOR -> {

                                openRealSplashScreen(DeepLinkConstant.CARIMOTOR)
                                return
                            }

                            // The two vehicle e-ticket branches each set an SDK flag after the
                            // home screen has been started.
                            conversionData[attrName] == DeepLinkConstant.ETIKETMOTOR -> {

                                openRealSplashScreen(DeepLinkConstant.ETIKETMOTOR)
                                LibextSDK.getInstance().setDeeplinktoEtiketMotor(true)
                                return
                            }

                            conversionData[attrName] == DeepLinkConstant.ETIKETMOBIL -> {

                                openRealSplashScreen(DeepLinkConstant.ETIKETMOBIL)
                                LibextSDK.getInstance().setDeeplinktoEtiketMobil(true)
                                return
                            }
                        }
                    }
                    // no attribution value matched a known deep link
                    openRealSplashScreen(DeepLinkConstant.NOTHING)
                }

                // An attribution failure takes the same FAILED route as a conversion failure.
                override fun onAttributionFailure(errorMessage: String) {
                    openRealSplashScreen(DeepLinkConstant.FAILED)
                }
            })

        if (deepLinkUrl != null) {
            try {
                val newUrl = java.net.URL(
                    deepLinkUrl.scheme, deepLinkUrl.host,
                    deepLinkUrl.path
                )
                val uri = URI(newUrl.toString())
                AppsFlyerLib.getInstance().performOnAppAttribution(
                    this,
                    uri
                )
            } catch (e: MalformedURLException) {
            }
        }
    }

    /**
     * Finds an attribute by exact key with a linear scan, which gives the same result as map[name]
     * with an empty-string default. Callers test isEmpty() on the result, so a missing key and a
     * key with an empty value are treated the same way.
     */
    private fun getValueId(map: Map<String, String>, name: String): String {
        for (pair in map.entries) {
            if (pair.key == name)
                return pair.value
        }
        return ""
    }

    /**
     * Stores the destination in local preferences, then starts NewHomeActivity with it and an
     * empty id. NEW_TASK together with CLEAR_TASK clears the task, so the home screen starts as
     * its only activity.
     */
    fun openRealSplashScreen(data: String) {
        LibextSDK.getInstance().localPreferences?.setDataDeepLink(data)
        val intent = Intent(this, NewHomeActivity::class.java)
        intent.putExtra(IntentKey.DEEPLINK, data)
        intent.putExtra(IntentKey.ID_DEEP_LINk, "")
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Same launch as openRealSplashScreen, but it passes the given id and does not write the
     * destination to local preferences.
     */
    fun openRealSplashScreenWithId(data: String, idDeepLink: String) {
        val intent = Intent(this, NewHomeActivity::class.java)
        intent.putExtra(IntentKey.DEEPLINK, data)
        intent.putExtra(IntentKey.ID_DEEP_LINk, idDeepLink)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Saves the chosen tab and fetches the list again. The selection takes effect only when the
     * reply reaches successGetListNotifCariPromo.
     */
    override fun onClickType(data: NotificationTypeCariPromo) {
        modelTypeNotif.type = data.type
        initApi()
    }

    /**
     * The presenter holds this activity as its view, so it is told about teardown right after the
     * activity's own.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Nothing follows a successful mark-read, and the list is not reloaded.
     */
    override fun successReadNotifCariPromo(message: String) {

    }

    /**
     * Shows the empty state only when the reply has no results at all. The check looks at the
     * unfiltered results, so a tab with no matching items still shows the scroll view, just with
     * an empty list.
     */
    override fun successGetListNotifCariPromo(value: ListNotificationCariPromo) {
        if (value.results.isEmpty()) {
            findViewById<LinearLayout>(R.id.lyNotifEmpty).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.scrollViewMain).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lyNotifEmpty).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.scrollViewMain).visibility = View.VISIBLE
        }
        val data = value.results
        listNotifCariPromo.clear()
        // Filters by the saved tab. Example: results typed Transaksi, Penawaran, Transaksi with
        // the Transaksi tab selected leave two items. Any other saved type shows everything.
        if (modelTypeNotif.type == "Transaksi") {
            listNotifCariPromo.clear()
            for (i in data.indices) {
                if (data[i].type == "Transaksi") {
                    listNotifCariPromo.add(data[i])
                }
            }

        } else if (modelTypeNotif.type == "Penawaran") {
            listNotifCariPromo.clear()
            for (i in data.indices) {
                if (data[i].type == "Penawaran") {
                    listNotifCariPromo.add(data[i])
                }
            }
        } else {
            listNotifCariPromo.clear()
            // Unfiltered case: the field now refers to the reply's own result list instead of
            // holding copied items.
            listNotifCariPromo = value.results
        }

        // A new adapter and layout manager are attached on every reply, rather than the existing
        // adapter being updated.
        val adapterListNotifCariPromo =
            AdapterListNotificationCariPromo(this, listNotifCariPromo, this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvNotifList).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvNotifList).adapter = adapterListNotifCariPromo
    }

    /**
     * A failed mark-read is not shown to the user.
     */
    override fun failedReadNotifCariPromo(message: String?) {

    }

    /**
     * A failed fetch shows the same empty state as an empty reply.
     */
    override fun failedGetListNotifCariPromo(message: String?) {
        findViewById<LinearLayout>(R.id.lyNotifEmpty).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.scrollViewMain).visibility = View.GONE
    }

    /**
     * Reply to the e-ticket detail request made in onItemClickNotif. Ticket ids come from
     * dataItemNotif, using its product id and falling back to its transaction id when that is
     * null.
     */
    override fun successGetDetailCariPromo(value: DetailCariPromo) {
        // With more than one product, one with an empty redeem token that is not expired counts
        // as active. If any product is active, the e-ticket deep link opens once; otherwise
        // TicketViewCariPromo opens once for the clicked item.
        if (value.results.products.size > 1){
            // Example: with products whose redeem tokens are "x" and "", the second one not
            // expired, firstActive is 1 and the loop runs once with i = 1. If no product
            // qualifies, indexOfFirst returns -1, so i is 0, that product fails the test, and the
            // else branch runs.
            val firstActive = value.results.products.indexOfFirst { it.redeemToken == "" && !it.isExpired }
            for (i in listOf(if (firstActive >= 0) firstActive else 0)){
                if (value.results.products[i].redeemToken == "" && !value.results.products[i].isExpired) {

                    // Sets the general and active e-ticket flags before following the e-ticket
                    // deep link constant.
                    LibextSDK.getInstance().setCariPromoEticket(true)
                    LibextSDK.getInstance().setCariPromoEticketActive(true)

                    if (DeepLinkConstant.CARIPROMO_ETICKET != null) {

                        // Parses the constant the same way onItemClickNotif parses a custom-scheme
                        // product id: the path before ? becomes the deep link, and the text after
                        // the last = becomes the id.
                        if (DeepLinkConstant.CARIPROMO_ETICKET!!.contains("cariparkir://")) {

                            if (DeepLinkConstant.CARIPROMO_ETICKET!!.contains("?")) {
                                val uriString: String = DeepLinkConstant.CARIPROMO_ETICKET!!
                                val arr = uriString.split("\\?".toRegex()).toTypedArray()
                                val uri = arr[0]
                                var id_deep_link = ""
                                if (uriString != "") {
                                    id_deep_link =
                                        uriString.substring(uriString.lastIndexOf("=") + 1)
                                }
                                val intent = Intent(this, NewHomeActivity::class.java)
                                intent.putExtra(IntentKey.DEEPLINK, uri)
                                intent.putExtra(IntentKey.ID_DEEP_LINk, id_deep_link)
                                startActivity(intent)
                                finish()
                            } else {
                                val intent = Intent(this, NewHomeActivity::class.java)
                                intent.putExtra(
                                    IntentKey.DEEPLINK, DeepLinkConstant.CARIPROMO_ETICKET!!
                                )
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                } else {
                    // No active product: the ticket screen opens with the clicked item's id in the
                    // idTicket extra.
                    if (dataItemNotif.caripromo_product_id == null){
                        val intent = Intent(this, TicketViewCariPromo::class.java)
                        intent.putExtra("idTicket", dataItemNotif.caripromo_transaction_id)
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this, TicketViewCariPromo::class.java)
                        intent.putExtra("idTicket", dataItemNotif.caripromo_product_id)
                        startActivity(intent)
                        finish()
                    }

                }
            }
        } else {

            // Reads products[0], so this branch expects at least one product. A product with a
            // redeem token, or one that has expired, opens the ticket screen; only a product that
            // is neither counts as active.
            if(value.results.products[0].redeemToken != ""){
                if (dataItemNotif.caripromo_product_id == null){
                    val intent = Intent(this, TicketViewCariPromo::class.java)
                    intent.putExtra("idTicket", dataItemNotif.caripromo_transaction_id)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, TicketViewCariPromo::class.java)
                    intent.putExtra("idTicket", dataItemNotif.caripromo_product_id)
                    startActivity(intent)
                    finish()
                }

            } else if (value.results.products[0].isExpired) {
                if (dataItemNotif.caripromo_product_id == null){
                    val intent = Intent(this, TicketViewCariPromo::class.java)
                    intent.putExtra("idTicket", dataItemNotif.caripromo_transaction_id)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, TicketViewCariPromo::class.java)
                    intent.putExtra("idTicket", dataItemNotif.caripromo_product_id)
                    startActivity(intent)
                    finish()
                }

            } else {

                // Active single product: the same flags and deep-link handling as the active case
                // with several products.
                LibextSDK.getInstance().setCariPromoEticket(true)
                LibextSDK.getInstance().setCariPromoEticketActive(true)

                if (DeepLinkConstant.CARIPROMO_ETICKET != null) {

                    if (DeepLinkConstant.CARIPROMO_ETICKET!!.contains("cariparkir://")) {

                        if (DeepLinkConstant.CARIPROMO_ETICKET!!.contains("?")) {
                            val uriString: String = DeepLinkConstant.CARIPROMO_ETICKET!!
                            val arr = uriString.split("\\?".toRegex()).toTypedArray()
                            val uri = arr[0]
                            var id_deep_link = ""
                            if (uriString != "") {
                                id_deep_link =
                                    uriString.substring(uriString.lastIndexOf("=") + 1)
                            }
                            val intent = Intent(this, NewHomeActivity::class.java)
                            intent.putExtra(IntentKey.DEEPLINK, uri)
                            intent.putExtra(IntentKey.ID_DEEP_LINk, id_deep_link)
                            startActivity(intent)
                            finish()
                        } else {
                            val intent = Intent(this, NewHomeActivity::class.java)
                            intent.putExtra(
                                IntentKey.DEEPLINK, DeepLinkConstant.CARIPROMO_ETICKET!!
                            )
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * A detail failure only shows the message as a toast, and this screen stays open.
     */
    override fun failedGetDetailCariPromo(message: String?) {
        toast(message.toString())
    }

    /**
     * Attribute keys that getValueId reads from the attribution map. Three of them share the key
     * id, so one attribute supplies the id for e-ticket detail, banner detail and swipe links.
     */
    companion object {
        private const val TAG = "SplashDeepLink"
        private const val ID_DETAIL_PRODUCT_CARIPROMO = "productId"
        private const val ID_DETAIL_ETICKET_CARIPROMO = "id"
        private const val ID_BANNER_DETAIL = "id"
        private const val STATUS_ETICKET_CARIPROMO = "status"
        private const val ID_NEWS = "id_news"
        private const val ID_PROMO = "id_promo"
        private const val ID_PRODUCT_TYPE = "id_product_type"
        private const val ID_LOCKEY = "location_id"
        private const val ID_SWIPE_LOCKEY = "id"
        private const val ID_MEMBERSHIP = "id_membership"
        private const val ID_CATEGORY_CARIPROMO = "categoryId"
    }
}

package id.quadador.cariparkir.consumer.modules.home.newhome

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.google.android.material.button.MaterialButton
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoTicketPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.modules.home.HomePresenter
import java.util.HashMap

/**
 * Acts as the view and listener for many ticket and order adapters and presenters; which list it
 * loads depends on the "type" argument and the isBerlangsung flag.
 */
class TransactionFragment : Fragment(), HomeContract.viewTicket,
    TicketAdapter.TicketShowListener, TicketAdapterMotor.TicketShowListener,
    TicketAdapterMobil.TicketShowListener,
    TransactionContract.View,
    LockeyOngoingAdapter.LockeyOngoingAdapterListener,
    LockeyCompleteAdapter.LockeyCompleteAdapterListener,
    OrderHistory4WAdapterListener,
    OrderTwoWAdapterListener,
    CariPromoServiceListener,
    CariPromoTicketContract.Callback,
    RedeemVoucherListener,
    NavToDetailEticketActive {

    private lateinit var date: String
    private lateinit var product: String
    private lateinit var type: String
    private lateinit var filter: String
    private var latlon: String? = ""

    private lateinit var locationAPI: String
    private var button_berlangsung: MaterialButton? = null
    private var button_selesai: MaterialButton? = null
    private var layout_button: LinearLayout? = null
    private var lyFilter: LinearLayout? = null
    private var rvCariPromoTicket: RecyclerView? = null
    private var isBerlangsung = false
    private lateinit var presenter: HomePresenter
    private lateinit var presenterCariPromoTicket: CariPromoTicketPresenter
    /**
     * The lockey presenter is built during construction with this fragment as its view, so it
     * exists before any lifecycle callback runs.
     */
    private val presenterLockey: TransactionContract.Presenter = TransactionPresenter(this)
    /**
     * A single request object is shared by all lockey list loads; only its type field changes
     * between tabs.
     */
    private var request: OrderListLockeyRequest = OrderListLockeyRequest()

    // Loads the ticket or order list for the selected type and tab, and sends analytics events.
    fun getBookingTicketList() {

        // A "type" argument is required: requireArguments() throws if the fragment has no
        // arguments. These events go out for motor or mobil on every load, whichever tab is
        // selected.
        if (requireArguments().getString("type") == "motor") {
            if (LibextSDK.getInstance().userProfile != null) {
                val userProperties = Properties()
                userProperties.addAttribute(
                    "id",
                    LibextSDK.getInstance().userProfile!!.id
                )
                userProperties.addAttribute(
                    "fullname",
                    LibextSDK.getInstance().userProfile!!.fullName
                )
                userProperties.addAttribute(
                    "phone",
                    LibextSDK.getInstance().userProfile!!.phone
                )
                userProperties.addAttribute(
                    "username",
                    LibextSDK.getInstance().userProfile!!.username
                )
                // The "email" attribute is filled from username, not from a separate email field.
                userProperties.addAttribute(
                    "email",
                    LibextSDK.getInstance().userProfile!!.username
                )
                userProperties.addAttribute(
                    "userVehicle",
                    LibextSDK.getInstance().userProfile!!.userVehicleString
                )
                MoEHelper.getInstance(requireContext()).trackEvent("motor_berlangsung", userProperties)
            }
        } else if (requireArguments().getString("type") == "mobil") {
            if (LibextSDK.getInstance().userProfile != null) {
                val userProperties = Properties()
                userProperties.addAttribute(
                    "id",
                    LibextSDK.getInstance().userProfile!!.id
                )
                userProperties.addAttribute(
                    "fullname",
                    LibextSDK.getInstance().userProfile!!.fullName
                )
                userProperties.addAttribute(
                    "phone",
                    LibextSDK.getInstance().userProfile!!.phone
                )
                userProperties.addAttribute(
                    "username",
                    LibextSDK.getInstance().userProfile!!.username
                )
                userProperties.addAttribute(
                    "email",
                    LibextSDK.getInstance().userProfile!!.username
                )
                userProperties.addAttribute(
                    "userVehicle",
                    LibextSDK.getInstance().userProfile!!.userVehicleString
                )
                MoEHelper.getInstance(requireContext()).trackEvent("mobil_berlangsung", userProperties)
            }
        }

        // Mobil shows the filter layout and hides both tab buttons, so the mobil request goes out
        // here. The isBerlangsung blocks below have no mobil branch.
        if (requireArguments().getString("type") == "mobil") {
            lyFilter?.gravity = Gravity.START
            button_selesai?.visibility = View.GONE
            button_berlangsung?.visibility = View.GONE
            layout_button?.visibility = View.VISIBLE
            rvCariPromoTicket?.visibility = View.GONE

            val prefs = context?.let { PreferenceHelper.defaultPrefs(it) }
            val filter = prefs?.getInt(KeyPrefs.TIME_FILTER_MOBIL, 0)
            val productMobil = prefs?.getString(KeyPrefs.PRODUCT_MOBIL, "")
            val status = prefs?.getString(KeyPrefs.STATUS_TYPE_MOBIL, "")

            // Time filter 0 with empty product and status is the default case; it queries type
            // "All" with no product. Any saved choice goes to the else branch instead.
            if (filter != null && filter == 0 && productMobil == "" && status == "") {
                type = "All"
                this.filter = "Mobil"
                date = "0"
                // latlon starts as "", so locationAPI is "" unless latlon was set. If latlon were
                // null, toString() would give "null".
                locationAPI = latlon.toString()

                // 10 is passed the same way in every filtered ticket request.
                presenter.getFilteredTicketNew(
                    type,
                    this.filter,
                    date,
                    10,
                    "", "",
                    locationAPI
                )
            } else {
                // With no context, prefs is null, and toString() turns the nulls into the text
                // "null". So status, filter and product are sent as "null" rather than as empty
                // values.
                type = status.toString()
                this.filter = "Mobil"
                date = filter.toString()
                product = productMobil.toString()
                locationAPI = latlon.toString()

                presenter.getFilteredTicketNew(
                    status.toString(),
                    "Mobil",
                    filter.toString(),
                    10,
                    productMobil.toString(), "",
                    latlon.toString()
                )
            }

        } else {
            // Types other than mobil show both tab buttons; the tab state in isBerlangsung then
            // decides ongoing versus complete.
            lyFilter?.gravity = Gravity.END
            button_selesai?.visibility = View.VISIBLE
            button_berlangsung?.visibility = View.VISIBLE
        }

        // Ongoing and completed lists use different presenter calls for each type: valet uses
        // getFilteredTicket versus getTransactionHistory, lockey passes false versus true, and
        // mobipass passes false versus true as its second argument.
        if (isBerlangsung) {
            if (requireArguments().getString("type") == "motor") {

                val prefs = context?.let { PreferenceHelper.defaultPrefs(it) }
                val filter = prefs?.getInt(KeyPrefs.TIME_FILTER_MOTOR, 0)
                val productMotor = prefs?.getString(KeyPrefs.PRODUCT_MOTOR, "")

                // The motor default is filter 0 with an empty product. Only this path sends the
                // AppsFlyer events, and it queries with date "0" and no location.
                if (filter != null && filter == 0 && productMotor == "") {
                    val eventValues = HashMap<String, Any?>()
                    if (LibextSDK.getInstance().userProfile != null) {
                        eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                        eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                        eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                        eventValues["name_customer"] =
                            LibextSDK.getInstance().userProfile!!.fullName
                        AppsFlyerLib.getInstance().trackEvent(
                            context,
                            "etiket_motor",
                            eventValues
                        )
                    }
                    // The second block reuses the same eventValues map, so
                    // "etiket_motorberlangsung" is sent with the same four entries just written
                    // for "etiket_motor".
                    if (LibextSDK.getInstance().userProfile != null) {
                        eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                        eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                        eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                        eventValues["name_customer"] =
                            LibextSDK.getInstance().userProfile!!.fullName
                        AppsFlyerLib.getInstance().trackEvent(
                            context,
                            "etiket_motorberlangsung",
                            eventValues
                        )
                    }
                    type = "ONGOING"
                    this.filter = "Motor"
                    date = "0"

                    // Motor queries always pass "" for location, unlike mobil, which passes
                    // latlon.
                    presenter.getFilteredTicketNew("ONGOING", "Motor", "0", 10, "", "", "")
                } else {
                    type = "ONGOING"
                    this.filter = "Motor"
                    date = filter.toString()
                    product = productMotor.toString()

                    presenter.getFilteredTicketNew(
                        "ONGOING",
                        "Motor",
                        filter.toString(),
                        10,
                        productMotor.toString(),
                        "",
                        ""
                    )
                }
            } else if (requireArguments().getString("type") == "valet") {
                presenter.getFilteredTicket("C")
            } else if (requireArguments().getString("type") == "lockey") {
                // getStatusStr(false) sets the lockey request type for ongoing orders; the same
                // request object is reused and overwritten on each call.
                request.type = getStatusStr(false)
                presenterLockey.getListOrderLockey(request, false)
            } else if (requireArguments().getString("type") == "motopass") {
                // isBerlangsung is true here, so the 2w history is requested for ongoing passes.
                presenter.get2wHistory(isBerlangsung)
            } else if (requireArguments().getString("type") == "mobipass") {
                presenter.get4wHistory(isBerlangsung, false)
            }
        } else {

            if (requireArguments().getString("type") == "motor") {
                val prefs = context?.let { PreferenceHelper.defaultPrefs(it) }
                val filter = prefs?.getInt(KeyPrefs.TIME_FILTER_MOTOR, 0)
                val productMotor = prefs?.getString(KeyPrefs.PRODUCT_MOTOR, "")

                if (filter != null && filter == 0 && productMotor == "") {
                    val eventValues = HashMap<String, Any?>()
                    if (LibextSDK.getInstance().userProfile != null) {
                        eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                        eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                        eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                        eventValues["name_customer"] =
                            LibextSDK.getInstance().userProfile!!.fullName
                        AppsFlyerLib.getInstance().trackEvent(
                            context,
                            "etiket_motorselesai",
                            eventValues
                        )
                    }
                    type = "COMPLETE"
                    this.filter = "Motor"
                    date = "0"

                    presenter.getFilteredTicketNew("COMPLETE", "Motor", "0", 10, "", "", "")
                } else {
                    type = "COMPLETE"
                    this.filter = "Motor"
                    date = filter.toString()
                    product = productMotor.toString()

                    presenter.getFilteredTicketNew(
                        "COMPLETE",
                        "Motor",
                        filter.toString(),
                        10,
                        productMotor.toString(),
                        "",
                        ""
                    )
                }
            } else if (requireArguments().getString("type") == "valet") {
                presenter.getTransactionHistory("C")
            } else if (requireArguments().getString("type") == "lockey") {
                request.type = getStatusStr(true)
                presenterLockey.getListOrderLockey(request, true)
            } else if (requireArguments().getString("type") == "motopass") {
                // isBerlangsung is false here, so this branch loads completed 2w history and then
                // sends the "etiket_motopassselesai" event.
                presenter.get2wHistory(isBerlangsung)

                val eventValues = HashMap<String, Any?>()
                if (LibextSDK.getInstance().userProfile != null) {
                    eventValues["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    eventValues["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                    eventValues["email"] = LibextSDK.getInstance().userProfile!!.username
                    eventValues["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(
                        context,
                        "etiket_motopassselesai",
                        eventValues
                    )
                }
            } else if (requireArguments().getString("type") == "mobipass") {
                presenter.get4wHistory(isBerlangsung, true)
            } else if (requireArguments().getString("type") == "cari_promo"
                || LibextSDK.getInstance().isCariPromoEticket
            ) {
                // presenterCariPromoTicket is lateinit; calling it before it is assigned throws
                // UninitializedPropertyAccessException.
                presenterCariPromoTicket.getTicketWaiting("")
            }
        }

    }

}

/*
 * Shows the user's parking e-tickets, orders and vouchers in one fragment, choosing the list from
 * the "type" argument such as mobil, motor, cari_promo, 2w or 4w. Requests go out through
 * HomePresenter, TransactionPresenter and CariPromoTicketPresenter, and their callbacks,
 * implemented here, fill the shared viewRecycle list or show the notExist empty view instead.
 * Filter choices live in default SharedPreferences under KeyPrefs keys, and flags on the shared
 * LibextSDK instance pick a starting tab or product; getBookingTicketList reads both, so they must
 * be written before it runs. onActivityCreated builds presenters, starts location and wires
 * listeners, onResume reloads, and onDestroy erases the stored filters.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.lockey.request.LockeyRequestActivity
import com.ixvevio.libext.activity.payment.lockey.PaymentLockeyActivity
import com.ixvevio.libext.activity.payment.membership2w.PaymentMembership2WActivity
import com.ixvevio.libext.activity.payment.membership4w.PaymentMembership4WActivity
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.lockey.MyCustomPagerAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderHistory2WAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapter
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.model.response.lockey.HistoryLockey
import com.ixvevio.libext.model.response.lockey.HistoryLockeys
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.model.response.order.OrderFourW
import com.ixvevio.libext.model.response.order.OrderFourWs
import com.ixvevio.libext.model.response.order.OrderTwoW
import com.ixvevio.libext.model.response.order.OrderTwoWs
import com.ixvevio.libext.model.response.service.Service
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.dialog.DialogTimeoutRequest
import com.ixvevio.libext.utils.dialog.DialogTroubleServer
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.Promos
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.HistoryTicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.domain.model.adapter.caripromo.AdapterTicketCariPromo
import id.quadador.cariparkir.consumer.domain.model.caripromo.DefaultEticket
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDirectMerchantActivity
import id.quadador.cariparkir.consumer.modules.caripromo.RedeemCariPromoActivity
import id.quadador.cariparkir.consumer.modules.caripromo.TicketViewCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterTabCariPromoService
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketExpired
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketExpired
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoTicketPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.modules.home.HomePresenter
import id.quadador.cariparkir.consumer.modules.main.BottomSheetDialogConnectionLost
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNewest
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewLockey
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMobiPass
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMobiPay
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMotoPass
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewMotoPay
import id.quadador.cariparkir.consumer.modules.ultravoucher.UltraVoucherActivity
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Const
import id.quadador.cariparkir.consumer.utils.dialog.DefaultDialog
import id.quadador.cariparkir.consumer.utils.dialog.DialogActiveGps
import id.quadador.cariparkir.consumer.utils.dialog.DialogLocationPermission
import id.quadador.cariparkir.consumer.utils.dialog.DialogRedeemCariPromo
import io.realm.Realm
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements the view contracts of the three presenters and the click listeners of the adapters it
 * constructs with this, so presenter results and row taps arrive directly in the methods below.
 * Several interfaces declare methods with the same name, which is why some overrides, such as
 * setUserProfile, name the interface whose body they call.
 */
class TransactionFragment : Fragment(), HomeContract.viewTicket,
    TicketAdapter.TicketShowListener, TransactionContract.View,
    LockeyOngoingAdapter.LockeyOngoingAdapterListener, LockeyCompleteAdapter.LockeyCompleteAdapterListener,
    OrderTwoWAdapterListener,
    OrderHistory4WAdapterListener, TicketAdapterMotor.TicketShowListener,
    TicketAdapterMobil.TicketShowListener,
    CariPromoServiceListener,
    CariPromoTicketContract.Callback,
    RedeemVoucherListener,
    NavToDetailEticketActive {

    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var locationCallback: LocationCallback? = null
    private var locationRequest: LocationRequest? = null
    /**
     * Built in showHistory from the completed-ticket list; filterCurrentList applies the search
     * query to it only when isBerlangsung is false and the type is motor or valet.
     */
    private var adapterHistory: HistoryTicketAdapter? = null

    /**
     * Row holding the filter and status buttons; getBookingTicketList aligns its content to the
     * start for mobil, where the status buttons are hidden, and to the end for every other type.
     */
    private var lyFilter: LinearLayout? = null
    /**
     * Container of the status buttons; it is hidden whenever the horizontal voucher tab strip
     * rvCariPromoTicket is shown, and the two views are switched together throughout this class.
     */
    private var layout_button: LinearLayout? = null

    /**
     * button_berlangsung opens the sheet choosing the ONGOING or PRE-BOOK motor list and is styled
     * as selected while isBerlangsung is true; button_selesai loads the COMPLETE list and is
     * styled as selected while it is false.
     */
    private var button_berlangsung: MaterialButton? = null
    private var button_selesai: MaterialButton? = null

    /**
     * Pager inside the full-screen floor-plan dialog; showLockeyFloorPlan replaces it and its
     * adapter each time a dialog opens.
     */
    private var viewPager: ViewPager? = null
    /**
     * Filter button; its icon turns to check_24_px with a sunflower stroke while a stored filter
     * is active, back to filter_list_24_px when filters are reset, and onDestroy resets it as
     * well.
     */
    private var imgFilterTicket: MaterialButton? = null

    /**
     * Motor list adapter, rebuilt by setupAdapter from each new booking list; the scroll listener
     * reads its itemCount to decide whether paging makes sense, and filterCurrentList filters it
     * for ongoing lists.
     */
    private var adapterTicket: TicketAdapterMotor? = null

    /**
     * Voucher list adapter; each success callback builds a new one over its own result list and
     * attaches it to viewRecycle after a delay, while onClickService attaches one over the emptied
     * waiting list.
     */
    private var adapterTicketCariPromo: AdapterTicketCariPromo? = null
    /**
     * Horizontal voucher tab strip showing adapterTabsCariPromo; the scroll and refresh listeners
     * test its visibility to tell whether a mobil fragment is currently showing voucher tabs.
     */
    private var rvCariPromoTicket: RecyclerView? = null

    private var myCustomPagerAdapter: MyCustomPagerAdapter? = null

    /**
     * Car list adapter, rebuilt by setupAdapterCar on each booking result; the refresh listener
     * clears it before reloading so old rows are not shown next to new ones.
     */
    private var adapterTicketCar: TicketAdapterMobil? = null
    private val REQUEST_BACKGROUND_LOCATION_PERMISSION = 4444

    /**
     * requestRedeemVoucher is filled in generateVoucherRedeem with the product and transaction ids
     * and is sent by redeemVoucherCariPromo, both from the redeem dialog and again after
     * successReedemGilaDiskon reports success.
     */
    private var requestGilaDiskon = RequestGilaDiskon()
    private var requestRedeemVoucher = RequestRedeemVoucher()
    /**
     * Only productName is used: generateVoucherRedeem stores it before redeeming, and
     * successRedeemVoucherCaripromo sends it on as promoName to the merchant screen.
     */
    private var ticketUsed = TicketUsed()
    /**
     * Tab flags for the voucher list. onClickService sets exactly one of isWaiting, isActive,
     * isUsed, isExpired and isOtherVoucher, and the search listener and reloadTickets test them in
     * that order, falling back to the expired request.
     */
    private var isUsed = false
    private var voucherGilaDiskon: Array<Int?>? = null
    private var isExpired = false
    /**
     * Starts true so a search typed before any tab click queries the waiting list, matching the
     * tab marked active when the tabs are built.
     */
    private var isWaiting = true
    /**
     * True while the map bottom sheet is at full screen height; initActtionBtnMap flips it, and
     * finish collapses the sheet instead of closing the activity while it is set.
     */
    private var isFull = false
    private var isOtherVoucher = false
    /**
     * Tab entries for the voucher strip, built in onActivityCreated. Positions and ids differ:
     * positions 0 to 4 hold ids 0, 1, 4, 2, 3, so code indexing by position and code using id as
     * an adapter position address different entries.
     */
    private var services: ArrayList<Service> =
        ArrayList()

    private var isActive = false
    /**
     * Tab adapter of the voucher strip; it reports clicks to onClickService and keeps the last
     * list of each status through setStatusData, which the scroll listener reads back with
     * getWaitingData, getActiveData, getUsedData and getExpiredData.
     */
    private var adapterTabsCariPromo = AdapterTabCariPromoService(this)
    /**
     * latMe and lotMe start at 0.0 and are overwritten by getLocationUpdates and by the
     * requestNewLocationData callback; the lockey branch of getLocationUpdates joins them with a
     * comma into locationAPI.
     */
    private var latMe: Double? = 0.0
    private var lotMe: Double? = 0.0
    /**
     * Last fix as "lat,lng" text, made from LatLng.toString() with the "lat/lng:" prefix and
     * parentheses removed: "lat/lng: (-6.2,106.8)" becomes "-6.2,106.8". It is empty until a fix
     * arrives, so requests sent earlier pass an empty location.
     */
    private var latlon = ""
    /**
     * true selects ONGOING and false COMPLETE for motor lists and the history endpoints;
     * initButtonBerlangsung and initButtonSelesai flip it and reload, and onResume restyles both
     * buttons from it.
     */
    private var isBerlangsung = true
    /**
     * Presenter for the lockey order list, created with the fragment; it also receives the
     * floor-plan coordinates in onClickPosition and is released in onDestroy.
     */
    private val presenterLockey: TransactionContract.Presenter =
        TransactionPresenter(this, ApiLibextHelper.getInstance())
    /**
     * Last booking list from onRetrieveBookingList, handed unchanged to the motor or car adapter.
     */
    private var myBookingTicket: ArrayList<Ticket> = ArrayList()
    /**
     * One request object reused for every lockey list call; only its type is set here, to the
     * value getStatusStr returns for the current tab.
     */
    private var request = OrderListLockeyRequest()
    /**
     * Lockey adapters created with the fragment; adapterLockeyActive and adapterLockeyComplete
     * below point at these same two objects, and the clear extensions at the end reset them with
     * an empty list.
     */
    private var adapterOngoing = LockeyOngoingAdapter(this)
    private var adapterComplete = LockeyCompleteAdapter(this)
    /**
     * mDataSet and mDataSet4w keep the last MotoPass and MobiPass order lists before they are
     * handed to adapter2W and adapter4W.
     */
    private var mDataSet: ArrayList<OrderTwoW> = ArrayList()
    private var adapter2W = OrderHistory2WAdapter(this)
    private var mDataSet4w: ArrayList<OrderFourW> = ArrayList()
    private var adapter4W = OrderHistory4WAdapter(this)
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    /**
     * Request code given to startResolutionForResult in displayLocationSettingsRequest; the
     * outcome of that system dialog goes to the host activity's onActivityResult, not to this
     * fragment.
     */
    protected val REQUEST_CHECK_SETTINGS = 1
    /**
     * Last result of each voucher status. The element types follow the presenter callbacks: the
     * list fed by the active callback holds TicketUsed and the list fed by the used callback holds
     * TicketActive.
     */
    private var myTicketWaitingCariPromo: ArrayList<TicketWaiting> = ArrayList()
    private var myTicketActiveCariPromo: ArrayList<TicketUsed> = ArrayList()
    private var myTicketUsedCariPromo: ArrayList<TicketActive> = ArrayList()
    private var myTicketExpiredCariPromo: ArrayList<TicketExpired> = ArrayList()
    /**
     * Size step of 10 rows. The scroll listener sends getPage() times limit as the size argument,
     * so page 3 sends 30; loadNextPage instead grows limit itself by 10 and sends it.
     */
    var limit = 10
    /**
     * type, filter, date and search hold the last query sent so paging and loadNextPage can repeat
     * it; date is a day window as text, "0", "7" or "30".
     */
    private var type = ""
    private var filter = ""
    private var date = ""
    private var search = ""
    /**
     * locationAPI and product complete the stored query; locationAPI is set to latlon or to latMe
     * and lotMe joined by a comma, and product is a product code such as "LOCKEY" or "MotoPass".
     */
    var locationAPI = ""
    var product = ""
    /**
     * Page of the list loaded last; the scroll listener asks for the next one until lastPage.
     */
    private var page = 1
    /**
     * Read-only alias of page used by the scroll listener; writes go through setPage.
     */
    private val currentPage: Int
        get() = page
    /**
     * The scroll listener stops asking for more pages when currentPage equals this value.
     */
    private var lastPage = 0
    /**
     * Set to false while a page or refresh request is being issued and back to true when the
     * bottom is reached with no further page or when the scroll listener catches a
     * NullPointerException.
     */
    private var refreshData = true

    /**
     * Runs the body HomeContract.viewTicket gives this method; naming the interface in super
     * selects which supertype's body is called.
     */
    override fun setUserProfile(profile: UserProfile?) {
        super<HomeContract.viewTicket>.setUserProfile(profile)
    }

    /**
     * Only inflates the layout and caches six views used by other methods; every other view is
     * looked up later through view or requireView, which throw or return null before this runs and
     * after the view is destroyed.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View =
            inflater.inflate(R.layout.layout_fragment_ticket_transaction, container, false)
        // imgMenuOpt is the filter button; setOnClickMobilButton replaces its click listener each
        // time the filter text button is tapped.
        imgFilterTicket = view.findViewById(R.id.imgMenuOpt)
        layout_button = view.findViewById(R.id.layout_button)
        rvCariPromoTicket = view.findViewById(R.id.rvCariPromoTicket)
        lyFilter = view.findViewById(R.id.lyFilter)
        button_selesai = view.findViewById(R.id.button_selesai)
        button_berlangsung = view.findViewById(R.id.button_berlangsung)
        return view
    }


    /**
     * lateinit: the refresh listener's default branch calls clear on it, which throws
     * UninitializedPropertyAccessException unless it has been assigned first.
     */
    lateinit var adapterTickets: TicketAdapter

    /**
     * Created in onActivityCreated; getLocationUpdates, the listeners and onDestroy all call it,
     * so nothing may reach it before onActivityCreated has run.
     */
    private lateinit var presenter: HomePresenter

    /**
     * Built in onActivityCreated and handed to favoriteBottomSheetDialog with the tapped filter.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * These names point at the same adapter objects as adapterOngoing and adapterComplete, so
     * clearing one also clears the other.
     */
    var adapterLockeyActive = adapterOngoing
    var adapterLockeyComplete = adapterComplete
    /**
     * lateinit: the scroll listener, the refresh listener and the filter button read these for the
     * 2w and 4w types, which throws unless they have been assigned first.
     */
    lateinit var adapterTicketMembership2W: TicketMembership2WAdapter
    lateinit var adapterTicketMembership4W: TicketMembership4WAdapter
    lateinit var adapterTicketMotor: TicketAdapterMotor
    lateinit var adapterTicketMobil: TicketAdapterMobil
    private lateinit var presenterCariPromoTicket: CariPromoTicketPresenter

    /**
     * First created from the application context in onActivityCreated, then replaced with an
     * activity-based client by requestNewLocationData.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Remembers which option of the ongoing sheet was picked last, so the sheet shows the matching
     * active icon pair when it is reopened; it starts with the current-bookings option.
     */
    private var isPreBook:Boolean = false



    /**
     * Sets up the whole screen once the host activity exists: presenters, location, voucher tabs,
     * the starting list chosen from the "type" argument and LibextSDK flags, and every listener.
     * The presenter must be assigned before getLocationUpdates, because that method's asynchronous
     * result calls presenter and getBookingTicketList.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both presenters take the application context so their helpers do not hold the activity.
        presenter = HomePresenter(this, ApiHelper.getInstance(requireActivity().applicationContext))

        presenterCariPromoTicket = CariPromoTicketPresenter(this, ApiHelper.getInstance(requireActivity().applicationContext))

        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireActivity().applicationContext)
        // checkLocation only shows the alert when GPS is off; getLocationUpdates then reads the
        // last fix asynchronously, so latlon is usually still empty for the requests sent further
        // down.
        checkLocation()
        getLocationUpdates()

        voucherGilaDiskon = arrayOf(949,940,939,937,958,964,962,961,960,957,956,955,953,952,951,948,947,946,945,943,942,941,936,935,934,930,929,927,926,923,920,919,918,917,888,887)

        // Cleared before rebuilding so that running this method again, for example after the view
        // is recreated, does not append a second set of five tabs.
        services.clear()
        // Only the first entry starts active, so the waiting tab is highlighted before any flag or
        // click changes it.
        var service = Service()
        service.id = 0
        service.isActive = true
        service.description = "Menunggu Pembayaran"
        service.name = "Menunggu Pembayaran"
        services.add(service)

        service = Service()
        service.id = 1
        service.isActive = false
        service.description = "Voucher Aktif"
        service.name = "Voucher Aktif"
        services.add(service)

        service = Service()
        service.id = 4
        service.isActive = false
        service.description = "Voucher Lainya"
        service.name = "Voucher Lainya"
        services.add(service)

        service = Service()
        service.id = 2
        service.isActive = false
        service.description = "Sudah Digunakan"
        service.name = "Sudah Digunakan"
        services.add(service)

        service = Service()
        service.id = 3
        service.isActive = false
        service.description = "Expired"
        service.name = "Expired"
        services.add(service)

        // initData hands the list to the tab adapter; the branches below change the same Service
        // objects and hand the list over again so the adapter redraws the new selection.
        adapterTabsCariPromo.initData(services)

        // Marks on the shared SDK object that the user came through the e-ticket screen;
        // onClickService sets the same flag again before opening UltraVoucherActivity.
        LibextSDK.getInstance().isOpenFromEticket = true

        // Voucher mode: a waiting request is sent first, then the first set flag among waiting,
        // active, used and expired selects a tab, clears itself and isCariPromoEticket, and
        // requests that status, so each flag selects a tab only once.
        if (requireArguments().getString("type") == "cari_promo" || LibextSDK.getInstance().isCariPromoEticket) {
            presenterCariPromoTicket.getTicketWaiting("")

            if(LibextSDK.getInstance().isCariPromoEticketWaiting){
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketWaiting = false

                // Only positions 0 to 3 are touched here; position 4 keeps whatever state it
                // already had.
                services[0].isActive = true
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = false

                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketWaiting("")
            }
            else if (LibextSDK.getInstance().isCariPromoEticketActive) {
                // Same pattern for the active tab; getTicketActive also needs the position, and
                // latlon here is whatever the asynchronous location lookup has stored so far,
                // empty if no fix has arrived.
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketActive = false

                services[0].isActive = false
                services[1].isActive = true
                services[2].isActive = false
                services[3].isActive = false

                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketActive("",latlon.toString())
            } else if (LibextSDK.getInstance().isCariPromoEticketUsed) {
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketUsed = false

                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = true
                services[3].isActive = false

                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketUsed("")
            } else if (LibextSDK.getInstance().isCariPromoEticketExpired) {
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketExpired = false

                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = true

                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketExpired("")
            }

            // The tab strip scrolls horizontally; it replaces the status button row, which is
            // hidden just below.
            val llm = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            rvCariPromoTicket?.setLayoutManager(llm)

            layout_button?.visibility = View.GONE
            rvCariPromoTicket?.visibility = View.VISIBLE

            rvCariPromoTicket?.adapter = adapterTabsCariPromo

            // Scrolls the strip so the selected tab is on screen; posting with a 1 ms delay runs
            // the scroll after the adapter has been laid out. Waiting set scrolls to position 0,
            // active alone to position 1.
            if(LibextSDK.getInstance().isCariPromoEticketWaiting && LibextSDK.getInstance().isCariPromoEticketActive){
                rvCariPromoTicket?.postDelayed({
                    rvCariPromoTicket?.smoothScrollToPosition(
                        0
                    )
                }, 1)
            }
            else if(!LibextSDK.getInstance().isCariPromoEticketWaiting && LibextSDK.getInstance().isCariPromoEticketActive){
                rvCariPromoTicket?.postDelayed({
                    rvCariPromoTicket?.smoothScrollToPosition(
                        1
                    )
                }, 1)
            }
            else if(LibextSDK.getInstance().isCariPromoEticketWaiting && !LibextSDK.getInstance().isCariPromoEticketActive){
                rvCariPromoTicket?.postDelayed({
                    rvCariPromoTicket?.smoothScrollToPosition(
                        0
                    )
                }, 1)
            }

        }

        // Lockey history entry for cars: preselects the LOCKEY product for all statuses, stores it
        // under PRODUCT_MOBIL so getBookingTicketList and the filter dialog see it, and marks the
        // filter button as active.
        if(LibextSDK.getInstance().lockeyEticketHistory){
            if(requireArguments().getString("type") == "mobil"){
                layout_button?.visibility = View.VISIBLE
                rvCariPromoTicket?.visibility = View.GONE
                type = "All"
                filter = "Mobil"
                product = "LOCKEY"
                date = "0"

                // locationAPI is stored with the other query fields so paging and loadNextPage
                // repeat the same location.
                locationAPI = latlon.toString()

                presenter.getFilteredTicketNew("All", "Mobil", "0",10 ,"LOCKEY", "",latlon.toString())
                context?.let { PreferenceHelper.defaultPrefs(it) }?.edit()?.putString(KeyPrefs.PRODUCT_MOBIL, "LOCKEY")?.apply()
                imgFilterTicket?.setIconResource(R.drawable.check_24_px)
                imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
            }
        }

        else if(LibextSDK.getInstance().motoPassEticketHistory){
            // MotoPass history entry for motorbikes: loads the ONGOING MotoPass list without a
            // location and stores the product under PRODUCT_MOTOR for later reloads and the filter
            // dialog.
            if(requireArguments().getString("type") == "motor") {

                type = "ONGOING"
                filter = "Motor"
                product = "MotoPass"
                date = "0"
                presenter.getFilteredTicketNew("ONGOING", "Motor", "0",10 , "MotoPass","","")
                context?.let { PreferenceHelper.defaultPrefs(it) }?.edit()?.putString(
                    KeyPrefs.PRODUCT_MOTOR,
                    "MotoPass"
                )?.apply()

                imgFilterTicket?.setIconResource(R.drawable.check_24_px)
                imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
            }
        }

        // Loads the next page once the scroll reaches the bottom of the content
        view!!.findViewById<NestedScrollView>(R.id.nestedPagination).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                try {

                    // The bottom is reached when the child's bottom edge is at or above the
                    // visible height plus scrollY: child bottom 2000, height 800 and scrollY 1200
                    // give 2000 <= 2000. A missing child counts as bottom 0, which passes.
                    if (scrollView?.getChildAt(0)?.bottom ?: 0 <= (scrollView?.height
                            ?: 0) + scrollY) {

                        // Row count of the list currently shown for this type; the adapter-based
                        // lookups give null when that RecyclerView has no adapter yet.
                        val itemCount = when (requireArguments().getString("type").toString()) {
                            "mobil" -> {
                                adapterTicketCar?.itemCount
                            }
                            "motor" -> {
                                adapterTicket?.itemCount
                            }
                            "cari_promo" -> {
                                view!!.findViewById<RecyclerView>(R.id.rvCariPromoTicket).adapter?.itemCount
                            }
                            "2w" -> {
                                adapterTicketMembership2W.itemCount
                            }
                            "4w" -> {
                                adapterTicketMembership4W.itemCount
                            }
                            else -> {
                                view!!.findViewById<RecyclerView>(R.id.rvTicket).adapter?.itemCount
                            }
                        }

                        // Asks for more only while pages remain and the list has rows; itemCount
                        // is an Int?, so a null count also passes the != 0 test.
                        if (currentPage != lastPage && itemCount != 0) {

                            // The page is advanced before the request, so every branch below sends
                            // the new page number.
                            setPage(currentPage + 1)
                            refreshData = false
                            when (requireArguments().getString("type").toString()) {
                                "mobil" -> {
                                    // A mobil fragment showing voucher tabs pages the voucher list
                                    // instead of the car list; the status comes from the
                                    // KEY_IS_*_CARI_PROMO preference flags, checked in the order
                                    // waiting, active, used, expired.
                                    if (rvCariPromoTicket?.visibility == View.VISIBLE) {
                                        layout_button?.visibility = View.GONE
                                        if (scrollView.findViewById<RecyclerView>(R.id.rvCariPromoTicket).adapter == adapterTabsCariPromo) {
                                            var itemData: ArrayList<ResponseServiceCariPromo.Data>? = arrayListOf()
                                            val context: Context = requireContext()
                                            val isVoucherWaiting =
                                                PreferenceHelper.defaultPrefs(context)
                                                    .getBoolean(
                                                        KeyPrefs.KEY_IS_WAITING_CARI_PROMO,
                                                        false
                                                    )
                                            val isVoucherActive =
                                                PreferenceHelper.defaultPrefs(context)
                                                    .getBoolean(
                                                        KeyPrefs.KEY_IS_ACTIVE_CARI_PROMO,
                                                        false
                                                    )
                                            val isVoucherUsed =
                                                PreferenceHelper.defaultPrefs(context)
                                                    .getBoolean(
                                                        KeyPrefs.KEY_IS_USED_CARI_PROMO,
                                                        false
                                                    )
                                            val isVoucherExpired =
                                                PreferenceHelper.defaultPrefs(context)
                                                    .getBoolean(
                                                        KeyPrefs.KEY_IS_EXPIRED_CARI_PROMO,
                                                        false
                                                    )
                                            if (isVoucherWaiting) {
                                                itemData =
                                                    adapterTabsCariPromo.getWaitingData()
                                            } else if (isVoucherActive) {
                                                itemData =
                                                    adapterTabsCariPromo.getActiveData()
                                            } else if (isVoucherUsed) {
                                                itemData =
                                                    adapterTabsCariPromo.getUsedData()
                                            } else if (isVoucherExpired) {
                                                itemData =
                                                    adapterTabsCariPromo.getExpiredData()
                                            }

                                            itemData?.let {
                                                // Page number sent as text: "1" when the current
                                                // status list holds 0 or 1 items, "2" otherwise, so
                                                // a list of 5 items asks for page "2".
                                                val data = when (it.size) {
                                                    0, 1 -> 1
                                                    else -> 2
                                                }
                                                // A one-item list sends the same request whether its
                                                // first item is "prebook" or "booknow"; any other
                                                // type sends nothing.
                                                if (data == 1) {
                                                    if (it[0].type == "prebook") {
                                                        if (isVoucherWaiting) {
                                                            presenterCariPromoTicket.getTicketWaitingPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        } else if (isVoucherActive) {
                                                            presenterCariPromoTicket.getTicketActivePaginate(
                                                                "",
                                                                data.toString(), latlon.toString()
                                                            )
                                                        } else if (isVoucherUsed) {
                                                            presenterCariPromoTicket.getTicketUsedPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        } else if (isVoucherExpired) {
                                                            presenterCariPromoTicket.getTicketExpiredPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        }
                                                    } else if (it[0].type == "booknow") {
                                                        if (isVoucherWaiting) {
                                                            presenterCariPromoTicket.getTicketWaitingPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        } else if (isVoucherActive) {
                                                            presenterCariPromoTicket.getTicketActivePaginate(
                                                                "",
                                                                data.toString(), latlon.toString()
                                                            )
                                                        } else if (isVoucherUsed) {
                                                            presenterCariPromoTicket.getTicketUsedPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        } else if (isVoucherExpired) {
                                                            presenterCariPromoTicket.getTicketExpiredPaginate(
                                                                "",
                                                                data.toString()
                                                            )
                                                        }
                                                    }
                                                } else {
                                                    if (isVoucherWaiting) {
                                                        presenterCariPromoTicket.getTicketWaitingPaginate(
                                                            "",
                                                            data.toString()
                                                        )
                                                    } else if (isVoucherActive) {
                                                        presenterCariPromoTicket.getTicketActivePaginate(
                                                            "",
                                                            data.toString(), latlon.toString()
                                                        )
                                                    } else if (isVoucherUsed) {
                                                        presenterCariPromoTicket.getTicketUsedPaginate(
                                                            "",
                                                            data.toString()
                                                        )
                                                    } else if (isVoucherExpired) {
                                                        presenterCariPromoTicket.getTicketExpiredPaginate(
                                                            "",
                                                            data.toString()
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Plain car list: the status stored under
                                        // STATUS_TYPE_MOBIL is sent with page times limit as the
                                        // size, for example page 2 sends 20, and no product or
                                        // location.
                                        layout_button?.visibility = View.VISIBLE
                                        rvTicket.visibility = View.VISIBLE

                                        val context: Context = requireContext()
                                        val typeMobil =
                                            PreferenceHelper.defaultPrefs(context).getString(
                                                KeyPrefs.STATUS_TYPE_MOBIL, ""
                                            ).toString()
                                        presenter.getFilteredTicketNew(
                                            typeMobil,
                                            "Mobil",
                                            getDate(),
                                            getPage() * limit, "",
                                            getSearch(),
                                            ""
                                        )
                                    }
                                }
                                "motor" -> {
                                    layout_button?.visibility = View.VISIBLE
                                    rvTicket.visibility = View.VISIBLE
                                    // Motor list: the status follows isBerlangsung and the size
                                    // grows with the page the same way as for cars.
                                    if (isBerlangsung) {
                                        presenter.getFilteredTicketNew(
                                            "ONGOING",
                                            "Motor",
                                            getDate(),
                                            getPage() * limit,
                                            "",
                                            getSearch(), ""
                                        )
                                    } else {
                                        presenter.getFilteredTicketNew(
                                            "COMPLETE",
                                            "Motor",
                                            getDate(),
                                            getPage() * limit,
                                            "",
                                            getSearch(), ""
                                        )
                                    }
                                }
                                "cari_promo" -> {
                                    layout_button?.visibility = View.GONE
                                    rvCariPromoTicket?.visibility = View.VISIBLE
                                    // Voucher paging runs only while the strip shows
                                    // adapterTabsCariPromo; unlike the mobil branch it sends the
                                    // request without checking the first item's type.
                                    if (view!!.findViewById<RecyclerView>(R.id.rvCariPromoTicket).adapter == adapterTabsCariPromo) {
                                        var itemData: ArrayList<ResponseServiceCariPromo.Data>? = arrayListOf()
                                        val context: Context = requireContext()
                                        val isVoucherWaiting =
                                            PreferenceHelper.defaultPrefs(context)
                                                .getBoolean(
                                                    KeyPrefs.KEY_IS_WAITING_CARI_PROMO,
                                                    false
                                                )
                                        val isVoucherActive =
                                            PreferenceHelper.defaultPrefs(context)
                                                .getBoolean(
                                                    KeyPrefs.KEY_IS_ACTIVE_CARI_PROMO,
                                                    false
                                                )
                                        val isVoucherUsed =
                                            PreferenceHelper.defaultPrefs(context)
                                                .getBoolean(
                                                    KeyPrefs.KEY_IS_USED_CARI_PROMO,
                                                    false
                                                )
                                        val isVoucherExpired =
                                            PreferenceHelper.defaultPrefs(context)
                                                .getBoolean(
                                                    KeyPrefs.KEY_IS_EXPIRED_CARI_PROMO,
                                                    false
                                                )
                                        if (isVoucherWaiting) {
                                            itemData =
                                                adapterTabsCariPromo.getWaitingData()
                                        }
                                        else if (isVoucherActive) {
                                            itemData =
                                                adapterTabsCariPromo.getActiveData()
                                        } else if (isVoucherUsed) {
                                            itemData =
                                                adapterTabsCariPromo.getUsedData()
                                        } else if (isVoucherExpired) {
                                            itemData =
                                                adapterTabsCariPromo.getExpiredData()
                                        }

                                        itemData?.let {
                                            // Same page rule as above: 0 or 1 items send "1", more
                                            // send "2".
                                            val data = when (it.size) {
                                                0, 1 -> 1
                                                else -> 2
                                            }
                                            if (isVoucherWaiting) {
                                                presenterCariPromoTicket.getTicketWaitingPaginate(
                                                    "",
                                                    data.toString()
                                                )
                                            }
                                            else if (isVoucherActive) {
                                                presenterCariPromoTicket.getTicketActivePaginate(
                                                    "",
                                                    data.toString(), latlon.toString()
                                                )
                                            } else if (isVoucherUsed) {
                                                presenterCariPromoTicket.getTicketUsedPaginate(
                                                    "",
                                                    data.toString()
                                                )
                                            } else if (isVoucherExpired) {
                                                presenterCariPromoTicket.getTicketExpiredPaginate(
                                                    "",
                                                    data.toString()
                                                )
                                            }
                                        }
                                    }
                                }
                                "2w" -> {
                                    layout_button?.visibility = View.VISIBLE
                                    rvTicket.visibility = View.VISIBLE
                                    // Membership lists take the page number itself, not page times
                                    // limit.
                                    presenter.getFilteredTicket_Membership(
                                        "2W",
                                        getDate(),
                                        getPage(),
                                        getSearch()
                                    )
                                }
                                "4w" -> {
                                    layout_button?.visibility = View.VISIBLE
                                    rvTicket.visibility = View.VISIBLE
                                    presenter.getFilteredTicket_Membership(
                                        "4W",
                                        getDate(),
                                        getPage(),
                                        getSearch()
                                    )
                                }
                                else -> {
                                    layout_button?.visibility = View.VISIBLE
                                    rvTicket.visibility = View.VISIBLE
                                    // Remaining types send the stored type, filter, date, page and
                                    // search unchanged.
                                    presenter.getFilteredTicket(
                                        getType(),
                                        getFilter(),
                                        getDate(),
                                        getPage(),
                                        getSearch()
                                    )
                                }
                            }
                        } else refreshData = true
                    }
                } catch (e: NullPointerException) {
                    // A NullPointerException anywhere in the listener, for example from view!!
                    // once the view is gone, hides the progress bar and re-enables paging instead
                    // of crashing the scroll.
                    view?.findViewById<ProgressBar>(R.id.progressBarHome)?.hide()
                    refreshData = true
                }
            })

        val pullToRefresh = view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // A refresh restarts at page 1 with an empty date and clears the matching adapter first,
        // so old rows do not mix with new ones. Motor reloads ONGOING or COMPLETE according to
        // isBerlangsung.
        pullToRefresh.setOnRefreshListener {
            // Marked false before the request goes out, as the scroll listener does when it loads
            // a page.
            refreshData = false
            when (requireArguments().getString("type")) {
                "mobil" -> {
                    // In voucher mode the refresh marks position 2 active and requests the used
                    // list rather than reloading cars.
                    if (rvCariPromoTicket?.visibility == View.VISIBLE) {

                        services[0].isActive = false
                        services[1].isActive = false
                        services[2].isActive = true
                        services[3].isActive = false

                        adapterTabsCariPromo.initData(services)
                        adapterTabsCariPromo.notifyDataSetChanged()

                        pullToRefresh.hide()
                        presenterCariPromoTicket.getTicketUsed("")
                    } else {
                        // Reads the stored car status again so a refresh keeps the status filter
                        // while dropping the date and product.
                        val context: Context = requireContext()
                        val type =
                            PreferenceHelper.defaultPrefs(context).getString(
                                KeyPrefs.STATUS_TYPE_MOBIL, ""
                            ).toString()
                        adapterTicketCar?.clear()
                        val newPage = 1
                        pullToRefresh.hide()
                        presenter.getFilteredTicketNew(
                            type,
                            "Mobil",
                            "",
                            newPage * limit, "", getSearch(), ""
                        )
                    }
                }
                "motor" -> {
                    adapterTicket?.clear()
                    val newPage = 1
                    pullToRefresh.hide()
                    presenter.getFilteredTicketNew(
                        if (isBerlangsung) "ONGOING" else "COMPLETE",
                        "Motor",
                        "",
                        newPage * limit, "", getSearch(), ""
                    )
                }
                "cari_promo" -> {

                    // In voucher mode a refresh returns to position 1 and reloads the active list
                    // with the current latlon.
                    services[0].isActive = false
                    services[1].isActive = true
                    services[2].isActive = false
                    services[3].isActive = false

                    adapterTabsCariPromo.initData(services)
                    adapterTabsCariPromo.notifyDataSetChanged()

                    pullToRefresh.hide()
                    presenterCariPromoTicket.getTicketActive("",latlon.toString())
                }
                "2w" -> {
                    adapterTicketMembership2W.clear()
                    val newPage = 1
                    pullToRefresh.hide()
                    presenter.getFilteredTicket_Membership("2w", "", newPage, "")
                }
                "4w" -> {
                    adapterTicketMembership4W.clear()
                    val newPage = 1
                    pullToRefresh.hide()
                    presenter.getFilteredTicket_Membership("4w", "", newPage, "")
                }
                else -> {
                    // Any other type reloads the "done" list for "All" from page 1 without a
                    // search.
                    adapterTickets.clear()
                    val newPage = 1
                    pullToRefresh.hide()
                    presenter.getFilteredTicket("done", "All", "", newPage,"")
                }
            }
        }

        // Search box; each text change schedules its own request 3000 ms later and none are
        // cancelled, so typing "ab" sends one request with "a" and then one with "ab".
        val btnSearch = view!!.findViewById<SearchView>(R.id.searchM)
        // The object implements both the AndroidX and the platform SearchView listener interfaces;
        // their methods have the same signatures, so one body serves both.
        btnSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener, android.widget.SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; results come from
            // onQueryTextChange.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(query: String?): Boolean {
                when (requireArguments().getString("type")) {
                    "mobil" -> {
                        val context: Context = requireContext()
                        val statusTypeMobil =
                            PreferenceHelper.defaultPrefs(context).getString(
                                KeyPrefs.STATUS_TYPE_MOBIL,
                                ""
                            ).toString()
                        // For cars the status, filter, a zero date and the query are stored so
                        // paging repeats this search, and the first 10 rows are requested with the
                        // stored status.
                        Handler().postDelayed({
                            setType(statusTypeMobil)
                            setFilter("Mobil")
                            setDate("0")
                            setSearch(query.toString())
                            presenter.getFilteredTicketNew(
                                statusTypeMobil,
                                "Mobil",
                                "0",
                                10,
                                "", query.toString(), ""
                            )
                        }, 3000)
                    }
                    "motor" -> {
                        // For motorbikes the ongoing or complete list is searched according to
                        // isBerlangsung, with the same stored fields.
                        if (isBerlangsung){
                            Handler().postDelayed({
                                setType("ONGOING")
                                setFilter("Motor")
                                setDate("0")
                                setSearch(query.toString())
                                presenter.getFilteredTicketNew(
                                    "ONGOING",
                                    "Motor",
                                    "0",
                                    10,
                                    "",
                                    query.toString(), ""
                                )
                            }, 3000)
                        }
                        else {
                            Handler().postDelayed({
                                setType("COMPLETE")
                                setFilter("Motor")
                                setDate("0")
                                setSearch(query.toString())
                                presenter.getFilteredTicketNew(
                                    "COMPLETE",
                                    "Motor",
                                    "0",
                                    10,
                                    "",
                                    query.toString(), ""
                                )
                            }, 3000)
                        }
                    }
                    "cari_promo" -> {
                        // Voucher search follows the tab flags; when none of waiting, active or
                        // used is set, including the other-voucher tab, the expired list is
                        // searched.
                        if (isWaiting) {
                            Handler().postDelayed({
                                presenterCariPromoTicket.getTicketWaiting(query.toString())
                            }, 3000)
                        }
                        else if (isActive) {
                            Handler().postDelayed({
                                presenterCariPromoTicket.getTicketActive(query.toString(),latlon.toString())
                            }, 3000)
                        } else if (isUsed) {
                            Handler().postDelayed({
                                presenterCariPromoTicket.getTicketUsed(query.toString())
                            }, 3000)
                        } else {
                            Handler().postDelayed({
                                presenterCariPromoTicket.getTicketExpired(query.toString())
                            }, 3000)
                        }
                    }
                }
                // Returning true reports the change as handled.
                return true
            }
        })

        // Opens the filter for the current type; the branches differ only in the adapter passed,
        // and favoriteBottomSheetDialog does not read it, so each branch opens the same filter
        // button dialog.
        val tvDateFilter: MaterialButton = view!!.findViewById(R.id.tvFilterEticket)
        layoutManager = LinearLayoutManager(requireContext())

        tvDateFilter.setOnClickListener {
            if (arguments?.getString("type") == "motor") {
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterLockeyActive,
                    requireContext()
                )
            } else if(arguments?.getString("type") == "4w"){
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterTicketMembership4W,
                    requireContext()
                )
            }
            else if(arguments?.getString("type") == "2w"){
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterTicketMembership2W,
                    requireContext()
                )
            }
            else if(arguments?.getString("type") == "cari_promo"){
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterTabsCariPromo,
                    requireContext()
                )
            }
            else {
                favoriteBottomSheetDialog(
                    1,
                    layoutManager,
                    this,
                    adapterTicketCar,
                    requireContext()
                )
            }
        }

        // Opens a sheet with two motor choices, current bookings and pre-book; each choice resets
        // the stored page, date and search, empties a lockey adapter, requests that list and
        // closes the sheet.
        button_berlangsung?.setOnClickListener { v: View? ->
            val bottomSheetDialog = BottomSheetDialog(requireContext())
            val view: View = LayoutInflater.from(context).inflate(R.layout.bottom_sheet, null)
            bottomSheetDialog.setCancelable(true)

            val tvSedangDipesan = view.findViewById<TextView>(R.id.tvSedangDipesan)
            val tvPreBook = view.findViewById<TextView>(R.id.tvPreBook)
            tvSedangDipesan.typeface = Typeface.create("sans-serif", Typeface.BOLD)
            tvPreBook.typeface = Typeface.create("sans-serif", Typeface.BOLD)

            // Tapping anywhere in a row selects it, not only its text.
            val llMyRequestTransaction = view.findViewById<LinearLayout>(R.id.llMyRequestTransaction)
            val llScheduleOrderTransaction = view.findViewById<LinearLayout>(R.id.llScheduleOrderTransaction)

            var ivSedangdiPesanActive = view.findViewById<ImageView>(R.id.ivSedangdiPesanActive)
            var ivSedangdiPesanInActive = view.findViewById<ImageView>(R.id.ivSedangdiPesanInActive)
            var ivScheduleOrderActive = view.findViewById<ImageView>(R.id.ivScheduleOrderActive)
            var ivScheduleOrderInActive = view.findViewById<ImageView>(R.id.ivScheduleOrderInActive)

            // Two icon pairs show which choice is current; isPreBook, set by the last choice,
            // decides which pair looks active.
            if(isPreBook){
                ivSedangdiPesanActive.visibility = View.GONE
                ivSedangdiPesanInActive.visibility = View.VISIBLE
                ivScheduleOrderActive.visibility = View.VISIBLE
                ivScheduleOrderInActive.visibility = View.GONE
            }
            else{
                ivSedangdiPesanActive.visibility = View.VISIBLE
                ivSedangdiPesanInActive.visibility = View.GONE
                ivScheduleOrderActive.visibility = View.GONE
                ivScheduleOrderInActive.visibility = View.VISIBLE
            }

            // Current-bookings choice: the request asks for ONGOING MotoPass rows with size 1, and
            // PRODUCT_MOTOR is stored so getBookingTicketList reloads with the same product.
            llMyRequestTransaction.setOnClickListener {
                button_berlangsung?.text = "Sedang Dipesan"
                type = "ONGOING"
                filter = "Motor"
                date = "0"
                page = 1
                search = ""
                adapterLockeyActive.clear()
                presenter.getFilteredTicketNew("ONGOING","Motor","0",1,"MotoPass","","")

                PreferenceHelper.defaultPrefs(requireContext()).edit()
                    ?.putString(KeyPrefs.PRODUCT_MOTOR, "MotoPass")
                    ?.apply()
                bottomSheetDialog.dismiss()

                isPreBook = false
            }
            // Pre-book choice: same as above but with the PRE-BOOK status and the complete adapter
            // emptied.
            llScheduleOrderTransaction.setOnClickListener {
                button_berlangsung?.text = "Pre-Book"
                type = "PRE-BOOK"
                filter = "Motor"
                date = "0"
                page = 1
                search = ""
                adapterLockeyComplete.clear()
                presenter.getFilteredTicketNew("PRE-BOOK","Motor","0",1,"MotoPass","","")

                PreferenceHelper.defaultPrefs(requireContext()).edit()
                    ?.putString(KeyPrefs.PRODUCT_MOTOR, "MotoPass")
                    ?.apply()
                bottomSheetDialog.dismiss()

                isPreBook = true
            }
            // The content view is set after its listeners are attached, and a new sheet is created
            // for every tap.
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()
        }

        // Hides the map sheet; this only changes visibility, not the sheet's peek height or
        // isFull.
        view!!.findViewById<ImageView>(R.id.btnCloseMap).setOnClickListener {
            eticketMap.visibility = View.GONE
        }

        // Hands the presenter the parking position from the activity's intent only when that extra
        // exists.
        getLocation()?.let { presenter.setPickUpLatLng(it) }

        // Done list for motorbikes: resets the query fields, requests COMPLETE MotoPass rows, and
        // stores the product like the ongoing choices.
        button_selesai?.setOnClickListener { v: View?  ->
            type = "COMPLETE"
            filter = "Motor"
            date = "0"
            page = 1
            search = ""
            // onRetrieveBookingList consumes this flag through initActionFromHistory: an empty
            // result then switches the buttons to the done state.
            LibextSDK.getInstance().lockeyEticketHistory = true
            adapterLockeyComplete.clear()
            presenter.getFilteredTicketNew("COMPLETE","Motor","0",1,"MotoPass","","")

            PreferenceHelper.defaultPrefs(requireContext()).edit()
                ?.putString(KeyPrefs.PRODUCT_MOTOR, "MotoPass")
                ?.apply()
        }
    }

    /**
     * Helpers that act on a fragment passed in explicitly, since companion functions have no
     * instance of their own.
     */
    companion object {
        /**
         * Uses services[0].id as the adapter position and clicks that tab's view only when its
         * view holder is currently bound; findViewHolderForAdapterPosition returns null for
         * positions not laid out.
         */
        private fun clickFirstService(transactionFragment: TransactionFragment) {
            if (transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[0].id
                ) != null
            )
                transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[0].id
                )?.itemView?.performClick()

        }

        /**
         * Same as above with services[1].id, which is 1.
         */
        private fun clickSecondService(transactionFragment: TransactionFragment) {
            if (transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[1].id
                ) != null
            )
                transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[1].id
                )?.itemView?.performClick()

        }

        /**
         * Repeats clickFirstService for the same position.
         */
        private fun clickFirstServiceAgain(transactionFragment: TransactionFragment) {
            if (transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[0].id
                ) != null
            )
                transactionFragment.rvCariPromoTicket?.findViewHolderForAdapterPosition(
                    transactionFragment.services[0].id
                )?.itemView?.performClick()

        }

        /**
         * Loads more by widening the stored query: limit grows 10, 20, 30 on each arrival at the
         * bottom, and the stored type, filter, date, product, search and location are sent again.
         */
        private fun loadNextPage(
            transactionFragment: TransactionFragment,
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // on scroll change we are checking when users scroll as bottom.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    // The bottom test is exact: child measured height 2000 and viewport 800
                    // trigger only at scrollY 1200.
                    transactionFragment.limit += 10

                    transactionFragment.presenter.getFilteredTicketNew(
                        transactionFragment.type,
                        transactionFragment.filter,
                        transactionFragment.date,
                        transactionFragment.limit,
                        transactionFragment.product,
                        transactionFragment.search,
                        transactionFragment.locationAPI
                    )
                }
        }

        /**
         * Reloads after returning to the screen: voucher mode re-marks the tab from the flags and
         * requests that status; otherwise the booking list reloads only when no time, product or
         * status filter is stored; then the search box and refresh spinner are reset.
         */
        private fun reloadTickets(transactionFragment: TransactionFragment) {
            val sp = transactionFragment.context?.let { PreferenceHelper.defaultPrefs(it) }

            val spTime =
                sp?.getInt(KeyPrefs.TIME_FILTER_MOTOR, 0)
            val spProduct = sp?.getString(KeyPrefs.PRODUCT_MOTOR, "")

            val spTime2 =
                sp?.getInt(KeyPrefs.TIME_FILTER_MOBIL, 0)
            val spProduct2 = sp?.getString(KeyPrefs.PRODUCT_MOBIL, "")
            val spType = sp?.getString(KeyPrefs.STATUS_TYPE_MOBIL, "")

            // Positions 0 to 4 are set here, including position 4, which the tab code in
            // onActivityCreated leaves untouched.
            if (transactionFragment.requireArguments().getString("type") == "cari_promo" || LibextSDK.getInstance().isCariPromoEticket) {
                if (transactionFragment.isWaiting) {
                    transactionFragment.services[0].active = true
                    transactionFragment.services[1].active = false
                    transactionFragment.services[2].active = false
                    transactionFragment.services[3].active = false
                    transactionFragment.services[4].active = false
                    transactionFragment.adapterTabsCariPromo.initData(transactionFragment.services)
                    transactionFragment.adapterTabsCariPromo.notifyDataSetChanged()
                    transactionFragment.presenterCariPromoTicket.getTicketWaiting("")
                } else if (transactionFragment.isActive) {
                    transactionFragment.services[0].active = false
                    transactionFragment.services[1].active = true
                    transactionFragment.services[2].active = false
                    transactionFragment.services[3].active = false
                    transactionFragment.services[4].active = false
                    transactionFragment.adapterTabsCariPromo.initData(transactionFragment.services)
                    transactionFragment.adapterTabsCariPromo.notifyDataSetChanged()
                    transactionFragment.presenterCariPromoTicket.getTicketActive(
                        "",
                        transactionFragment.latlon.toString()
                    )
                } else if (transactionFragment.isUsed) {
                    transactionFragment.services[0].active = false
                    transactionFragment.services[1].active = false
                    transactionFragment.services[2].active = true
                    transactionFragment.services[3].active = false
                    transactionFragment.services[4].active = false
                    transactionFragment.adapterTabsCariPromo.initData(transactionFragment.services)
                    transactionFragment.adapterTabsCariPromo.notifyDataSetChanged()
                    transactionFragment.presenterCariPromoTicket.getTicketUsed("")
                } else if (transactionFragment.isOtherVoucher) {
                    transactionFragment.services[0].active = false
                    transactionFragment.services[1].active = false
                    transactionFragment.services[2].active = false
                    transactionFragment.services[3].active = false
                    transactionFragment.services[4].active = true
                } else {
                    transactionFragment.services[0].active = false
                    transactionFragment.services[1].active = false
                    transactionFragment.services[2].active = false
                    transactionFragment.services[3].active = true
                    transactionFragment.services[4].active = false
                    transactionFragment.adapterTabsCariPromo.initData(transactionFragment.services)
                    transactionFragment.adapterTabsCariPromo.notifyDataSetChanged()
                    transactionFragment.presenterCariPromoTicket.getTicketExpired("")
                }
            } else if (spTime == 0 && spProduct == "" && spTime2 == 0 && spProduct2 == "" && spType == "") {
                // no saved filters: reload the plain booking list
                transactionFragment.getBookingTicketList()
            }
            // Setting an empty query also fires onQueryTextChange, which schedules its delayed
            // search with an empty query.
            transactionFragment.requireView().findViewById<SearchView>(R.id.searchM)
                .setQuery("", false)

            // Stops the pull-to-refresh spinner whether or not a reload was started above.
            transactionFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
                .isRefreshing = false
        }
    }

    /**
     * Replaces the filter button's click listener; each click builds a new dialog for cars or
     * motorbikes, restores its radio buttons from preferences, and on apply or reset writes the
     * preferences and reloads through getBookingTicketList.
     */
    private fun setOnClickMobilButton() {
        // timeFilter, productType and statusType are created per click, so groups left unchecked
        // in the dialog apply 0 and empty strings.
        imgFilterTicket!!.setOnClickListener {
            var timeFilter = 0
            var productType = ""
            var statusType = ""
            val type = requireArguments().getString("type")

            // Opening the car filter erases the motorbike filter keys, so a filter set for one
            // vehicle never applies to the other.
            if (type.equals("mobil")) {
                layout_button?.visibility = View.VISIBLE
                rvCariPromoTicket?.visibility = View.GONE
                imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)

                val prefsTicketMobil = context?.let { PreferenceHelper.defaultPrefs(it) }
                prefsTicketMobil?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
                prefsTicketMobil?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()

                val mobileDialog = DialogFilterEticketMobil(requireContext())
                // Mobipay option is hidden
                mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipay).visibility = View.GONE

                // Restores the dialog from the stored car status, day window and product; missing
                // keys leave the dialog's default selection.
                val sharedPrefTransactionMobil =
                    mobileDialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                val timeFilter2 =
                    sharedPrefTransactionMobil?.getInt(KeyPrefs.TIME_FILTER_MOBIL, 0)
                val lastProductMobil =
                    sharedPrefTransactionMobil?.getString(KeyPrefs.PRODUCT_MOBIL, "")
                val lastStatusMobil =
                    sharedPrefTransactionMobil?.getString(KeyPrefs.STATUS_TYPE_MOBIL, "")
                if (lastStatusMobil != "") {
                    when (lastStatusMobil) {
                        "ONGOING" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioBerlangsung).isChecked = true
                        "COMPLETE" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioSelesai).isChecked = true
                    }
                }
                // Day windows map to radio buttons: 7 to last week, 30 to last month, and 0 leaves
                // the default.
                when (timeFilter2) {
                    0 -> {
                        // Default
                    }
                    7 -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMobil).isChecked = true
                    30 -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMobil).isChecked = true
                }
                if (lastProductMobil != "" && lastProductMobil != null) {
                    when (lastProductMobil) {
                        "MobiPass" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipass).isChecked = true
                        "LOCKEY" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLockey).isChecked = true
                        "MobiPay" -> mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipay).isChecked = true
                    }
                }
                // Reset empties both radio groups, removes the three car keys and turns off the
                // lockey history flag before reloading, so the reload takes the unfiltered "All"
                // path.
                mobileDialog.findViewById<AppCompatButton>(R.id.btnResetMobil).setOnClickListener {
                    mobileDialog.findViewById<RadioGroup>(R.id.option_time_transaction_mobil).clearCheck()
                    mobileDialog.findViewById<RadioGroup>(R.id.option_product_type_mobil).clearCheck()

                    val prefsResetMobil = mobileDialog.context?.let { context -> PreferenceHelper.defaultPrefs(context) }
                    prefsResetMobil?.edit()?.remove(KeyPrefs.TIME_FILTER_MOBIL)?.commit()
                    prefsResetMobil?.edit()?.remove(KeyPrefs.PRODUCT_MOBIL)?.commit()
                    prefsResetMobil?.edit()?.remove(KeyPrefs.STATUS_TYPE_MOBIL)?.commit()

                    LibextSDK.getInstance().isLockeyEticketHistory = false
                    mobileDialog.dismiss()
                    getBookingTicketList()
                }

                // Apply reads the three groups, writes all three keys with commit and only then
                // calls getBookingTicketList, which reads those keys back to build its request.
                mobileDialog.findViewById<AppCompatButton>(R.id.btnRefreshMobil).setOnClickListener {
                    when {
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioAll).isChecked -> timeFilter = 0
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMobil).isChecked -> timeFilter = 7
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMobil).isChecked -> timeFilter = 30
                    }
                    when {
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioAllMobilTransaction).isChecked -> productType = ""
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipass).isChecked -> productType = "MobiPass"
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioLockey).isChecked -> productType = "LOCKEY"
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioMobipay).isChecked -> productType = "MobiPay"
                    }
                    when {
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioBoth).isChecked -> statusType = ""
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioBerlangsung).isChecked -> statusType = "ONGOING"
                        mobileDialog.findViewById<AppCompatRadioButton>(R.id.radioSelesai).isChecked -> statusType = "COMPLETE"
                    }
                    mobileDialog.context?.let { context ->
                        PreferenceHelper.defaultPrefs(context).edit()
                            .putInt(KeyPrefs.TIME_FILTER_MOBIL, timeFilter).commit()
                    }
                    mobileDialog.context?.let { context ->
                        PreferenceHelper.defaultPrefs(context).edit()
                            .putString(KeyPrefs.PRODUCT_MOBIL, productType).commit()
                    }
                    mobileDialog.context?.let { context ->
                        PreferenceHelper.defaultPrefs(context).edit()
                            .putString(KeyPrefs.STATUS_TYPE_MOBIL, statusType).commit()
                    }
                    mobileDialog.dismiss()
                    getBookingTicketList()
                }

                mobileDialog.findViewById<ImageView>(R.id.icCloseMobil).setOnClickListener {
                    mobileDialog.dismiss()
                }
                mobileDialog.show()


            }
            // The motorbike dialog is built the same way for ongoing and done lists; the two
            // copies differ only in what reset does with the lockey history flag.
            if (isBerlangsung) {
                if (type == "motor") {
                    imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)

                    // Opening the motorbike filter erases the car keys, mirroring the car branch.
                    val prefsTicketMobil = context?.let { PreferenceHelper.defaultPrefs(it) }
                    prefsTicketMobil?.edit()?.remove(KeyPrefs.TIME_FILTER_MOBIL)?.commit()
                    prefsTicketMobil?.edit()?.remove(KeyPrefs.PRODUCT_MOBIL)?.commit()
                    prefsTicketMobil?.edit()?.remove(KeyPrefs.STATUS_TYPE_MOBIL)?.commit()

                    // Restores the stored day window and product; an empty product leaves the
                    // product group as the dialog defines it.
                    val motoDialog = DialogFilterEticketMotor(requireContext())

                    val sharedPrefTransactionMotor =
                        motoDialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                    val timeFilter2 =
                        sharedPrefTransactionMotor?.getInt(KeyPrefs.TIME_FILTER_MOTOR, 0)
                    val lastProductMotor =
                        sharedPrefTransactionMotor?.getString(KeyPrefs.PRODUCT_MOTOR, "")
                    when (timeFilter2) {
                        0 -> {
                            //Piihan Default All Time
                        }
                        7 -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMotor).isChecked = true
                        30 -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMotor).isChecked = true
                    }
                    if (lastProductMotor != "") {
                        when (lastProductMotor) {
                            "MotoPass" -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopass).isChecked = true
                            "MotoPay" -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopay).isChecked = true
                        }
                    }
                    // Ongoing reset clears both groups and both motor keys and reloads without
                    // touching any SDK flag.
                    motoDialog.findViewById<AppCompatButton>(R.id.btnReset).setOnClickListener {
                        motoDialog.findViewById<RadioGroup>(R.id.optionTime).clearCheck()
                        motoDialog.findViewById<RadioGroup>(R.id.optionProductType).clearCheck()

                        motoDialog.context?.let { context -> PreferenceHelper.defaultPrefs(context) }
                            ?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
                        motoDialog.context?.let { context -> PreferenceHelper.defaultPrefs(context) }
                            ?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()

                        motoDialog.dismiss()
                        getBookingTicketList()
                    }

                    // Apply writes both motor keys before getBookingTicketList reads them back.
                    motoDialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {


                        // When neither window is checked, timeFilter keeps 0 from the start of the
                        // click, which getBookingTicketList treats as no time filter.
                        when {
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMotor).isChecked -> timeFilter = 7
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMotor).isChecked -> timeFilter = 30
                        }
                        when {
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopass).isChecked -> productType = "MotoPass"
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopay).isChecked -> productType = "MotoPay"
                        }

                        motoDialog.context?.let { context ->
                            PreferenceHelper.defaultPrefs(context).edit()
                                .putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter).commit()
                        }
                        motoDialog.context?.let { context ->
                            PreferenceHelper.defaultPrefs(context).edit()
                                .putString(KeyPrefs.PRODUCT_MOTOR, productType).commit()
                        }

                        motoDialog.dismiss()
                        getBookingTicketList()
                    }

                    motoDialog.findViewById<ImageView>(R.id.icClose).setOnClickListener {
                        motoDialog.dismiss()
                    }
                    motoDialog.show()

                }
            } else {
                // Same dialog for the done list.
                if (type == "motor") {
                    imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)

                    val prefsTicketMotor = context?.let { PreferenceHelper.defaultPrefs(it) }
                    prefsTicketMotor?.edit()?.remove(KeyPrefs.TIME_FILTER_MOBIL)?.commit()
                    prefsTicketMotor?.edit()?.remove(KeyPrefs.PRODUCT_MOBIL)?.commit()
                    prefsTicketMotor?.edit()?.remove(KeyPrefs.STATUS_TYPE_MOBIL)?.commit()

                    val motoDialog = DialogFilterEticketMotor(requireContext())

                    val sharedPrefTransactionMotor =
                        motoDialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                    val timeFilter2 =
                        sharedPrefTransactionMotor?.getInt(KeyPrefs.TIME_FILTER_MOTOR, 0)
                    val lastProductMotor =
                        sharedPrefTransactionMotor?.getString(KeyPrefs.PRODUCT_MOTOR, "")
                    when (timeFilter2) {
                        0 -> {
                            //Piihan Default All Time
                        }
                        7 -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMotor).isChecked = true
                        30 -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMotor).isChecked = true
                    }
                    if (lastProductMotor != "") {
                        when (lastProductMotor) {
                            "MotoPass" -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopass).isChecked = true
                            "MotoPay" -> motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopay).isChecked = true
                        }
                    }
                    motoDialog.findViewById<AppCompatButton>(R.id.btnReset).setOnClickListener {
                        motoDialog.findViewById<RadioGroup>(R.id.optionTime).clearCheck()
                        motoDialog.findViewById<RadioGroup>(R.id.optionProductType).clearCheck()

                        motoDialog.context?.let { context -> PreferenceHelper.defaultPrefs(context) }
                            ?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
                        motoDialog.context?.let { context -> PreferenceHelper.defaultPrefs(context) }
                            ?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()

                        // Reset on the done list also sets the lockey history flag, so the next
                        // booking result goes through initActionFromHistory.
                        LibextSDK.getInstance().isLockeyEticketHistory = true
                        motoDialog.dismiss()
                        getBookingTicketList()
                    }

                    // Apply for the done list writes the same keys as the ongoing dialog;
                    // isBerlangsung, not the dialog, decides whether ONGOING or COMPLETE is
                    // requested.
                    motoDialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {

                        when {
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastWeekMotor).isChecked -> timeFilter = 7
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioLastMonthMotor).isChecked -> timeFilter = 30
                        }
                        when {
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopass).isChecked -> productType = "MotoPass"
                            motoDialog.findViewById<AppCompatRadioButton>(R.id.radioMotopay).isChecked -> productType = "MotoPay"
                        }

                        motoDialog.context?.let { context ->
                            PreferenceHelper.defaultPrefs(context).edit()
                                .putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter).commit()
                        }
                        motoDialog.context?.let { context ->
                            PreferenceHelper.defaultPrefs(context).edit()
                                .putString(KeyPrefs.PRODUCT_MOTOR, productType).commit()
                        }

                        motoDialog.dismiss()
                        getBookingTicketList()
                    }

                    motoDialog.findViewById<ImageView>(R.id.icClose).setOnClickListener {
                        motoDialog.dismiss()
                    }

                    motoDialog.show()

                }
            }

        }
    }

    // Applies the mobil ticket filter chosen in the dialog, stores it and reloads the filtered tickets.
    private fun applyMobilFilter(dialog: DialogFilterEticketMobil, statusType: Ref.ObjectRef<String>,
                                 timeFilter: Ref.IntRef, productType: Ref.ObjectRef<String>,
                                 fragment: TransactionFragment, view: View) {
            // Reads the status group first; Ref.ObjectRef and Ref.IntRef act as mutable boxes so
            // the caller sees each value chosen here. An unchecked group leaves both the box and
            // its preference key unchanged.
            val optionType = dialog.findViewById<RadioGroup>(
                R.id.option_status_type
            )
            val idStatusType = optionType.checkedRadioButtonId
            if (idStatusType != -1) {

                val radioButton: RadioButton = dialog.findViewById(idStatusType)

                // Radio labels map to request values: "Berlangsung" to ONGOING, "Selesai" to
                // COMPLETE, anything else to "All", and the result is stored under
                // STATUS_TYPE_MOBIL.
                if (radioButton.text == "Berlangsung") {
                    statusType.element = "ONGOING"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.STATUS_TYPE_MOBIL, statusType.element)
                        ?.apply()
                }else if (radioButton.text == "Selesai") {
                    statusType.element = "COMPLETE"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.STATUS_TYPE_MOBIL, statusType.element)
                        ?.apply()
                } else {
                    statusType.element = "All"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.STATUS_TYPE_MOBIL, statusType.element)
                        ?.apply()
                }

            }

            // Day labels map to windows: "7 hari terakhir" to 7, "30 hari terakhir" to 30,
            // anything else to 0, stored under TIME_FILTER_MOBIL.
            val optionGroupDate = dialog.findViewById<RadioGroup>(R.id.option_time_transaction_mobil)
            val idTime = optionGroupDate.checkedRadioButtonId
            if (idTime != -1) {
                val radioButton: RadioButton = dialog.findViewById(idTime)

                if (radioButton.text == "7 hari terakhir") {
                    timeFilter.element = 7
                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putInt(KeyPrefs.TIME_FILTER_MOBIL, timeFilter.element)
                        ?.apply()

                }else if (radioButton.text == "30 hari terakhir") {
                    timeFilter.element = 30
                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putInt(KeyPrefs.TIME_FILTER_MOBIL, timeFilter.element)
                        ?.apply()
                }else {
                    timeFilter.element = 0

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putInt(KeyPrefs.TIME_FILTER_MOBIL, timeFilter.element)
                        ?.apply()
                }

            }

            val optionPassType = dialog.findViewById<RadioGroup>(
                        R.id.option_product_type_mobil
                )

            // Product labels map to codes: "MobiPass" as is, "Lockey" to LOCKEY, "Parkir Mobil" to
            // MobiPay and anything else to an empty product, stored under PRODUCT_MOBIL.
            val idProduct = optionPassType.checkedRadioButtonId
            if (idProduct != -1) {

                val radioButton: RadioButton = dialog.findViewById(idProduct)

                if (radioButton.text == "MobiPass") {
                    productType.element = "MobiPass"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.PRODUCT_MOBIL, productType.element)
                        ?.apply()

                }else if (radioButton.text == "Lockey") {

                    // Choosing Lockey also sends an analytics event with the profile's id, phone,
                    // username and full name, but only when the SDK holds a profile.
                    val map = HashMap<String, Any?>()
                    if (LibextSDK.getInstance().userProfile != null) {
                        map["user_id"] = LibextSDK.getInstance().userProfile!!.id
                        map["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                        map["email"] = LibextSDK.getInstance().userProfile!!.username
                        map["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName

                        AppsFlyerLib.getInstance().trackEvent(
                            dialog.context,
                            "lockey_tiketberlangsung",
                            map
                        )
                    }

                    productType.element = "LOCKEY"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.PRODUCT_MOBIL, productType.element)
                        ?.apply()

                }else if (radioButton.text == "Parkir Mobil") {
                    productType.element = "MobiPay"

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.PRODUCT_MOBIL, productType.element)
                        ?.apply()
                }else {
                    productType.element = ""

                    dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
                        ?.edit()
                        ?.putString(KeyPrefs.PRODUCT_MOBIL, productType.element)
                        ?.apply()
                }

            }

            // The button looks inactive only when all three groups are unchecked; any checked
            // group shows the check icon.
            if(idTime == -1 && idProduct == -1 && idStatusType == -1) {
                fragment.imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)
            }else {
                fragment.imgFilterTicket?.setIconResource(R.drawable.check_24_px)
                fragment.imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
            }

            // The chosen values become the stored query so paging and loadNextPage repeat this
            // filter with the current latlon.
            fragment.type = statusType.element
            fragment.filter = "Mobil"
            fragment.date = timeFilter.element.toString()
            fragment.product = productType.element
            fragment.locationAPI = fragment.latlon.toString()


            // The first request asks for 10 rows with no search text.
            fragment.presenter.getFilteredTicketNew(statusType.element, "Mobil", timeFilter.element.toString(), 10,
                productType.element, "", fragment.latlon.toString())
            dialog.dismiss()
    }

    private fun dismissMobilFilter(dialog: DialogFilterEticketMobil, view: View) {
        dialog!!.dismiss()

    }

    // Clears the motor ticket filter, removes the stored choice and reloads the ticket list.
    private fun clearMotorFilter(dialog: DialogFilterEticketMotor, fragment: TransactionFragment, view: View) {

            // Unchecks both motor groups, then removes both motor keys so getBookingTicketList
            // sees no filter and takes its unfiltered path.
            val optionGroupDate = dialog.findViewById<RadioGroup>(R.id.option_time_transaction_motor)
            optionGroupDate.clearCheck()

            val optionPassType = dialog.findViewById<RadioGroup>(
                        R.id.option_product_type_motor
                )
            optionPassType.clearCheck()

            val preferences = dialog.context?.let { PreferenceHelper.defaultPrefs(it) }

            preferences
                ?.edit()
                ?.remove(KeyPrefs.TIME_FILTER_MOTOR)
                ?.commit()

            preferences
                ?.edit()
                ?.remove(KeyPrefs.PRODUCT_MOTOR)
                ?.commit()

            // Turns off the MotoPass history flag so the reload does not pass through
            // initActionFromHistory.
            LibextSDK.getInstance().setMotoPassEticketHistory(false)
            dialog!!.dismiss()
            fragment.getBookingTicketList()

    }

    // Stores the chosen motor filters and reloads the ongoing tickets with them
    private fun applyOngoingFilter(dialog: DialogFilterEticketMotor, timeFilter: Ref.IntRef, productType: Ref.ObjectRef<String>, fragment: TransactionFragment, it: View) {
        // Day labels map like the car filter, "7 hari terakhir" to 7 and "30 hari terakhir" to 30
        // and anything else to 0, stored under TIME_FILTER_MOTOR; an unchecked group leaves the
        // box and key unchanged.
        val selectedTimeFilter = dialog.findViewById<RadioGroup>(R.id.option_time_transaction_motor)
        val checkedRadioButtonFilter = selectedTimeFilter.checkedRadioButtonId
        if (checkedRadioButtonFilter != -1) {
            val selectedRadioButton =
                dialog.findViewById<RadioButton>(checkedRadioButtonFilter) as RadioButton
            when {
                selectedRadioButton.text == "7 hari terakhir" -> {
                    timeFilter.element = 7
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
                selectedRadioButton.text == "30 hari terakhir" -> {
                    timeFilter.element = 30
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
                else -> {
                    timeFilter.element = 0
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
            }
        }

        val selectProductType = dialog.findViewById<RadioGroup>(R.id.option_product_type_motor)
        val checkedRadioButtonType = selectProductType.checkedRadioButtonId
        // Product labels "MotoPass" and "MotoPay" are stored as is and anything else as an empty
        // product under PRODUCT_MOTOR.
        if (checkedRadioButtonType != -1) {
            val selectedRadioButtonType =
                dialog.findViewById<RadioButton>(checkedRadioButtonType) as RadioButton
            when {
                selectedRadioButtonType.text == "MotoPass" -> {
                    productType.element = "MotoPass"
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
                selectedRadioButtonType.text == "MotoPay" -> {
                    productType.element = "MotoPay"
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
                else -> {
                    productType.element = ""
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
            }
        }

        // Inactive icon only when both groups are unchecked.
        if (checkedRadioButtonFilter == -1 && checkedRadioButtonType == -1) {
            fragment.imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)
        } else {
            fragment.imgFilterTicket?.setIconResource(R.drawable.check_24_px)
            fragment.imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
        }

        // The ongoing list is requested with 10 rows and no location; motorbike requests never
        // send a position.
        fragment.type = "ONGOING"
        fragment.filter = "Motor"
        fragment.date = timeFilter.element.toString()
        fragment.product = productType.element
        fragment.presenter.getFilteredTicketNew("ONGOING", "Motor", timeFilter.element.toString(), 10, productType.element, "", "")
        dialog.dismiss()
    }

    private fun dismissOngoingFilter(dialog: DialogFilterEticketMotor, it: View) {
        dialog.dismiss()
    }

    /**
     * Same effect as clearMotorFilter; keep the two in step when the reset behaviour changes.
     */
    private fun resetFilter(dialog: DialogFilterEticketMotor, fragment: TransactionFragment, it: View) {
        dialog.findViewById<RadioGroup>(R.id.option_time_transaction_motor).clearCheck()
        dialog.findViewById<RadioGroup>(R.id.option_product_type_motor).clearCheck()
        val prefs = dialog.context?.let { PreferenceHelper.defaultPrefs(it) }
        prefs?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
        prefs?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()
        LibextSDK.instance.setMotoPassEticketHistory(false)
        dialog.dismiss()
        fragment.getBookingTicketList()
    }

    // Stores the chosen motor filters and reloads the completed tickets with them
    private fun applyCompleteFilter(dialog: DialogFilterEticketMotor, timeFilter: Ref.IntRef, productType: Ref.ObjectRef<String>, fragment: TransactionFragment, it: View) {
        // Mirrors applyOngoingFilter step for step, but stores and requests the COMPLETE status.
        val selectedTimeFilter = dialog.findViewById<RadioGroup>(R.id.option_time_transaction_motor)
        val checkedRadioButtonFilter = selectedTimeFilter.checkedRadioButtonId
        if (checkedRadioButtonFilter != -1) {
            val selectedRadioButton =
                dialog.findViewById<RadioButton>(checkedRadioButtonFilter) as RadioButton
            when {
                selectedRadioButton.text == "7 hari terakhir" -> {
                    timeFilter.element = 7
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
                selectedRadioButton.text == "30 hari terakhir" -> {
                    timeFilter.element = 30
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
                else -> {
                    timeFilter.element = 0
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putInt(KeyPrefs.TIME_FILTER_MOTOR, timeFilter.element)
                            ?.apply()
                    }
                }
            }
        }

        val selectProductType = dialog.findViewById<RadioGroup>(R.id.option_product_type_motor)
        val checkedRadioButtonType = selectProductType.checkedRadioButtonId
        if (checkedRadioButtonType != -1) {
            val selectedRadioButtonType =
                dialog.findViewById<RadioButton>(checkedRadioButtonType) as RadioButton
            when {
                selectedRadioButtonType.text == "MotoPass" -> {
                    productType.element = "MotoPass"
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
                selectedRadioButtonType.text == "MotoPay" -> {
                    productType.element = "MotoPay"
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
                else -> {
                    productType.element = ""
                    dialog.context?.let {
                        PreferenceHelper.defaultPrefs(it)
                            .edit()
                            ?.putString(KeyPrefs.PRODUCT_MOTOR, productType.element)
                            ?.apply()
                    }
                }
            }
        }

        if (checkedRadioButtonFilter == -1 && checkedRadioButtonType == -1) {
            fragment.imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)
        } else {
            fragment.imgFilterTicket?.setIconResource(R.drawable.check_24_px)
            fragment.imgFilterTicket?.setStrokeColorResource(R.color.sunflower)
        }

        // Only the status differs from the ongoing version; the same keys are written, so both
        // lists share one stored motor filter.
        fragment.type = "COMPLETE"
        fragment.filter = "Motor"
        fragment.date = timeFilter.element.toString()
        fragment.product = productType.element
        fragment.presenter.getFilteredTicketNew("COMPLETE", "Motor", timeFilter.element.toString(), 10, productType.element, "", "")
        dialog.dismiss()
    }

    private fun dismissCompleteFilter(dialog: DialogFilterEticketMotor, it: View) {
        dialog.dismiss()
    }

    /**
     * Click wrappers that forward to the fragment passed in; onFinishClick ends up in finish,
     * which may only collapse the map sheet.
     */
    private fun onBerlangsungClick(fragment: TransactionFragment, it: View) {
        fragment.initButtonBerlangsung()
    }

    private fun onFinishClick(fragment: TransactionFragment, it: View) {
        fragment.finish()
    }

    private fun onSelesaiClick(fragment: TransactionFragment, it: View) {
        fragment.initButtonSelesai()
    }

    /**
     * Does nothing when the ongoing list is already selected; otherwise restyles both buttons,
     * sets isBerlangsung before reloading so getBookingTicketList takes the ongoing branch, and
     * hides the empty view until results arrive.
     */
    private fun initButtonBerlangsung() {
        if(!isBerlangsung) {
            button_selesai?.let {
                it.strokeColor = ContextCompat.getColorStateList(it.context, R.color.ice_blue)
                it.backgroundTintList = ContextCompat.getColorStateList(it.context, R.color.white)
            }
            button_selesai?.setTextColor(ContextCompat.getColor(requireContext(), R.color.semi_black))
            button_berlangsung?.let {
                it.strokeColor = ContextCompat.getColorStateList(it.context, R.color.sunflower)
                it.backgroundTintList = ContextCompat.getColorStateList(it.context, R.color.semi_sunflower)
            }
            button_berlangsung?.setTextColor(ContextCompat.getColor(requireContext(), R.color.orangeDark))

            isBerlangsung = true

            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
            getBookingTicketList()
        }
    }

    /**
     * Counterpart of initButtonBerlangsung: acts only while the ongoing list is selected, restyles
     * the buttons the other way round and reloads the done list.
     */
    private fun initButtonSelesai() {
        if (isBerlangsung) {
            //btncolor
            this.button_berlangsung?.apply {
                strokeColor = ContextCompat.getColorStateList(
                    context,
                    R.color.ice_blue
                )
                backgroundTintList = ContextCompat.getColorStateList(context, R.color.white)
            }

            //textcolor
            this.button_berlangsung?.apply {
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.semi_black
                    )
                )
            }
            //btncolor
            this.button_selesai?.apply {
                strokeColor = ContextCompat.getColorStateList(
                    context,
                    R.color.sunflower
                )
                backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.semi_sunflower)
            }
            //textcolor
            this.button_selesai?.apply {
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.orangeDark
                    )
                )
            }

            // The label qualifies the outer class because this block sits inside no apply scope
            // here; the assignment has to happen before getBookingTicketList reads the flag.
            this@TransactionFragment.isBerlangsung = false
            requireView().findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
            getBookingTicketList()
        }
    }

    /**
     * Requires both coarse and fine location, unlike hasAccessLocationPermission, which accepts
     * either one.
     */
    private fun checkPermissions(): Boolean {
        return (ActivityCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Counts location as on when either the GPS or the network provider is enabled.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    /**
     * Tests only the GPS provider, so a device with only network location enabled still gets the
     * alert.
     */
    private fun checkLocation() {
        val manager = activity
            ?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
            showAlertLocation()
        }
    }

    /**
     * Does nothing without both location permissions. With location off it shows a toast and opens
     * the system settings on every call, including each onResume. Otherwise it reads the last
     * known fix and, when there is none, asks for one fresh update.
     */
    private fun getLocationUpdates() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                // Repeats the permission check right before the location call; checkPermissions
                // above has already required both permissions.
                if (ActivityCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                // The listener runs later on the main thread, so the code after getLocationUpdates
                // in its callers runs before latlon is filled.
                fusedLocationClient.lastLocation.addOnCompleteListener {
                    val location = it.result
                    // No cached fix: requestNewLocationData asks for a single new one, whose
                    // callback only stores the position and does not reload the list.
                    if (location == null) {
                        requestNewLocationData()
                    } else {
                        latMe = location.latitude
                        lotMe = location.longitude
                        latlon = LatLng(location.latitude, location.longitude).toString()
                            .replace("(", "")
                            .replace(")", "")
                            .replace("lat/lng:", "")
                            .trim()
                        // A lockey history entry on the car list is requested again now that a
                        // position exists, with locationAPI built as latMe and lotMe joined by a
                        // comma, e.g. "-6.2,106.8".
                        if (LibextSDK.instance.lockeyEticketHistory && requireArguments().getString(
                                "type"
                            ) == "mobil"
                        ) {
                            this.layout_button?.visibility = View.VISIBLE
                            this.rvCariPromoTicket?.visibility = View.GONE
                            type = "All"
                            filter = "Mobil"
                            date = "0"
                            product = "LOCKEY"
                            locationAPI = latMe.toString() + "," + lotMe.toString()
                            presenter.getFilteredTicketNew(
                                type!!,
                                filter!!,
                                date!!,
                                10,
                                product!!,
                                "",
                                locationAPI!!
                            )

                        }
                        // Every new fix reloads the list, so with permissions granted onResume
                        // leads to a second load once the fix arrives.
                        getBookingTicketList()
                    }

                }
            } else {
                // Location is off: the user is told and sent to the system location settings;
                // nothing is loaded here.
                Toast.makeText(
                    requireActivity(),
                    "Please turn on your location...",
                    Toast.LENGTH_LONG
                ).show()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestNewLocationData() {
        // A high-accuracy request for exactly one update, due to numUpdates = 1; the 5 and 0
        // interval values only matter until that single update arrives.
        val mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = 5
        mLocationRequest.fastestInterval = 0
        mLocationRequest.numUpdates = 1

        // Replaces the client created in onActivityCreated with one bound to the activity.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Delivers on the calling thread's looper; a new callback object is created for every
        // request.
        fusedLocationClient.requestLocationUpdates(
            mLocationRequest, locationCallback(),
            Looper.myLooper()
        )
    }

    /**
     * Returns a new callback that stores latMe, lotMe and latlon from the result's last location.
     */
    private fun locationCallback(): LocationCallback {
        return object : LocationCallback() {
            @SuppressLint("RestrictedApi")
            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult?.lastLocation
                this@TransactionFragment.latMe =
                    locationResult?.lastLocation?.latitude
                this@TransactionFragment.lotMe =
                    locationResult?.lastLocation?.longitude
                // The prefix is removed before the parentheses here, the other order from
                // getLocationUpdates, with the same result: "lat/lng: (-6.2,106.8)" becomes
                // "-6.2,106.8".
                this@TransactionFragment.latlon =
                    LatLng(
                        locationResult?.lastLocation?.latitude!!,
                        locationResult.lastLocation.longitude
                    ).toString()
                        .replace("lat/lng:", "")
                        .replace("(", "")
                        .replace(")", "")
                        .trim()
                super.onLocationResult(locationResult)

            }
        }
    }

    /**
     * Non-cancellable alert: Settings opens the system location settings, Cancel calls finish,
     * which only collapses the map sheet while it is at full height.
     */
    private fun showAlertLocation() {
        val dialog = AlertDialog.Builder(requireActivity())
        dialog.setMessage("Your location settings is set to Off, Please enable location to use this application")
        dialog.setPositiveButton(
            "Settings"
        ) { _, _ ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
        // Cancel leaves the screen through finish.
        dialog.setNegativeButton(
            "Cancel"
        ) { _, _ -> finish() }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * While the map sheet is at full height this collapses it instead of closing the host
     * activity.
     */
    fun finish() {
        if (isFull) initActtionBtnMap()
        else activity?.finish()
    }

    /**
     * Parses the LOCATION_LOCKEY extra as "lat,lon", e.g. "-6.2,106.8" gives LatLng(-6.2, 106.8);
     * a missing intent or extra returns null.
     */
    fun getLocation(): LatLng? {
        if (requireActivity().intent == null) return null

        val parking = requireActivity().intent?.getStringExtra(IntentKey.LOCATION_LOCKEY)
            ?: return null

        // A value without a comma throws IndexOutOfBoundsException and a non-number part throws
        // NumberFormatException.
        val coordinates = parking.split(",")
        return LatLng(coordinates[0].toDouble(), coordinates[1].toDouble())
    }


    /**
     * Callable from any thread: the coroutine starts on Dispatchers.Default and posts the UI work
     * to Dispatchers.Main.
     */
    override fun showLoadingFilteredEticket() {
        GlobalScope.launch(Dispatchers.Default) {
            launch(Dispatchers.Main) {
                showLoadingFilteredEticketOnMain(this@TransactionFragment)
            }
        }
    }

    /**
     * Same thread handling as showLoadingFilteredEticket.
     */
    override fun dismissLoadingFilteredEticket() {
        GlobalScope.launch(Dispatchers.Default) {
            launch(Dispatchers.Main) {
                dismissLoadingFilteredEticketOnMain(this@TransactionFragment)
            }
        }
    }

    /**
     * Sends an analytics event when the SDK holds a profile, stores the list, and builds the
     * adapter for motor or mobil; other types only store it. initActionFromHistory runs last and
     * may switch to the done list.
     */
    override fun onRetrieveBookingList(value: ArrayList<Ticket>) {
        val params: MutableMap<String?, Any?> = HashMap()
        if (LibextSDK.instance.userProfile != null) {
            params["user_id"] = LibextSDK.instance.userProfile!!.id
            params["phone_number"] = LibextSDK.instance.userProfile!!.phone
            params["email"] = LibextSDK.instance.userProfile!!.username
            params["name_customer"] = LibextSDK.instance.userProfile!!.fullName
            AppsFlyerLib.getInstance().trackEvent(context, "etiket_motorberlangsung", params)
        }
        // Stored before the adapters are built because setupAdapter and setupAdapterCar read it
        // from the field.
        this.myBookingTicket = value
        if (requireArguments().getString("type") == "motor") {
            setupAdapter()
        } else if (requireArguments().getString("type") == "mobil") {
            this.layout_button?.visibility = View.VISIBLE
            this.rvCariPromoTicket?.visibility = View.GONE
            setupAdapterCar()
        }
        // Runs after the adapters so an empty result can trigger initButtonSelesai, which reloads.
        initActionFromHistory(value)
    }

    /**
     * Consumes one history flag per result: the lockey flag is checked before the MotoPass flag
     * and is cleared first, and an empty or null list switches to the done list.
     */
    private fun initActionFromHistory(value:ArrayList<Ticket>?){
        if (LibextSDK.getInstance()!!.lockeyEticketHistory){
            LibextSDK.getInstance()!!.lockeyEticketHistory = false
            if (value.isNullOrEmpty()){
                initButtonSelesai()
            }
        }else if(LibextSDK.getInstance()!!.motoPassEticketHistory){
            LibextSDK.getInstance()!!.motoPassEticketHistory = false
            if (value.isNullOrEmpty()){
                initButtonSelesai()
            }
        }
    }

    /**
     * Builds a new history adapter from a mutable copy of the list, applies the global search
     * query Const.currentQuery, updates the empty view and hides the loading indicator.
     */
    override fun showHistory(historyTransaction: List<Ticket>) {
        val referralCode = HashMap<String, Any?>()
        if (LibextSDK.getInstance()!!.userProfile != null) {
            referralCode["user_id"] = LibextSDK.getInstance()!!.userProfile!!.id
            referralCode["phone_number"] = LibextSDK.getInstance()!!.userProfile!!.phone
            referralCode["email"] = LibextSDK.getInstance()!!.userProfile!!.username
            referralCode["name_customer"] = LibextSDK.getInstance()!!.userProfile!!.fullName
            AppsFlyerLib.getInstance().trackEvent(context, "etiket_motorselesai", referralCode)
        }
        adapterHistory = HistoryTicketAdapter(historyTransaction.toMutableList())
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterHistory
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        // Applied after the adapter is attached so the current query narrows the fresh rows
        // immediately.
        filterCurrentList(Const.currentQuery)
        checkIsEmpty(historyTransaction)
        dismissLoading()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Releases all three presenters and removes every stored filter key, so a new instance of this
     * screen starts unfiltered; a missing context skips the key removal.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenterLockey.onDestroy()
        presenter.onDestroy()
        presenterCariPromoTicket.onDestroy()
        val context = context
        // context can already be null at this point, so the preferences are opened only when it
        // exists.
        var preferenceHelper = if (context == null) null else PreferenceHelper.defaultPrefs(context)
        preferenceHelper?.edit()?.remove(KeyPrefs.TIME_FILTER_MOTOR)?.commit()
        preferenceHelper?.edit()?.remove(KeyPrefs.PRODUCT_MOTOR)?.commit()
        preferenceHelper?.edit()?.remove(KeyPrefs.TIME_FILTER_MOBIL)?.commit()
        preferenceHelper?.edit()?.remove(KeyPrefs.PRODUCT_MOBIL)?.commit()
        preferenceHelper?.edit()?.remove(KeyPrefs.STATUS_TYPE_MOBIL)?.commit()
        // Resets the filter icon to match the erased filters.
        imgFilterTicket?.setIconResource(R.drawable.filter_list_24_px)
    }

    override fun succesGetPromoListFirstTime(value: Promos, param: PromoParam) {
        TODO("Not yet implemented")
    }

    override fun failedGetPromoListFirstTime(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }

    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        TODO("Not yet implemented")
    }

    override fun failedGetListCartCariPromo() {
        TODO("Not yet implemented")
    }

    override fun successGetDetailCariPromo(value: DetailCariPromo) {
        TODO("Not yet implemented")
    }

    override fun failedGetDetailCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    override fun bannerJsonResultFromDeeplink(bannerResult: ArrayList<BannerResponse>) {
        TODO("Not yet implemented")
    }

    override fun successGetListNewCariPromo(value: ListCariPromoProduct) {
        TODO("Not yet implemented")
    }

    override fun failedGetListNewCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailMotoPass(value: DetailOrderTwoW) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailMobiPass(value: DetailOrderFourW) {
        TODO("Not yet implemented")
    }

    override fun succesCreateMemberUV(value: UVRegisterResponse) {
        TODO("Not yet implemented")
    }

    override fun failedCreateMemberUV(message: String) {
        TODO("Not yet implemented")
    }

    /**
     * The host activity must be a BaseActivity; the cast throws for any other host.
     */
    override fun showLoading() {
       (activity as BaseActivity).showLoading()
    }

    override fun dismissLoading() {
        (activity as BaseActivity).dismissLoading()
    }

    /**
     * Lockey results go to the complete or ongoing adapter by isDOne; the empty view is updated
     * first from the same order list.
     */
    override fun successGetListOrderLockey(value: HistoryLockeys,isDOne:Boolean) {
        checkIsEmpty(value.results.order)
        if (isDOne){
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterComplete
            adapterComplete.initData(value.results.order)
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        }else{
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterOngoing
            adapterOngoing.initData(value.results.order)
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        }

    }

    /**
     * Timeout and server-trouble dialogs receive the host activity and its intent; both are
     * non-cancellable and use the same fragment tag.
     */
    override fun showRequestTimeout() {
        val builder =
            DialogTimeoutRequest(
                requireActivity(),
                requireActivity().intent
            )
        builder.isCancelable = false
        builder.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    override fun showProblemServer() {
       val builder = DialogTroubleServer(requireActivity(), requireActivity().intent)
        builder.isCancelable = false
        builder.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    /**
     * Builds a new motor adapter over myBookingTicket on each result and attaches it only while an
     * activity exists; the search query is applied even when no adapter was built.
     */
    private fun setupAdapter() {
        checkIsEmpty(myBookingTicket)
        if (activity != null) {
            adapterTicket = TicketAdapterMotor(requireContext(),myBookingTicket,this)
            if (view!!.findViewById<RecyclerView>(R.id.viewRecycle) != null) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicket
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(context)
                adapterTicket?.notifyDataSetChanged()
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
            }
        }
        filterCurrentList(Const.currentQuery)
    }

    /**
     * Car version of setupAdapter over the same stored list.
     */
    private fun setupAdapterCar() {
        checkIsEmpty(myBookingTicket)
        if (activity != null) {
            adapterTicketCar = TicketAdapterMobil(requireContext(),myBookingTicket,this)
            if (view!!.findViewById<RecyclerView>(R.id.viewRecycle) != null) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCar
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(context)
                adapterTicket?.notifyDataSetChanged()
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
            }
        }
        filterCurrentList(Const.currentQuery)
    }


    /**
     * Shows notExist and hides viewRecycle for an empty list, otherwise the reverse; nothing
     * changes when the layout has no notExist view.
     */
    private fun checkIsEmpty(arrayList: List<*>) {
        if (arrayList.isNullOrEmpty()) {
            if (view!!.findViewById<LinearLayout>(R.id.notExist) != null) {
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            }
        } else {
            if (view!!.findViewById<LinearLayout>(R.id.notExist) != null) {
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility =
                    View.VISIBLE
            }
        }
    }

    // Loads the ticket or order list for the selected type and tab, and sends analytics events.
    fun getBookingTicketList() {

        // Motor and mobil loads each send their own engagement event with the profile's id, full
        // name, phone, username and vehicle string, only when the SDK holds a profile.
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

        // Cars have no status buttons: the row aligns to the start, the tab strip hides, and the
        // request is built from the stored car filter.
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

            // No stored day window, product or status sends "All" with an empty product and the
            // current latlon; otherwise the stored status, window and product are sent.
            if (filter != null && filter == 0 && productMobil == "" && status == "") {
                type = "All"
                this.filter = "Mobil"
                date = "0"
                // locationAPI is stored with the query so paging repeats the same location.
                locationAPI = latlon.toString()

                presenter.getFilteredTicketNew(
                    type,
                    this.filter,
                    date,
                    10,
                    "", "",
                    locationAPI
                )
            } else {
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
            lyFilter?.gravity = Gravity.END
            button_selesai?.visibility = View.VISIBLE
            button_berlangsung?.visibility = View.VISIBLE
        }

        // The remaining types split by isBerlangsung: motor uses the stored motor filter, valet,
        // lockey, motopass and mobipass call their own endpoints.
        if (isBerlangsung) {
            if (requireArguments().getString("type") == "motor") {

                val prefs = context?.let { PreferenceHelper.defaultPrefs(it) }
                val filter = prefs?.getInt(KeyPrefs.TIME_FILTER_MOTOR, 0)
                val productMotor = prefs?.getString(KeyPrefs.PRODUCT_MOTOR, "")

                // With no motor filter stored, two events are sent, the general motor one and the
                // ongoing one, then the unfiltered ONGOING list is requested.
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

                    presenter.getFilteredTicketNew("ONGOING", "Motor", "0", 10, "", "", "")
                } else {
                    // A stored filter sends its day window and product; motorbike requests never
                    // carry a location.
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
                // Valet uses getFilteredTicket("C") for ongoing and getTransactionHistory("C") for
                // done.
                presenter.getFilteredTicket("C")
            } else if (requireArguments().getString("type") == "lockey") {
                // Lockey asks for ONGOING here and COMPLETE in the done branch, through
                // getStatusStr.
                request.type = getStatusStr(false)
                presenterLockey.getListOrderLockey(request, false)
            } else if (requireArguments().getString("type") == "motopass") {
                // MotoPass and MobiPass pass isBerlangsung on; MobiPass also passes whether the
                // done list is wanted.
                presenter.get2wHistory(isBerlangsung)
            } else if (requireArguments().getString("type") == "mobipass") {
                presenter.get4wHistory(isBerlangsung, false)
            }
        } else {

            // Done branch for motorbikes: the same stored-filter rule as the ongoing branch, but
            // the COMPLETE status and a single done event.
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
                // The MotoPass done list also sends its own event when the SDK holds a profile.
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
                // Vouchers are loaded here only in the done branch, starting with the waiting
                // list.
                presenterCariPromoTicket.getTicketWaiting("")
            }
        }

    }

    /**
     * Reloads on every resume, including the first one right after onActivityCreated, then
     * restyles the buttons from isBerlangsung and re-marks the voucher tab from the SDK flags.
     */
    override fun onResume() {
        super.onResume()

        // Location is requested before the list; its asynchronous result can trigger a second load
        // once a fix arrives.
        getLocationUpdates()

        getBookingTicketList()

        // Stops a refresh spinner left running when the screen was left mid-refresh.
        view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)!!.isRefreshing = false

        // The selected button gets the sunflower stroke and dark orange text, the other the
        // ice-blue stroke on white with semi-black text.
        if (isBerlangsung) {
           button_selesai?.strokeColor = ContextCompat.getColorStateList(button_selesai!!.context,
               R.color.ice_blue
           )
            button_selesai?.backgroundTintList = ContextCompat.getColorStateList(button_selesai!!.context,
                R.color.white
            )
            button_selesai?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.semi_black
                )
            )

            button_berlangsung?.strokeColor = ContextCompat.getColorStateList(button_berlangsung!!.context,
                R.color.sunflower
            )
            button_berlangsung?.backgroundTintList = ContextCompat.getColorStateList(button_berlangsung!!.context,
                R.color.semi_sunflower
            )
            button_berlangsung?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.orangeDark
                )
            )
        } else{
            button_berlangsung?.strokeColor = ContextCompat.getColorStateList(button_berlangsung!!.context,
                R.color.ice_blue
            )
            button_berlangsung?.backgroundTintList = ContextCompat.getColorStateList(button_berlangsung!!.context,
                R.color.white
            )
            button_berlangsung?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.semi_black
                )
            )

            button_selesai?.strokeColor = ContextCompat.getColorStateList(button_selesai!!.context,
                R.color.sunflower
            )
            button_selesai?.backgroundTintList = ContextCompat.getColorStateList(button_selesai!!.context,
                R.color.semi_sunflower
            )
            button_selesai?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.orangeDark
                )
            )
        }
        // Unlike onActivityCreated this only marks the tab; it leaves the flags set and sends no
        // request.
        if (requireArguments().getString("type") == "cari_promo" || LibextSDK.getInstance().isCariPromoEticket()){

            if (LibextSDK.getInstance().isCariPromoEticketWaiting()){
                services[0].isActive = true
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = false
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
            } else if (LibextSDK.getInstance().isCariPromoEticketActive()){
                services[0].isActive = false
                services[1].isActive = true
                services[2].isActive = false
                services[3].isActive = false
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
            } else if (LibextSDK.getInstance().isCariPromoEticketUsed()){
                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = true
                services[3].isActive = false
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
            } else if (LibextSDK.getInstance().isCariPromoEticketExpired()){
                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = true
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
            }
        }
    }

    override fun onPause() {
        super.onPause()

    }


    /**
     * Sends the MotoPass event when a profile exists, then shows the orders through adapter2W and
     * updates the empty view.
     */
    override fun successGetListOrder2w(value: OrderTwoWs) {
        LibextSDK.getInstance().userProfile?.let {
            val data = hashMapOf<String, Any?>().apply {
                put("user_id", LibextSDK.getInstance().userProfile!!.id)
                put("phone_number", LibextSDK.getInstance().userProfile!!.phone)
                put("email", LibextSDK.getInstance().userProfile!!.username)
                put("name_customer", LibextSDK.getInstance().userProfile!!.fullName)
            }
            AppsFlyerLib.getInstance().trackEvent(context, "etiket_motopassberlangsung", data)
        }
        mDataSet = value.results
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapter2W
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        adapter2W.initData(mDataSet)
        checkIsEmpty(value.results)
    }

    /**
     * MobiPass orders come from value.data rather than value.results.
     */
    override fun successGetListOrder4w(value: OrderFourWs) {
        mDataSet4w = value.data
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapter4W
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).isNestedScrollingEnabled = false
        adapter4W.initData(mDataSet4w)
        checkIsEmpty(value.data)
    }

    override fun onTicketShow(isShow: Boolean) {
    }

    /**
     * Passes the whole ticket to the detail screen as Gson JSON; a payment status of "ip", in any
     * case, also marks it as not paid.
     */
    override fun getTicketDetail(currentItem: Ticket, isCheckin : Boolean)
    {
        val intent = Intent(context, TicketViewActivityNewest::class.java)
        intent.putExtra("ticket", Gson().toJson(currentItem))
        intent.putExtra("ischeckin", isCheckin)
        if(currentItem.paymentStatus.equals("ip", ignoreCase = true)){
            intent.putExtra("notPaid",true)
        }
        startActivity(intent)
    }

    /**
     * Opens the MotoPass screen by id, or the MotoPay screen with the transaction code; tickets of
     * any other service do nothing.
     */
    override fun getTicketDetailNew(currentItem: Ticket?) {
        if (currentItem == null) return
        if (currentItem.service == "MotoPass"){
            val intent = Intent(context, TicketViewMotoPass::class.java)
            intent.putExtra("idTicket", currentItem.id)
            startActivity(intent)
        } else if (currentItem.service == "MotoPay"){
            val intent = Intent(context, TicketViewMotoPay::class.java)
            val link = Gson().toJson(currentItem)
            intent.putExtra("vehicle_type", "M")
            // The transaction code is a query parameter of the ticket's self link
            val detailUrl = Uri.parse("https://api.ticketing.example" + currentItem.link?.self)
            // The fixed base only makes the relative self link parseable: a self of
            // "/tx?transactionCode=ABC" yields "ABC".
            intent.putExtra("tx_code", detailUrl.getQueryParameter("transactionCode"))
            // "Menunggu Pembayaran" opens the ticket as unpaid and not checked in; any other
            // status opens it as paid and checked in.
            if(currentItem.status == "Menunggu Pembayaran"){
                intent.putExtra("ischeckin", false)
                intent.putExtra("notPaid",true)
            } else{
                intent.putExtra("ischeckin", true)
                intent.putExtra("notPaid",false)
            }
            startActivity(intent)
        }
    }

    override fun getTicketDetailNewMobil(currentItem: Ticket) {
        // Service is tested before status: MobiPass and MobiPay open their own screens, the two
        // lockey unlock states open the unlock request screen, and any other ticket opens the
        // lockey ticket screen.
        if (currentItem.service == "MobiPass"){
            val intent = Intent(context, TicketViewMobiPass::class.java)
            intent.putExtra("idTicket", currentItem.id)
            startActivity(intent)
        }
        else if (currentItem.service == "MobiPay"){
            val intent = Intent(context, TicketViewMobiPay::class.java)
            val link = Gson().toJson(currentItem)
            intent.putExtra("vehicle_type", "C")
            intent.putExtra("id", currentItem.id)
           if(currentItem.status == "Menunggu Pembayaran"){
                intent.putExtra("ischeckin", false)
                intent.putExtra("notPaid", true)
            } else{
                intent.putExtra("ischeckin", true)
                intent.putExtra("notPaid", false)
            }
            startActivity(intent)
        } else if (currentItem.status == "Buka Lockey"){
            // "Buka Lockey" and "Unlock Process" build the same unlock intent from the ticket's
            // id, times, place, price, payment method, coordinates and open value.
            startActivity(
                LockeyRequestActivity.newIntent(
                    requireContext(),
                    currentItem.id.toString(),
                    currentItem.start,
                    currentItem.end,
                    currentItem.check_in,
                    currentItem.locationName.toString(),
                    currentItem.price.toString(),
                    currentItem.paymentMethod,
                    currentItem.lat.toString(),
                    currentItem.lon.toString(),
                    currentItem.open.toString()
                )
            )
        }  else if (currentItem.status == "Unlock Process"){
            startActivity(
                LockeyRequestActivity.newIntent(
                    requireContext(),
                    currentItem.id.toString(),
                    currentItem.start,
                    currentItem.end,
                    currentItem.check_in,
                    currentItem.locationName.toString(),
                    currentItem.price.toString(),
                    currentItem.paymentMethod,
                    currentItem.lat.toString(),
                    currentItem.lon.toString(),
                    currentItem.open.toString()
                )
            )
        }
        else {
            // "Transaksi Berhasil" sends the done lockey event, any other status the ongoing one;
            // both require a profile in the SDK.
            if (currentItem.status == "Transaksi Berhasil"){
                LibextSDK.getInstance().userProfile?.let {
                    val data = hashMapOf<String, Any?>().apply {
                        put("user_id", LibextSDK.getInstance().userProfile!!.id)
                        put("phone_number", LibextSDK.getInstance().userProfile!!.phone)
                        put("email", LibextSDK.getInstance().userProfile!!.username)
                        put("name_customer", LibextSDK.getInstance().userProfile!!.fullName)
                    }
                    AppsFlyerLib.getInstance().trackEvent(context, "etiket_lockeyselesai", data)
                }
            } else{
                LibextSDK.getInstance().userProfile?.let {
                    val data = hashMapOf<String, Any?>().apply {
                        put("user_id", LibextSDK.getInstance().userProfile!!.id)
                        put("phone_number", LibextSDK.getInstance().userProfile!!.phone)
                        put("email", LibextSDK.getInstance().userProfile!!.username)
                        put("name_customer", LibextSDK.getInstance().userProfile!!.fullName)
                    }
                    AppsFlyerLib.getInstance().trackEvent(context, "etiket_lockeyberlangsung", data)
                }
            }
            // The lockey ticket screen gets the id and check-in value rather than the whole
            // ticket.
            val intent = Intent(context, TicketViewLockey::class.java)
            intent.putExtra("idTicket", currentItem.id)
            intent.putExtra("checkIn", currentItem.check_in)
            startActivity(intent)
        }
    }

    /**
     * Applies a query only to motor and valet: the motor adapter while ongoing, the history
     * adapter otherwise; whichever adapter is missing is skipped.
     */
    fun filterCurrentList(query: String) {
        if (isBerlangsung){
        if (requireArguments().getString("type") == "motor" || requireArguments().getString("type") == "valet"){
            adapterTicket?.filter(query)
         }
        } else {
            if (requireArguments().getString("type") == "motor" || requireArguments().getString("type") == "valet") {
                adapterHistory?.filter(query)
            }
        }
    }

    /**
     * A ticket showing "Buka Lockey" or with status PAID opens the unlock screen; any other
     * ongoing order opens payment for that order id.
     */
    override fun onClickLockeyOngoingAdapter(item: HistoryLockey) {
        if (item.statusDesc == "Buka Lockey" || item.status == "PAID") {
            val intent = LockeyRequestActivity.newIntent(
                requireContext(),
                item.id,
                item.start,
                item.end,
                item.checkInTime,
                item.lockeyName,
                item.price,
                item.paymentMethod,
                item.lat,
                item.lon,
                item.open
            )
            startActivity(intent)
        } else {
            startActivity(PaymentLockeyActivity.newIntent(requireContext(), item.id))
        }
    }

    /**
     * Coordinates go to the presenter only when both are non-empty text; the floor plan opens
     * either way.
     */
    override fun onClickPosition(item: HistoryLockey) {
        if (!item.lat.isNullOrEmpty() && !item.lon.isNullOrEmpty()) {
            presenterLockey.setLocationLatLng(LatLng(item.lat!!.toDouble(), item.lon!!.toDouble()))
        }
        showLockeyFloorPlan(item)
    }

    /**
     * Full-screen dialog paging through the lockey's images; the close icon dismisses it.
     */
    private fun showLockeyFloorPlan(item: HistoryLockey) {
        val builder = AlertDialog.Builder(getContext(), R.style.ThemeDialogFullScreenNoBorder)
        val view =  LayoutInflater.from(getContext()).inflate(R.layout.dialog_zoom_image, null)
        val imageIcon = view.findViewById<ImageView>(R.id.close)
        viewPager = view.findViewById<View>(R.id.viewPager) as ViewPager
        myCustomPagerAdapter = MyCustomPagerAdapter(context, item.imgLockeys)
        viewPager?.adapter = myCustomPagerAdapter

        builder.setView(view)
        val dialog = builder.create()
        dialog.show()
        // The size is set after show, since the dialog window gets its default layout when shown.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageIcon.setOnClickListener {
            dialog.dismiss()
        }
    }


    /**
     * Waits for the child map fragment's map, lets the presenter draw the route, then expands the
     * sheet; errors from either call are only printed.
     */
    fun showMap() {
        val mapFragmentBottomView =
            childFragmentManager.findFragmentById(R.id.mapFragmentBottomView) as SupportMapFragment?
        mapFragmentBottomView?.getMapAsync { map ->
            try {
                presenter.actionRoute(map, requireContext())
                initActtionBtnMap()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Expanding sets the sheet's peek height to the screen height in pixels, e.g. 1920 on a
     * 1920-pixel display; collapsing sets it to 0. isFull is flipped afterwards.
     */
    private fun initActtionBtnMap() {
        val bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.bottom_sheet_bottom))
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        if (!isFull) {
            bottomSheetBehavior.peekHeight = displayMetrics.heightPixels
        } else {
            bottomSheetBehavior.peekHeight = 0
        }

        isFull = !isFull
    }
    /**
     * Only the order id is copied into the payment object; the payment screen gets everything else
     * itself.
     */
    override fun onCkickOrderTwoW(orderTwoW: OrderTwoW) {
        val membershipsPay2W = MembershipsPay2W()
        membershipsPay2W.results.id = orderTwoW.id
        val intent = PaymentMembership2WActivity.newIntent(requireContext(), membershipsPay2W)
        startActivity(intent)
    }

    override fun onCkickOrderFourW(orderFourW: OrderFourW) {
        val membershipsPay4W = MembershipsPay4W()
        membershipsPay4W.results.id = orderFourW.id
        val intent = PaymentMembership4WActivity.newIntent(requireContext(), membershipsPay4W)
        startActivity(intent)
    }

    /**
     * Non-cancellable connection-lost sheet attached to the host activity.
     */
    fun noConnection() {
        val bottomSheet = BottomSheetDialogConnectionLost(requireActivity())
        bottomSheet.isCancelable = false
        bottomSheet.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    /**
     * Tabs are told apart by their name text, so renaming a tab label changes which branch runs;
     * unknown names fall to the expired branch.
     */
    override fun onClickService(service: Service) {
        myTicketWaitingCariPromo.clear()
        // The waiting list is emptied before the switch, and the adapter attached at the end shows
        // it empty until the success callback replaces the adapter.
        when (service.name) {
            "Sudah Digunakan" -> {
                isWaiting = false
                isActive = false
                isUsed = true
                isExpired = false
                isOtherVoucher = false
                presenterCariPromoTicket.getTicketUsed("")
            }
            "Voucher Aktif" -> {
                isWaiting = false
                isActive = true
                isUsed = false
                isExpired = false
                isOtherVoucher = false
                presenterCariPromoTicket.getTicketActive("", latlon.toString())
            }
            "Menunggu Pembayaran" -> {
                isWaiting = true
                isActive = false
                isUsed = false
                isExpired = false
                isOtherVoucher = false
                presenterCariPromoTicket.getTicketWaiting("")
            }
            "Voucher Lainya" -> {

                // The other-voucher tab reads the profile from Realm, sends one event through each
                // analytics library and opens UltraVoucherActivity instead of loading a list.
                val realm = Realm.getDefaultInstance()
                val userProfile = UserProfileRepository(realm).userProfile
                val eventValue = HashMap<String, Any?>()
                eventValue.put("user_id", userProfile.id)
                eventValue.put("phone_number", userProfile.phone)
                eventValue.put("email", userProfile.username)
                eventValue.put("fullname", userProfile.fullName)
                AppsFlyerLib.getInstance()
                    .trackEvent(requireContext(), "click_voucher_lainnya", eventValue)

                val properties = Properties()
                properties.addAttribute("id", userProfile.id)
                properties.addAttribute("fullname", userProfile.fullName)
                properties.addAttribute("phone", userProfile.phone)
                properties.addAttribute("username", userProfile.username)
                properties.addAttribute("email", userProfile.username)
                properties.addAttribute("platform_type", "Android")
                MoEHelper.getInstance(requireContext())
                    .trackEvent("click_voucher_lainnya", properties)

                isWaiting = false
                isActive = false
                isUsed = false
                isExpired = false
                isOtherVoucher = true
                val getvoucher = Intent(context, UltraVoucherActivity::class.java)
                LibextSDK.getInstance().setOpenFromEticket(true)
                startActivity(getvoucher)
            }

            else -> {
                isWaiting = false
                isActive = false
                isUsed = false
                isExpired = true
                isOtherVoucher = false
                presenterCariPromoTicket.getTicketExpired("")
            }
        }
        // Whatever tab was picked, the list view is shown and the empty view hidden until the
        // result arrives.
        requireView().findViewById<RecyclerView>(R.id.viewRecycle).visibility =
                View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.notExist).visibility =
            View.GONE

        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = layoutManager
        adapterTicketCariPromo = AdapterTicketCariPromo(requireActivity(), myTicketWaitingCariPromo, this, this)
        requireView().findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCariPromo

    }

    /**
     * Stores the result, hands it to the tab adapter for paging, sends the product names as one
     * text such as "[A, B]" to both analytics libraries, then shows the list after a delay or the
     * empty view.
     */
    override fun successTicketWaiting(value: ListTicketWaiting) {
        myTicketWaitingCariPromo = value.results as ArrayList<TicketWaiting>
        // setStatusData keeps this result under "waiting", where the scroll listener's
        // getWaitingData reads it to choose the next page.
        adapterTabsCariPromo.setStatusData("waiting", value.results)

        val listname: ArrayList<String?> = ArrayList()
        for (i in myTicketWaitingCariPromo.indices) {
            listname.add(myTicketWaitingCariPromo[i].prductName)
        }
        val realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm).userProfile
        val eventValue = HashMap<String, Any?>()
        eventValue.put("user_id", userProfile.id)
        eventValue.put("phone_number", userProfile.phone)
        eventValue.put("email", userProfile.username)
        eventValue.put("fullname", userProfile.fullName)
        eventValue.put("ticket_name", listname.toString())
        AppsFlyerLib.getInstance()
            .trackEvent(requireContext(), "Eticket_MenungguPembayaran", eventValue)

        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("ticket_name", listname.toString())
        properties.addAttribute("platform_type", "Android")


        MoEHelper.getInstance(requireContext())
            .trackEvent("Eticket_MenungguPembayaran", properties)
        // The loading indicator shown here is hidden only inside the delayed block 3000 ms later,
        // after the adapter is attached.
        if (myTicketWaitingCariPromo.isNotEmpty()){
            showLoading()

            // Each view update is guarded by isSafe(); the delayed block below skips the
            // adapter attach if the view is gone after 3000 ms.
            if (isSafe()) {
                requireView().findViewById<RecyclerView>(R.id.viewRecycle).visibility =
                        View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.notExist).visibility =
                        View.GONE
                val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = layoutManager


                adapterTicketCariPromo = AdapterTicketCariPromo(requireContext(), myTicketWaitingCariPromo, this, this)
                // If the view is gone when the delay ends, view is null and the attach is skipped,
                // but the loading indicator is still hidden.
                Handler().postDelayed({

                    hideLoading()
                        view?.findViewById<RecyclerView>(R.id.viewRecycle)?.adapter = adapterTicketCariPromo

                }, 3000)

            }
        } else  {
            // An empty result shows the empty view, but only while the fragment still has its
            // view.
            if (isSafe()){
                requireView().findViewById<RecyclerView>(R.id.viewRecycle).visibility =
                        View.GONE
                requireView().findViewById<LinearLayout>(R.id.notExist).visibility =
                        View.VISIBLE
            }
        }

    }

    /**
     * Attaches the current voucher adapter and hides the loading indicator at once, without the
     * delay used by the success callbacks.
     */
    private fun refreshWaitingAdapter() {
        view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCariPromo
        dismissLoading()
    }




    override fun successTicketActive(value: ListTicketActive) {
        TODO("Not yet implemented")
    }

    /**
     * The active callback receives a ListTicketUsed; its rows are kept as the active list and
     * under "active" in the tab adapter.
     */
    override fun successTicketActive(value: ListTicketUsed) {
        myTicketActiveCariPromo = value.results as ArrayList<TicketUsed>
        adapterTabsCariPromo.setStatusData("active", value.results)
        val listTicketActive = arrayListOf<String>()
        for (i in 0 until myTicketActiveCariPromo!!.size) {
            listTicketActive.add(myTicketActiveCariPromo!![i].productName)
        }
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap = hashMapOf<String, Any?>()
        eventMap["user_id"] = userProfile.id
        eventMap["phone_number"] = userProfile.phone
        eventMap["email"] = userProfile.username
        eventMap["fullname"] = userProfile.fullName
        eventMap["ticket_name"] = "$listTicketActive"
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_Page_VoucherAktif", eventMap);
        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("ticket_name", "$listTicketActive")
        properties.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_Page_VoucherAktif", properties);
        // Same display steps as the waiting callback: loading shown, adapter attached 3000 ms
        // later, or the empty view when nothing came back.
        if (!myTicketActiveCariPromo!!.isEmpty()) {
            showLoading()
            if (isSafe()) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                adapterTicketCariPromo = AdapterTicketCariPromo(
                    requireContext(),
                    myTicketActiveCariPromo!!, this, this
                )
                // The delayed block looks up viewRecycle again and skips the attach when it is
                // missing.
                Handler().postDelayed({
                    val viewRecycle = view!!.findViewById<RecyclerView>(R.id.viewRecycle)
                    if (viewRecycle != null) {
                        viewRecycle.adapter = adapterTicketCariPromo
                    }
                    dismissLoading()
                }, 3000)
            }
        } else {
            if (isSafe()) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
            }
        }

    }

    /**
     * The used callback receives a ListTicketActive; its rows are kept as the used list and under
     * "used" in the tab adapter.
     */
    override fun successTicketUsed(value: ListTicketActive) {
        myTicketUsedCariPromo = value.results as ArrayList<TicketActive>
        adapterTabsCariPromo.setStatusData("used", value.results)
        val listTicketUsed = arrayListOf<String>()
        for (i in 0 until myTicketUsedCariPromo!!.size) {
            listTicketUsed.add(myTicketUsedCariPromo!![i].productName)
        }
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap = hashMapOf<String, Any?>()
        eventMap["user_id"] = userProfile.id
        eventMap["phone_number"] = userProfile.phone
        eventMap["email"] = userProfile.username
        eventMap["fullname"] = userProfile.fullName
        eventMap["ticket_name"] = "$listTicketUsed"
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_SudahDigunakan", eventMap);
        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("ticket_name", "$listTicketUsed")
        properties.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_SudahDigunakan", properties);
        if (!myTicketUsedCariPromo!!.isEmpty()) {
            showLoading()
            if (isSafe()) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                adapterTicketCariPromo = AdapterTicketCariPromo(
                    requireContext(),
                    myTicketUsedCariPromo!!, this, this
                )
                Handler().postDelayed({
                    view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCariPromo
                    dismissLoading()
                }, 3000)
            }
        } else {
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }

    }

    /**
     * Expired vouchers follow the same steps under "expired", taking names from prductName.
     */
    override fun successTicketExpired(value: ListTicketExpired) {
        myTicketExpiredCariPromo = value.results as ArrayList<TicketExpired>
        adapterTabsCariPromo.setStatusData("expired", value.results)
        val listTicketExpired = arrayListOf<String>()
        for (i in 0 until myTicketExpiredCariPromo!!.size) {
            listTicketExpired.add(myTicketExpiredCariPromo!![i].prductName)
        }
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap = hashMapOf<String, Any?>()
        eventMap["user_id"] = userProfile.id
        eventMap["phone_number"] = userProfile.phone
        eventMap["email"] = userProfile.username
        eventMap["fullname"] = userProfile.fullName
        eventMap["ticket_name"] = "$listTicketExpired"
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_Expired", eventMap)
        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("ticket_name", "$listTicketExpired")
        properties.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_Expired", properties);

        if (!myTicketExpiredCariPromo!!.isEmpty()) {
            showLoading()
            if (isSafe()) {
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.viewRecycle).layoutManager =
                    LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                adapterTicketCariPromo = AdapterTicketCariPromo(
                    requireContext(),
                    myTicketExpiredCariPromo!!, this, this
                )
                Handler().postDelayed({
                    view!!.findViewById<RecyclerView>(R.id.viewRecycle).adapter = adapterTicketCariPromo
                    dismissLoading()
                }, 3000)
            }
        } else {
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }

    }

    /**
     * A failed load still sends the page event, with an empty ticket_name, then shows the empty
     * view while the fragment has its view.
     */
    override fun failedTicketWaiting(message: String) {
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap = hashMapOf<String, Any?>()
        eventMap["user_id"] = userProfile.id
        eventMap["phone_number"] = userProfile.phone
        eventMap["email"] = userProfile.username
        eventMap["fullname"] = userProfile.fullName
        eventMap["ticket_name"] = ""
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_MenungguPembayaran", eventMap);
        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("ticket_name", "")
        properties.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_MenungguPembayaran", properties);
        if (isSafe()) {
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }
    }

    /**
     * Failure counterpart of the active callback, with the same event name as its success.
     */
    override fun failedTicketActive(message: String) {
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap = hashMapOf<String, Any?>()
        eventMap["user_id"] = userProfile.id
        eventMap["phone_number"] = userProfile.phone
        eventMap["email"] = userProfile.username
        eventMap["fullname"] = userProfile.fullName
        eventMap["ticket_name"] = ""
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_Page_VoucherAktif", eventMap);
        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("ticket_name", "")
        properties.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_Page_VoucherAktif", properties);
        if (isSafe()) {
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }
    }

    /**
     * Failure counterpart of the used callback.
     */
    override fun failedTicketUsed(message: String) {
        val localDb = Realm.getDefaultInstance()!!
        val userProfileRepo = UserProfileRepository(localDb)
        val userProfile = userProfileRepo.getUserProfile()
        val eventMap = hashMapOf<String, Any?>()
        eventMap["user_id"] = userProfile.id
        eventMap["phone_number"] = userProfile.phone
        eventMap["email"] = userProfile.username
        eventMap["fullname"] = userProfile.fullName
        eventMap["ticket_name"] = ""
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_SudahDigunakan", eventMap);
        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("phone", userProfile.phone)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute("email", userProfile.username)
        properties.addAttribute("ticket_name", "")
        properties.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_SudahDigunakan", properties);
        if (isSafe()) {
            view!!.findViewById<RecyclerView>(R.id.viewRecycle).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }
    }

    /**
     * Failure counterpart of the expired callback.
     */
    override fun failedTicketExpired(message: String) {
        val realm: Realm = Realm.getDefaultInstance()
        val realmUserRepository = UserProfileRepository(realm)
        val u: UserProfile = realmUserRepository.userProfile
        val eventValues: MutableMap<String, Any?> = HashMap()
        eventValues["user_id"] = u.id
        eventValues["phone_number"] = u.phone
        eventValues["email"] = u.username
        eventValues["fullname"] = u.fullName
        eventValues["ticket_name"] = ""
        AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_Expired", eventValues)
        val devConfigMoengageRefKey: Properties = Properties()
        devConfigMoengageRefKey.addAttribute("id", u.id)
        devConfigMoengageRefKey.addAttribute("fullname", u.fullName)
        devConfigMoengageRefKey.addAttribute("phone", u.phone)
        devConfigMoengageRefKey.addAttribute("username", u.username)
        devConfigMoengageRefKey.addAttribute("email", u.username)
        devConfigMoengageRefKey.addAttribute("ticket_name", "")
        devConfigMoengageRefKey.addAttribute("platform_type", "Android")
        MoEHelper.getInstance(requireContext()).trackEvent("Eticket_Expired", devConfigMoengageRefKey)

        if (isSafe()) {
            view!!.findViewById<RecyclerView>(R.id.viewRecycle)
                .visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the loading indicator first; the result's status text decides between redeeming and a
     * toast.
     */
    override fun successReedemGilaDiskon(value: ReedemGilaDiskon) {
        dismissLoading()
        // On success the SDK flags are set to reopen the active tab, the voucher redeem request is
        // sent, and the redeem screen opens with the external voucher code appended to a fixed
        // page address.
        if (value.status == "success") {
            LibextSDK.getInstance().isCariPromoEticketActive = true
            LibextSDK.getInstance().isCariPromoEticketUsed = false
            presenterCariPromoTicket.redeemVoucherCariPromo(requestRedeemVoucher)
            val redeemCariPromoIntent =
                Intent(requireActivity(), RedeemCariPromoActivity::class.java)
            redeemCariPromoIntent.putExtra(
                "urlRedeem",
                "https://www.giladiskon.com/vouchers/partner/" + value.results!!.external_voucher_code
            )
            startActivity(redeemCariPromoIntent)
        } else {
            // Any status other than "success" is treated as an expired voucher.
            Toast.makeText(requireActivity(), "Voucher sudah expired", Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Shows the server message as a long toast after hiding the loading indicator.
     */
    override fun failedReedemGilaDiskon(message: String) {
        dismissLoading()
        Toast.makeText(requireActivity(), java.lang.String.valueOf(message), Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Acts only on the exact message "Redeem Success"; the partner name then decides between the
     * redeem page and the direct-merchant screen.
     */
    override fun successRedeemVoucherCaripromo(value: RedeemCariPromoResponse) {
        if (value.getMessage() == "Redeem Success") {
            // One named partner opens a web page with the redeem code appended; every other
            // partner opens the direct-merchant screen with its web link, WhatsApp link, code, and
            // the product name stored by generateVoucherRedeem.
            if (value.getResults()!!.partnerName == "Gila Diskon") {
                val redeemCariPromoIntent =
                    Intent(requireActivity(), RedeemCariPromoActivity::class.java)
                redeemCariPromoIntent.putExtra(
                    "urlRedeem", "https://www.giladiskon.com/vouchers/partner/"
                        + value.getResults()!!.redeemCode
                )
                requireActivity().startActivity(redeemCariPromoIntent)
            } else {
                val direct = Intent(requireActivity(), CariPromoDirectMerchantActivity::class.java)
                direct.putExtra("urlRedeem", value.getResults()!!.web_link)
                direct.putExtra("link_wa", value.getResults()!!.whatsapp)
                direct.putExtra("link_web", value.getResults()!!.web_link)
                direct.putExtra("redeemCode", value.getResults()!!.redeemCode)
                direct.putExtra("promoName", ticketUsed.productName)
                requireActivity().startActivity(direct)
            }
        }
    }

    /**
     * A used voucher opens the same screen as right after it was redeemed.
     */
    override fun viewVoucherRedeem(data: TicketActive) {
        // The same partner split as after a redeem, using the voucher's stored token_redeem as the
        // code.
        if (data.partnerName == "Gila Diskon") {
            val redeemCariPromoIntent = Intent(requireActivity(), RedeemCariPromoActivity::class.java)
            redeemCariPromoIntent.putExtra(
                "urlRedeem", "https://www.giladiskon.com/vouchers/partner/" + data.token_redeem
            )
            requireActivity().startActivity(redeemCariPromoIntent)
        } else {
            val direct = Intent(requireActivity(), CariPromoDirectMerchantActivity::class.java)
            direct.putExtra("urlRedeem", data.web_link)
            direct.putExtra("link_wa", data.whatsapp)
            direct.putExtra("link_web", data.web_link)
            direct.putExtra("redeemCode", data.token_redeem)
            direct.putExtra("promoName", data.productName)
            requireActivity().startActivity(direct)
        }
    }

    /**
     * Opens the voucher ticket screen with the ticket id only.
     */
    override fun goToEticketActiveCariPromo(id: String) {
        val intent = Intent(requireContext(), TicketViewCariPromo::class.java)
        intent.putExtra("idTicket", id)
        startActivity(intent)
    }

    override fun failedRedeemVoucherCaripromo(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun failedGetDefaultCariPromo(errorMessage: String) {
        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * The default response carries isWaiting as the text "true" or "false"; any other value,
     * including null, falls back to the SDK flags, which select a tab once and are cleared.
     */
    override fun successGetDefaultCariPromo(value: DefaultEticket) {

        // "true" selects position 0 and loads the waiting list, "false" selects position 1 and
        // loads the active list with the current latlon.
        if (value.result?.isWaiting == "true") {
            services[0].isActive = true
            services[1].isActive = false
            services[2].isActive = false
            services[3].isActive = false
            adapterTabsCariPromo.initData(services)
            adapterTabsCariPromo.notifyDataSetChanged()
            presenterCariPromoTicket.getTicketWaiting("")
        } else if (value.result?.isWaiting == "false") {
            services[0].isActive = false
            services[1].isActive = true
            services[2].isActive = false
            services[3].isActive = false
            adapterTabsCariPromo.initData(services)
            adapterTabsCariPromo.notifyDataSetChanged()
            presenterCariPromoTicket.getTicketActive("", java.lang.String.valueOf(latlon))
        } else {
            if (LibextSDK.getInstance().isCariPromoEticketWaiting) {
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketWaiting = false
                services[0].isActive = true
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = false
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketWaiting("")
            } else if (LibextSDK.getInstance().isCariPromoEticketActive) {
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketActive = false
                services[0].isActive = false
                services[1].isActive = true
                services[2].isActive = false
                services[3].isActive = false
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketActive("", java.lang.String.valueOf(latlon))
            } else if (LibextSDK.getInstance().isCariPromoEticketUsed) {
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketUsed = false
                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = true
                services[3].isActive = false
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketUsed("")
            } else if (LibextSDK.getInstance().isCariPromoEticketExpired) {
                LibextSDK.getInstance().isCariPromoEticket = false
                LibextSDK.getInstance().isCariPromoEticketExpired = false
                services[0].isActive = false
                services[1].isActive = false
                services[2].isActive = false
                services[3].isActive = true
                services[4].isActive = false
                adapterTabsCariPromo.initData(services)
                adapterTabsCariPromo.notifyDataSetChanged()
                presenterCariPromoTicket.getTicketExpired("")
            }
        }
        // Whatever branch ran, the strip is shown with a horizontal layout and the status button
        // row is hidden.
        val layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL,
            false
        )
        rvCariPromoTicket?.setLayoutManager(layoutManager)
        layout_button?.setVisibility(View.GONE)
        rvCariPromoTicket?.setVisibility(View.VISIBLE)
        rvCariPromoTicket?.setAdapter(adapterTabsCariPromo)

    }

    /**
     * True only while the fragment is added, not being removed and not detached, and has both an
     * activity and a view; the voucher callbacks test this before touching views.
     */
    private fun isSafe(): Boolean {
        return ((!isRemoving && activity != null) && !isDetached && isAdded && view != null)
    }

    /**
     * Redeems in steps: without any location permission it asks for one and stops; with location
     * off it offers to enable it; otherwise distance true opens the confirmation dialog and
     * distance false shows the too-far notice.
     */
    override fun generateVoucherRedeem(
        idTransaction: String,
        idProduct: String,
        distance: Boolean,
        productName: String
    ) {

        // Either fine or coarse permission is enough to continue here, while checkPermission asks
        // only when one of the two is missing.
        if (!hasAccessLocationPermission()) {
            checkPermission()
            return
        }

        if (!isLocationEnabled()) {
            callDialogGps()
        } else {

            // Loading is shown before the dialog and hidden by both of its buttons, or at once in
            // the too-far case.
            showLoading()
            requestRedeemVoucher.productId = idProduct
            requestRedeemVoucher.transactionId = idTransaction
            if (distance) {
                val dialogRedeem = DialogRedeemCariPromo(requireContext())
                // Confirming sends the redeem event, stores the product name for the merchant
                // screen and sends the redeem request filled above.
                dialogRedeem.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
                    val realm: Realm = Realm.getDefaultInstance()
                    val realmUserRepository = UserProfileRepository(realm)
                    val u: UserProfile = realmUserRepository.userProfile
                    val eventValues: MutableMap<String, Any?> = HashMap()
                    eventValues["user_id"] = u.id
                    eventValues["phone_number"] = u.phone
                    eventValues["email"] = u.username
                    eventValues["fullname"] = u.fullName
                    AppsFlyerLib.getInstance()
                        .trackEvent(requireContext(), "Klik_Redeem", eventValues)
                    val devConfigMoengageRefKey: Properties = Properties()
                    devConfigMoengageRefKey.addAttribute("id", u.id)
                    devConfigMoengageRefKey.addAttribute("fullname", u.fullName)
                    devConfigMoengageRefKey.addAttribute("phone", u.phone)
                    devConfigMoengageRefKey.addAttribute("username", u.username)
                    devConfigMoengageRefKey.addAttribute("email", u.username)
                    devConfigMoengageRefKey.addAttribute("platform_type", "Android")
                    MoEHelper.getInstance(requireContext())
                        .trackEvent("Klik_Redeem", devConfigMoengageRefKey)

                    dialogRedeem.dismiss()
                    dismissLoading()
                    ticketUsed.productName = productName
                    presenterCariPromoTicket.redeemVoucherCariPromo(requestRedeemVoucher)
                }

                // Cancelling only sends its event and closes the dialog; the request fields filled
                // above stay set for the next attempt.
                dialogRedeem.findViewById<AppCompatButton>(R.id.btnBatal).setOnClickListener {
                    val realm: Realm = Realm.getDefaultInstance()
                    val realmUserRepository = UserProfileRepository(realm)
                    val u: UserProfile = realmUserRepository.userProfile
                    val eventValues: MutableMap<String, Any?> = HashMap()
                    eventValues["user_id"] = u.id
                    eventValues["phone_number"] = u.phone
                    eventValues["email"] = u.username
                    eventValues["fullname"] = u.fullName
                    AppsFlyerLib.getInstance()
                        .trackEvent(requireContext(), "Klik_Batal_Redeem", eventValues)
                    val devConfigMoengageRefKey: Properties = Properties()
                    devConfigMoengageRefKey.addAttribute("id", u.id)
                    devConfigMoengageRefKey.addAttribute("fullname", u.fullName)
                    devConfigMoengageRefKey.addAttribute("phone", u.phone)
                    devConfigMoengageRefKey.addAttribute("username", u.username)
                    devConfigMoengageRefKey.addAttribute("email", u.username)
                    devConfigMoengageRefKey.addAttribute("platform_type", "Android")
                    MoEHelper.getInstance(requireContext())
                        .trackEvent("Klik_Batal_Redeem", devConfigMoengageRefKey)
                    dialogRedeem.dismiss()
                    dismissLoading()
                }
                dialogRedeem.show()
            } else {
                dismissLoading()
                showDialogDistance()
            }
        }
    }

    /**
     * Accessors of the stored query fields; the scroll and search listeners use them, while other
     * code writes the fields directly.
     */
    private fun getType() = type

    private fun setType(value: String) {
        type = value
    }

    private fun getFilter() = filter

    private fun setFilter(value: String) {
        filter = value
    }

    private fun getDate() = date

    private fun setDate(value: String) {
        date = value
    }

    private fun getSearch() = search

    private fun setSearch(value: String) {
        search = value
    }

    private fun getPage() = page

    private fun setPage(value: Int) {
        page = value
    }

    /**
     * Looked up on every access; requireView throws once the view is gone.
     */
    private val rvTicket: RecyclerView
        get() = requireView().findViewById(R.id.rvTicket)

    /**
     * The map sheet of the e-ticket list; btnCloseMap sits in it.
     */
    private val eticketMap: View
        get() = requireView().findViewById(R.id.bottom_sheet_bottom)

    /**
     * Local extensions: a ProgressBar hides by going GONE, and a SwipeRefreshLayout hides by
     * stopping its spinner.
     */
    private fun ProgressBar.hide() {
        visibility = View.GONE
    }

    private fun SwipeRefreshLayout.hide() {
        isRefreshing = false
    }

    /**
     * Alias of dismissLoading used by the delayed waiting-list block.
     */
    private fun hideLoading() = dismissLoading()

    /**
     * Lockey adapters are cleared by handing them a new empty list.
     */
    private fun LockeyOngoingAdapter.clear() = initData(ArrayList())

    private fun LockeyCompleteAdapter.clear() = initData(ArrayList())

    override fun onClickLockeyCompleteAdapter(item: HistoryLockey) {
    }

    /**
     * Shows a retry toast; the list keeps its previous rows.
     */
    override fun failedGetListOrderLockey() {
        Toast.makeText(requireContext(), "Silahkan coba lagi", Toast.LENGTH_SHORT).show()
    }

    /**
     * The values sent as request.type: "COMPLETE" for finished orders, "ONGOING" for the others.
     */
    override fun getStatusStr(isDone: Boolean): String {
        return if (isDone) "COMPLETE" else "ONGOING"
    }

    /**
     * Each helper constructs its class with the fragment and invokes the instance at once.
     */
    private fun showLoadingFilteredEticketOnMain(fragment: TransactionFragment) =
        ShowLoadingFilteredEticket(fragment)()

    private fun dismissLoadingFilteredEticketOnMain(fragment: TransactionFragment) =
        DismissLoadingFilteredEticket(fragment)()

    /**
     * Filter of the list shown; the sheet is the one the filter button opens.
     */
    private fun favoriteBottomSheetDialog(
        type: Int,
        layoutManager: LinearLayoutManager,
        fragment: TransactionFragment,
        adapter: RecyclerView.Adapter<*>?,
        context: Context
    ) {
        // The type, adapter and layout arguments are not read: the filter button's listener is set
        // again and then clicked, so the filter dialog opens right away.
        setOnClickMobilButton()
        imgFilterTicket?.performClick()
    }

    /**
     * Warning dialog shown when the voucher is too far from the merchant to be redeemed.
     */
    private fun showDialogDistance() {
        DefaultDialog(
            requireContext(),
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_rounded_warning_eticket)!!,
            "Lokasi Terlalu Jauh",
            "Voucher hanya bisa digunakan di dekat lokasi merchant",
            "OK"
        ).show()
    }

    /**
     * Either fine or coarse location counts as access.
     */
    private fun hasAccessLocationPermission(): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(requireActivity(), it) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * The permission dialog is shown when fine or coarse location is missing.
     */
    private fun checkPermission() {
        if (!checkPermissions()) {
            val dialog = DialogLocationPermission(requireActivity())
            dialog.findViewById<AppCompatButton>(R.id.btnRefreshPermission).setOnClickListener {
                // The permission result goes to the host activity's onRequestPermissionsResult
                // with the request code given here.
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                    ), 1235
                )
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Dialog explaining that GPS is off; its button starts the system settings check and closes
     * the dialog.
     */
    private fun callDialogGps() {
        val dialog = DialogActiveGps(requireActivity())
        dialog.findViewById<AppCompatButton>(R.id.btnActivateGps).setOnClickListener {
            displayLocationSettingsRequest(requireActivity())
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Asks Play services whether location settings meet a high-accuracy request at 10 s with 5 s
     * fastest; setAlwaysShow(false) keeps the usual never button in the system dialog, and codes
     * other than RESOLUTION_REQUIRED are ignored.
     */
    fun displayLocationSettingsRequest(activity: Activity) {
        val googleApiClient = GoogleApiClient.Builder(activity)
            .addApi(LocationServices.API).build()
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(false)

        // Only a setting the user can switch on shows the system dialog.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
            .setResultCallback { result: LocationSettingsResult ->
                if (result.status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        result.status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
            }
    }
}

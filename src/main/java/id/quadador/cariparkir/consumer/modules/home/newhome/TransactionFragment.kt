package id.quadador.cariparkir.consumer.modules.home.newhome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.material.button.MaterialButton
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.lockey.MyCustomPagerAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderHistory2WAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapter
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.model.response.order.OrderFourW
import com.ixvevio.libext.model.response.order.OrderTwoW
import com.ixvevio.libext.model.response.service.Service
import com.ixvevio.libext.network.ApiLibextHelper
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.HistoryTicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.domain.model.adapter.caripromo.AdapterTicketCariPromo
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterTabCariPromoService
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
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
import java.util.ArrayList

/**
 * Fragment for the transaction/ticket screen; it acts as view for three presenters (HomePresenter,
 * TransactionPresenter, CariPromoTicketPresenter) and as listener for every list adapter it
 * creates, so each adapter field passes this fragment as its callback.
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
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var locationRequest: LocationRequest? = null
    private var presenter: HomePresenter? = null
    private var adapterHistory: HistoryTicketAdapter? = null

    private var lyFilter: LinearLayout? = null
    private var layout_button: LinearLayout? = null

    private var button_berlangsung: MaterialButton? = null
    private var button_selesai: MaterialButton? = null

    private var viewPager: ViewPager? = null
    private var imgFilterTicket: MaterialButton? = null

    private var adapterTicket: TicketAdapterMotor? = null

    private var adapterTicketCariPromo: AdapterTicketCariPromo? = null
    private var rvCariPromoTicket: RecyclerView? = null

    private var myCustomPagerAdapter: MyCustomPagerAdapter? = null

    private var adapterTicketCar: TicketAdapterMobil? = null
    private var presenterCariPromoTicket: CariPromoTicketPresenter? = null
    /**
     * Request code for the background location permission; must differ from the other request
     * codes in this fragment.
     */
    private val REQUEST_BACKGROUND_LOCATION_PERMISSION = 4444

    private var requestGilaDiskon = RequestGilaDiskon()
    private var requestRedeemVoucher = RequestRedeemVoucher()
    private var ticketUsed = TicketUsed()
    private var isUsed = false
    /**
     * Null until set; readers must handle null both for the array and for each element.
     */
    private var voucherGilaDiskon: Array<Int?>? = null
    private var isExpired = false
    /**
     * Starts true, unlike the other ticket-state flags, so the waiting state is the default
     * selection.
     */
    private var isWaiting = true
    private var isFull = false
    private var isOtherVoucher = false
    private var services: ArrayList<Service>? =
        ArrayList()

    private var isActive = false
    /**
     * Built at construction with this fragment as listener, before any view exists, so callbacks
     * must not touch view fields until onCreateView has run.
     */
    private var adapterTabsCariPromo = AdapterTabCariPromoService(this)
    /**
     * Start at 0.0 rather than null, so a location of 0.0 cannot be told apart from "not yet
     * known" by value alone.
     */
    private var latMe: Double? = 0.0
    private var lotMe: Double? = 0.0
    /**
     * Empty until a location is known; code that reads it must treat empty as "no location".
     */
    private var latlon = ""
    /**
     * True means the ongoing list is the one selected; it starts on that list.
     */
    private var isBerlangsung = true
    /**
     * Created eagerly with the fragment itself as view; calls that reach back into the view before
     * onCreateView would find the view fields still null.
     */
    private val presenterLockey: TransactionContract.Presenter =
        TransactionPresenter(this, ApiLibextHelper.getInstance())
    private var myBookingTicket: ArrayList<Ticket> = ArrayList()
    private var request = OrderListLockeyRequest()
    private var adapterOngoing = LockeyOngoingAdapter(this)
    private var adapterComplete = LockeyCompleteAdapter(this)
    private var mDataSet: ArrayList<OrderTwoW> = ArrayList()
    private var adapter2W = OrderHistory2WAdapter(this)
    private var mDataSet4w: ArrayList<OrderFourW> = ArrayList()
    private var adapter4W = OrderHistory4WAdapter(this)
    /**
     * Request code for the connection failure resolution flow; a result carrying this code belongs
     * to that flow only.
     */
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    /**
     * Request code 1 for the location settings dialog; another request in this fragment must not
     * reuse 1 or the results would be confused.
     */
    protected val REQUEST_CHECK_SETTINGS = 1
    private var myTicketWaitingCariPromo: ArrayList<TicketWaiting> = ArrayList()
    /**
     * The element types differ from what the names suggest: the "active" list holds TicketUsed and
     * the "used" list holds TicketActive.
     */
    private var myTicketActiveCariPromo: ArrayList<TicketUsed> = ArrayList()
    private var myTicketUsedCariPromo: ArrayList<TicketActive> = ArrayList()
    private var myTicketExpiredCariPromo: ArrayList<TicketExpired> = ArrayList()
    /**
     * Page size for list requests; 10 items per page.
     */
    var limit = 10
    var type = ""
    var filter = ""
    var date = ""
    var search = ""
    var locationAPI = ""
    var product = ""

    /**
     * Calls the interface's default body, so the profile handling is exactly what
     * HomeContract.viewTicket defines.
     */
    override fun setUserProfile(profile: UserProfile?) {
        super<HomeContract.viewTicket>.setUserProfile(profile)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View =
            inflater.inflate(R.layout.layout_fragment_ticket_transaction, container, false)
        // Views are looked up only here; all of these fields stay null before onCreateView and
        // after the view is destroyed, so every use needs a null check.
        imgFilterTicket = view.findViewById(R.id.imgMenuOpt)
        layout_button = view.findViewById(R.id.layout_button)
        rvCariPromoTicket = view.findViewById(R.id.rvCariPromoTicket)
        lyFilter = view.findViewById(R.id.lyFilter)
        button_selesai = view.findViewById(R.id.button_selesai)
        button_berlangsung = view.findViewById(R.id.button_berlangsung)
        return view
    }

}

/*
 * Drives a home screen fragment. onViewCreated builds a NewHomePresenter with this fragment as its
 * callback and sends the membership, ticket, promo, banner, survey and customer-service requests;
 * the presenter answers through the overridden View and callback methods, which fill or hide
 * views. Three flags kept in the LibextSDK singleton (isMembership, isMembership4w,
 * isLockeySwipeProcess) are shared state: the membership and ticket callbacks set one of them and
 * then rerun the same rule that picks which membership card is shown. Location flows from the
 * fused provider into the latLon string, which feeds the nearby promo query and the search pages.
 * A Timer posts to a main-thread Handler to rotate the banner pager, and a first-launch
 * walkthrough of stacked overlays is wired once, guarded by an activity preference.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.appsflyer.AppsFlyerLib
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.membership.membership2W.detail_membership.DetailMembershipActivity
import com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.DetailMembership4WActivity
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W
import com.ixvevio.libext.model.response.membership.Ticket
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.dialog.DialogTimeoutRequest
import com.ixvevio.libext.utils.dialog.DialogTroubleServer
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Content
import id.quadador.cariparkir.consumer.domain.model.HomeMenuModel
import id.quadador.cariparkir.consumer.domain.model.NewsPromo
import com.ixvevio.libext.model.param.PromoParam
import id.quadador.cariparkir.consumer.domain.model.Promos
import id.quadador.cariparkir.consumer.domain.model.adapter.HomeMenuAdapter
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.response.BannerResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteSurveyResponse
import id.quadador.cariparkir.consumer.domain.model.response.CustomerServiceResponse
import id.quadador.cariparkir.consumer.modules.addinfo.AddInfoActivity
import id.quadador.cariparkir.consumer.modules.astraku.PreviewAstrakuActivity
import id.quadador.cariparkir.consumer.modules.astraku.history.HistoryEarnPointActivity
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCampaignActivity
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoSearchResult
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoCampaignHz
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoMotherPage
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.ButtonMoreListener
import id.quadador.cariparkir.consumer.modules.editprofile.EditProfileActivity
import id.quadador.cariparkir.consumer.modules.home.HomeActivity
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.modules.home.newhome.lockeyunswipe.LockeyUnswipeAdapter
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.modules.main.BottomSheetDialogConnectionLost
import id.quadador.cariparkir.consumer.modules.mudik.MudikActivity
import id.quadador.cariparkir.consumer.modules.news.DetailNewsActivity
import id.quadador.cariparkir.consumer.modules.reusable.VideoViewActivity
import id.quadador.cariparkir.consumer.modules.ultravoucher.model.uvresponse.UVRegisterResponse
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Const
import id.quadador.cariparkir.consumer.utils.changePage
import id.quadador.cariparkir.consumer.utils.changePageFromBottom
import id.quadador.cariparkir.consumer.utils.currencyFormatter
import id.quadador.cariparkir.consumer.utils.savePref
import id.quadador.cariparkir.consumer.utils.setupViewPagerIndicator
import id.quadador.cariparkir.consumer.utils.dialog.DefaultDialog
import id.quadador.cariparkir.consumer.utils.dialog.DialogActiveGps
import id.quadador.cariparkir.consumer.utils.dialog.DialogLocationPermission

import io.realm.Realm
import io.realm.RealmList

import org.jetbrains.anko.toast

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Bundle keys under which newInstance stores its two strings and onCreate reads them back; both
 * sides must use the same constants or the values come back null.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The presenter is created in onViewCreated with this fragment as its callback target and is told
 * to let go of it in onDestroyView, so callbacks are only expected between those two points, while
 * a view exists for requireView to return.
 */
class NewHomeFragment : Fragment(),
    NewHomeContract.callback, HomeContract.View, HomeContract.onClickBottomSheet, AddToCartListener,
    ButtonMoreListener {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Initialized in onViewCreated just before getCurrentLocation uses it; onDestroyView checks
     * isInitialized before removing updates, because the property stays unset if the view is never
     * created.
     */
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    /**
     * Assigned only inside requestLocationUpdates, so it holds a value only after a last-location
     * lookup has returned null at least once.
     */
    private lateinit var mLocationRequest: LocationRequest
    /**
     * Built in onCreateView, before any update request can be made, so requestLocationUpdates and
     * onDestroyView always find it set.
     */
    private lateinit var mLocationCallback: LocationCallback
    /**
     * Holds the last fix as "latitude, longitude"; for a location at -6.2 and 106.8 it becomes
     * "-6.2, 106.8". It stays empty until the first fix, and that empty value is what the refresh
     * handler and toPageListMore send when no location has arrived.
     */
    private var latLon = ""
    /**
     * Copies the two strings newInstance placed in the arguments bundle; when the fragment is
     * created without arguments both stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    /**
     * The location callback is created here rather than in onViewCreated so that it exists before
     * getCurrentLocation can call requestLocationUpdates.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each batch of periodic updates from requestLocationUpdates goes to drawLocation, so the
        // nearby promo list is re-queried every time the fused provider reports.
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                drawLocation(locationResult)
            }
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_home, container, false)
    }

    /**
     * Turns the newest location in the batch into latLon and asks the presenter for nearby promos
     * with an empty first argument; with the intervals set in requestLocationUpdates this can
     * rerun about every one to two minutes while updates are active.
     */
    private fun drawLocation(locationResult: LocationResult) {
        latLon =
            locationResult.lastLocation.latitude.toString() + ", " + locationResult.lastLocation.longitude.toString()
        presenter.getListCariPromo("", latLon)

    }


    /**
     * Built in onViewCreated; any call that reaches this property before then throws
     * UninitializedPropertyAccessException, which is why onViewCreated creates it before
     * setHolaText and the location lookup, both of which call into it.
     */
    private lateinit var presenter: NewHomePresenter
    /**
     * A single request object reused for every add-to-cart tap; addToChart overwrites quantity and
     * note each time, so no value from an earlier tap carries over.
     */
    private val requestAddCart: RequestAddCartCariPromo = RequestAddCartCariPromo()
    /**
     * Replaced wholesale by succesGetListCariPromo on every non-empty nearby result; the same list
     * instance is handed to the nearby adapter and to the campaign adapter.
     */
    private var productSekitarmu = ArrayList<ItemProductCariPromo>()
    /**
     * Replaced wholesale by succesGetListCariPromoPOI on each non-empty result and handed to the
     * adapter for the mall row.
     */
    private var productMall = ArrayList<ItemProductCariPromo>()
    /**
     * Filled by setHolaText from the stored profile; the walkthrough steps read its size, treating
     * null as zero, to decide whether their garage card is shown.
     */
    private var vehicleRealm: RealmList<ConsumerVehicleList>? = null
    private var imgLoaded = false
    /**
     * Set from the first 2W result's subscriptionId in validateMembership.
     */
    private var idMembership: String? = ""
    /**
     * The banner auto-scroll timer. autoScrollViewPager replaces it with a fresh instance each
     * time, and resetTimer cancels whichever one is current.
     */
    var timer: Timer? = null

    private val RC_APP_UPDATE = 11

    /**
     * The two menu sections handed to HomeMenuAdapter in refreshContent, each holding two entries.
     * Taps reach onClickItem, which dispatches on content.title, so a title here must equal one of
     * its branch strings for the tap to do anything beyond updating the recent list.
     */
    private val defaultContent: ArrayList<HomeMenuModel> = arrayListOf(
        HomeMenuModel(
            arrayListOf(
                (Content(
                    "",
                    "ic_lokasi_parkir_icon_2021",
                    "MobiPass"
                )),
                (Content(
                    "",
                    "ic_lockey_icon_2021",
                    "LOCKEY"
                )),
            ),
            "Mobil"
        ),
        HomeMenuModel(
            arrayListOf(
                (Content(
                    "",
                    "ic_motopass_icon_2021",
                    "MotoPass"
                )),
                (Content(
                    "",
                    "ic_new_cari_promo",
                    "Lokasi Parkir"
                )),
            ),
            "Motor"
        )
    )
    /**
     * The recently tapped menu entries, newest first and capped at three by onClickItem, which
     * saves it as JSON under RECENT_CONTENT after every tap.
     */
    private var recentMenu = HomeMenuModel(ArrayList<Content>(), "Terakhir Dibuka")
    //interface
    lateinit var dataPasser: OnDataPass

    /**
     * Request code for the separate background-location request made by
     * askAccessLocationBackgroundPermission.
     */
    private val REQUEST_BACKGROUND_LOCATION_PERMISSION = 4444
    /**
     * Request code passed to startResolutionForResult when the location-settings check reports
     * RESOLUTION_REQUIRED.
     */
    protected val REQUEST_CHECK_SETTINGS = 1
    /**
     * Setup order matters here: sections are hidden before any data arrives, the presenter is
     * built before overlay, setHolaText and the location lookup (which call it), the fused client
     * is created right before getCurrentLocation uses it, and param.type is set before onResume
     * and the refresh handler send param.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every promo section starts hidden. Only succesGetListCariPromoPOI sets its own title and
        // list back to VISIBLE, and the highlight row is separate (rvCariPromo), shown by
        // succesGetListCariPromoHighlight.
        requireView().findViewById<LinearLayout>(R.id.titleCaripromoSekitarmu).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvCaripromoSekitarmu).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvCaripromoMall).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.titleCaripromoCampaign1Home).visibility =
            View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvCaripromoCampaign1).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.btnLihatPromoLain).visibility =
            View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvCaripromoCampaign3).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.titleCaripromoCampaign3Home).visibility =
            View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvCaripromoCampaign2).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.titleCaripromoCampaign2Home).visibility =
            View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvCaripromoMall).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.titleCaripromoMall).visibility = View.GONE

        // The presenter gets this fragment as its callback and the ApiHelper instance built from
        // the application context, so it does not hold on to the activity through that helper.
        presenter = NewHomePresenter(this, ApiHelper.getInstance(requireActivity().applicationContext))

        // On first launch this shows the walkthrough and wires its buttons; on every run it also
        // gives the overlay containers click listeners that swallow taps.
        overlay()
        // Sends a homepage_open event to MoEngage with profile attributes, only when a stored
        // profile exists; the email attribute is filled from username here, as in the other
        // tracking blocks of this fragment.
        val realm = Realm.getDefaultInstance()
        var userProfile = UserProfileRepository(realm).getUserProfile()
        if (userProfile != null) {
            val attr = Properties()
            attr.addAttribute("id", userProfile.id)
            attr.addAttribute("fullname", userProfile.fullName)
            attr.addAttribute("phone", userProfile.phone)
            attr.addAttribute("username", userProfile.username)
            attr.addAttribute("email", userProfile.username)
            MoEHelper.getInstance(requireContext()).trackEvent("homepage_open", attr)
        }
        // Wires the points logo and balance text, whose taps choose a page by whether a refresh
        // token is stored.
        clickListener()
        // A second profile lookup whose result feeds the data-completed check further down.
        val realmUserProfile = Realm.getDefaultInstance()
        val userProfileAppsflyer = UserProfileRepository(realmUserProfile).getUserProfile()
        // Shows the user's name, starts the deleted-account survey check and sets the garage
        // banner from the vehicle count; it may reschedule itself until the stored profile has an
        // id.
        setHolaText()
        // The access token is read from default preferences with an empty default; the presenter's
        // customer-service result is handled in setCustomerService.
        val prefs = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val token = prefs.getString("TOKEN", "")
        token?.let {
            presenter.getCustomerService(it)
        }
        LibextSDK.getInstance().initToken(token.toString())
        // Passes the profile to LibextSDK with the vehicles flattened by joinToString's default ",
        // " separator: two vehicles with regCode "A" and "B" give "A, B", and their vehicleType
        // values are joined the same way, so both strings list vehicles in the same order.
        userProfile?.let { p -> LibextSDK.getInstance().setProfile(p.id, p.username, p.fullName, p.phone,
            p.consumerVehicleList.joinToString { it.regCode }, p.consumerVehicleList.joinToString { it.vehicleType }) }
        // Created immediately before getCurrentLocation, which reads it; onDestroyView later uses
        // the same client to remove the callback.
        mFusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireContext())
        getCurrentLocation()
        // Both membership queries use an empty search and differ only in type "2W" or "4W". The
        // same pair is sent again from the refresh handler and from onResume, so any change to
        // these requests has to be made in all three places.
        var validateMotoPass = ValidateMembershipRequest()
        validateMotoPass.search = ""
        validateMotoPass.type = "2W"
        presenter.getMemmbership(validateMotoPass)
        var validateMobiPass = ValidateMembershipRequest()
        validateMobiPass.search = ""
        validateMobiPass.type = "4W"
        presenter.getMembership4w(validateMobiPass)
        // The pending-ticket list drives the isLockeySwipeProcess flag through
        // successGetLockeyUnswipe or failedGetLockeyUnswipe; the highlight list fills rvCariPromo.
        presenter.getLockeyUnswipeHomepage()
        presenter.getListCariPromoHighlight()
        // Only attaches a click listener; the membership it opens is read when the tap happens, so
        // it reflects whatever validateMembership has stored by then.
        initQuotaToHomePage()
        // Set here because onResume, which runs after this method, sends param to getListPromoHome
        // and expects the type to be filled in.
        param.type = "PROMO"

        // Opens the screen for completing profile and vehicle data from the garage banner.
        requireView().findViewById<CardView>(R.id.garasiBanner).setOnClickListener() {
            startActivity(Intent(context, AddInfoActivity::class.java))
        }

        // Returning true for ACTION_MOVE consumes drag events so the list does not scroll on its
        // own, while every other event returns false and reaches the RecyclerView, so taps on
        // items still work.
        requireView().findViewById<RecyclerView>(R.id.recent).setOnTouchListener() { v, event ->
            if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                true
            } else false
        }

        // Same drag-swallowing rule for the menu list: moves are consumed and taps pass through.
        requireView().findViewById<RecyclerView>(R.id.menuHome).setOnTouchListener() { v, event ->
            if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                true
            } else false
        }
        requireView().findViewById<ImageView>(R.id.ic_promo_top).setOnClickListener() {
            goToPromo()
        }

        // The profile counts as complete when gender is not "none" in any letter case, birthDate
        // is not empty, and the vehicle list is either non-empty or null. For example, gender
        // "NONE" marks it incomplete whatever else is set. onResume repeats this check, but there
        // the vehicle list must be non-empty.
        val consumerVehicleList = userProfileAppsflyer.consumerVehicleList
        if (
            !userProfileAppsflyer.gender.equals("none", true) &&
            (consumerVehicleList?.isEmpty() == false || consumerVehicleList == null) &&
            userProfileAppsflyer.birthDate != ""
        ) {
            val preferences: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)
            // Stored so that onClickItem and the deleted-account banner can read the same answer
            // from preferences.
            preferences.savePref("DATA_COMPLETED", true)
            isDataCompleted = true
        } else {
            val preferences: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)
            preferences.savePref("DATA_COMPLETED", false)
            isDataCompleted = false
        }
        // setHolaText already set this banner from the vehicle count; this later assignment wins
        // and shows the banner only while data is incomplete, unless a delayed retry of
        // setHolaText runs afterwards and sets it again.
        requireView().findViewById<CardView>(R.id.garasiBanner).visibility =
            if (isDataCompleted) View.GONE else View.VISIBLE
        // Selecting the text view lets a marquee ellipsize, if the layout sets one, scroll on its
        // own.
        requireView().findViewById<TextView>(R.id.textGarasi).isSelected = true
        // false keeps the menu list visible; refreshContent is the only place its adapter is
        // installed.
        refreshContent(false)
        // Pull-to-refresh reissues the banner, promo, membership, ticket and promo-list requests
        // and clears the spinner at once, so the spinner disappears before the responses come back
        // rather than when they finish.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setOnRefreshListener() {
                getBanner()
                presenter.getListPromoHome(param)
                var validateMotoPass = ValidateMembershipRequest()
                validateMotoPass.search = ""
                validateMotoPass.type = "2W"
                presenter.getMemmbership(validateMotoPass)
                var validateMobiPass = ValidateMembershipRequest()
                validateMobiPass.search = ""
                validateMobiPass.type = "4W"
                presenter.getMembership4w(validateMobiPass)
                presenter.getLockeyUnswipeHomepage()
                presenter.getListCariPromoHighlight()
                // Uses whatever latLon holds at refresh time, which is still empty if no location
                // fix has arrived yet.
                presenter.getListCariPromo("", latLon)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                    false
            }
        // The banner response comes back through bannerJsonResult, which also starts the
        // auto-scroll.
        getBanner()

        // The card rule repeated in every membership and ticket callback: a pending ticket plus
        // any membership hides both cards; both memberships show motopassView; exactly one shows
        // packetViewSingle; none hides both. For example, isMembership true, isMembership4w false
        // and no pending ticket leaves only packetViewSingle visible. Here it uses the flags left
        // from the previous screen or session.
        if (LibextSDK.getInstance().isLockeySwipeProcess() &&
            (LibextSDK.getInstance().isMembership() ||
                    LibextSDK.getInstance().isMembership4w())
        ) {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        } else if (LibextSDK.getInstance().isMembership() ||
            LibextSDK.getInstance().isMembership4w()
        ) {
            if (LibextSDK.getInstance().isMembership() && LibextSDK.getInstance().isMembership4w()) {
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        }

        // All three campaign "detail" links open the same campaign activity with no extras, so
        // they land on the same screen.
        requireView().findViewById<TextView>(R.id.tvDetailCariPromoCampaign1)
            .setOnClickListener() {
                val intent = Intent(requireContext(), CariPromoCampaignActivity::class.java)
                requireContext().startActivity(intent)
            }
        requireView().findViewById<TextView>(R.id.tvDetailCariPromoCampaign2)
            .setOnClickListener() {
                val intent = Intent(requireContext(), CariPromoCampaignActivity::class.java)
                requireContext().startActivity(intent)
            }
        requireView().findViewById<TextView>(R.id.tvDetailCariPromoCampaign3)
            .setOnClickListener() {
                val intent = Intent(requireContext(), CariPromoCampaignActivity::class.java)
                requireContext().startActivity(intent)
            }
        // Casts the host to NewHomeActivity; hosting this fragment in any other activity would
        // make this tap throw ClassCastException.
        requireView().findViewById<LinearLayout>(R.id.btnLihatPromoLain)
            .setOnClickListener() {
                val activity = activity as NewHomeActivity
                activity.goToCariPromoPage()
            }
    }

    /**
     * Three outcomes: with permission and an enabled provider it reads the last known location;
     * with permission but no enabled provider it shows the enable-location dialog; without
     * permission it goes through checkPermission, which shows the permission dialog.
     */
    private fun getCurrentLocation() {
        if (hasAccessLocationPermission()) {
            if (isLocationEnabled()) {
                // Passing the activity scopes the success listener to it, so Play services drops
                // the listener when the activity stops and a late result is not delivered to a
                // stopped screen.
                mFusedLocationClient.lastLocation
                    .addOnSuccessListener(requireActivity()) { location: Location? ->
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            // A cached fix is used straight away, so the nearby list loads without
                            // waiting for a fresh update.
                            drawMyLocation(location)
                        } else {
                            // With no cached fix, periodic updates are started instead; their
                            // results arrive through mLocationCallback and drawLocation.
                            requestLocationUpdates()
                        }
                        // The loading indicator is shown only after the last-location result is
                        // handled; dismissLoading is called from bannerJsonResult and
                        // bannerNewsResult.
                        showLoading()
                    }
            } else {
                // Location services are off, so the user is offered the settings resolution
                // dialog, and any loading indicator is dismissed.
                callDialogGps()
                dismissLoading()
            }
        } else {
            checkPermission()
        }
    }

    /**
     * Asks for high-accuracy updates every 120000 ms (two minutes), accepting them as often as
     * every 60000 ms (one minute). Updates are requested only when fine location is granted; with
     * coarse permission alone no request is made and latLon stays as it was.
     */
    private fun requestLocationUpdates() {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000 * 120L
        mLocationRequest.fastestInterval = 1000 * 60L
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Looper.myLooper() delivers callbacks on the calling thread's looper; this method is
            // reached from the last-location success listener, which runs on the main thread, so
            // drawLocation also runs on the main thread.
            mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback, Looper.myLooper()
            )
        }
    }

    /**
     * Same "latitude, longitude" format and same nearby query as drawLocation, applied to a single
     * cached location.
     */
    private fun drawMyLocation(location: Location) {
        latLon = location.latitude.toString() + ", " + location.longitude.toString()
        presenter.getListCariPromo("", latLon)
    }

    /**
     * On Android 10 and later any one of fine, coarse or background location counts as access; on
     * earlier versions, where background location does not exist as a separate permission, fine or
     * coarse is enough.
     */
    private fun hasAccessLocationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Shows the explanation dialog when either fine or coarse location is missing; if both are
     * granted nothing happens.
     */
    private fun checkPermission() {
        if (
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            ||
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            callDialogPermission()
        }
    }

    /**
     * Either the GPS or the network provider being enabled counts, matching the fused client's
     * ability to use either source.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager: LocationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * The dialog's button starts the permission request and closes the dialog in the same tap;
     * dismissing the dialog any other way requests nothing.
     */
    private fun callDialogPermission() {
        val dialog = DialogLocationPermission(requireActivity())
        val btnRefreshPermission = dialog.findViewById<AppCompatButton>(R.id.btnRefreshPermission)
        btnRefreshPermission.setOnClickListener() {
            askAllAccessLocationPermission()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * On Android 10 exactly, background location can be requested together with foreground access
     * (code 1234). From Android 11 the platform requires background to be asked separately, so
     * only fine and coarse are requested (code 1233) and onRequestPermissionsResult follows up
     * with the background request. Older versions ask for fine and coarse with code 1235.
     */
    private fun askAllAccessLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ), 1234
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        ) {
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                ), 1233
            )
        } else {
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                ), 1235
            )
        }

    }

    /**
     * The dialog's button starts the location-settings check and closes the dialog.
     */
    private fun callDialogGps() {
        val dialog = DialogActiveGps(requireActivity())
        val btnActivateGps = dialog.findViewById<AppCompatButton>(R.id.btnActivateGps)
        btnActivateGps.setOnClickListener() {
            displayLocationSettingsRequest(requireActivity())
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Builds a GoogleApiClient for the settings API and checks whether current settings satisfy a
     * high-accuracy request at 10000 ms with a 5000 ms fastest interval; connect is asynchronous,
     * and the pending result is delivered once the check completes.
     */
    private fun displayLocationSettingsRequest(context: Context) {
        val googleApiClient = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API).build()
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000.toLong()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        // With setAlwaysShow(false) the system resolution dialog keeps its option to decline
        // permanently, rather than forcing a choice each time.
        builder.setAlwaysShow(false)

        val result: PendingResult<LocationSettingsResult> =
            LocationServices.SettingsApi.checkLocationSettings(
                googleApiClient, builder.build()
            )
        // Only RESOLUTION_REQUIRED leads to user-visible action: the system dialog opens with
        // REQUEST_CHECK_SETTINGS. SUCCESS and SETTINGS_CHANGE_UNAVAILABLE are only logged, and a
        // failed resolution launch is caught and logged instead of crashing.
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status: Status = result.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> Log.i("", "")
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED // Location settings are not satisfied. Show the user a dialog to upgrade location settings
                    -> try {
                        Log.i("", "")
                        // Show the dialog by calling startResolutionForResult().
                        status.startResolutionForResult(requireActivity(), REQUEST_CHECK_SETTINGS)
                    } catch (e: IntentSender.SendIntentException) {
                        Log.i("", "")
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE
                    -> {
                        Log.i("", "")
                    }
                }
            }
        })
    }

    /**
     * Entries in grantResults follow the order in which permissions were requested, so for code
     * 1233 index 0 is fine location and index 1 is coarse location; when both are granted, the
     * separate background request is made next.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1233) {
            if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                && (grantResults.isNotEmpty()) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
            ) {
                askAccessLocationBackgroundPermission()
            }
        }
    }

    /**
     * ACCESS_BACKGROUND_LOCATION exists only from Android 10, so on older versions this does
     * nothing.
     */
    private fun askAccessLocationBackgroundPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                REQUEST_BACKGROUND_LOCATION_PERMISSION
            )
        }
    }

    /**
     * Defaults to true and is recomputed in onViewCreated and onResume; the walkthrough steps read
     * it to decide whether their garage card is shown.
     */
    private var isDataCompleted = true

    /**
     * Days left before account deletion, zero until successCheckDeleteAccountSurvey sets it;
     * passData forwards the current value to the host.
     */
    private var deletedAccountDays = 0
    /**
     * The tap reads membershipAvailable at click time, so before validateMembership has stored a
     * result it opens the detail page with the default-constructed object. Request code 696 gets
     * no special handling in onActivityResult.
     */
    private fun initQuotaToHomePage() {
        requireView().findViewById<LinearLayout>(R.id.lyPaketMotoPass).setOnClickListener() {
            startActivityForResult(
                DetailMembershipActivity.newIntent(
                    membershipAvailable,
                    requireContext(),
                    true
                ), 696
            )
        }
    }

    /**
     * A thin wrapper so onViewCreated and the refresh handler share one entry point; the result
     * arrives in bannerJsonResult.
     */
    fun getBanner() {
        presenter.getBannerJson()
    }

    /**
     * First redraws the cards from the flags as they stand, so the screen is consistent before any
     * response arrives, then reissues the membership, survey, ticket and highlight requests, whose
     * callbacks rerun the same card rule with fresh flags.
     */
    override fun onResume() {
        super.onResume()

        if (LibextSDK.getInstance().isLockeySwipeProcess() &&
            (LibextSDK.getInstance().isMembership() ||
                    LibextSDK.getInstance().isMembership4w())
        ) {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        } else if (LibextSDK.getInstance().isMembership() ||
            LibextSDK.getInstance().isMembership4w()
        ) {
            if (LibextSDK.getInstance().isMembership() && LibextSDK.getInstance().isMembership4w()) {
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        }

        // param.type was set in onViewCreated, which always runs before the first onResume.
        presenter.getListPromoHome(param)
        val realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm).getUserProfile()
        // This variant requires a non-empty vehicle list; with the same profile onViewCreated
        // accepts a null list, so the two checks can disagree only when the list is null.
        val consumerVehicleList = userProfile.consumerVehicleList
        if (!userProfile.gender.equals("none", true) &&
            consumerVehicleList!!.size != 0 &&
            userProfile.birthDate != ""
        ) {
            val preferences: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)
            preferences.savePref("DATA_COMPLETED", true)
            isDataCompleted = true
        } else {
            val preferences: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)
            preferences.savePref("DATA_COMPLETED", false)
            isDataCompleted = false
        }

        requireView().findViewById<CardView>(R.id.garasiBanner).visibility =
            if (isDataCompleted) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.textGarasi).isSelected = true
        var validateMotoPass = ValidateMembershipRequest()
        validateMotoPass.search = ""
        validateMotoPass.type = "2W"
        presenter.getMemmbership(validateMotoPass)

        var validateMobiPass = ValidateMembershipRequest()
        validateMobiPass.search = ""
        validateMobiPass.type = "4W"
        presenter.getMembership4w(validateMobiPass)
        // setHolaText also requests this check, so after onViewCreated and onResume the survey
        // result can arrive twice; successCheckDeleteAccountSurvey simply redraws the same banner.
        presenter.checkDeletedAccountSurvey()
        presenter.getLockeyUnswipeHomepage()
        presenter.getListCariPromoHighlight()
    }

    /**
     * The latest banner list; the auto-scroll runnable reads its size each tick to know when to
     * wrap back to the first page.
     */
    var urlImage = ArrayList<BannerResponse>()
    /**
     * Rebuilds the carousel on every banner response: the indicator row is sized to json.size, a
     * new adapter replaces the old one, the first dot is marked active, a page listener moves the
     * active dot, and auto-scroll restarts from page 0.
     */
    override fun bannerJsonResult(json: ArrayList<BannerResponse>) {
        urlImage = json
        val lin = requireView().findViewById<LinearLayout>(R.id.lin_vp_indicator)
        setupViewPagerIndicator(lin, json.size)
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewpager)
        val autoScrollAdapter = ViewPagerAdapter(childFragmentManager, urlImage)
        viewPager.adapter = autoScrollAdapter
        // The indicator row is looked up again through the pager's parent and its children are
        // centred vertically.
        val parent = viewPager.parent as View
        var layout: LinearLayout = parent.findViewById(R.id.lin_vp_indicator)
        layout.gravity = Gravity.CENTER_VERTICAL
        // With an empty banner list there is no dot to highlight, so the guard skips the cast.
        if (layout.childCount > 0) {
            val v = layout.getChildAt(0)
            var imageView: ImageView = v as ImageView
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    imageView.getContext(),
                    R.drawable.ic_active_indicator
                )
            )
        }
        // The listener recolours the dots on every page change, including those made by the
        // auto-scroll timer.
        viewPager.addOnPageChangeListener(BannerPageChangeListener(layout, this))
        viewPager.adapter?.notifyDataSetChanged()
        // Restarts rotation with a fresh timer, cancelling any earlier one first, then ends the
        // loading indicator shown after the location lookup.
        autoScrollViewPager()
        dismissLoading()
    }

    /**
     * Only a non-empty result sets the 2W flag to true; an empty one leaves it as it was, and only
     * failedGetValidateMembership sets it to false. The card rule is then rerun, the single card
     * is filled from this result while no 4W membership is known, and the 2W row is always filled.
     */
    override fun validateMembership(value: ValidateMembership) {
        if (value.results.size > 0) {
            LibextSDK.getInstance().setMembership(true)
        }
        if (LibextSDK.getInstance().isLockeySwipeProcess() &&
            (LibextSDK.getInstance().isMembership() ||
                    LibextSDK.getInstance().isMembership4w())
        ) {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        } else if (LibextSDK.getInstance().isMembership() ||
            LibextSDK.getInstance().isMembership4w()
        ) {
            if (LibextSDK.getInstance().isMembership() && LibextSDK.getInstance().isMembership4w()) {
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        }

        // Because the 4W flag is checked at the time each response arrives, whichever membership
        // loads first fills the single card. If the 4W response came first, this branch is
        // skipped, and the card rule above has already switched to motopassView.
        if (LibextSDK.getInstance().isMembership4w() == false) {
            requireView().findViewById<ImageView>(R.id.icImgPacket).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_motopass
                )
            )
            requireView().findViewById<TextView>(R.id.tvNamePaket)
                .setText(value.results.get(0).name)
            requireView().findViewById<TextView>(R.id.tvQuotaPaket)
                .setText("Sisa " + value.results.get(0).availableQuota + " Kuota")
            // The part of expiredAt before the first space is parsed as yyyy-MM-dd and printed as
            // dd/MM/yyyy; when expiredAt is empty, date keeps its initial value of now, so the
            // label shows today's date.
            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
            var date = Date()
            if (value.results.get(0).expiredAt != "") {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                date = inputFormat.parse(value.results.get(0).expiredAt.split(" ", ignoreCase = true)[0])
                dateFormat.format(date)
            }
            requireView().findViewById<TextView>(R.id.tvExpiredPaket)
                .setText("sampai " + dateFormat.format(date))
            // The tap opens the 2W detail page with request code 696, the same as the quota row
            // wired in initQuotaToHomePage.
            requireView().findViewById<CardView>(R.id.packetViewSingle).setOnClickListener() {
                startActivityForResult(
                    DetailMembershipActivity.newIntent(
                        membershipAvailable,
                        requireActivity().applicationContext,
                        true
                    ), 696
                )
            }
        }

        // Stored for the quota-row tap and for the walkthrough steps, which check
        // membershipAvailable.name to decide whether to show membership details.
        idMembership = value.results.get(0).subscriptionId
        membershipAvailable = value.results.get(0)
        requireView().findViewById<TextView>(R.id.tvNoPaketMotoPass).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.lyPaketMotoPass)
            .setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvNamePaketMotoPass)
            .setText(value.results.get(0).name)
        requireView().findViewById<TextView>(R.id.tvQuotaPaketMotoPass)
            .setText("Sisa " + value.results.get(0).availableQuota + " Kuota")
        // Same date handling as for the single card: the date part before the space is
        // reformatted, and an empty expiredAt falls back to today.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        var date = Date()
        if (value.results.get(0).expiredAt != "") {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd")
            date = inputFormat.parse(value.results.get(0).expiredAt.split(" ", ignoreCase = true)[0])
            dateFormat.format(date)
        }
        requireView().findViewById<TextView>(R.id.tvExpiredPaketMotoPass)
            .setText("sampai " + dateFormat.format(date))
    }

    /**
     * Shows the no-membership text, clears the 2W flag so other callbacks stop treating the user
     * as a member, and then reruns the card rule with the new flag.
     */
    override fun failedGetValidateMembership() {
        requireView().findViewById<LinearLayout>(R.id.lyPaketMotoPass).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvNoPaketMotoPass).setVisibility(View.VISIBLE)
        LibextSDK.getInstance().setMembership(false)
        if (LibextSDK.getInstance().isLockeySwipeProcess() &&
            (LibextSDK.getInstance().isMembership() ||
                    LibextSDK.getInstance().isMembership4w())
        ) {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        } else if (LibextSDK.getInstance().isMembership() ||
            LibextSDK.getInstance().isMembership4w()
        ) {
            if (LibextSDK.getInstance().isMembership() && LibextSDK.getInstance().isMembership4w()) {
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        }
    }

    /**
     * The 4W counterpart: clears the 4W flag, swaps its row for the no-membership text and reruns
     * the card rule.
     */
    override fun failedGetValidateMembership4w() {
        requireView().findViewById<LinearLayout>(R.id.lyPaketMobiPass).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvNoPaketMobiPass).setVisibility(View.VISIBLE)
        LibextSDK.getInstance().setMembership4w(false)
        if (LibextSDK.getInstance().isLockeySwipeProcess() &&
            (LibextSDK.getInstance().isMembership() ||
                    LibextSDK.getInstance().isMembership4w())
        ) {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        } else if (LibextSDK.getInstance().isMembership() ||
            LibextSDK.getInstance().isMembership4w()
        ) {
            if (LibextSDK.getInstance().isMembership() && LibextSDK.getInstance().isMembership4w()) {
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        }
    }

    /**
     * Delegates to the host only when it is a NewHomeActivity; with any other host, or none,
     * showLoading does nothing.
     */
    override fun showLoading() {
        val parent = activity
        if (parent is NewHomeActivity) {
            parent.showLoading()
        }
    }

    /**
     * Same host check as showLoading, so an indicator shown by a NewHomeActivity is always hidden
     * through that same activity.
     */
    override fun dismissLoading() {
        val parent = activity
        if (parent is NewHomeActivity) {
            parent.dismissLoading()
        }
    }

    /**
     * A non-empty ticket list sets the pending-ticket flag, shows the horizontal ticket row and
     * records the packet type in the library's preferences; an empty list clears the flag and
     * hides the row. The card rule then hides both membership cards while a ticket is pending and
     * any membership exists.
     */
    override fun successGetLockeyUnswipe(data: ArrayList<Ticket>) {
        if (data.size > 0) {
            LibextSDK.getInstance().setLockeySwipeProcess(true)
            requireView().findViewById<LinearLayout>(R.id.lyLockey).visibility = View.VISIBLE
            val lockeyUnswipeAdapter = LockeyUnswipeAdapter(requireActivity(), data)
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rvLockey).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvLockey).adapter = lockeyUnswipeAdapter
            // edit() is reached through safe calls, so if no preferences object is returned the
            // write is skipped instead of throwing; apply writes in the background.
            PreferenceHelper.defaultPrefs(requireContext()).edit()?.putString(KeyPrefs.PACKET_NAME_TYPE, "LOCKEY")?.apply()
        } else {
            LibextSDK.getInstance().setLockeySwipeProcess(false)
            requireView().findViewById<LinearLayout>(R.id.lyLockey)?.visibility = View.GONE
        }
        if (LibextSDK.getInstance().isLockeySwipeProcess() &&
            (LibextSDK.getInstance().isMembership() ||
                    LibextSDK.getInstance().isMembership4w())
        ) {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        } else if (LibextSDK.getInstance().isMembership() ||
            LibextSDK.getInstance().isMembership4w()
        ) {
            if (LibextSDK.getInstance().isMembership() && LibextSDK.getInstance().isMembership4w()) {
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        }
    }

    /**
     * A failed ticket request is treated the same as an empty list: the flag is cleared, the row
     * is hidden and the card rule reruns.
     */
    override fun failedGetLockeyUnswipe(message: String?) {
        LibextSDK.getInstance().setLockeySwipeProcess(false)
        requireView().findViewById<LinearLayout>(R.id.lyLockey).visibility = View.GONE
        if (LibextSDK.getInstance().isLockeySwipeProcess() &&
            (LibextSDK.getInstance().isMembership() ||
                    LibextSDK.getInstance().isMembership4w())
        ) {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        } else if (LibextSDK.getInstance().isMembership() ||
            LibextSDK.getInstance().isMembership4w()
        ) {
            if (LibextSDK.getInstance().isMembership() && LibextSDK.getInstance().isMembership4w()) {
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        }
    }

    /**
     * Default-constructed so the walkthrough can read name before any response arrives; the
     * walkthrough treats a non-empty name as a loaded membership.
     */
    private var membershipAvailable: MembershipAvailable = MembershipAvailable()
    private var membershipAvailable4w: MembershipAvailable4W = MembershipAvailable4W()
    /**
     * Sets the 4W flag only when results are non-empty, then fills the 4W row with the regular
     * balance quota followed by " jam". expiredAt is parsed whole: SimpleDateFormat.parse(String)
     * stops at the end of the pattern and ignores trailing text, so a value with a time after the
     * date still parses.
     */
    override fun validateMembership4w(value: ValidateMembership4W) {
        if (value.results.size > 0) {
            LibextSDK.getInstance().setMembership4w(true)
        }
        membershipAvailable4w = value.results.get(0)
        requireView().findViewById<TextView>(R.id.tvNoPaketMobiPass).setVisibility(View.GONE)
        requireView().findViewById<LinearLayout>(R.id.lyPaketMobiPass).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvNamePaketMobiPass)
            .setText(value.results.get(0).name)
        requireView().findViewById<TextView>(R.id.tvQuotaPaketMobiPass)
            .setText("Sisa " + value.results.get(0).regularBalanceQuota + " jam")
        val inputFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = inputFormat.parse(value.results.get(0).expiredAt)
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        requireView().findViewById<TextView>(R.id.tvExpiredPaketMobiPass)
            .setText("sampai " + dateFormat.format(date))
        if (LibextSDK.getInstance().isLockeySwipeProcess() &&
            (LibextSDK.getInstance().isMembership() ||
                    LibextSDK.getInstance().isMembership4w())
        ) {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        } else if (LibextSDK.getInstance().isMembership() ||
            LibextSDK.getInstance().isMembership4w()
        ) {
            if (LibextSDK.getInstance().isMembership() && LibextSDK.getInstance().isMembership4w()) {
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        }

        // Fills the single card with 4W data only while no 2W membership is known; its tap opens
        // DetailMembership4WActivity with the subscription id under idMembership4w.
        if (!LibextSDK.getInstance().isMembership()) {
            requireView().findViewById<ImageView>(R.id.icImgPacket).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_mobipass
                )
            )
            requireView().findViewById<TextView>(R.id.tvNamePaket)
                .setText(value.results.get(0).name)
            requireView().findViewById<TextView>(R.id.tvQuotaPaket)
                .setText("Sisa " + value.results.get(0).regularBalanceQuota + " jam")
            val inputFormat = SimpleDateFormat("yyyy-MM-dd")
            val date = inputFormat.parse(value.results.get(0).expiredAt)
            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
            requireView().findViewById<TextView>(R.id.tvExpiredPaket)
                .setText("sampai " + dateFormat.format(date))
            requireView().findViewById<CardView>(R.id.packetViewSingle).setOnClickListener() {
                val intent = Intent(context, DetailMembership4WActivity::class.java)
                intent.putExtra("idMembership4w", value.results.get(0).subscriptionId)
                startActivity(intent)
            }
        }
        // The 4W row always opens the 4W detail page with the same idMembership4w extra as the
        // single card.
        requireView().findViewById<LinearLayout>(R.id.lyPaketMobiPass).setOnClickListener() {
            val intent = Intent(context, DetailMembership4WActivity::class.java)
            intent.putExtra("idMembership4w", value.results.get(0).subscriptionId)
            startActivity(intent)
        }
    }

    /**
     * Both branches leave the nearby title and list GONE; the non-empty branch only stores the
     * list and installs adapters. One AdapterCariPromoCampaignHz instance is attached to all three
     * campaign rows, so the three show the same list.
     */
    override fun succesGetListCariPromo(value: ListCariPromoProduct) {
        if (!value.results.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.titleCaripromoSekitarmu).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoSekitarmu).visibility =
                View.GONE

            productSekitarmu = value.results as ArrayList<ItemProductCariPromo>
            val adapterCariPromoProduct = AdapterCariPromoProduct(
                requireContext(),
                productSekitarmu,
                this,
                this,
                "sekitar"
            )
            var layoutManager = LinearLayoutManager(getContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoSekitarmu).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoSekitarmu).adapter =
                adapterCariPromoProduct

            // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can
            // belong to only one RecyclerView at a time, while the adapter here is shared.
            val adapterProductHz = AdapterCariPromoCampaignHz(
                requireContext(),
                productSekitarmu,
                this,
                this,
                ""
            )
            layoutManager = LinearLayoutManager(getContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoCampaign1).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoCampaign1).adapter =
                adapterProductHz

            layoutManager = LinearLayoutManager(getContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoCampaign2).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoCampaign2).adapter =
                adapterProductHz

            layoutManager = LinearLayoutManager(getContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoCampaign3).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoCampaign3).adapter =
                adapterProductHz

        } else {
            requireView().findViewById<LinearLayout>(R.id.titleCaripromoSekitarmu).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoSekitarmu).visibility =
                View.GONE
        }
    }

    /**
     * Hides the nearby title and list on failure, matching what a successful response leaves.
     */
    override fun failedGetListCariPromo(message: String?) {
        requireView().findViewById<LinearLayout>(R.id.titleCaripromoSekitarmu)?.visibility =
            View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvCaripromoSekitarmu)?.visibility =
            View.GONE
    }

    /**
     * Shows a toast and then has the host reload its cart; the cast assumes the host is
     * NewHomeActivity.
     */
    override fun succesAddCartCariPromo(message: String?) {
        this.requireActivity().toast("Dimasukkan ke Keranjang")

        (activity as NewHomeActivity).getListCart()
    }

    /**
     * The presenter's message is shown as is, through toString().
     */
    override fun failedAddCartCariPromo(message: String?) {
        requireActivity().toast(message.toString())
    }

    /**
     * Unlike the nearby result, a non-empty POI result makes its title and row visible. The
     * adapter is tagged "poi", the same string toPageListMore checks to open the POI search page
     * with latLon.
     */
    override fun succesGetListCariPromoPOI(value: ListCariPromoProduct) {
        if (!value.results.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.titleCaripromoMall).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoMall).visibility = View.VISIBLE

            productMall = value.results as ArrayList<ItemProductCariPromo>
            val adapterCariPromoProduct = AdapterCariPromoProduct(
                requireContext(),
                productMall,
                this,
                this,
                "poi"
            )
            val layoutManager = LinearLayoutManager(getContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoMall).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoMall).adapter =
                adapterCariPromoProduct
        } else {
            requireView().findViewById<LinearLayout>(R.id.titleCaripromoMall).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvCaripromoMall).visibility = View.GONE
        }
    }

    /**
     * A non-null days value puts the account into deletion mode: the count goes to LibextSDK and
     * the scrolling banner, and tapping the banner opens profile editing when data is complete or
     * the add-info screen otherwise. When the count reaches 0, local data is wiped and a logout
     * request is sent.
     */
    override fun successCheckDeleteAccountSurvey(value: CheckDeleteSurveyResponse) {
        if (value.results.days != null) {
            deletedAccountDays = value.results.days!!.toInt()
            LibextSDK.getInstance().setDeleteAccountModeRemaining(deletedAccountDays)
            requireView().findViewById<LinearLayout>(R.id.ly30DaysDeleteAccount).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.textRunning).setSingleLine()
            requireView().findViewById<TextView>(R.id.textRunning).setSelected(true)
            // The count is converted with toInt; a value of 7 yields "...dalam waktu 7 hari...".
            requireView().findViewById<TextView>(R.id.textRunning).setText(
                "Pulihkan  Akun  ||  Akun kamu akan dihapus dalam waktu " + value.results.days!!.toInt() + " hari. Klik disini untuk detail nya"
            )

            LibextSDK.getInstance().setDeleteAccountMode(true)
            requireView().findViewById<LinearLayout>(R.id.ly30DaysDeleteAccount)
                .setOnClickListener() {
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("DATA_COMPLETED", false)) {
                        val intent = Intent(activity, EditProfileActivity::class.java)
                        intent.putExtra("deleteStatus", "recoverAcc")
                        startActivity(intent)
                    } else {
                        startActivity(Intent(activity, AddInfoActivity::class.java))
                    }
                }

            // At zero days, the profile is fetched before the asynchronous delete is queued; the
            // transaction runs on a background thread, so reading username a few lines below on
            // this thread happens before the delete commits.
            if (value.results.days!!.toInt() == 0) {
                val realm = Realm.getDefaultInstance()
                val userProfile = UserProfileRepository(realm).getUserProfile()

                // TransactionRequest and UserProfile rows are deleted and default preferences
                // cleared in the background transaction; on success the login page is opened, and
                // errors are ignored.
                realm.executeTransactionAsync({ bgRealm ->
                    bgRealm.delete(TransactionRequest::class.java)
                    bgRealm.delete(UserProfile::class.java)
                    val preferences =
                        PreferenceManager.getDefaultSharedPreferences(
                            context
                        )
                    // Clearing default preferences removes the tokens, DATA_COMPLETED and
                    // RECENT_CONTENT along with everything else stored there.
                    preferences.edit().clear().apply()
                }, {
                    requireActivity().changePage(LoginActivity::class.java, true)
                }, { error ->

                })
                // Both tokens are read right after the transaction is queued; the refresh token
                // goes into the logout request together with the username.
                val refreshToken = PreferenceManager.getDefaultSharedPreferences(
                    Application.getInstance()
                ).getString("REFRESHTOKEN", "")
                val accessToken = PreferenceManager.getDefaultSharedPreferences(
                    Application.getInstance()
                ).getString("TOKEN", "")

                var extensionRequest = LogoutRequest()
                extensionRequest.username = userProfile.username
                extensionRequest.refreshToken = refreshToken.toString()
                presenter.logoutUser(extensionRequest)
            }
        } else {
            // Without a days value, deletion mode is turned off in the SDK, its remaining count
            // reset to 0 and the banner hidden.
            LibextSDK.getInstance().setDeleteAccountMode(false)
            LibextSDK.getInstance().setDeleteAccountModeRemaining(0)
            requireView().findViewById<LinearLayout>(R.id.ly30DaysDeleteAccount).visibility =
                View.GONE
        }
    }

    /**
     * The message is shown as a short toast, with nothing else done.
     */
    override fun failedCheckDeleteSurvey(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun failedGetDetail() {

    }

    override fun loadTnC(html: String) {

    }

    /**
     * Uses the application context, so the toast can still be shown when this fragment is no
     * longer attached.
     */
    override fun successLogOut(data: Any?) {
        Toast.makeText(Application.getInstance(), data.toString(), Toast.LENGTH_SHORT).show()
    }

    override fun logOut() {

    }

    /**
     * Creates one BannerFragment per banner when the adapter is built and serves them by index.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the page on screen resumed, and the others
     * stay at STARTED.
     */
    inner class ViewPagerAdapter(
        manager: FragmentManager,
        bannerList: ArrayList<BannerResponse>,
    ) : FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The page list is filled once in init and never changed later; a new banner list always
         * comes with a new adapter.
         */
        private var mFragmentList: ArrayList<Fragment>? = ArrayList()

        init {
            mFragmentList?.clear()
            for (item in bannerList) {
                val fragment =
                    BannerFragment.newInstance(item.image, item)
                mFragmentList?.add(fragment)
            }
        }

        /**
         * position runs from 0 to getCount() - 1, so it always maps onto the list built in init.
         */
        override fun getItem(position: Int): Fragment {
            return this.mFragmentList!![position]
        }

        override fun getCount(): Int {
            return mFragmentList!!.size
        }
    }

    /**
     * A Timer thread fires after 1000 ms and then every 3000 ms and posts the runnable to a
     * Handler on this thread's looper, because pager calls must happen on the main thread. The
     * captured position counts up and wraps: with 3 banners the pages shown are 0, 1, 2, 0, 1 and
     * so on.
     */
    private fun autoScrollViewPager() {
        var yourPosition = 0
        resetTimer()
        val handler = Handler()
        val Update = Runnable {
            if (urlImage.size == 0) {
                //Do nothing
            } else {
                // yourPosition reaching size means the last page was just shown, so it wraps to 0
                // before setCurrentItem; the post-increment then makes the next tick go to page 1.
                if (yourPosition == urlImage.size) {
                    yourPosition = 0
                }
                if (requireView().findViewById<ViewPager>(R.id.viewpager) != null) {
                    requireView().findViewById<ViewPager>(R.id.viewpager)
                        .setCurrentItem(yourPosition++, true)
                }
            }
        }
        // Stored in the field so resetTimer can cancel it; the previous timer was already
        // cancelled at the start of this method.
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post(Update)
            }
        }, 1000, 3000)
    }

    /**
     * Stops rotation while the fragment is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        resetTimer()
    }

    /**
     * cancel stops future runs and purge drops cancelled tasks; a cancelled Timer cannot schedule
     * again, so autoScrollViewPager always makes a new one instead of reusing this field.
     */
    private fun resetTimer() {
        if (timer != null) {
            timer?.cancel()
            timer?.purge()
        }
    }

    /**
     * Removes the location callback only when the client was created, because onViewCreated may
     * never have run, then lets the presenter release this fragment as its view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (::mFusedLocationClient.isInitialized) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback)
        }
        presenter.onDestroyView()
    }

    /**
     * Cancels the timer again in case onPause did not run before destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        resetTimer()
    }

    /**
     * The walkthrough flag lives in the activity's own preferences and is set to false as soon as
     * the first overlay appears, so the walkthrough runs once even if the user leaves partway. The
     * button handlers are wired only on that first run, and the click-swallowing listeners at the
     * end are attached every time.
     */
    private fun overlay() {
        val sharedPref = requireActivity().getPreferences(Context.MODE_PRIVATE) ?: return
        val sharedPrefStatus = sharedPref.getBoolean("firstime_home", true)

        if (sharedPrefStatus) {
            requireActivity().findViewById<RelativeLayout>(R.id.overlay_homepage_one).visibility = View.VISIBLE

            with(sharedPref.edit()) {
                putBoolean("firstime_home", false)
                apply()
            }

            // The logo is hidden while the first overlay is on screen and made visible again when
            // that overlay is dismissed or advanced.
            if (requireActivity().findViewById<RelativeLayout>(R.id.overlay_homepage_one).visibility == View.VISIBLE) {
                requireView().findViewById<ImageView>(R.id.logo_cp).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.logo_cp).visibility =
                    View.VISIBLE
            }
            // Step one moves to step two and brings the logo back.
            requireActivity().findViewById<TextView>(R.id.next_overlay_home).setOnClickListener() {
                requireActivity().findViewById<RelativeLayout>(R.id.overlay_homepage_one).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_two).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.logo_cp).visibility =
                    View.VISIBLE
            }
            // Step two moves to the new-promo overlay instead of step three.
            requireActivity().findViewById<TextView>(R.id.next_overlay_home2).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_two).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_new_caripromo).visibility = View.VISIBLE
            }

            // Step three moves to step four and fills its preview from this fragment's state: the
            // garage card shows only with no vehicles (null counts as zero) and incomplete data.
            // The dates use the pattern "dd MMM yyyy" in the default locale, so month names follow
            // the device language.
            requireActivity().findViewById<TextView>(R.id.next_overlay_home3).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_three).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_four).visibility = View.VISIBLE
                requireActivity().findViewById<CardView>(R.id.garasiBanner_overlay4).visibility =
                    if ((vehicleRealm?.size ?: 0) <= 0 && !isDataCompleted) View.VISIBLE else View.GONE
                // A non-empty name shows the membership preview; otherwise the no-membership text
                // is shown and the details block is set to INVISIBLE, keeping its space in the
                // layout.
                if (membershipAvailable.name.isNotEmpty()) {
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketOverlay4).visibility = View.GONE
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketOverlay4).visibility = View.VISIBLE
                    requireActivity().findViewById<LinearLayout>(R.id.tvPaketOverlay4).visibility = View.VISIBLE
                    requireActivity().findViewById<TextView>(R.id.tvNamePaketOverlay4).text = membershipAvailable.name
                    requireActivity().findViewById<TextView>(R.id.tvQuotaPaketOverlay4).text = "Sisa " + membershipAvailable.availableQuota + " Kuota"
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = inputFormat.parse(membershipAvailable.expiredAt.split(" ", ignoreCase = true)[0])
                    val dateFormat = SimpleDateFormat("dd MMM yyyy")
                    requireActivity().findViewById<TextView>(R.id.tvExpiredPaketOverlay4).text = "sampai " + dateFormat.format(date)
                } else {
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketOverlay4).visibility = View.INVISIBLE
                    requireActivity().findViewById<LinearLayout>(R.id.tvPaketOverlay4).visibility = View.GONE
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketOverlay4).visibility = View.VISIBLE
                }
            }

            // Step four moves to step five with the same preview logic as the previous step,
            // written into the step-five views.
            requireActivity().findViewById<TextView>(R.id.next_overlay_home4).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_four).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_five).visibility = View.VISIBLE
                requireActivity().findViewById<CardView>(R.id.garasiBanner_overlay5).visibility =
                    if ((vehicleRealm?.size ?: 0) <= 0 && !isDataCompleted) View.VISIBLE else View.GONE
                if (membershipAvailable.name.isNotEmpty()) {
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketOverlay5).visibility = View.GONE
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketOverlay5).visibility = View.VISIBLE
                    requireActivity().findViewById<LinearLayout>(R.id.tvPaketOverlay5).visibility = View.VISIBLE
                    requireActivity().findViewById<TextView>(R.id.tvNamePaketOverlay5).text = membershipAvailable.name
                    requireActivity().findViewById<TextView>(R.id.tvQuotaPaketOverlay5).text = "Sisa " + membershipAvailable.availableQuota + " Kuota"
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = inputFormat.parse(membershipAvailable.expiredAt.split(" ", ignoreCase = true)[0])
                    val dateFormat = SimpleDateFormat("dd MMM yyyy")
                    requireActivity().findViewById<TextView>(R.id.tvExpiredPaketOverlay5).text = "sampai " + dateFormat.format(date)
                } else {
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketOverlay5).visibility = View.INVISIBLE
                    requireActivity().findViewById<LinearLayout>(R.id.tvPaketOverlay5).visibility = View.GONE
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketOverlay5).visibility = View.VISIBLE
                }
            }

            // Step five moves to step six, again with the garage and membership preview copied
            // into that step's views.
            requireActivity().findViewById<TextView>(R.id.next_overlay_home5).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_five).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_six).visibility = View.VISIBLE
                requireActivity().findViewById<CardView>(R.id.garasiBanner_overlay6).visibility =
                    if ((vehicleRealm?.size ?: 0) <= 0 && !isDataCompleted) View.VISIBLE else View.GONE
                if (membershipAvailable.name.isNotEmpty()) {
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketOverlay6).visibility = View.GONE
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketOverlay6).visibility = View.VISIBLE
                    requireActivity().findViewById<LinearLayout>(R.id.tvPaketOverlay6).visibility = View.VISIBLE
                    requireActivity().findViewById<TextView>(R.id.tvNamePaketOverlay6).text = membershipAvailable.name
                    requireActivity().findViewById<TextView>(R.id.tvQuotaPaketOverlay6).text = "Sisa " + membershipAvailable.availableQuota + " Kuota"
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = inputFormat.parse(membershipAvailable.expiredAt.split(" ", ignoreCase = true)[0])
                    val dateFormat = SimpleDateFormat("dd MMM yyyy")
                    requireActivity().findViewById<TextView>(R.id.tvExpiredPaketOverlay6).text = "sampai " + dateFormat.format(date)
                } else {
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketOverlay6).visibility = View.INVISIBLE
                    requireActivity().findViewById<LinearLayout>(R.id.tvPaketOverlay6).visibility = View.GONE
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketOverlay6).visibility = View.VISIBLE
                }
            }

            // Step six moves to step seven with the same preview filling.
            requireActivity().findViewById<TextView>(R.id.next_overlay_home6).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_six).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_seven).visibility = View.VISIBLE
                requireActivity().findViewById<CardView>(R.id.garasiBanner_overlay7).visibility =
                    if ((vehicleRealm?.size ?: 0) <= 0 && !isDataCompleted) View.VISIBLE else View.GONE
                if (membershipAvailable.name.isNotEmpty()) {
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketOverlay7).visibility = View.GONE
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketOverlay7).visibility = View.VISIBLE
                    requireActivity().findViewById<LinearLayout>(R.id.tvPaketOverlay7).visibility = View.VISIBLE
                    requireActivity().findViewById<TextView>(R.id.tvNamePaketOverlay7).text = membershipAvailable.name
                    requireActivity().findViewById<TextView>(R.id.tvQuotaPaketOverlay7).text = "Sisa " + membershipAvailable.availableQuota + " Kuota"
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = inputFormat.parse(membershipAvailable.expiredAt.split(" ", ignoreCase = true)[0])
                    val dateFormat = SimpleDateFormat("dd MMM yyyy")
                    requireActivity().findViewById<TextView>(R.id.tvExpiredPaketOverlay7).text = "sampai " + dateFormat.format(date)
                } else {
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketOverlay7).visibility = View.INVISIBLE
                    requireActivity().findViewById<LinearLayout>(R.id.tvPaketOverlay7).visibility = View.GONE
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketOverlay7).visibility = View.VISIBLE
                }
            }

            // Step seven moves to the last step, which needs no data.
            requireActivity().findViewById<TextView>(R.id.next_overlay_home7).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_seven).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_eight).visibility = View.VISIBLE
            }

            // This finish button hides overlay_home_two and restores the logo.
            requireActivity().findViewById<TextView>(R.id.finish_overlay_home_caripromo).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_two).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.logo_cp).visibility =
                    View.VISIBLE
            }
            // Finishing the last step hides it, which ends the walkthrough.
            requireActivity().findViewById<TextView>(R.id.finish_overlay_home).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_eight).visibility = View.GONE
            }

            // Back from step two returns to step one and hides the logo again, as when the
            // walkthrough first appeared.
            requireActivity().findViewById<TextView>(R.id.prev_overlay_home2).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_two).visibility = View.GONE
                requireActivity().findViewById<RelativeLayout>(R.id.overlay_homepage_one).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.logo_cp).visibility =
                    View.INVISIBLE
            }

            // Back from step three returns to step two.
            requireActivity().findViewById<TextView>(R.id.prev_overlay_home3).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_three).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_two).visibility = View.VISIBLE
            }

            // Back from step four returns to step three and fills its two membership rows: 2W with
            // quota in "Kuota" and 4W with regular balance in "jam", each date cut at the first
            // space and shown as "dd MMM yyyy".
            requireActivity().findViewById<TextView>(R.id.prev_overlay_home4).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_four).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_three).visibility = View.VISIBLE
                if (membershipAvailable.name.isNotEmpty()) {
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketMotoPassOverlay3).visibility = View.GONE
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketMotoPassOverlay3).visibility = View.VISIBLE
                    requireActivity().findViewById<TextView>(R.id.tvNamePaketMotoPassOverlay3).text = membershipAvailable.name
                    requireActivity().findViewById<TextView>(R.id.tvQuotaPaketMotoPassOverlay3).text = "Sisa " + membershipAvailable.availableQuota + " Kuota"
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = inputFormat.parse(membershipAvailable.expiredAt.split(" ", ignoreCase = true)[0])
                    val dateFormat = SimpleDateFormat("dd MMM yyyy")
                    requireActivity().findViewById<TextView>(R.id.tvExpiredPaketMotoPassOverlay3).text =
                        "sampai " + dateFormat.format(date)
                } else {
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketMotoPassOverlay3).visibility = View.GONE
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketMotoPassOverlay3).visibility = View.VISIBLE
                }

                if (membershipAvailable4w.name?.isNotEmpty()!!) {
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketMobiPassOverlay3).visibility = View.GONE
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketMobiPassOverlay3).visibility = View.VISIBLE
                    requireActivity().findViewById<TextView>(R.id.tvNamePaketMobiPassOverlay3).text = membershipAvailable4w.name
                    requireActivity().findViewById<TextView>(R.id.tvQuotaPaketMobiPassOverlay3).text =
                        "Sisa " + membershipAvailable4w.regularBalanceQuota + " jam"
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = inputFormat.parse(membershipAvailable4w.expiredAt!!.split(" ", ignoreCase = true)[0])
                    val dateFormat = SimpleDateFormat("dd MMM yyyy")
                    requireActivity().findViewById<TextView>(R.id.tvExpiredPaketMobiPassOverlay3).text =
                        "sampai " + dateFormat.format(date)
                } else {
                    requireActivity().findViewById<LinearLayout>(R.id.lyPaketMobiPassOverlay3).visibility = View.GONE
                    requireActivity().findViewById<TextView>(R.id.tvNoPaketMobiPassOverlay3).visibility = View.VISIBLE
                }
            }

            // Back from step five returns to step four; its preview keeps the values filled when
            // it was last shown.
            requireActivity().findViewById<TextView>(R.id.prev_overlay_home5).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_five).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_four).visibility = View.VISIBLE
            }

            // Back from step six returns to step five.
            requireActivity().findViewById<TextView>(R.id.prev_overlay_home6).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_six).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_five).visibility = View.VISIBLE
            }

            // Back from step seven returns to step six.
            requireActivity().findViewById<TextView>(R.id.prev_overlay_home7).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_seven).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_six).visibility = View.VISIBLE
            }
            // Back from the last step returns to step seven.
            requireActivity().findViewById<TextView>(R.id.prev_overlay_home8).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_eight).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_seven).visibility = View.VISIBLE
            }
            // Back from the new-promo overlay returns to step two.
            requireActivity().findViewById<TextView>(R.id.prev_overlay_home_caripromo).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_new_caripromo).visibility = View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_two).visibility = View.VISIBLE
            }

            // Skip on the first overlay hides it and restores the logo; the skip buttons below
            // each hide only their own overlay.
            requireActivity().findViewById<TextView>(R.id.skip_home_overlay).setOnClickListener() {
                requireActivity().findViewById<RelativeLayout>(R.id.overlay_homepage_one).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.logo_cp).visibility =
                    View.VISIBLE
            }
            requireActivity().findViewById<TextView>(R.id.skip_home_overlay2_).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_two).visibility = View.GONE
            }
            requireActivity().findViewById<TextView>(R.id.skip_home_overlay3).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_three).visibility = View.GONE
            }
            requireActivity().findViewById<TextView>(R.id.skip_home_overlay4).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_four).visibility = View.GONE
            }
            requireActivity().findViewById<TextView>(R.id.skip_home_overlay5).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_five).visibility = View.GONE
            }
            requireActivity().findViewById<TextView>(R.id.skip_home_overlay6).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_six).visibility = View.GONE
            }
            requireActivity().findViewById<TextView>(R.id.skip_home_overlay7).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_seven).visibility = View.GONE
            }
            requireActivity().findViewById<TextView>(R.id.skip_home_overlay8).setOnClickListener() {
                requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_eight).visibility = View.GONE
            }

        }

        // Each overlay container gets a listener that keeps it visible; a view with a click
        // listener is clickable and consumes the tap, so touches on an overlay do not fall through
        // to the home screen underneath.
        requireActivity().findViewById<RelativeLayout>(R.id.overlay_homepage_one).setOnClickListener() {
            requireActivity().findViewById<RelativeLayout>(R.id.overlay_homepage_one).visibility = View.VISIBLE
        }
        requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_two).setOnClickListener() {
            requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_two).visibility = View.VISIBLE
        }
        requireActivity().findViewById<ConstraintLayout>(R.id.overlay_new_caripromo).setOnClickListener() {
            requireActivity().findViewById<ConstraintLayout>(R.id.overlay_new_caripromo).visibility = View.VISIBLE
        }
        requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_three).setOnClickListener() {
            requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_three).visibility = View.VISIBLE
        }
        requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_four).setOnClickListener() {
            requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_four).visibility = View.VISIBLE
        }
        requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_five).setOnClickListener() {
            requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_five).visibility = View.VISIBLE
        }
        requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_six).setOnClickListener() {
            requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_six).visibility = View.VISIBLE
        }
        requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_seven).setOnClickListener() {
            requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_seven).visibility = View.VISIBLE
        }
        requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_eight).setOnClickListener() {
            requireActivity().findViewById<ConstraintLayout>(R.id.overlay_home_eight).visibility = View.VISIBLE
        }
    }

    /**
     * Hiding or showing through a fragment transaction does not pause the fragment, so rotation is
     * stopped and restarted here; restarting begins again from page 0 with a fresh timer.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            resetTimer()
        } else {
            autoScrollViewPager()
        }
    }

    private var itemPromos= ArrayList<ItemProductCariPromo>()
    /**
     * One adapter instance is reused for every highlight response; initData replaces its data and
     * the RecyclerView is given the adapter again.
     */
    private val adapterCariPromo = AdapterCariPromoMotherPage()
    /**
     * The results are cast to ArrayList, handed to the shared adapter and shown in a horizontal
     * row; the card rule reruns here as well, using whichever flags the other callbacks have set
     * so far.
     */
    fun succesGetListCariPromoHighlight(value: ListCariPromoProduct) {
        itemPromos=value.results as ArrayList<ItemProductCariPromo>
        adapterCariPromo.initData(requireContext(),itemPromos)
        requireView().findViewById<RecyclerView>(R.id.rvCariPromo).visibility = View.VISIBLE
        var layoutManager = LinearLayoutManager(getContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rvCariPromo).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvCariPromo).adapter = adapterCariPromo
        if (LibextSDK.getInstance().isLockeySwipeProcess() &&
            (LibextSDK.getInstance().isMembership() ||
                    LibextSDK.getInstance().isMembership4w())
        ) {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        } else if (LibextSDK.getInstance().isMembership() ||
            LibextSDK.getInstance().isMembership4w()
        ) {
            if (LibextSDK.getInstance().isMembership() && LibextSDK.getInstance().isMembership4w()) {
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.packetViewSingle).visibility =
                    View.VISIBLE
                requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.motopassView).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.packetViewSingle).visibility = View.GONE
        }
    }

    /**
     * A failed highlight request hides the row rather than showing stale items.
     */
    fun failedGetListCariPromoHighlight(message: String?) {
        requireView().findViewById<RecyclerView>(R.id.rvCariPromo).visibility = View.GONE
    }

    override fun bannerNewsResult(jsonNews: ArrayList<NewsPromo>) {
        fun goToDetailNews(url: String, position: Int) {
            val intent = Intent(context, DetailNewsActivity::class.java)
            intent.putExtra("type", "NEWS")
            intent.putExtra("item", jsonNews[position])
            intent.putExtra("urlNews", Const.URL_NEWS + url)
            intent.putExtra("link_deeplink_news", jsonNews[position].link)
            startActivity(intent)
        }

        fun goToVideo(url: String) {
            activity?.changePageFromBottom(VideoViewActivity::class.java, Bundle().apply {
                putString("VIDEO_URL", url)
            })
        }

        // Ends the loading indicator shown after the location lookup; the two local helpers above
        // are not called in this body.
        dismissLoading()
    }

    /**
     * Dispatches on the tapped entry's title: some branches send AppsFlyer or MoEngage events
     * built from the stored profile and then navigate, and the nearby branches write
     * Const.TYPE_NEARBY before starting HomeActivity. Whatever the title, the entry is then moved
     * into the recent list, which is saved to preferences.
     */
    override fun onClickItem(content: Content) {
        val preferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        val isCompleted = preferences.getBoolean("DATA_COMPLETED", false)
        when (content.title) {
            "LOCKEY" -> {
                (activity as NewHomeActivity).goToLockey()
                // Appsflyer
                val realm = Realm.getDefaultInstance()
                val userProfile = UserProfileRepository(realm).getUserProfile()
                val params: HashMap<String, Any?> = HashMap()
                params["user_id"] = userProfile.id
                params["phone_number"] = userProfile.phone
                params["email"] = userProfile.username
                params["username"] = userProfile.username
                params["name_customer"] = userProfile.fullName
                params["fullname"] = userProfile.fullName
                AppsFlyerLib.getInstance().trackEvent(context, "click_lockey", params)
            }
            "MotoPass" -> {
                // Appsflyer
                val realm = Realm.getDefaultInstance()
                val userProfile = UserProfileRepository(realm).getUserProfile()
                val params: HashMap<String, Any?> = HashMap()
                params["user_id"] = userProfile.id
                params["phone_number"] = userProfile.phone
                params["email"] = userProfile.username
                params["username"] = userProfile.username
                params["name_customer"] = userProfile.fullName
                params["fullname"] = userProfile.fullName
                AppsFlyerLib.getInstance().trackEvent(context, "click_motopass", params)

                (activity as NewHomeActivity).goToMembership(true)
            }
            "MobiPass" -> {
                // Const.TYPE_NEARBY is a shared static value set to "M" here and to "CV" in
                // another branch; it is written before HomeActivity starts.
                Const.TYPE_NEARBY = "M"
                startActivity(Intent(context, HomeActivity::class.java))
            }
            "Promo" -> {
                goToPromo()
            }
            "Valet" -> {
                Const.TYPE_NEARBY = "CV"
                startActivity(Intent(context, HomeActivity::class.java))
            }
            "Mobil Bersih" -> {
                // The context check guards the requireContext calls below, which would throw once
                // the fragment is detached; this branch only tracks the tap and shows a dialog,
                // without navigating.
                if (context != null){
                    // Appsflyer
                    val realm = Realm.getDefaultInstance()
                    val userProfile = UserProfileRepository(realm).getUserProfile()
                    val params: HashMap<String, Any?> = HashMap()
                    params["user_id"] = userProfile.id
                    params["phone_number"] = userProfile.phone
                    params["email"] = userProfile.username
                    params["username"] = userProfile.username
                    params["name_customer"] = userProfile.fullName
                    params["fullname"] = userProfile.fullName
                    AppsFlyerLib.getInstance().trackEvent(context, "click_mobilbersih", params)
                    val dialog = DefaultDialog(
                        requireContext(),
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_mobil_bersih_dialog
                        )!!,
                        title = "Launch Soon",
                        message = "Tunggu kami dan bersiap untuk menikmati kemudahan atas fitur Lockey",
                        btnText = "OK SIAP!"
                    )
                    dialog.show()
                }
            }
            "CariMudik" -> {
                MudikActivity.startActivity(requireContext())
            }
            "Lokasi Parkir" -> {
                // Appsflyer
                val realm = Realm.getDefaultInstance()
                val userProfile = UserProfileRepository(realm).getUserProfile()
                val params: HashMap<String, Any?> = HashMap()
                params["user_id"] = userProfile.id
                params["phone_number"] = userProfile.phone
                params["email"] = userProfile.username
                params["fullname"] = userProfile.fullName
                AppsFlyerLib.getInstance().trackEvent(context, "click_caripromo", params)

                // MoEngage
                val moBundle = Properties()
                moBundle.addAttribute("id",userProfile.id)
                moBundle.addAttribute("fullname",userProfile.fullName)
                moBundle.addAttribute("phone",userProfile.phone)
                moBundle.addAttribute("username",userProfile.username)
                moBundle.addAttribute("email",userProfile.username)
                moBundle.addAttribute("platform_type", "Android")
                MoEHelper.getInstance(requireContext()).trackEvent("click_caripromo", moBundle)

                // The open-from-eticket flag is cleared before the promo page opens, so that page
                // is not treated as opened from a ticket.
                LibextSDK.getInstance().setOpenFromEticket(false)
                (activity as NewHomeActivity).goToCariPromoPage()
            }
        }

        // The recent list is updated only for entries it does not already contain, using Content
        // equality: the new entry goes first, and when the old list already held three, the last
        // is dropped. For example, [A, B, C] plus D gives [D, A, B]; tapping B again leaves the
        // order unchanged.
        if (!recentMenu.content.contains(content)) {
            val recents = ArrayList<Content>()
            recents.add(content)
            recents.addAll(recentMenu.content)
            if (recentMenu.content.size > 2) recents.removeAt(recents.lastIndex)
            recentMenu = HomeMenuModel(recents, "Terakhir Dibuka")
        }
        // The list is serialized with Gson and saved under RECENT_CONTENT on every tap, even when
        // it did not change.
        val json = Gson().toJson(recentMenu)
        PreferenceManager.getDefaultSharedPreferences(context).savePref("RECENT_CONTENT", json)
    }

    /**
     * Delegates to the host and assumes it is a NewHomeActivity.
     */
    private fun goToPromo() {
        (activity as NewHomeActivity).goToPromo()
    }

    /**
     * Records LAINNYA_STATE as true and expands the bottom sheet only when it is collapsed; any
     * other sheet state is left as it is.
     */
    override fun onClickLainnya() {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.savePref("LAINNYA_STATE", true)
        if (BottomSheetBehavior.from(
                requireView().findViewById<View>(R.id.bottomsheet_home)
            ).state == BottomSheetBehavior.STATE_COLLAPSED
        ) {
            BottomSheetBehavior.from(requireView().findViewById<View>(R.id.bottomsheet_home))
                .setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /**
     * Installs a new menu adapter over defaultContent in the bottom sheet; the !! makes a layout
     * without bottomsheet_home throw here. With isLainnya the list becomes INVISIBLE, which keeps
     * its space instead of collapsing it.
     */
    private fun refreshContent(isLainnya: Boolean) {
        requireActivity().findViewById<ConstraintLayout>(R.id.bottomsheet_home)!!.apply {
            val menuAdapter = HomeMenuAdapter(defaultContent, this@NewHomeFragment, requireActivity())
            findViewById<RecyclerView>(R.id.menuHome).apply {
                adapter = menuAdapter
                layoutManager = LinearLayoutManager(context)
                if (isLainnya) this.visibility = View.INVISIBLE else this.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Saves the balance as CURRENT_BALANCE and shows it through currencyFormatter followed by "
     * poin >".
     */
    override fun drawAstrakuBalance(data: Int) {
        val pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        pref.edit().putInt("CURRENT_BALANCE", data).apply()
        requireView().findViewById<TextView>(R.id.tv_aktifkan)
            .setText(currencyFormatter(data) + " poin >")
    }

    /**
     * The promo query sent by onResume and the refresh handler; its type is set once in
     * onViewCreated.
     */
    var param = PromoParam()
    /**
     * Forwards both counts to the host through passData, then shows the promo badge when either
     * count is above zero; for example 0 new promos and 2 new vouchers still shows it. isSafe
     * guards the activity lookup against a detached fragment.
     */
    override fun succesGetPromoListFirstTime(value: Promos, param: PromoParam) {
        passData(value.results.totalNewPromo, value.results.totalNewMyVoucher)
        if (value.results.totalNewPromo > 0 || value.results.totalNewMyVoucher > 0) {
            if (isSafe()) {
                requireActivity().findViewById<CardView>(R.id.cvBadgePromo).visibility = View.VISIBLE
            }
        } else {
            if (isSafe()) {
                requireActivity().findViewById<CardView>(R.id.cvBadgePromo).visibility = View.GONE
            }
        }
    }

    /**
     * Copies the support contact channels and their wording from the response into LibextSDK so
     * other screens can read them.
     */
    fun setCustomerService(response: CustomerServiceResponse) {
        LibextSDK.getInstance().setWhatsAppCare(response.results.whatsapp)
        LibextSDK.getInstance().setPhoneCare(response.results.phone)
        LibextSDK.getInstance().setEmailCare(response.results.email)
        LibextSDK.getInstance().setPhone_wording(response.results.phone_wording)
        LibextSDK.getInstance().setWhatsapp_wording(response.results.whatsapp_wording)
    }

    /**
     * Only a message exactly equal to this network-error text opens the connection-lost sheet; any
     * other text is shown as a toast when the fragment is still safely attached.
     */
    override fun failedGetPromoListFirstTime(message: String) {
        if (message == "Sepertinya ada masalah jaringan") {
            noConnection()
        } else {
            if (isSafe()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reads the stored profile, keeps its vehicle list for the walkthrough, shows the full name,
     * starts the survey check and sets the garage banner from the vehicle count. While the profile
     * id is empty, it reposts itself with a 1 ms delay, repeating the survey request on each pass.
     */
    fun setHolaText() {
        val realm = Realm.getDefaultInstance()
        val userProfile = UserProfileRepository(realm).getUserProfile()
        vehicleRealm = userProfile.consumerVehicleList
        requireView().findViewById<TextView>(R.id.namePeek).text = userProfile.fullName
        presenter.checkDeletedAccountSurvey()

        // Any vehicle hides the banner and none shows it; onViewCreated overrides this right after
        // with the data-completed rule.
        requireView().findViewById<CardView>(R.id.garasiBanner).visibility =
            if ((vehicleRealm?.size ?: 0) > 0) View.GONE else View.VISIBLE
        // The profile may not be stored yet; retry until it has an id.
        if (userProfile.id.isEmpty()) {
            Handler().postDelayed({
                setHolaText()
            }, 1)
        }
    }

    override fun bannerJsonResultFromDeeplink(bannerResult: ArrayList<BannerResponse>) {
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

    override fun successGetListNewCariPromo(value: ListCariPromoProduct) {
        TODO("Not yet implemented")
    }

    override fun failedGetListNewCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailLockey(value: DetailOrderLockey) {
    }

    override fun successGetDetailLockeyFromDeeplink(value: DetailOrderLockey) {
    }

    override fun successGetDetailMotoPass(value: DetailOrderTwoW) {
        TODO("Not yet implemented")
    }

    override fun successGetDetailMobiPass(value: DetailOrderFourW) {
        TODO("Not yet implemented")
    }

    override fun successTicketActive(value: ListTicketActive) {
        TODO("Not yet implemented")
    }

    override fun successTicketWaiting(value: ListTicketWaiting) {
        TODO("Not yet implemented")
    }

    override fun failedTicketActive(message: String) {
        TODO("Not yet implemented")
    }

    override fun failedTicketWaiting(message: String) {
        TODO("Not yet implemented")
    }

    /**
     * True only while the fragment is added, not being removed, not detached, and has both an
     * activity and a view; the promo and timeout handlers check it before touching activity views
     * or showing dialogs.
     */
    private fun isSafe(): Boolean {
        return !isRemoving && activity != null && !isDetached && isAdded && view != null
    }

    /**
     * The same check without the activity test, used by serverTrouble.
     */
    private fun isSafeFragment(): Boolean {
        return !isRemoving && !isDetached && isAdded && view != null
    }

    /**
     * Resets the shared request to quantity 1 with an empty note on every call, then posts it for
     * the given promo id; the outcome arrives in succesAddCartCariPromo or failedAddCartCariPromo.
     */
    override fun addToChart(idPromo: String) {
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        presenter.addCartCariPromo(idPromo, requestAddCart)
    }

    /**
     * Opens the search result page in one of three modes based on the adapter's type string: "poi"
     * and any unknown type send latLon, while "sekitar" does not. The category and merchant extras
     * are always sent as empty strings.
     */
    override fun toPageListMore(type: String, categoryId: String, merchantId:String, poiName:String) {
        if (type.equals("poi")){
            val intent = Intent(requireContext(), CariPromoSearchResult::class.java)
            intent.putExtra("searchType", "detailPoi")
            intent.putExtra("categoryId", "")
            intent.putExtra("merchantId", "")
            intent.putExtra("latLon", latLon)
            startActivity(intent)
        }else if (type.equals("sekitar")){
            val intent = Intent(requireContext(), CariPromoSearchResult::class.java)
            intent.putExtra("searchType", "sekitarlokasimu")
            intent.putExtra("categoryId", "")
            intent.putExtra("merchantId", "")
            startActivity(intent)
        }else{
            val intent = Intent(requireContext(), CariPromoSearchResult::class.java)
            intent.putExtra("searchType", "terbaruHome")
            intent.putExtra("categoryId", "")
            intent.putExtra("merchantId", "")
            intent.putExtra("latLon", latLon)
            startActivity(intent)
        }
    }

    /**
     * Shows a non-cancelable trouble sheet built from the activity's intent, only while the
     * fragment is added and has a view.
     */
    fun serverTrouble() {
        if (isSafeFragment()) {
            val dialog = DialogTroubleServer(requireActivity(), requireActivity().intent)
            dialog.isCancelable = false
            dialog.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
        }
    }

    /**
     * Shows a non-cancelable connection-lost sheet under the same tag as the other two error
     * sheets.
     */
    fun noConnection() {
        val dialog = BottomSheetDialogConnectionLost(requireActivity())
        dialog.isCancelable = false
        dialog.show(requireActivity().supportFragmentManager, "BottomSheetDialog")
    }

    /**
     * The dialog is built on every call but shown only when isSafe holds, so a call after
     * detaching shows nothing.
     */
    fun timeoutRequest() {
        val dialog = DialogTimeoutRequest(
            requireActivity(),
            requireActivity().intent
        )
        dialog.isCancelable = false
        if (isSafe()) {
            dialog.show(
                requireActivity().supportFragmentManager,
                "BottomSheetDialog"
            )
        }
    }

    /**
     * The logo and the balance text share one rule: a non-empty stored refresh token opens the
     * points history page, and otherwise the preview screen is started through the activity with
     * request code 717.
     */
    private fun clickListener() {
        requireView().findViewById<ImageView>(R.id.logo_astraku).setOnClickListener() {
            if (PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                    .getString("REFERESH_TOKEN_ASTRAKU", "") != "") {
                activity?.changePage(HistoryEarnPointActivity::class.java)
            } else {
                val intent = Intent(context, PreviewAstrakuActivity::class.java)
                activity?.startActivityForResult(intent, 717)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_aktifkan).setOnClickListener() {
            if (PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                    .getString("REFERESH_TOKEN_ASTRAKU", "") != "") {
                activity?.changePage(HistoryEarnPointActivity::class.java)
            } else {
                val intent = Intent(context, PreviewAstrakuActivity::class.java)
                activity?.startActivityForResult(intent, 717)
            }
        }
    }

    /**
     * Request code 717 reloads the points data through the presenter; other codes, including 696
     * from the membership pages, get only the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 717) {
            presenter.reloadDataAstraku()
        }
    }

    override fun succesCreateMemberUV(value: UVRegisterResponse) {
        TODO("Not yet implemented")
    }

    override fun failedCreateMemberUV(message: String) {
        TODO("Not yet implemented")
    }

    /**
     * The host must implement OnDataPass; otherwise the cast throws as soon as the fragment is
     * attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        dataPasser = context as OnDataPass
    }

    /**
     * Sends both counts along with the current deletedAccountDays, which is still 0 if the survey
     * response has not arrived yet.
     */
    fun passData(promoCount: Int, voucherCount: Int) {
        dataPasser.onDataPass(promoCount, voucherCount, deletedAccountDays)
    }

    /**
     * Keeps the indicator dots in step with the pager, assuming the row holds one ImageView per
     * page.
     */
    private inner class BannerPageChangeListener(private val layout: LinearLayout, val fragment: NewHomeFragment) : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
        ) {
        }

        /**
         * Resets every dot to inactive and then marks the selected one; with three dots and
         * position 2, dots 0 and 1 are inactive and dot 2 is active.
         */
        override fun onPageSelected(position: Int) {
            for (i in 0 until layout.childCount) {
                val v = layout.getChildAt(i)
                var imageView: ImageView = v as ImageView
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        imageView.context,
                        R.drawable.ic_non_active_indicator
                    )
                )
            }
            val v = layout.getChildAt(position)

            var imageView: ImageView = v as ImageView
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    imageView.context,
                    R.drawable.ic_active_indicator
                )
            )
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    companion object {
        private const val TAG = "UserProfileFragment"

        /**
         * Putting the strings in the arguments bundle lets the framework hand them back to
         * onCreate when it recreates the fragment, which fields set directly would not survive.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            NewHomeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

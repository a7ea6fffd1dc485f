/*
 * Shows a full-screen bottom sheet where the user searches for promo locations by typing a query
 * or by using their current position. On view creation it sizes the layout to the real screen
 * height, builds the loading dialog and a Google Play services location client, and asks the
 * presenter for the search hint and the recent searches. The client connects in onResume, and
 * onConnected reads or requests a location, stores it in currentLatitude and currentLongitude, and
 * wires the search box so that queries go to the presenter with those coordinates. Presenter
 * callbacks switch between the result list, the recent-search grid and the not-found panel.
 * Picking a result sends tracking events, saves it as a recent search and opens the result screen.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Location
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixvevio.libext.fragment.BottomSheetDialogFragmentAllowingStateLoss
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterLastSearchedCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterSearchPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTrendingSearch
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoSearchPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoSearchContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

/**
 * Serves as the presenter's view, receives the location client callbacks and the fused location
 * fixes, and acts as the item listener of AdapterSearchPoi, so tapping a result row ends in
 * onItemClickSearh.
 */
class BaseSearchCariPromoFragment : BottomSheetDialogFragmentAllowingStateLoss(),
    CariPromoSearchContract.View, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener, AdapterSearchPoi.ItemListener {
    interface BaseSearchCariPromoFragmentListener {}

    companion object {
        const val TAG = "BaseSearchCariPromoFragment"
        /**
         * Attaches an empty argument bundle, so arguments is never null for instances made this
         * way.
         */
        fun newInstance() = BaseSearchCariPromoFragment().apply { arguments = Bundle() }
    }

    var fragmentActivity: Activity? = this.activity
    private val apiHelper = ApiHelper.getInstance(fragmentActivity)
    /**
     * Built when the fragment is constructed, with this fragment as its view; responses come back
     * through the succes and failed methods below, and onDestroy passes the end of life on to it.
     */
    private val presenter = CariPromoSearchPresenter(this, apiHelper)
    private lateinit var progressDialog: Dialog
    private lateinit var rootView: View
    private lateinit var animationView: LottieAnimationView
    private var mBehavior: BottomSheetBehavior<View>? = null
    private var listener: BaseSearchCariPromoFragmentListener? = null
    private var mLocationRequest: LocationRequest? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Request code used only when a failed Play services connection is handed to its resolution
     * screen.
     */
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    /**
     * Both coordinates start at 0.0 and are sent as one "lat,long" string, so any query made
     * before a fix arrives carries "0.0,0.0".
     */
    private var currentLatitude = 0.0
    private var currentLongitude = 0.0
    /**
     * Request code for the system dialog that asks the user to change location settings.
     */
    protected val REQUEST_CHECK_SETTINGS = 1


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.base_search_caripromo_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // Real metrics include the system bar areas, so on a 1080x2340 screen the base layout gets
        // a minimum height of 2340 px and the sheet stays full height even when little content is
        // shown.
        val display = requireActivity().windowManager.defaultDisplay
        val realMetrics = DisplayMetrics()
        display.getRealMetrics(realMetrics)
        val height = realMetrics.heightPixels
        view.findViewById<FrameLayout>(R.id.baseLayout)
            .minimumHeight = height
        // Must run before anything that can reach showLoading or dismissLoading, since both read
        // the lateinit progressDialog.
        initLoading()
        // Only builds the client; it connects in onResume, which comes after onViewCreated.
        setGettingLocationLatLongGoogle()
        initApi()
    }


    private fun setGettingLocationLatLongGoogle() {
        // Registering this fragment makes onConnected or onConnectionFailed run once connect is
        // called.
        mGoogleApiClient =
            GoogleApiClient.Builder(requireContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(
                    LocationServices.API
                )
                .build()

        // High accuracy, with a fix asked for every 10 s and accepted at most once per second.
        mLocationRequest =
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval((10 * 1000).toLong()).setFastestInterval((1 * 1000).toLong())
    }

    private fun initLoading() {
        progressDialog = Dialog(requireContext())
        // A transparent window background leaves only the dialog layout's own content visible.
        progressDialog.window?.setBackgroundDrawableResource(
            android.R.color.transparent
        )
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setContentView(R.layout.dialog_loading)
    }

    private fun initApi() {
        // Both requests use the "location" category; their results arrive in
        // succesGetHintSearchCariPromo and succesGetRecentCariPromoPoi.
        presenter.getHintSearchCariPromo("location")
        presenter.getRecentSearchCariPromo("location")
    }

    override fun showLoading() {
        // The guard keeps a second call from restarting the animation on a dialog that is already
        // up.
        if (!progressDialog.isShowing) {
            animationView = progressDialog.findViewById(R.id.lottieAnimationView)
            animationView.playAnimation()
            // Showing a dialog on a finishing activity can fail, so the show step is skipped then,
            // though the animation still starts.
            if (!requireActivity().isFinishing) {
                progressDialog.show()
            }
        }
    }

    override fun dismissLoading() {
        // Dismisses only a dialog that is up and whose activity is still alive.
        if (progressDialog.isShowing && !requireActivity().isFinishing) {
            progressDialog.dismiss()
        }
    }

    private fun startCheckAnimation() {
        val valueAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(500)
        valueAnim.addUpdateListener { animation ->
            animationView.progress = animation.animatedValue as Float
        }
        if (animationView.progress == 0f) valueAnim.start() else animationView.progress = 0f
    }

    override fun onStart() {
        super.onStart()
        // Acts only when mBehavior is non-null; the sheet is then expanded and its peek height set
        // to the full screen height.
        mBehavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            peekHeight = Resources.getSystem().displayMetrics.heightPixels
        }
    }

    override fun onStop() {
        super.onStop()
    }

    fun setBaseSearchCariPromoFragmentListener(listener: BaseSearchCariPromoFragmentListener) {
        this.listener = listener
    }


    /**
     * The search box, its close button and the "use current location" row get their listeners on
     * every connection, whether or not a last known location exists. A later fix through
     * onLocationChanged only updates the stored coordinates.
     */
    override fun onConnected(bundle: Bundle?) {
        // The last known location is read only when at least one location permission is granted,
        // since the fused API throws SecurityException without one.
        val mCurrentLocation =
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) else null
        if (mCurrentLocation == null) {
            // With neither permission granted, the user is asked; with a permission but no cached
            // fix, updates are requested and later fixes arrive in onLocationChanged.
            if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                askAccessLocationPermission()
                // The settings check runs right after the permission request, without waiting for
                // the user's answer, so both prompts can appear back to back. No update request
                // is made on this connection.
                displayLocationSettingsRequest(requireContext())
            } else LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                this
            )
        } else {
            // A cached fix is used as is and no updates are requested, so the coordinates stay at
            // this fix for this connection.
            currentLatitude = mCurrentLocation.latitude
            currentLongitude = mCurrentLocation.longitude
        }

            // The lambda reads the fields when clicked, so it sends the latest coordinates with an
            // empty query, page 1 and page size 10.
            rootView.findViewById<LinearLayout>(R.id.useCurrentLocation).setOnClickListener {
                presenter.getListCariPromoPoi("", 1, 10,"$currentLatitude,$currentLongitude")
            }

            rootView.findViewById<SearchView>(R.id.searchM).setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning true marks the submit as handled; searching happens only as the
                    // text changes.
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Three characters is the threshold: "ab" shows the recent searches, "abc"
                    // sends a request, and every later keystroke sends another.
                    if (newText.length >= 3){
                        rootView.findViewById<LinearLayout>(R.id.lySearchList).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lyLastSearched).visibility = View.GONE
                        presenter.getListCariPromoPoi(newText, 1, 10,"$currentLatitude,$currentLongitude")
                    }else{
                        // The not-found panel is hidden too, so a miss from an earlier query does
                        // not linger under the recent searches.
                        rootView.findViewById<LinearLayout>(R.id.lySearchList).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lyLastSearched).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lyLocationNotFound).visibility = View.GONE
                    }
                    return true
                }

            })

            rootView.findViewById<SearchView>(R.id.searchM).setOnCloseListener(object : SearchView.OnCloseListener{
                override fun onClose(): Boolean {
                    rootView.findViewById<LinearLayout>(R.id.lySearchList).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(R.id.lyLastSearched).visibility = View.VISIBLE
                    rootView.findViewById<LinearLayout>(R.id.lyLocationNotFound).visibility = View.GONE

                    // Returning false lets the SearchView carry out its own close behaviour after
                    // the panels are reset.
                    return false
                }

            })
    }

    /**
     * Builds a second, separate client only for the settings check; connect returns at once and
     * the result comes back through the callback.
     */
    private fun displayLocationSettingsRequest(requireContext: Context) {
        val googleApiClient = GoogleApiClient.Builder(requireContext)
            .addApi(LocationServices.API).build()
        googleApiClient.connect()
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = (10 * 1000).toLong()
        // Fastest interval here is 5 s rather than the 1 s of mLocationRequest; this request only
        // describes what the settings check must allow.
        locationRequest.fastestInterval = (5 * 1000).toLong()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        // With setAlwaysShow(false) the settings dialog keeps its default "never" choice.
        builder.setAlwaysShow(false)
        val result: PendingResult<LocationSettingsResult> =
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status: Status = result.status
                // Only RESOLUTION_REQUIRED leads to an action: the system dialog is launched on
                // the activity and its answer comes back there with request code 1.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> Log.i("", "")
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.i("", "")
                        try { // Show the dialog by calling startResolutionForResult()
                            status.startResolutionForResult(requireActivity(), REQUEST_CHECK_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                            Log.i("", "")
                        }
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.i("", "")
                }
            }
        })
    }

    private fun askAccessLocationPermission() {
        // The answer goes to the activity with request code 5555; when the permission dialog
        // closes, onResume connects the client again and onConnected re-runs with the new
        // permission state.
        ActivityCompat.requestPermissions(
            requireActivity(), arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), 5555
        )
    }

    override fun onConnectionSuspended(cause: Int) {

    }

    override fun onConnectionFailed(result: ConnectionResult) {
        // Only failures that carry a resolution open a fix-up screen; others leave the client
        // unconnected.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(
                    requireActivity(),
                    CONNECTION_FAILURE_RESOLUTION_REQUEST
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }
    }

    override fun onLocationChanged(location: Location?) {
        // Null fixes are skipped, so the last good coordinates stay in place.
        if (location != null) {
            currentLatitude = location.latitude
        }
        if (location != null) {
            currentLongitude = location.longitude
        }
    }

    override fun onResume() {
        super.onResume()
        // Connects on every resume, so onConnected runs again each time and re-attaches the search
        // box and location row listeners.
        if (mGoogleApiClient != null) {
            mGoogleApiClient!!.connect()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops updates and disconnects while the fragment is paused, so onLocationChanged is not
        // called when it is not visible.
        if (mGoogleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            mGoogleApiClient!!.disconnect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun failedGetHintSearchCariPromo(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun failedgetListCariPromoPoi(message: String?) {

    }

    override fun succesGetListCariPromoPoi(value: ListCariPromoPoi) {
        // elements is converted with toInt, and zero shows the not-found panel; otherwise a new
        // adapter is built for each response, with this fragment as its item listener.
        if (value.elements.toInt() != 0){
            rootView.findViewById<LinearLayout>(R.id.lySearchList).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.lyLastSearched).visibility = View.GONE
            rootView.findViewById<RecyclerView>(R.id.rvListPoi).adapter = AdapterSearchPoi(requireContext(),value.results,this)
            rootView.findViewById<RecyclerView>(R.id.rvListPoi).layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL, false)
        }else { 
            rootView.findViewById<LinearLayout>(R.id.lySearchList).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.lyLocationNotFound).visibility = View.VISIBLE
        }
    }

    override fun succesGetHintSearchCariPromo(value: String) {
        val searchHint = rootView.findViewById<SearchView>(R.id.searchM)
        // The hint is "Cari Promo " followed by the text the server returns.
        searchHint.queryHint = "Cari Promo $value"
    }

    override fun failedSaveRecentSearchCariPromo(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun succesSaveRecentSearchCariPromo(message: String) {

    }
    override fun failedgetRecentCariPromoPoi(message: String?) {

    }

    override fun succesGetRecentCariPromoPoi(value: ListCariPromoPoi) {
        // An empty result hides the section, yet an adapter with the empty list is still attached
        // below.
        if (value.results.isEmpty()){
            rootView.findViewById<LinearLayout>(R.id.lyLastSearched).visibility = View.GONE
        }else{
            rootView.findViewById<LinearLayout>(R.id.lyLastSearched).visibility = View.VISIBLE

        }
        // With HORIZONTAL orientation the span count of 2 gives two rows that scroll sideways.
        rootView.findViewById<RecyclerView>(R.id.rvLastSearched).layoutManager = StaggeredGridLayoutManager(2,
            StaggeredGridLayoutManager.HORIZONTAL)
        rootView.findViewById<RecyclerView>(R.id.rvLastSearched).adapter = AdapterLastSearchedCariPromo(requireContext(),value.results)
    }

    override fun failedGetListCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    override fun failedgetListMerchantCariPromo(message: String?) {

    }

    override fun succesGetListCariPromo(value: ListCariPromoProduct) {

    }

    override fun succesGetListMerchantCariPromo(value: ListMerchant) {

    }

    override fun succesGetListCariPromoExpanded(value: ListCariPromoProduct) {
        TODO("Not yet implemented")
    }

    override fun failedGetListCariPromoExpanded(message: String?) {
        TODO("Not yet implemented")
    }

    override fun succesGetListCariPromoTerbaru(value: ListCariPromoProduct) {
        TODO("Not yet implemented")
    }

    override fun failedGetListCariPromoTerbaru(message: String?) {
        TODO("Not yet implemented")
    }

    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        TODO("Not yet implemented")
    }

    override fun failedGetListCartCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    override fun succesAddCartCariPromo(message: String) {
        TODO("Not yet implemented")
    }

    override fun failedAddCartCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    override fun succesGetRecentCariPromoMerchant(value: ArrayList<String>) {
        TODO("Not yet implemented")
    }

    override fun failedgetRecentCariPromoMerchant(message: String?) {
        TODO("Not yet implemented")
    }

    override fun successCheckReadStatus() {
        TODO("Not yet implemented")
    }

    override fun failedCheckReadStatus(message: String?) {
        TODO("Not yet implemented")
    }

    override fun successGetTrendingSearchCariPromo(value: ListTrendingSearch) {
        TODO("Not yet implemented")
    }

    override fun failedGetTrendingSearchCariPromo(message: String?) {
        TODO("Not yet implemented")
    }

    override fun succesGetListMerchantJelajahMall(value: ListCariPromoMall) {
        TODO("Not yet implemented")
    }

    override fun failedgetListMerchantJelajahMall(message: String?) {
        TODO("Not yet implemented")
    }

    override fun succesGetListPromoJelajahMall(value: ListCariPromoProductMall) {
        TODO("Not yet implemented")
    }

    override fun failedGetPromoJelajahMall(message: String?) {
        TODO("Not yet implemented")
    }

    override fun succesGetListPromoJelajahMallExpanded(value: ListCariPromoProductMall) {
        TODO("Not yet implemented")
    }

    override fun failedGetListPromoJelajahMallExpanded(message: String?) {
        TODO("Not yet implemented")
    }

    override fun onItemClickSearh(item: ItemListCariPromoPoi) {
        /*AppsFlyer*/
            val realmInstance = Realm.getDefaultInstance()!!
            // The profile is read from the default Realm instance and shared by both tracking
            // calls below.
            val userProfileRepository = UserProfileRepository(realmInstance)
            val userProfile = userProfileRepository.userProfile
            val map: MutableMap<String, Any?> = HashMap()
            map["user_id"] = userProfile.id
            map["phone_number"] = userProfile.phone
            // The username is sent under the "email" key.
            map["email"] = userProfile.username
            map["fullname"] = userProfile.fullName
            map["mall_name"] = item.name
            AppsFlyerLib.getInstance().trackEvent(requireContext(), "Visit_Mall", map)
        /*MoEngage*/
            val properties = Properties()
            // MoEngage gets the same profile fields plus the platform type, with "email" again
            // filled from the username.
            properties.addAttribute("id", userProfile.id)
            properties.addAttribute("fullname", userProfile.fullName)
            properties.addAttribute("phone", userProfile.phone)
            properties.addAttribute("username", userProfile.username)
            properties.addAttribute("email", userProfile.username)
            properties.addAttribute("mall_name", item.name)
            properties.addAttribute("platform_type", "Android")
            MoEHelper.getInstance(requireContext()).trackEvent("Visit_Mall", properties)


        // Saves the pick as a recent "location" search before leaving; a failed save shows its
        // message as a toast.
        presenter.saveRecentSearchCariPromo(item.id, "location")
        // Opens the result screen for the chosen item.
        startActivity(CariPromoSearchResult.newIntent(requireContext(),item))
    }

}

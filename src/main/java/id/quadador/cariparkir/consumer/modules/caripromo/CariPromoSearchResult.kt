/*
 * Shows promo and merchant search results around one point of interest (POI), with its fetch,
 * render and click logic all in this activity. A Google Play Services location client is built in
 * onBindView, connected in onResume and disconnected in onPause. Each time it connects,
 * onConnected either takes the POI passed in the intent or asks the presenter for nearby POIs,
 * then wires the listeners and calls initApi and initDetail. Each presenter request comes back
 * through a matching succes…/failed… callback, which fills a RecyclerView and switches section
 * visibility. The merchant and promo callbacks share the last responses (modelMerchant,
 * modelCariPromo and the mall pair) to decide when to show the "not found" layout. The
 * backToFirstPage flag lets one back press undo an expanded or single-merchant view.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.appsflyer.AppsFlyerLib
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.ixvevio.libext.utils.IntentKey
import com.moe.pushlibrary.MoEHelper

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoProductExpanded
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoProductSearchList
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterLastSearchedCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterLastSearchedCariPromoMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterMerchantCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterMerchantJelajahMall
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterPromoJelajahMallExpanded
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterPromoJelajahMallSearchList
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterTrendingSearchCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemListTrendingSearch
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemSearchMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListMerchant
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTrendingSearch
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestCheckReadStatus
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoSearchPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoSearchContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_caripromo_result_search.*

import org.jetbrains.anko.toast

/**
 * The activity is its own presenter view, its own location and client callback target, and the
 * click listener for every adapter it creates, so all of these calls land in the methods below.
 */
class CariPromoSearchResult : BaseActivity(),
    CariPromoSearchContract.View,
    AdapterMerchantCariPromo.ItemListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener,
    AdapterLastSearchedCariPromoMerchant.ItemListenerRecentMerchant,
    AdapterCariPromoProductExpanded.ItemListener,
    AdapterTrendingSearchCariPromo.ItemListenerTrendingSearch,
    AdapterMerchantJelajahMall.ItemListener,
    AdapterPromoJelajahMallExpanded.ItemListener {

    /**
     * Holds the latest device fix, 0.0 until one arrives. It is only used to build the "lat,lng"
     * query for nearby POIs when the intent carries no POI.
     */
    private var currentLatitude = 0.0
    private var currentLongitude: Double = 0.0
    /**
     * Built once in onBindView and connected or disconnected with each resume and pause. onPause
     * dereferences it with !!, so onBindView has to run before the first pause.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Used only when no cached location exists; onConnected then passes it to
     * requestLocationUpdates.
     */
    private var mLocationRequest: LocationRequest? = null
    /**
     * Keeps the first fix delivered by onLocationChanged. That way the onConnected(null) call it
     * triggers still has a location when getLastLocation keeps returning null.
     */
    private var updateLocation: Location? = null
    /**
     * Request body for checkReadStatus. succesGetListCariPromoTerbaru appends ids to its
     * productIds list and never clears it, so ids from earlier responses stay in it.
     */
    private var productIds : RequestCheckReadStatus = RequestCheckReadStatus()

    /**
     * Layout resource for this screen; the synthetic view references used throughout (searchM,
     * lyMain, rvListPromo and so on) come from this layout.
     */
    override fun getActivityView(): Int {
        return R.layout.activity_caripromo_result_search
    }

    override fun onStart() {
        // Clearing focus here means the search field does not hold focus each time the activity
        // becomes visible again.
        super.onStart()
        searchM.clearFocus()
    }

    /**
     * Both properties are set while the activity object is constructed. The presenter gets the
     * activity as its view and answers through the succes…/failed… overrides below.
     */
    private var apiHelper = ApiHelper.getInstance(this)
    private val presenter: CariPromoSearchPresenter = CariPromoSearchPresenter(this, apiHelper)
    /**
     * Stores the last cart response from succesGetListCartCariPromo; the badge count is computed
     * from the same value.
     */
    private var modelCart = ListCartCariPromo()


    /**
     * Holds the current search text: a string of three or more characters, or empty after a reset.
     * The detail buttons and the expanded requests in initDetail reuse it, so a typed query
     * carries into those views.
     */
    private var querySearch: String = ""
    /**
     * Read from the intent in onBindView and null when the extra is absent. It is compared against
     * "currentLocation", "mungkinKamuSuka", "sekitarlokasimu", "detailPoi", "terbaruHome" and
     * "jelajahMall" to choose titles and requests.
     */
    private var searchType: String? = ""
    /**
     * Its lat and lng build the "lat,lng" string sent with most queries. Because the access is
     * null-safe, a null POI turns into the text "null,null" instead of failing.
     */
    private var modelPoi: ItemListCariPromoPoi? = ItemListCariPromoPoi()

    override fun onBindView() {
        // This only reads configuration; no location work starts until onResume connects the
        // client.
        searchType =  intent.getStringExtra("searchType")
        setGettingLocationLatLongGoogle()
    }

    private fun setGettingLocationLatLongGoogle() {
        // The activity registers itself for both connect and failure callbacks, so a successful
        // connect lands in onConnected and a failed one in onConnectionFailed.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        // Asks for high-accuracy updates roughly every 10 s, but accepts them as often as every 1
        // s. onLocationChanged stops them after the first usable fix anyway.
        mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10000)
            .setFastestInterval(1000)
    }

    /**
     * With no cached location, updates are requested and the first update received runs the
     * same setup with that location.
     */
    override fun onConnected(bundle: Bundle?) {
        // A last known fix is only requested when fine or coarse permission is granted; otherwise
        // the value is null. If the fused API has none, it falls back to the fix kept by
        // onLocationChanged.
        val mLastLocation = (if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) else null) ?: updateLocation
        // With no fix at all, the method either prompts for permission or waits for a location
        // update; nothing is loaded on this pass.
        if (mLastLocation == null) {
            // Only when neither the fine nor the coarse permission is granted: requesting updates
            // without one would not be allowed. In that case the method returns, and the screen
            // loads on a later connect, for example the one in onResume.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The permission prompt and the location-settings check run back to back; neither
                // result is awaited here.
                askAccessLocationPermission()
                displayLocationSettingsRequest(this)
                return
            }
            // Updates go to onLocationChanged, which stores the fix and calls onConnected again,
            // so this branch runs at most once per fix request.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest,
                this
            )
        } else {
            // These coordinates feed only the POI lookup below; every other query uses the POI's
            // own lat and lng.
            currentLatitude = mLastLocation.latitude
            currentLongitude = mLastLocation.longitude

            // A POI passed in the intent, for example through newIntent, skips the nearby-POI
            // lookup completely.
            if(getResultPoi() != null) {
                modelPoi = getResultPoi()

                if (modelPoi != null) {
                    // initApi goes first so the cart badge, the search hint and, for a null
                    // searchType, the default lists are requested. initDetail then resets section
                    // visibility and makes the type-specific requests.
                    initApi()
                    initDetail()
                    // Goes through onBackPressed, so an expanded view is reset first and the
                    // activity only closes on a later press.
                    ic_back.setOnClickListener {
                        onBackPressed()
                    }
                    ic_cart.setOnClickListener {
                        startActivity(
                            Intent(
                                this,
                                id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCart::class.java
                            ))
                    }
                    // Expands the merchant section from the 3-item preview to up to 100 results
                    // for the current query and hides the promo section. backToFirstPage is set so
                    // that back restores the combined view.
                    tvDetailMerchant.setOnClickListener {
                        // Analytics events are sent only for the "currentLocation" search type;
                        // the other types just expand the list.
                        if(searchType == "currentLocation"){
                            // Appsflyer
                            val realm = Realm.getDefaultInstance()
                            // The user profile read from the default Realm supplies the identity
                            // fields attached to both tracking events.
                            val repoUserProfile = UserProfileRepository(realm)
                            val userProfile = repoUserProfile.getUserProfile()

                            val eventValue: MutableMap<String, Any?> = HashMap()
                            eventValue.put("user_id", userProfile.id)
                            eventValue.put("phone_number", userProfile.phone)
                            eventValue.put("email", userProfile.username)
                            eventValue.put("fullname", userProfile.fullName)
                            // The same event name goes to the AppsFlyer and MoEngage trackers,
                            // each with its own attribute format.
                            AppsFlyerLib.getInstance().trackEvent(this, "Detail_Merchant_Terdekat", eventValue)

                            // Moengage
                            val properties =
                                com.moengage.core.Properties().addAttribute("id", userProfile.id)
                                    .addAttribute("fullname", userProfile.fullName)
                                    .addAttribute("phone", userProfile.phone)
                                    .addAttribute("username", userProfile.username)
                                    .addAttribute("email", userProfile.username)
                                    .addAttribute("platform_type", "Android")

                            MoEHelper.getInstance(this).trackEvent("Detail_Merchant_Terdekat", properties)
                        }
                        backToFirstPage = true
                        lyPromo.visibility = View.GONE
                        tvDetailMerchant.visibility = View.GONE

                        if(searchType == "jelajahMall"){
                            // Mall searches use the mall merchant endpoint. The location argument
                            // is the POI's coordinates joined by a comma: lat -6.2 and lng 106.8
                            // give "-6.2,106.8".
                            presenter.getListMerchantJelajahMall(querySearch, 1, 100, modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "" ,"")
                        }else{
                            presenter.getListMerchantCariPromo(querySearch, 1, 100, modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "")
                        }
                    }

                    // Mirrors the merchant button for promos. The results arrive in
                    // succesGetListCariPromoExpanded or succesGetListPromoJelajahMallExpanded,
                    // which switch the promo list to a two-column grid.
                    tvDetailPromo.setOnClickListener {
                        if(searchType == "currentLocation"){
                            // Appsflyer
                            val realm = Realm.getDefaultInstance()
                            val repoUserProfile = UserProfileRepository(realm)
                            val userProfile = repoUserProfile.getUserProfile()

                            val eventValue: MutableMap<String, Any?> = HashMap()
                            eventValue.put("user_id", userProfile.id)
                            eventValue.put("phone_number", userProfile.phone)
                            eventValue.put("email", userProfile.username)
                            eventValue.put("fullname", userProfile.fullName)
                            AppsFlyerLib.getInstance().trackEvent(this, "Detail_Promo_Terdekat", eventValue)

                            // Moengage
                            val properties =
                                com.moengage.core.Properties().addAttribute("id", userProfile.id)
                                    .addAttribute("fullname", userProfile.fullName)
                                    .addAttribute("phone", userProfile.phone)
                                    .addAttribute("username", userProfile.username)
                                    .addAttribute("email", userProfile.username)
                                    .addAttribute("platform_type", "Android")

                            MoEHelper.getInstance(this).trackEvent("Detail_Promo_Terdekat", properties)
                        }

                        // backToFirstPage is set before the request, so pressing back while it is
                        // loading still restores the first page.
                        backToFirstPage = true
                        lyMerchant.visibility = View.GONE
                        tvDetailPromo.visibility = View.GONE

                        if(searchType == "jelajahMall"){
                            presenter.getListJelajahMallPromoExpand(querySearch, 1, 100, "", "", modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "")
                        }else{
                            presenter.getListCariPromoExpanded(querySearch, 1, 100, "", "", modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString())
                        }

                    }
                    // Opens the location search fragment under the tag "cariPromoSearch"; the
                    // listener object passed to it overrides no methods.
                    tvChangeLocation.setOnClickListener {
                        val fragment = BaseSearchCariPromoFragment.newInstance()
                        fragment.setBaseSearchCariPromoFragmentListener(object :
                            BaseSearchCariPromoFragment.BaseSearchCariPromoFragmentListener {



                        })

                        fragment.show(supportFragmentManager, "cariPromoSearch")

                    }
                    // Reacts to each edit. At 1 or 2 characters nothing happens: "ka" is ignored,
                    // "kan" searches, and clearing the field resets the screen.
                    searchM.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        override fun onQueryTextChange(newText: String): Boolean {
                            if (newText.length >= 3) {
                                // The recent-search chips are hidden as soon as a real query is
                                // active; the reset paths bring them back through
                                // getRecentSearchCariPromoMerchant.
                                lyLastSearched.visibility = View.GONE
                                querySearch = newText
                                // The default and "currentLocation" types run a live search: a
                                // 3-merchant preview plus up to 100 promos, each filtered by the
                                // text.
                                if (searchType == null || searchType == "currentLocation") {
                                    tvTitleMerchant.text = "Top Result"
                                    tvTitlePromo.text = "Promo untuk ‘" + querySearch + "’"
                                    presenter.getListMerchantCariPromo(
                                        querySearch,
                                        1,
                                        3,
                                        modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(),
                                        ""
                                    )
                                    presenter.getListCariPromo(
                                        querySearch,
                                        1,
                                        100,
                                        "",
                                        "",
                                        modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString()
                                    )
                                }else{
                                    // Mall mode keeps its fixed titles and queries both mall
                                    // endpoints with the text.
                                    if(searchType == "jelajahMall"){
                                        tvTitleMerchant.text = "Merchant di Mall Terdekat"
                                        tvTitlePromo.text = "Promo di Mall Terdekat"
                                        presenter.getListMerchantJelajahMall(querySearch, 1, 3, modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "" ,"")
                                        presenter.getListPromoJelajahMall(querySearch, 1, 100, "", "", modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "")
                                    }else{
                                        // The other types have no live search of their own. They
                                        // re-run initDetail, whose expanded requests pick up the
                                        // new querySearch.
                                        initApi()
                                        initDetail()
                                    }
                                }
                            } else if (newText.length == 0) {
                                // querySearch is cleared before the reset, because initDetail
                                // passes it into the expanded requests.
                                querySearch = ""
                                initApi()
                                initDetail()
                            }
                            // Returning true marks the change as handled by this listener.
                            return true
                        }
                        override fun onQueryTextSubmit(query: String): Boolean {
                            // Only the submitted text is stored as a recent search; live results
                            // already come from onQueryTextChange.
                            presenter.saveRecentSearchCariPromo(query,"")
                            return true
                        }

                    })
                    // Returning false lets SearchView go on with its default close handling after
                    // the lists are reset.
                    searchM.setOnCloseListener(object : SearchView.OnCloseListener {
                        override fun onClose(): Boolean {
                            initApi()
                            initDetail()
                            return false
                        }
                    })

                    //button ganti kata kunci di state merchant & promo not found
                    btnGantiKataKunci.setOnClickListener {
                        // Clearing the query, if it held text, also fires onQueryTextChange with
                        // an empty string. querySearch is still emptied explicitly before the
                        // reset.
                        searchM.setQuery("",true)
                        querySearch = ""
                        initApi()
                        initDetail()
                    }
                }

            }else {
                // Without a POI in the intent, up to 10 POIs near the current fix are requested.
                // succesGetListCariPromoPoi then uses the first one and runs the same setup as the
                // branch above.
                presenter.getListCariPromoPoi(
                    "",
                    1, 10,
                    currentLatitude.toString() + "," + currentLongitude.toString()
                )
            }



        }
    }


    /**
     * Uses a second, short-lived client just to check whether the device's location settings
     * satisfy a high-accuracy request. When they don't but can be fixed, it shows the system
     * resolution dialog.
     */
    private fun displayLocationSettingsRequest(context: CariPromoSearchResult) {
        val googleApiClient = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API).build()
        // The settings check is queued right after connect; the result comes back asynchronously
        // in the callback below.
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000
        // A 10 s interval with a 5 s fastest interval, used only to describe the accuracy needed
        // for the settings check.
        locationRequest.fastestInterval = (5000).toLong()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        // false keeps the dialog's standard layout; the dialog still appears when a resolution is
        // available.
        builder.setAlwaysShow(false)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                // Only RESOLUTION_REQUIRED acts; the success and unavailable outcomes just log.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> Log.i("", "")
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.i("", "")
                        try {
                            // Starts the system dialog under REQUEST_CHECK_SETTINGS; the exception
                            // thrown if it cannot be sent is caught and only logged.
                            status.startResolutionForResult(this@CariPromoSearchResult, REQUEST_CHECK_SETTINGS)
                        } catch (th: IntentSender.SendIntentException) {
                            Log.i("", "")
                        }

                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.i("", "")

                }// Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
            }
        })
    }

    /**
     * Only failures with a resolution start the resolution activity under
     * CONNECTION_FAILURE_RESOLUTION_REQUEST; any other failure leaves the screen without location
     * data.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST)

            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }

        }
    }

    override fun onLocationChanged(location: Location?) {

        // Every non-null update refreshes the stored coordinates, even when the client is no
        // longer connected.
        if(location != null) currentLatitude = location.latitude
        if(location != null) currentLongitude =  location.longitude
        // The first fix that arrives while connected stops further updates and re-runs
        // onConnected. Without the removal, every update (as often as once a second) would repeat
        // the whole screen setup.
        if(location != null && mGoogleApiClient?.isConnected == true) {
            updateLocation = location
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            // In that call getLastLocation may still be null, so onConnected falls back to
            // updateLocation, which was set just above.
            onConnected(null)
        }
    }

    override fun onConnectionSuspended(cause: Int) {

    }

    /**
     * Request code passed to startResolutionForResult in onConnectionFailed; it is an instance
     * property, set during construction.
     */
    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000

    override fun onResume() {
        super.onResume()
        if (mGoogleApiClient != null) {
            // Each connect triggers onConnected, so the POI setup, listeners and list requests run
            // again on every resume.
            mGoogleApiClient!!.connect()
        }
        // The cart is refreshed on every resume, so the badge reflects items added on the cart
        // screen.
        presenter.getListCartCariPromo()
        // Clears the search field on resume. If text is removed, the query listener from the
        // previous setup resets the lists.
        searchM.setQuery("", true)

    }

    override fun onPause() {
        super.onPause()
        // Updates are removed before disconnecting; after a disconnect the resume path has to
        // reconnect and re-enter onConnected.
        if (mGoogleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            mGoogleApiClient!!.disconnect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its resources when the activity is destroyed.
        presenter.onDestroy()
    }

    private fun initDetail() {
        // The extras are read on every call. Any that are missing become the text "null" where
        // they are passed through toString() below.
        val categoryId = intent.getStringExtra("categoryId")
        val merchantId = intent.getStringExtra("merchantId")
        val latLon = intent.getStringExtra("latLon")
        val poiName = intent.getStringExtra("poiName")
        // Starts from the full combined layout each time; the branches below then hide what their
        // type does not use. Undoing the expanded views depends on this.
        lyMerchant.visibility = View.VISIBLE
        lyPromo.visibility = View.VISIBLE
        tvDetailMerchant.visibility = View.VISIBLE
        tvDetailPromo.visibility = View.VISIBLE
        // The merchant address is shown only in the single-merchant view opened by the merchant
        // click handlers.
        tvAddressMerchant.visibility = View.GONE
        tvPoiName.text = modelPoi?.name

        // A null type loads nothing here and only sets titles, because initApi already requested
        // the default lists.
        if(searchType != null){

            // Same four requests as the null path in initApi, under "nearest" titles: recent
            // searches, trending, a 3-merchant preview and up to 100 promos.
            if(searchType ==  "currentLocation"){
                // Set Title
                tvTitleMerchant.text = "Merchant Terdekat"
                tvTitlePromo.text = "Promo Terdekat"

                // Call APIs
                presenter.getRecentSearchCariPromoMerchant("")
                presenter.getTrendingSearchCariPromo()
                // Asks for 3 merchants; the merchant detail button later asks for up to 100 with
                // the same filters.
                presenter.getListMerchantCariPromo("", 1,3, modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "")
                presenter.getListCariPromo("", 1,100, "","",modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString())
            }
            else if(searchType ==  "mungkinKamuSuka"){
                // Promo-only view filtered by category; the results are shown as a grid by
                // succesGetListCariPromoExpanded.
                lyPromo.visibility = View.VISIBLE
                lyMerchant.visibility = View.GONE
                tvDetailPromo.visibility = View.GONE
                tvTitlePromo.text = "Mungkin kamu suka"
                presenter.getListCariPromoExpanded(querySearch,1,100,categoryId.toString(),"",modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString())
            }
            else if(searchType ==  "sekitarlokasimu"){
                // Like the branch above, but also filtered by the merchant id from the intent.
                lyPromo.visibility = View.VISIBLE
                lyMerchant.visibility = View.GONE
                tvDetailPromo.visibility = View.GONE
                tvTitlePromo.text = "CariPromo sekitar lokasimu!"
                presenter.getListCariPromoExpanded(querySearch,1,100,categoryId.toString(),merchantId.toString(),modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString())

            }
            else if(searchType ==  "detailPoi"){
                // The only type that uses the intent's latLon and poiName instead of the POI's
                // coordinates and name.
                lyPromo.visibility = View.VISIBLE
                lyMerchant.visibility = View.GONE
                tvDetailPromo.visibility = View.GONE
                tvTitlePromo.text = "CariPromo di " + poiName + "!"
                tvPoiName.text = poiName
                presenter.getListCariPromoExpanded(querySearch, 1, 100, categoryId.toString(), merchantId.toString(), latLon.toString())

            }
            else if(searchType ==  "terbaruHome"){
                // Uses the dedicated newest-promos request with the intent's latLon; the reply
                // goes to succesGetListCariPromoTerbaru.
                lyPromo.visibility = View.VISIBLE
                lyMerchant.visibility = View.GONE
                tvDetailPromo.visibility = View.GONE
                tvTitlePromo.text = "CariPromo Terbaru"
                presenter.getListCariPromoTerbaru("16","1", latLon.toString())

            }
            else if(searchType ==  "jelajahMall"){
                // Mall mode hides the location bar, so the change-location button cannot be
                // reached.
                lyLocation.visibility = View.GONE

                // Set Title
                tvTitleMerchant.text = "Merchant di Mall Terdekat"
                tvTitlePromo.text = "Promo di Mall Terdekat"

                // Call APIs
                presenter.getListMerchantJelajahMall("", 1, 3, modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "" ,"")
                presenter.getListPromoJelajahMall("", 1, 100, "", "", modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "")
            }
        }else{
            // Titles quote the POI name. A POI named "Plaza" gives "Merchant sekitar “Plaza”", and
            // a missing POI gives the text “null”.
            tvTitleMerchant.text = "Merchant sekitar “" + modelPoi?.name + "”"
            tvTitlePromo.text = "Promo sekitar “" + modelPoi?.name + "”"
        }

    }

    /**
     * Returns the serializable POI extra, or null when there is none. The nullable cast still
     * throws if the extra under that key has another type. With no intent it returns the current
     * modelPoi.
     */
    fun getResultPoi(): ItemListCariPromoPoi?{
        if(intent == null){
            return modelPoi;
        }
        return intent.getSerializableExtra(IntentKey.POI_DATA) as ItemListCariPromoPoi?
    }

    /**
     * Always refreshes the cart and the search hint. The full default list set is only requested
     * when searchType is null; the typed views depend on initDetail.
     */
    private fun initApi() {
        // List Cart
        presenter.getListCartCariPromo()
        // Default Hint
        presenter.getHintSearchCariPromo("")

        // Must run together with initDetail, because for a null type initDetail only sets the
        // titles.
        if(searchType == null) {
            presenter.getRecentSearchCariPromoMerchant("")
            presenter.getTrendingSearchCariPromo()
            presenter.getListMerchantCariPromo(
                "",
                1,
                3,
                modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(),
                ""
            )
            presenter.getListCariPromo(
                "",
                1,
                100,
                "",
                "",
                modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString()
            )
        }
    }

    override fun succesGetHintSearchCariPromo(value: String) {
        // The hint comes from the server and is prefixed with "Cari Promo "; the empty query
        // argument means nothing typed yet.
        searchM.queryHint = "Cari Promo " + value
    }

    override fun failedGetHintSearchCariPromo(message: String?) {
        // toString turns a null message into the text "null" rather than skipping the toast.
        toast(message.toString())
    }

    /**
     * Repeats the POI branch of onConnected for a POI found by lookup: the same listeners, in the
     * same order, for the same views. A change to one copy has to be made in the other as well.
     */
    override fun succesGetListCariPromoPoi(value: ListCariPromoPoi) {
        // Only the first result is used; an empty results list leaves the screen unset.
        modelPoi = value.results.firstOrNull()
        if (modelPoi != null) {
            // Runs only once a POI exists, because every later request builds its location from
            // modelPoi.
            initApi()
            initDetail()
            ic_back.setOnClickListener {
                onBackPressed()
            }
            ic_cart.setOnClickListener {
                startActivity(Intent(this,id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCart::class.java))
            }
            // Same merchant expansion as in onConnected: analytics for "currentLocation", then a
            // 100-item list on the mall or standard endpoint.
            tvDetailMerchant.setOnClickListener {
                if(searchType == "currentLocation"){
                    // Appsflyer
                    val realm = Realm.getDefaultInstance()
                    val repoUserProfile = UserProfileRepository(realm)
                    val userProfile = repoUserProfile.getUserProfile()

                    val eventValue: MutableMap<String, Any?> = HashMap()
                    eventValue.put("user_id", userProfile.id)
                    eventValue.put("phone_number", userProfile.phone)
                    eventValue.put("email", userProfile.username)
                    eventValue.put("fullname", userProfile.fullName)
                    AppsFlyerLib.getInstance().trackEvent(this, "Detail_Merchant_Terdekat", eventValue)

                    // Moengage
                    val properties =
                        com.moengage.core.Properties().addAttribute("id", userProfile.id)
                            .addAttribute("fullname", userProfile.fullName)
                            .addAttribute("phone", userProfile.phone)
                            .addAttribute("username", userProfile.username)
                            .addAttribute("email", userProfile.username)
                            .addAttribute("platform_type", "Android")

                    MoEHelper.getInstance(this).trackEvent("Detail_Merchant_Terdekat", properties)
                }
                // Set before the request, so back restores the combined view even if the request
                // fails.
                backToFirstPage = true
                lyPromo.visibility = View.GONE
                tvDetailMerchant.visibility = View.GONE
                if(searchType == "jelajahMall"){
                    presenter.getListMerchantJelajahMall(querySearch, 1, 100, modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "" ,"")
                }else{
                    presenter.getListMerchantCariPromo(querySearch, 1, 100, modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "")
                }

            }

            // Same promo expansion as in onConnected; the results replace the promo list with the
            // two-column grid.
            tvDetailPromo.setOnClickListener {

                if(searchType == "currentLocation"){
                    // Appsflyer
                    val realm = Realm.getDefaultInstance()
                    val repoUserProfile = UserProfileRepository(realm)
                    val userProfile = repoUserProfile.getUserProfile()
                    val eventValue: MutableMap<String, Any?> = HashMap()
                    eventValue.put("user_id", userProfile.id)
                    eventValue.put("phone_number", userProfile.phone)
                    eventValue.put("email", userProfile.username)
                    eventValue.put("fullname", userProfile.fullName)
                    AppsFlyerLib.getInstance().trackEvent(this, "Detail_Promo_Terdekat", eventValue)

                    // Moengage
                    val properties =
                        com.moengage.core.Properties().addAttribute("id", userProfile.id)
                            .addAttribute("fullname", userProfile.fullName)
                            .addAttribute("phone", userProfile.phone)
                            .addAttribute("username", userProfile.username)
                            .addAttribute("email", userProfile.username)
                            .addAttribute("platform_type", "Android")

                    MoEHelper.getInstance(this).trackEvent("Detail_Promo_Terdekat", properties)
                }

                // Back after this expansion calls initApi and initDetail, which set the sections
                // visible again.
                backToFirstPage = true
                lyMerchant.visibility = View.GONE
                tvDetailPromo.visibility = View.GONE
                if(searchType == "jelajahMall"){
                    presenter.getListJelajahMallPromoExpand(querySearch, 1, 100, "", "", modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(), "")
                }else{
                    presenter.getListCariPromoExpanded(querySearch, 1, 100, "", "", modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString())
                }

            }
            // Same fragment and tag as the onConnected copy.
            tvChangeLocation.setOnClickListener {
                val fragment = BaseSearchCariPromoFragment.newInstance()
                fragment.setBaseSearchCariPromoFragmentListener(object :
                    BaseSearchCariPromoFragment.BaseSearchCariPromoFragmentListener {



                })

                fragment.show(supportFragmentManager, "cariPromoSearch")

            }
            // Same query rules as in onConnected: at least 3 characters run a search, an empty
            // field resets, and 1 or 2 characters are ignored.
            searchM.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    if (newText.length >= 3) {
                        lyLastSearched.visibility = View.GONE
                        querySearch = newText
                        // A 3-merchant preview plus up to 100 promos, both filtered by the text
                        // around the POI.
                        if (searchType == null || searchType == "currentLocation") {
                            tvTitleMerchant.text = "Top Result"
                            tvTitlePromo.text = "Promo untuk ‘" + querySearch + "’"
                            presenter.getListMerchantCariPromo(
                                querySearch,
                                1,
                                3,
                                modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(),
                                ""
                            )
                            presenter.getListCariPromo(
                                querySearch,
                                1,
                                100,
                                "",
                                "",
                                modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString()
                            )
                        } else {
                            // Mall mode queries the mall merchant and promo endpoints with the
                            // same 3/100 sizes.
                            if (searchType == "jelajahMall") {
                                tvTitleMerchant.text = "Merchant di Mall Terdekat"
                                tvTitlePromo.text = "Promo di Mall Terdekat"
                                presenter.getListMerchantJelajahMall(
                                    querySearch,
                                    1,
                                    3,
                                    modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(),
                                    "",
                                    ""
                                )
                                presenter.getListPromoJelajahMall(
                                    querySearch,
                                    1,
                                    100,
                                    "",
                                    "",
                                    modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(),
                                    ""
                                )
                            } else {
                                // The other types rebuild their view through initDetail, which
                                // reads the updated querySearch.
                                initApi()
                                initDetail()
                            }
                        }
                    } else if (newText.length == 0) {
                        // Cleared first, because initDetail passes querySearch to its expanded
                        // requests.
                        querySearch = ""
                        initApi()
                        initDetail()
                    }
                    return true
                }
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Stores the submitted text as a recent search; the presenter answers through
                    // the save callbacks.
                    presenter.saveRecentSearchCariPromo(query,"")
                    return true
                }

            })
            // Returning false keeps SearchView's default close behavior after the reset.
            searchM.setOnCloseListener(object : SearchView.OnCloseListener {
                override fun onClose(): Boolean {
                    initApi()
                    initDetail()
                    return false
                }
            })

            //button ganti kata kunci di state merchant & promo not found
            btnGantiKataKunci.setOnClickListener {
                // Clears the field and the stored query, then rebuilds the default view from the
                // not-found state.
                searchM.setQuery("",true)
                querySearch = ""
                initApi()
                initDetail()
            }
        }


    }

    override fun failedgetListCariPromoPoi(message: String?) {
        // Shows the failure message; with no POI set, no list requests are made.
        toast(message.toString())
    }

    override fun failedSaveRecentSearchCariPromo(message: String?) {
        toast(message.toString())
    }

    /**
     * Nothing is updated after saving; the recent list refreshes on the next reset.
     */
    override fun succesSaveRecentSearchCariPromo(message: String) {
    }

    /**
     * Shows the recent-search section only when there are results, but always binds the adapter,
     * so an empty list still replaces any old chips.
     */
    override fun succesGetRecentCariPromoPoi(value: ListCariPromoPoi) {
        if(value.results.isEmpty()){
            lyLastSearched.visibility = View.GONE
        }else {
            lyLastSearched.visibility = View.VISIBLE
        }

        val recentList = AdapterLastSearchedCariPromo(this, value.results)
        this.let {
            val dividerItemDecoration = DividerItemDecoration(it, DividerItemDecoration.HORIZONTAL)
        }

        // A flexbox row laid out from the start edge, so the chips run left to right and wrap onto
        // new lines.
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rvLastSearched.layoutManager = layoutManager
        rvLastSearched.adapter = recentList

    }

    override fun failedgetRecentCariPromoPoi(message: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Stores the response before checking it, so the promo callback can see whether merchants were
     * empty. The not-found layout appears only when both merchant and promo counts are zero.
     */
    override fun succesGetListMerchantCariPromo(value: ListMerchant) {
        modelMerchant = value

        // elements holds the result count; only zero hides the section.
        if (value.elements.toInt() != 0) {

            lyMerchant.visibility = View.VISIBLE
            lyVoucherNotFound.visibility = View.GONE
            lyMain.visibility = View.VISIBLE

            // The activity is passed as listener, so a tap on a row lands in onItemClickMerchant.
            val merchantlist = AdapterMerchantCariPromo(this, value.results, this)
            rvMerchant.adapter = merchantlist
            rvMerchant.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        } else {
            lyMerchant.visibility = View.GONE
            // Whichever of the two responses arrives second decides not-found. With merchants 0
            // and promos 5, only the merchant section is hidden and the main layout stays.
            if (modelCariPromo?.elements == 0){
                lyVoucherNotFound.visibility = View.VISIBLE
                lyMain.visibility = View.GONE
            }

        }

    }

    override fun failedgetListMerchantCariPromo(message: String?) {
      toast(message.toString())
    }

    /**
     * Mirror of the merchant callback: the promo response is saved for the merchant callback's
     * check, then shown as a vertical list or hidden.
     */
    override fun succesGetListCariPromo(value: ListCariPromoProduct) {
        modelCariPromo = value
        if (value.elements.toInt() != 0) {
            lyPromo.visibility = View.VISIBLE
            lyVoucherNotFound.visibility = View.GONE
            lyMain.visibility = View.VISIBLE
            val promolist = AdapterCariPromoProductSearchList(this, value.results)
            rvListPromo.adapter = promolist
            rvListPromo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        } else {
            lyPromo.visibility = View.GONE
            // Here not-found appears only if the saved merchant response also has zero elements.
            if (modelMerchant?.elements?.toInt() == 0) {
                lyVoucherNotFound.visibility = View.VISIBLE
                lyMain.visibility = View.GONE
            }

        }

    }

    override fun failedGetListCariPromo(message: String?) {
        toast(message.toString())
    }

    /**
     * Grid view for expanded promos, two columns. Not-found depends only on this response, since
     * no merchant list is shown alongside.
     */
    override fun succesGetListCariPromoExpanded(value: ListCariPromoProduct) {

        if(value.elements.toInt() != 0){
            lyVoucherNotFound.visibility = View.GONE
            lyMain.visibility = View.VISIBLE
            // The activity is the listener, so the add-to-cart action on a tile calls
            // onItemClickCartExpanded.
            val recentList = AdapterCariPromoProductExpanded(this,value.results, this)
            val layoutManager = GridLayoutManager(this, 2)
            layoutManager.orientation = GridLayoutManager.VERTICAL
            rvListPromo.layoutManager = layoutManager
            rvListPromo.adapter = recentList
        }else{
            lyVoucherNotFound.visibility = View.VISIBLE
            lyMain.visibility = View.GONE
        }

    }

    override fun failedGetListCariPromoExpanded(message: String?) {
        toast(message.toString())
    }

    /**
     * Only non-empty results are processed. Their ids are sent for a read-status check, then the
     * products are shown in the same two-column grid as the expanded view.
     */
    override fun succesGetListCariPromoTerbaru(value: ListCariPromoProduct) {
        if(!value.results.isEmpty()){

            // Visits indices 0 to size − 1 and appends each product id to the shared request.
            for (elements in 0..value.results.size - 1){
                val answer: ItemProductCariPromo = value.results[elements]
                productIds.productIds.add(answer.id)
            }

            // The check runs before the grid is bound; its callbacks do nothing, so its outcome
            // does not change the screen.
            presenter.checkReadStatus(productIds)

            lyVoucherNotFound.visibility = View.GONE
            lyMain.visibility = View.VISIBLE
            val recentList = AdapterCariPromoProductExpanded(this,value.results,this)
            val layoutManager = GridLayoutManager(this, 2)
            layoutManager.orientation = GridLayoutManager.VERTICAL
            rvListPromo.layoutManager = layoutManager
            rvListPromo.adapter = recentList
        }else{
            lyVoucherNotFound.visibility = View.VISIBLE
            lyMain.visibility = View.GONE
        }
    }

    override fun failedGetListCariPromoTerbaru(message: String?) {
        toast(message.toString())
    }

    /**
     * The read-status result is ignored on success and on failure.
     */
    override fun successCheckReadStatus() {
        return
    }

    override fun failedCheckReadStatus(message: String?) {
        return
    }

    /**
     * Adds up the quantity of every cart product for the badge. Totals over 99 are shown as "99+".
     */
    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        modelCart = value

        // Long total; it is converted to Int only for the 99 comparison.
        var allQuantity : Long = 0

        val listCart = value.results
        if(listCart.product.isNotEmpty()){
            lyCountCariPromo.visibility = View.VISIBLE
            countCartCariPromo.visibility = View.VISIBLE
            // The text is rewritten on every pass, so the last pass sets it. Quantities 60 and 50
            // give "60", then 110, which is shown as "99+".
            for(products in listCart.product){
                var qty = products.quantity;
                allQuantity = allQuantity + qty
                if(allQuantity.toInt() > 99){
                    countCartCariPromo.text = "99+"
                }else{
                    countCartCariPromo.text = allQuantity.toString()
                }
            }
        }else{
            // An empty cart hides both the badge container and the count.
            lyCountCariPromo.visibility = View.GONE
            countCartCariPromo.visibility = View.GONE
        }

    }

    override fun failedGetListCartCariPromo(message: String?) {
        // A failed cart load hides the badge instead of showing a stale number.
        lyCountCariPromo.visibility = View.GONE
        countCartCariPromo.visibility = View.GONE
    }

    /**
     * The cart is reloaded after an add so the badge shows the new total.
     */
    override fun succesAddCartCariPromo(result: String) {
        toast("Dimasukkan ke Keranjang")
        presenter.getListCartCariPromo()
    }

    override fun failedAddCartCariPromo(message: String?) {
        // The cart is reloaded on failure too, so the badge matches the server either way.
        toast(message.toString())
        presenter.getListCartCariPromo()
    }

    /**
     * Recent searches come back as plain strings. The section is hidden when the list is empty,
     * but the adapter is always rebound.
     */
    override fun succesGetRecentCariPromoMerchant(value: ArrayList<String>) {
        if(value.isEmpty()){
            lyLastSearched.visibility = View.GONE
        }else{
            lyLastSearched.visibility = View.VISIBLE
        }

        // Taps on a chip call onItemClickRecentMerchant, which puts that text into the search
        // field.
        val recentList = AdapterLastSearchedCariPromoMerchant(this, value, this)
        this.let {
            val dividerItemDecoration = DividerItemDecoration(it, DividerItemDecoration.HORIZONTAL)
        }

        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rvLastSearched.layoutManager = layoutManager
        rvLastSearched.adapter = recentList

    }

    override fun failedgetRecentCariPromoMerchant(message: String?) {
        toast(message.toString())
    }

    /**
     * Shows trending terms as wrapping chips; tapping one calls onItemClickTrendingSearch.
     */
    override fun successGetTrendingSearchCariPromo(value: ListTrendingSearch) {
        if(value.results.isEmpty()){
            lyTrendingSearch.visibility = View.GONE
        }else {
            lyTrendingSearch.visibility = View.VISIBLE
        }

        // The result count stored here is not read anywhere else in this method.
        val total = value.results.size

        val recentList = AdapterTrendingSearchCariPromo(this, value.results, this)
        this.let {
            val dividerItemDecoration = DividerItemDecoration(it, DividerItemDecoration.HORIZONTAL)
        }

        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rvTrendingSearch.layoutManager = layoutManager
        rvTrendingSearch.adapter = recentList

    }

    override fun failedGetTrendingSearchCariPromo(message: String?) {
        toast(message.toString())
    }

    /**
     * Mall counterpart of succesGetListMerchantCariPromo. It is checked against the saved mall
     * promo response to decide not-found.
     */
    override fun succesGetListMerchantJelajahMall(value: ListCariPromoMall) {
        modelMerchantJelajahMall = value

        if (value.elements.toInt() != 0) {

            lyMerchant.visibility = View.VISIBLE
            lyVoucherNotFound.visibility = View.GONE
            lyMain.visibility = View.VISIBLE

            // Row taps call onItemClickMerchantJelajahMall.
            val merchantlist = AdapterMerchantJelajahMall(this, value.results, this)
            rvMerchant.adapter = merchantlist
            rvMerchant.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        } else {
            lyMerchant.visibility = View.GONE
            // Not-found appears only when the last mall promo response was empty as well.
            if (modelCariPromoJelajahMall?.elements == 0){
                lyVoucherNotFound.visibility = View.VISIBLE
                lyMain.visibility = View.GONE
            }

        }
    }

    override fun failedgetListMerchantJelajahMall(message: String?) {
        // A failed mall merchant load leaves the current layout as it is.
        return
    }

    /**
     * Mall counterpart of succesGetListCariPromo; the saved value is the one the mall merchant
     * callback compares with.
     */
    override fun succesGetListPromoJelajahMall(value: ListCariPromoProductMall) {
        modelCariPromoJelajahMall = value

        if (value.elements.toInt() != 0) {
            lyPromo.visibility = View.VISIBLE
            lyVoucherNotFound.visibility = View.GONE
            lyMain.visibility = View.VISIBLE
            val promolist = AdapterPromoJelajahMallSearchList(this, value.results)
            rvListPromo.adapter = promolist
            rvListPromo.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        } else {
            lyPromo.visibility = View.GONE
            // Needs an empty mall merchant response too before switching to not-found.
            if (modelMerchantJelajahMall?.elements == 0) {
                lyVoucherNotFound.visibility = View.VISIBLE
                lyMain.visibility = View.GONE
            }

        }
    }

    override fun failedGetPromoJelajahMall(message: String?) {
        // Unlike most failures here, a failed mall promo load switches straight to the not-found
        // layout.
        lyVoucherNotFound.visibility = View.VISIBLE
        lyMain.visibility = View.GONE
    }

    /**
     * Mall version of the expanded grid. Tiles report add-to-cart through
     * onItemClickCartJelajahMallExpanded.
     */
    override fun succesGetListPromoJelajahMallExpanded(value: ListCariPromoProductMall) {

        if(value.elements.toInt() != 0){
            lyVoucherNotFound.visibility = View.GONE
            lyMain.visibility = View.VISIBLE
            val recentList = AdapterPromoJelajahMallExpanded(this,value.results, this)
            val layoutManager = GridLayoutManager(this, 2)
            layoutManager.orientation = GridLayoutManager.VERTICAL
            rvListPromo.layoutManager = layoutManager
            rvListPromo.adapter = recentList
        }else{
            lyVoucherNotFound.visibility = View.VISIBLE
            lyMain.visibility = View.GONE
        }

    }

    override fun failedGetListPromoJelajahMallExpanded(message: String?) {
        toast(message.toString())
    }

    /**
     * Last merchant and promo responses for both modes, each read by the other list's callback.
     * They start as empty objects, set during construction, before any callback can run.
     */
    private var modelMerchant = ListMerchant()
    private var modelMerchantJelajahMall = ListCariPromoMall()
    private var modelCariPromo: ListCariPromoProduct? = ListCariPromoProduct()
    private var modelCariPromoJelajahMall: ListCariPromoProductMall? = ListCariPromoProductMall()

    //jelajah mall klik merchant list
    override fun onItemClickMerchantJelajahMall(item: ItemSearchMall) {
        // Appsflyer
        val realm = Realm.getDefaultInstance()
        // Same identity fields as the detail buttons, plus the tapped merchant's name, sent to
        // both trackers as Visit_Merchant.
        val repoUserProfile = UserProfileRepository(realm)
        val userProfile = repoUserProfile.getUserProfile()

        val eventValue: MutableMap<String, Any?> = HashMap()
        eventValue.put("user_id", userProfile.id)
        eventValue.put("phone_number", userProfile.phone)
        eventValue.put("email", userProfile.username)
        eventValue.put("fullname", userProfile.fullName)
        eventValue.put("merchant_name", item.merchant_name)
        AppsFlyerLib.getInstance().trackEvent(this, "Visit_Merchant", eventValue)

        // Moengage
        val properties =
            com.moengage.core.Properties().addAttribute("id", userProfile.id)
                .addAttribute("fullname", userProfile.fullName)
                .addAttribute("phone", userProfile.phone)
                .addAttribute("username", userProfile.username)
                .addAttribute("email", userProfile.username)
                .addAttribute("merchant_name", item.merchant_name)
                .addAttribute("platform_type", "Android")

        MoEHelper.getInstance(this).trackEvent("Visit_Merchant", properties)

        // Switches to a single-merchant promo view: the merchant list and detail button are
        // hidden, and the merchant name and location appear above its promos.
        backToFirstPage = true
        tvDetailPromo.visibility = View.GONE
        lyMerchant.visibility = View.GONE
        lyPromo.visibility = View.VISIBLE
        tvAddressMerchant.visibility = View.VISIBLE
        tvTitlePromo.visibility = View.VISIBLE

        tvTitlePromo.text = item.merchant_name
        // The address is the mall floor and the mall name joined by one space.
        tvAddressMerchant.text = item.poi_mall_floor + " " + item.poi_mall_name

        // Filters only by merchant id, with an empty query, so any typed text is ignored in this
        // view.
        presenter.getListJelajahMallPromoExpand("",1,100,"",item.merchant_id,modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString(),"")
    }

    //caripromo klik merchant list
    override fun onItemClickMerchant(item: ItemMerchant) {
        // Appsflyer
        val realm = Realm.getDefaultInstance()
        // Same analytics as the mall click; the tapped merchant's name is added to both events.
        val repoUserProfile = UserProfileRepository(realm)
        val userProfile = repoUserProfile.getUserProfile()

        val eventValue: MutableMap<String, Any?> = HashMap()
        eventValue.put("user_id", userProfile.id)
        eventValue.put("phone_number", userProfile.phone)
        eventValue.put("email", userProfile.username)
        eventValue.put("fullname", userProfile.fullName)
        eventValue.put("merchant_name", item.merchant_name)
        AppsFlyerLib.getInstance().trackEvent(this, "Visit_Merchant", eventValue)

        // Moengage
        val properties =
            com.moengage.core.Properties().addAttribute("id", userProfile.id)
                .addAttribute("fullname", userProfile.fullName)
                .addAttribute("phone", userProfile.phone)
                .addAttribute("username", userProfile.username)
                .addAttribute("email", userProfile.username)
                .addAttribute("merchant_name", item.merchant_name)
                .addAttribute("platform_type", "Android")

        MoEHelper.getInstance(this).trackEvent("Visit_Merchant", properties)
        // Back from this view runs initApi and initDetail to restore the combined layout.
        backToFirstPage = true
        tvDetailPromo.visibility = View.GONE
        lyMerchant.visibility = View.GONE
        lyPromo.visibility = View.VISIBLE
        tvAddressMerchant.visibility = View.VISIBLE
        tvTitlePromo.visibility = View.VISIBLE

        tvTitlePromo.text = item.merchant_name
        tvAddressMerchant.text = item.poi_mall_floor + " " + item.poi_mall_name

        // The standard expanded endpoint filtered by merchant id; the results go to
        // succesGetListCariPromoExpanded.
        presenter.getListCariPromoExpanded("",1,100,"",item.merchant_id,modelPoi?.lat.toString() + ',' + modelPoi?.lng.toString())

    }

    /**
     * True while an expanded or single-merchant view is showing. The next back press then resets
     * the screen instead of leaving it.
     */
    private var backToFirstPage =
        false
    override fun onBackPressed() {
        // One press resets the lists, clears the query and drops the flag, so only a second press
        // finishes the activity.
        if (backToFirstPage){
            initApi()
            initDetail()
            // Clearing the query after the reset can fire onQueryTextChange with an empty string,
            // which runs the reset again.
            searchM.setQuery("", true)
            backToFirstPage = false
        }else{
            // The default back handling runs first, and then finish() is called.
            super.onBackPressed()
            finish()
        }
    }

    //onClick recent search
    override fun onItemClickRecentMerchant(value: String?) {
        // Fills the field without submitting. A value of 3 or more characters starts the live
        // search through the query listener.
        searchM.setQuery(value, false)
    }

    /**
     * One request object shared by both add-to-cart handlers; quantity and note are set again
     * before each use.
     */
    private val requestAddCart = RequestAddCartCariPromo()

    override fun onItemClickCartExpanded(item: ItemProductCariPromo) {
        // Each tap adds one unit with no note; the result arrives in succesAddCartCariPromo or
        // failedAddCartCariPromo.
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        presenter.addCartCariPromo(item.id, requestAddCart)
    }

    //onClick tranding search
    override fun onItemClickTrendingSearch(item: ItemListTrendingSearch) {
        // Submits the term: the text change starts the search, and the submit saves it as a recent
        // search.
        searchM.setQuery(item.name, true)
    }

    override fun onItemClickCartJelajahMallExpanded(item: ItemProductMall) {
        // Mall products go to the same cart request as standard products, using their own id.
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        presenter.addCartCariPromo(item.id, requestAddCart)
    }

    /**
     * Request code for the location-settings resolution dialog started in
     * displayLocationSettingsRequest.
     */
    protected val REQUEST_CHECK_SETTINGS = 1

    companion object {
        private const val TAG = "CariPromoSearchResult"
        @JvmStatic
        fun newIntent(context: Context, value: ItemListCariPromoPoi): Intent {
            // Puts the POI under the key getResultPoi reads. No searchType is added, so a screen
            // opened this way takes the null-type default path.
            return Intent(context, CariPromoSearchResult::class.java).apply {
                putExtra(IntentKey.POI_DATA, value)
            }
        }
    }

}

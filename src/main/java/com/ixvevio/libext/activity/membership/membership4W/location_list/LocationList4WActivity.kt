/*
 * Shows a list of locations for one membership, ordered for the device's current position, and
 * lets the user pick one to use. A GoogleApiClient with the fused location API is built in
 * onBindView, connected in onResume and disconnected in onPause. onConnected takes the last known
 * fix or requests updates, and onLocationChanged takes the first fix and stops them. Either path
 * sends a "lat, long" string and the membership id to the presenter, which calls back
 * successGetListLocation4w. The DATA_FROM extra decides both the header shown and which adapter
 * fills the list.
 */
package com.ixvevio.libext.activity.membership.membership4W.location_list

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership4W.location_list.adapter.LocationList4WAdapter
import com.ixvevio.libext.activity.membership.membership4W.location_list.adapter.LocationList4WToUseAdapter
import com.ixvevio.libext.activity.membership.membership4W.location_list.model.ListLocation4W
import com.ixvevio.libext.activity.membership.membership4W.location_list.model.LocationList4W
import com.ixvevio.libext.activity.membership.membership4W.request.Membership4wRequestActivity
import com.ixvevio.libext.model.response.membership.Membership4W
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.IntentKey
import kotlinx.android.synthetic.main.activity_location_list_4w.*

class LocationList4WActivity : BaseActivity(), LocationList4WContract.View,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener, LocationList4WToUseAdapter.ItemListener {

    companion object {
        private const val TAG = "LL4W"
        @JvmStatic
        fun newIntent(context: Context, membership: Membership4W, dataFrom: String): Intent {
            val intent = Intent(context, LocationList4WActivity::class.java)
            intent.putExtra(IntentKey.DETAIL_MEMBERSHIP, membership)
            intent.putExtra(IntentKey.DATA_FROM, dataFrom)
            return intent
        }
        @JvmStatic
        fun newIntent(context: Context, membership: Membership4WMine, dataFrom: String): Intent {
            val intent = Intent(context, LocationList4WActivity::class.java)
            intent.putExtra(IntentKey.MY_DETAIL_MEMBERSHIP, membership)
            intent.putExtra(IntentKey.DATA_FROM, dataFrom)
            return intent
        }
    }

    // Stays null until onBindView builds it; onResume connects it only if it exists.
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null

    // Both stay 0.0 until a fix arrives and are formatted together, e.g. -6.2 and 106.8 become
    // "-6.2, 106.8".
    private var currentLatitude:Double = 0.0
    private var currentLongitude:Double = 0.0


    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    private val REQUEST_CHECK_SETTINGS: Int = 1

    // Created with this activity as its view, so presenter callbacks land in
    // successGetListLocation4w and failedGetListLocation4w.
    private val presenter: LocationList4WContract.Presenter =
        LocationList4WPresenter(this, ApiLibextHelper.getInstance())

    override fun getActivityView(): Int {
        return R.layout.activity_location_list_4w
    }

    // Only builds the client here; nothing connects until onResume, so without this step no
    // location and no list would arrive.
    override fun onBindView() {
        if (!isInternetConnected) {
            showConnLost()
        }

        setGettingLocationLatLongGoogle()

        //"Lihat_Lokasi" shows the location list header, anything else shows the use header
        if(dataFrom == "Lihat_Lokasi"){
            // Uses the same dataFrom test as successGetListLocation4w, so the header always
            // matches the adapter chosen there.
            layout_header_list_lokasi.visibility = View.VISIBLE
            layout_header_use.visibility = View.GONE
        } else {
            layout_header_list_lokasi.visibility = View.GONE
            layout_header_use.visibility = View.VISIBLE
        }

        icClose.setOnClickListener { onBackPressed() }
        icBack.setOnClickListener { onBackPressed() }
    }

    private fun setGettingLocationLatLongGoogle(){
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        // High accuracy, updates every 10 * 1000 = 10000 ms and at most every 1000 ms; used only
        // when no last known location exists.
        mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10 * 1000.toLong())
            .setFastestInterval(1 * 1000.toLong())
    }

    override fun onResume() {
        super.onResume()
        if(mGoogleApiClient != null) {
            // Connecting is asynchronous and ends in onConnected or onConnectionFailed.
            mGoogleApiClient!!.connect()
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing updates and disconnecting stops fixes while paused; the next onResume
        // reconnects, which runs onConnected again and so requests the list again.
        if (mGoogleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            mGoogleApiClient!!.disconnect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    // These getters read the intent on every access and do not cache.
    private val detailMine: Membership4WMine?
        get() = if (intent == null) null else intent
            .getSerializableExtra(IntentKey.MY_DETAIL_MEMBERSHIP) as Membership4WMine?

    val detail: Membership4W?
        get() = when {
            intent == null -> null
            else -> intent
                .getSerializableExtra(IntentKey.DETAIL_MEMBERSHIP) as Membership4W?
        }

    private val dataFrom: String?
        get() = when {
            // Stored with putExtra as a String and read back through getSerializableExtra, which
            // works because String is Serializable.
            intent == null -> null
            else -> intent
                .getSerializableExtra(IntentKey.DATA_FROM) as String?
        }

    override fun successGetListLocation4w(value: LocationList4W) {
        // The view-only adapter gets just the results; the use adapter also gets this activity as
        // its ItemListener, so taps reach onItemClick.
        if (dataFrom == "Lihat_Lokasi") {
            val listAdapter = LocationList4WAdapter(value.results)
            rvListLokasi.adapter = listAdapter
            rvListLokasi.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        } else {
            val listAdapter: LocationList4WToUseAdapter? = LocationList4WToUseAdapter(value.results,  this as LocationList4WToUseAdapter.ItemListener, this)
            rvListLokasi.adapter = listAdapter
            rvListLokasi.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun failedGetListLocation4w() {}

    override fun onConnected(bundle: Bundle?) {
        // Runs only when both fine and coarse are denied; with either one granted, the last
        // location can be read and updates can still be requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asks for permission and shows the settings check, then returns without a position,
            // so this call requests no list.
            askAccessLocationPermission()
            displayLocationSettingsRequest(this@LocationList4WActivity)
            return
        }
        // Can be null when no fix is cached, which is why updates are requested below.
        var mLastLocation: Location? = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)

        if (mLastLocation == null) {
            // onLocationChanged fetches the list when the first fix arrives and then stops the
            // updates; the next onResume requests them again if needed.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)
        } else {
            currentLatitude = mLastLocation.latitude
            currentLongitude = mLastLocation.longitude
            // The owned membership wins when both exist; if neither extra is set, the id passed is
            // the string "null".
            if(detailMine != null){
                presenter.getListLocation4W("$currentLatitude, $currentLongitude", detailMine?.id.toString())
            } else {
                presenter.getListLocation4W("$currentLatitude, $currentLongitude", detail?.id.toString())
            }
        }
    }

    private fun displayLocationSettingsRequest(context: LocationList4WActivity) {
        // Builds a second client just for the settings check, separate from mGoogleApiClient.
        val googleApiClient: GoogleApiClient = GoogleApiClient.Builder(context)
            .addApi(LocationServices.API)
            .build()
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationRequest.setInterval(10000)
        // The request checked here differs from mLocationRequest: the fastest interval is 10000 /
        // 2 = 5000 ms instead of 1000.
        locationRequest.setFastestInterval((10000 / 2).toLong())

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(false)

        val result: PendingResult<LocationSettingsResult> =
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback { r: LocationSettingsResult ->
            val status: Status = r.status
            // Only RESOLUTION_REQUIRED does anything visible: it opens the system dialog under
            // REQUEST_CHECK_SETTINGS; the other codes are only logged.
            when (status.statusCode) {
                LocationSettingsStatusCodes.SUCCESS -> Log.i("", "")
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    Log.i("", "")
                    try {
                        status.startResolutionForResult(this as Activity, REQUEST_CHECK_SETTINGS)
                    } catch (e: IntentSender.SendIntentException) {
                        Log.i("", "")
                    }
                }
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.i("", "")
            }
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Only a failure that has a resolution opens one; otherwise nothing happens, so no
        // location and no list arrive.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST)

            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }
    }

    override fun onLocationChanged(location: Location?) {
        // A null location changes neither coordinate and fetches nothing; the toast below still
        // shows the stored values, 0.0 on the first call.
        if(location != null) {
            currentLatitude = location.latitude
        }
        if(location != null) {
            currentLongitude = location.longitude
            // Removing updates after the first non-null fix makes the list load once per
            // connection.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            if(detailMine != null){
                presenter.getListLocation4W("$currentLatitude, $currentLongitude", detailMine?.id.toString())
            } else {
                presenter.getListLocation4W("$currentLatitude, $currentLongitude", detail?.id.toString())
            }
        }
        Toast.makeText(this, "$currentLatitude  + $currentLongitude", Toast.LENGTH_LONG).show()

    }

    // A suspended connection is ignored; no updates are requested again here.
    override fun onConnectionSuspended(cause: Int) {

    }

    override fun onItemClick(item: ListLocation4W) {
        val intent = Intent()
        // The result is set before finish so the caller receives it in its result callback.
        intent.putExtra(IntentKey.RESULT_DETAIL_MY_MEMBERSHIP, detailMine)
        setResult(Activity.RESULT_OK, intent)

        // Null for catalogue memberships; no request screen is started then.
        val intent2 = detailMine?.let { Membership4wRequestActivity.newIntent(this, detailMine?.id.toString(), it) }
        if (intent2 != null) {
            startActivity(intent2)
        }
        finish()
    }


}

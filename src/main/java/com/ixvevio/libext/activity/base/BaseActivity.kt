/*
 * Gives every screen that extends it one start-up order: onCreate inflates the layout id from
 * getActivityView, builds the loading dialog, then calls onBindView. From onBindView on,
 * subclasses can use both their views and showLoading. showLoading and dismissLoading toggle that
 * single dialog and do nothing once the activity is finishing. Location is handled in steps: a
 * permission check, a permission request, a provider check, and a Play services settings check
 * that can switch location on. The three error sheets cannot be closed by back or outside taps,
 * and each receives the current intent.
 */
package com.ixvevio.libext.activity.base

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.utils.dialog.DialogBottomNoConnection
import com.ixvevio.libext.utils.dialog.DialogTimeoutRequest
import com.ixvevio.libext.utils.dialog.DialogTroubleServer

/**
 * Base of the libext screens, the same shape as the app's BaseActivity: the layout comes from
 * getActivityView, a shared loading dialog, the error sheets and the location helpers.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Set in onCreate before onBindView runs; calling showLoading or dismissLoading earlier
     * throws, because the lateinit field is still unset.
     */
    private lateinit var progressDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getActivityView())

        progressDialog = Dialog(this)
        // A transparent window background leaves only the dialog_loading content visible, without
        // the default dialog frame.
        progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Outside taps do not close it, but the back key still can, since the dialog stays
        // cancelable.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setContentView(R.layout.dialog_loading)

        // Subclasses bind views here, after the layout and the loading dialog both exist.
        onBindView()
    }

    /**
     * Layout resource id given to setContentView; it is inflated before onBindView, so it must be
     * a valid layout.
     */
    protected abstract fun getActivityView(): Int

    protected abstract fun onBindView()

    /**
     * Hides the soft keyboard through the decor view's window token, so it works whichever view
     * has focus.
     */
    protected fun dismissKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    override fun showLoading() {
        // The isShowing check keeps repeated calls from restarting the animation or showing the
        // dialog twice.
        if (!progressDialog.isShowing) {
            progressDialog.findViewById<LottieAnimationView>(R.id.lottieAnimationView).playAnimation()
            // A finishing activity gets no dialog window, so nothing is attached to a closing
            // screen; the animation above still starts.
            if (!isFinishing)
                progressDialog.show()
        }
    }

    override fun dismissLoading() {
        // Only a dialog that is showing, on a screen that is not finishing, is dismissed;
        // otherwise the call does nothing.
        if (progressDialog.isShowing && !isFinishing) {
            progressDialog.dismiss()
        }
    }

    /**
     * True when any one location permission is granted.
     */
    fun hasAccessLocationPermission(): Boolean {
        // Checks one permission against this activity's current grants.
        val granted = { p: String -> ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED }
        // ACCESS_BACKGROUND_LOCATION counts only from Android 10 (Q); below that, fine or coarse
        // alone decides. For example, coarse granted by itself returns true.
        return granted(ACCESS_FINE_LOCATION) || granted(ACCESS_COARSE_LOCATION) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && granted(ACCESS_BACKGROUND_LOCATION))
    }

    fun askAccessLocationPermission() {
        // From Android 11 (R) background location is left out, so only fine and coarse are
        // requested; below R all three are requested together. The answer comes back to
        // onRequestPermissionsResult under request code 5555.
        ActivityCompat.requestPermissions(
            this,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
            else arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION),
            5555
        )
    }

    /**
     * Either GPS or network location turned on is enough.
     */
    fun isLocationEnabled(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Asks Play services whether the location settings fit a high-accuracy request and, when they
     * do not, shows the system dialog that turns location on.
     */
    fun displayLocationSettingsRequest(activity: Activity) {
        // A new client is built on every call, and connect() is asynchronous; the settings check
        // below is issued straight after it.
        val googleApiClient = GoogleApiClient.Builder(activity).addApi(LocationServices.API).build()
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        // The check uses high accuracy with a 10000 ms interval and a fastest interval of 10000 /
        // 2 = 5000 ms, so it asks for settings that allow the most precise location.
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 10000 / 2L

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)

        // Only RESOLUTION_REQUIRED leads to action: the system dialog starts, and its answer
        // reaches onActivityResult of the given activity with request code 0x1. A
        // SendIntentException is swallowed, and every other status, success included, does
        // nothing.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
            .setResultCallback { result ->
                if (result.status.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        result.status.startResolutionForResult(activity, 0x1)
                    } catch (e: IntentSender.SendIntentException) {
                    }
                }
            }
    }

    /**
     * All three sheets share the tag "BottomSheetDialog"; their retry restarts this screen.
     */
    open fun showConnLost() {
        DialogBottomNoConnection(this, intent).apply {
            // With isCancelable false, back and outside taps leave the sheet open.
            this.isCancelable = false
            this.show(this@BaseActivity.supportFragmentManager, "BottomSheetDialog")
        }
    }

    open fun showProblemServer() {
        DialogTroubleServer(this, intent).apply {
            this.isCancelable = false
            this.show(this@BaseActivity.supportFragmentManager, "BottomSheetDialog")
        }
    }

    open fun showTimeoutRequest() {
        DialogTimeoutRequest(this, intent).apply {
            this.isCancelable = false
            this.show(this@BaseActivity.supportFragmentManager, "BottomSheetDialog")
        }
    }

    open fun isInternetConnected(): Boolean {
        // Reads the connection flag kept by LibextSDK; the method is open, so a screen can answer
        // differently.
        return LibextSDK.getInstance().isConnectedInternet
    }

    /** Property spelling of isInternetConnected(). */
    @get:JvmName("isInternetConnectedValue")
    val isInternetConnected: Boolean get() = isInternetConnected()
}

/*
 * Abstract base activity: a screen supplies a layout id and a bind hook. onCreate registers
 * connectivity tracking, styles the status bar, sets the layout, builds the loading dialog and
 * only then calls onBindView. Connection state is kept in LibextSDK, written by CheckNetwork and
 * read by isInternetConnected. The class also gathers status bar helpers, permission checks,
 * permission requests with fixed request codes, a location provider check and three non-cancelable
 * error sheets that get the current intent.
 */
package id.quadador.cariparkir.consumer.base

import android.Manifest
import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.utils.dialog.DialogTimeoutRequest
import com.ixvevio.libext.utils.dialog.DialogTroubleServer
import id.quadador.cariparkir.consumer.R
import com.ixvevio.libext.utils.dialog.DialogBottomNoConnection as BottomSheetDialogConnectionRefresh

abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Filled on the first showLoading call from the dialog's layout; startCheckAnimation reads it,
     * so any use before that throws.
     */
    private lateinit var animationView: LottieAnimationView
    /**
     * Built once in onCreate with a transparent background and no dismiss on outside touch;
     * showLoading and dismissLoading both work on this single dialog.
     */
    private lateinit var progressDialog: Dialog

    /**
     * A process-wide object, so its state is shared by all activities. registerNetworkCallback
     * runs on every BaseActivity creation, and each call on API 24 and above registers one more
     * callback.
     */
    object CheckNetwork {
        /**
         * Raised by onAvailable and lowered by onLost; example: one network comes up, then is
         * lost, giving 1 and then 0. It changes only on API 24 and above.
         */
        var available = 0
            private set

        fun registerNetworkCallback(context: Context) {
            try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    connectivityManager?.registerDefaultNetworkCallback(object :
                        ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            available += 1
                            LibextSDK.instance.setConnectedInternet(true)
                        }

                        override fun onLost(network: Network) {
                            available -= 1
                            LibextSDK.instance.setConnectedInternet(false)
                        }

                    })
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val network = connectivityManager?.activeNetwork
                    if (network != null) {
                        // Connected here means a cellular or Wi-Fi transport; any other transport,
                        // such as ethernet, is reported as not connected.
                        val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)!!
                        LibextSDK.instance.setConnectedInternet(
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        )
                    } else {
                        LibextSDK.instance.setConnectedInternet(false)
                    }
                } else {
                    LibextSDK.instance.setConnectedInternet(connectivityManager?.activeNetworkInfo?.isConnectedOrConnecting
                        ?: false)
                }
            } catch (e: Throwable) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
            // The layout is set after super.onCreate, which installs AppCompat's view factory;
            // progressDialog is created afterwards, so showLoading must not be called from
            // getActivityView.
            CheckNetwork.registerNetworkCallback(this)
            setLightStatusBar()
            super.onCreate(savedInstanceState)
            setContentView(getActivityView())

            progressDialog = Dialog(this)
            progressDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setContentView(R.layout.dialog_loading)

            // Called last so subclasses can use both the layout's views and the loading dialog.
            onBindView()
    }

    protected fun dismissKeyboard() {
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's token, so the keyboard is hidden whichever view has focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * A call while the dialog is already showing does nothing. Otherwise the Lottie animation is
     * restarted, and the dialog is shown only if the activity is not finishing.
     */
    override fun showLoading() {
        if (!progressDialog.isShowing) {
            animationView = progressDialog.findViewById(R.id.lottieAnimationView) as LottieAnimationView
            animationView.playAnimation()
            if (!isFinishing)
                progressDialog.show()
        }
    }

    override fun dismissLoading() {
        // While the activity is finishing, the dialog is not dismissed here.
        if (progressDialog.isShowing && !isFinishing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Toggles the Lottie view: at progress 0 it animates from 0 to 1 over 500 ms; at any other
     * progress it jumps back to 0 without animating.
     */
    private fun startCheckAnimation() {
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500)
        animator.addUpdateListener { animation ->
            animationView.progress = animation.animatedValue as Float
        }
        if (animationView.progress == 0f) {
            animator.start()
        } else {
            animationView.progress = 0f
        }

    }

    /**
     * Request codes used by the ask methods, which result handlers match on: 1111 fine and coarse,
     * 1233 or 1234 all location, 2211 phone and location, 2222 phone state, 3333 coarse, 4444
     * background, 5555 location.
     */
    private val REQUEST_BACKGROUND_LOCATION_PERMISSION: Int = 4444

    /**
     * Layout resource id passed to setContentView in onCreate.
     */
    protected abstract fun getActivityView(): Int

    /**
     * Runs once per onCreate, after the layout and loading dialog exist.
     */
    protected abstract fun onBindView()

    /**
     * Lets content draw behind a transparent status bar; the flags are assigned, not combined, so
     * any earlier light-status-bar flag is cleared.
     */
    protected fun initStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Assigns only the light flag, which drops the fullscreen layout flags set by
     * initStatusBarTransparent.
     */
    protected fun setLightStatusBarBlackText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    protected fun initFullscreenNoBar() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * The light status bar flag needs API 23, so older devices fall back to the primary dark
     * colour.
     */
    protected fun setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        } else {
            clearLightStatusBar()
        }
    }

    protected fun clearLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }
    }

    /**
     * True if any one location permission is granted; coarse alone is enough, so true does not
     * mean precise location. From API 29 a background grant alone also counts.
     */
    fun hasAccessLocationPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                    this,
                    ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                    this,
                    ACCESS_BACKGROUND_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                    this,
                    ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Below API 23 this is true without a check, since permissions there are not asked at runtime;
     * the two methods below follow the same rule.
     */
    fun hasAccessPhoneStatePermission(): Boolean {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED)
    }

    fun hasAccessFineLocationPermission(): Boolean {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED)
    }

    fun hasAccessCoarseLocationPermission(): Boolean {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Reports false below API 29, which has no separate background location permission; from API 29,
     * where askAccessLocationBackgroundPermission asks for it, it reports the grant.
     */
    fun hasAccessBackgroundLocationPermission(): Boolean {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Fine and coarse are asked together, so the user can grant either one.
     */
    fun askAccessFineLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
            1111
        )
    }

    /**
     * The request code differs by API level, 1234 on API 29 and 1233 otherwise, so result handlers
     * must accept both. From API 30 the system ignores background location asked together with
     * foreground location, so it is asked on API 29 only.
     */
    fun askAccessAllLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION,
                    ACCESS_BACKGROUND_LOCATION
                ), 1234
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION
                ), 1233
            )
        }
    }

    fun askAccessPhoneStatePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.READ_PHONE_STATE), 2222
        )
    }

    fun askAccessPhoneAndLocationStatePermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                ACCESS_FINE_LOCATION,
                ACCESS_COARSE_LOCATION
            ), 2211
        )
    }

    fun askAccessCoarseLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(ACCESS_COARSE_LOCATION), 3333
        )
    }

    /**
     * Does nothing below API 29, so no permission result arrives for request code 4444 there.
     */
    fun askAccessLocationBackgroundPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(ACCESS_BACKGROUND_LOCATION),
                REQUEST_BACKGROUND_LOCATION_PERMISSION
            )
        }
    }

    /**
     * True if either the GPS or the network provider is enabled; it says nothing about whether
     * location permission is granted.
     */
    fun isLocationEnabled(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * All three error sheets use the same fragment tag, cannot be cancelled and get the activity's
     * current intent.
     */
    open fun showConnLost() {
        BottomSheetDialogConnectionRefresh(this, intent).apply {
            this.setCancelable(false)
            this.show(this@BaseActivity.supportFragmentManager, "BottomSheetDialog")
        }
    }

    open fun showProblemServer() {
        DialogTroubleServer(this, intent).apply {
            this.setCancelable(false)
            this.show(this@BaseActivity.supportFragmentManager, "BottomSheetDialog")
        }
    }

    open fun showTimeoutRequest() {
        DialogTimeoutRequest(this, intent).apply {
            this.setCancelable(false)
            this.show(this@BaseActivity.supportFragmentManager, "BottomSheetDialog")
        }
    }

    /**
     * Reads the flag set by CheckNetwork; below API 24 that flag holds only the state read when an
     * activity was last created.
     */
    open fun isInternetConnected(): Boolean {
        return LibextSDK.instance.isConnectedInternet()
    }

    /**
     * Below API 30 background location is asked together with foreground; from API 30 only fine
     * and coarse are asked. Results come back with code 5555.
     */
    fun askAccessLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
                else arrayOf(
                        ACCESS_FINE_LOCATION,
                        ACCESS_COARSE_LOCATION,
                        ACCESS_BACKGROUND_LOCATION
                ),
                5555
        )
    }
}

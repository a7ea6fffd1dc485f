/*
 * Lists membership packages in two modes, offered packages and the user's own, and sends the
 * chosen package on to the detail, order or payment screens. On bind, the activity wires its
 * buttons, sends analytics events and applies a one-shot tab choice stored in LibextSDK. On every
 * resume it asks the presenter for memberships, and the presenter's success or failure callback
 * refills baseMembership and restores the tab recorded in isNotMine. The tab callbacks update
 * isNotMine, so the chosen mode survives reloads. When both package totals are zero, a dialog
 * offers a chat contact and then closes the screen. On the first load ever, a six-step tutorial
 * overlay is wired up; a separate helper chain asks for location permission and fills a coordinate
 * string.
 */
package com.ixvevio.libext.activity.membership.membership2W

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.FusedLocationProviderClient
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership2W.detail_membership.DetailMembershipActivity
import com.ixvevio.libext.activity.membership.membership4W.dialog_mobipass.DialogPaketNull
import com.ixvevio.libext.activity.membership.onboard.OnboardingMotopassActivity
import com.ixvevio.libext.activity.membership.onboard.OnboardingMotopassPaymentActivity
import com.ixvevio.libext.activity.membership.order_2w.OrderMembershipActivity
import com.ixvevio.libext.model.ServiceMembership
import com.ixvevio.libext.model.request.MembershipRequest
import com.ixvevio.libext.model.request.ValidateMembershipRequest
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.Memberships
import com.ixvevio.libext.model.response.membership.ValidateMembership
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.base.BaseMembershipViewKG
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.dialog.DialogActiveGps
import com.ixvevio.libext.utils.dialog.DialogLocationPermission
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import kotlinx.android.synthetic.main.activity_membership.*
import java.io.Serializable

/**
 * Acts as the presenter's view, as the listener for baseMembership's tab and item clicks, and as
 * the swipe-to-refresh handler, so most of its public methods are callbacks rather than entry
 * points.
 */
class MembershipActivity : BaseActivity(), MembershipContract.View,
    BaseMembershipViewKG.BaseMembershipViewKGListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the last known position as "latitude, longitude" text, for example "-6.2, 106.8"; it
     * stays empty until one of the location callbacks writes it.
     */
    private var latLon = ""
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var mLocationCallback: LocationCallback
    /**
     * Request code for the separate background-location request that follows a successful
     * foreground grant.
     */
    private val REQUEST_BACKGROUND_LOCATION_PERMISSION = 4444
    /**
     * Current list mode, either NOT_MINE (offered packages) or MINE (own packages); the membership
     * load callbacks read it to choose which tab to reselect after data arrives.
     */
    private var isNotMine: String = NOT_MINE
    /**
     * The presenter is built with the activity as its view, so its results come back through
     * succesGetMemberships, failedGetMemberships and the detail callbacks below.
     */
    private val presenter: MembershipContract.Presenter =
        MembershipPresenter(this, ApiLibextHelper.getInstance())
    /**
     * Set in onBindView and dereferenced with !! in onResume and onRefresh, so onBindView must run
     * before either of them.
     */
    private var request: MembershipRequest? = null
    /**
     * One instance is reused for every quota lookup; onClickMyMembership overwrites its type
     * before each call.
     */
    private var requestQuotaMine: ValidateMembershipRequest = ValidateMembershipRequest()
    /**
     * Also creates mLocationCallback here, so the lateinit callback exists before onPause removes
     * it from the location client, even if no updates were ever requested.
     */
    override fun getActivityView(): Int {
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Every location update delivered through this callback overwrites latLon with the
                // newest fix.
                drawLocation(locationResult)
            }
        }
        return R.layout.activity_membership
    }

    /**
     * Re-reads the launch intent on each access. extras!! throws if the activity was started with
     * no extras at all, while a missing service extra gives a fresh default ServiceMembership
     * instead.
     */
    private val service: ServiceMembership?
        get() = if (intent.extras!!.getSerializable(IntentKey.SERVICE_MEMBERSHIP) != null) {
            intent.extras!!.getSerializable(IntentKey.SERVICE_MEMBERSHIP) as ServiceMembership?
        } else {
            ServiceMembership()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Uses lastLocation of the batch, which is the most recent fix that the fused client
     * delivered.
     */
    private fun drawLocation(result: LocationResult) {
        latLon = result.lastLocation.latitude.toString() + ", " + result.lastLocation.longitude
    }

    /**
     * Runs the one-time setup. It creates the location client, the list request and the click
     * handlers, then handles a deep-link id and the pending tab choice.
     */
    override fun onBindView() {
        // Only shows the connection-lost state; setup continues, so the later load can still be
        // retried with a refresh.
        if (!isInternetConnected) {
            showConnLost()
        }
        // mFusedLocationClient is lateinit and onPause uses it, so this assignment must happen
        // before the first pause.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        request = MembershipRequest("", 100, 0, "")
        // Read before any handler runs, because the value is cleared further down once it has been
        // applied.
        val TypeMobil = LibextSDK.instance.isMembershipType
        paymentInstructionTab.setOnClickListener {
            val intent =
                Intent(this@MembershipActivity, OnboardingMotopassPaymentActivity::class.java)
            intent.putExtra("dismiss", true)
            startActivity(intent)
        }

        // Sends a back event with the profile fields when a profile exists, then leaves through
        // the normal back handling.
        icBack.setOnClickListener {

            val dataMotorpass: HashMap<String, Any?> = HashMap<String, Any?>()
            LibextSDK.instance.userProfile?.let { userProfile ->
                dataMotorpass["user_id"] = userProfile.id
                dataMotorpass["phone_number"] = userProfile.phone
                dataMotorpass["email"] = userProfile.username
                dataMotorpass["name_customer"] = userProfile.fullName
                AppsFlyerLib.getInstance()
                    .trackEvent(this, "motopass_back", dataMotorpass)

            }

            onBackPressed()
        }
        // The local copy avoids reading the intent three times, since the getter rebuilds its
        // value on each access.
        val service: ServiceMembership? = service
        if (service != null) {
            // Type "2w" sets the two-wheel title and sends a page-start event to both analytics
            // libraries. Type "4w" only changes the title, and any other type leaves the title as
            // it is.
            if (service.type == "2w") {
                titleBase.text = getString(R.string.title_membership_2w)
                //appsflyer
                val dataMotorpass: HashMap<String, Any?> = HashMap<String, Any?>()
                LibextSDK.instance.userProfile?.let { userProfile ->
                    dataMotorpass["user_id"] = userProfile.id
                    dataMotorpass["phone_number"] = userProfile.phone
                    dataMotorpass["email"] = userProfile.username
                    dataMotorpass["name_customer"] = userProfile.fullName
                    AppsFlyerLib.getInstance()
                        .trackEvent(this, "motopass_paketsaya", dataMotorpass)

                }

                // tracking
                val profile = LibextSDK.instance.userProfile

                //for moengage
                if (profile != null) {
                    val moEngage = Properties()
                    moEngage.addAttribute("id", profile.id)
                    moEngage.addAttribute("fullname", profile.fullName)
                    moEngage.addAttribute("phone", profile.phone)
                    moEngage.addAttribute("username", profile.username)
                    moEngage.addAttribute("email", profile.username)
                    moEngage.addAttribute("userVehicle", profile.userVehicleString)
                    // The vehicle flags come from substring checks. A type of "Motor, Mobil" sets
                    // both vehicle_type_2W and vehicle_type_4W to true, "Motor" sets only the 2W
                    // flag, and a null type sets both to false.
                    if (profile?.userVehicleType != null) {
                        if (profile.userVehicleType?.contains("Motor") == true) {
                            moEngage.addAttribute("vehicle_type_2W", true)
                        } else {
                            moEngage.addAttribute("vehicle_type_2W", false)
                        }
                        if (profile.userVehicleType?.contains("Mobil") == true) {
                            moEngage.addAttribute("vehicle_type_4W", true)
                        } else {
                            moEngage.addAttribute("vehicle_type_4W", false)
                        }
                    } else {
                        moEngage.addAttribute("vehicle_type_2W", false)
                        moEngage.addAttribute("vehicle_type_4W", false)
                    }
                    MoEHelper.getInstance(this).trackEvent("MotoPass_Page_Started", moEngage)
                }
                //for moengage
            } else if (service.type == "4w") {
                titleBase.text = getString(R.string.title_membership_4w)
            }
        }
        // A swipe calls onRefresh, and the success and failure callbacks both stop the spinner
        // again.
        refresh.setOnRefreshListener(this)
        btnOnboarding.setOnClickListener {
            val intent =
                Intent(this@MembershipActivity, OnboardingMotopassActivity::class.java)
            intent.putExtra("dismiss", true)
            startActivity(intent)
        }
        // Sets a flag in LibextSDK first and then opens a screen that is looked up by class name
        // at runtime. If that class is missing, the exception is only printed and the flag stays
        // set.
        btnHistoryOrder.setOnClickListener {
            // tracking
            val mapAppsFlyerTracking: HashMap<String, Any?> = HashMap<String, Any?>()
            LibextSDK.instance.userProfile?.let { userProfile ->
                mapAppsFlyerTracking["user_id"] = userProfile.id
                mapAppsFlyerTracking["fullname"] = userProfile.fullName
                mapAppsFlyerTracking["phone"] = userProfile.phone
                mapAppsFlyerTracking["username"] = userProfile.username
                AppsFlyerLib.getInstance()
                    .trackEvent(this, "motopass_etiket", mapAppsFlyerTracking)
            }

            LibextSDK.instance.motoPassEticketHistory = true
            try {
                startActivity(
                    Intent(
                        this,
                        Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")
                    )
                )
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }

        // A non-empty id from the launch intent opens that membership's detail straight away. Its
        // result then arrives in onActivityResult under MEMBERSHIP_REQUEST_CODE, the same path as
        // a tap on an offered package.
        val idDeepLink = idDeepLink
        if (idDeepLink.isNotEmpty()) {
            startActivityForResult(
                DetailMembershipActivity.newIntent(idDeepLink, this@MembershipActivity),
                MEMBERSHIP_REQUEST_CODE
            )
        }
        // Applies the tab choice only once. "mine" in any letter case opens the own-packages tab,
        // any other non-empty value opens the offered tab, and the stored value is then cleared so
        // the next bind leaves the tab alone.
        if (TypeMobil != "") {
            if (TypeMobil.equals(MINE, ignoreCase = true)) {
                onMyMembershipTabClick()
                LibextSDK.instance.isMembershipType = ""
            } else {
                onMembershipTabClick()
                LibextSDK.instance.isMembershipType = ""
            }
        }


    }


    /**
     * Checks in three steps: permission first, then whether location services are on, then the
     * cached last location. Only when no cached fix exists does it start live updates.
     */
    private fun getCurrentLocation() {
        if (hasAccessLocationPermission()) {
            if (!isLocationEnabled()) {
                callDialogGps()
            } else {
                mFusedLocationClient.lastLocation
                    .addOnSuccessListener(this) { location ->
                        if (location != null) {
                            drawMyLocation(location)
                        } else {
                            requestLocationUpdates()
                        }
                    }
            }
        } else {
            checkPermission()
        }
    }

    /**
     * Asks for high-accuracy fixes about every 120000 ms, which is two minutes, and never more
     * often than every 60000 ms. Results go to mLocationCallback on the current thread's looper,
     * and the request is skipped silently without fine-location permission.
     */
    private fun requestLocationUpdates() {
        val locationRequest = LocationRequest()
        locationRequest.interval = 120000
        locationRequest.fastestInterval = 60000
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            mFusedLocationClient.requestLocationUpdates(
                locationRequest,
                mLocationCallback,
                Looper.myLooper()
            )
        }
    }

    /**
     * The safe calls mean a null location would produce the text "null, null"; getCurrentLocation
     * only passes non-null locations here.
     */
    private fun drawMyLocation(myLocation: Location?) {
        latLon = myLocation?.latitude.toString() + ", " + myLocation?.longitude
    }

    /**
     * The dialog's activate button hands off to displayLocationSettingsRequest and closes the
     * dialog. Nothing here re-checks location afterwards.
     */
    private fun callDialogGps() {
        val dialogs = DialogActiveGps(this@MembershipActivity)
        dialogs.findViewById<AppCompatButton>(R.id.btnActivateGps).setOnClickListener {
            displayLocationSettingsRequest(this)
            dialogs.dismiss()
        }
        dialogs.show()
    }

    /**
     * Shows the explanation dialog if either fine or coarse location is missing. If both are
     * granted, it does nothing.
     */
    private fun checkPermission() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            callDialogPermission()
        }
    }

    private fun callDialogPermission() {
        val dialogs = DialogLocationPermission(this@MembershipActivity)
        dialogs.findViewById<AppCompatButton>(R.id.btnRefreshPermission).setOnClickListener {
            askAllAccessLocationPermission()
            dialogs.dismiss()
        }
        dialogs.show()
    }

    /**
     * On API 29 exactly, background location is requested together with the foreground permissions
     * under code 1234. From API 30 on, the platform requires the background request to be
     * separate, so only fine and coarse are asked for here under code 1233, and the background
     * request follows in onRequestPermissionsResult.
     */
    private fun askAllAccessLocationPermission() {
        if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 30) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                ), 1234
            )
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), 1233
            )
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the two-step flow's code 1233 is handled here. Once fine and coarse are granted,
        // the background permission is requested next; codes 1234 and 4444 get no extra handling.
        if (requestCode == 1233) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults.isNotEmpty() && grantResults[1] == PackageManager.PERMISSION_GRANTED
            )
                askAccessLocationBackgroundPermission()
        }
    }

    /**
     * Does nothing below API 29, where no separate background-location permission exists.
     */
    private fun askAccessLocationBackgroundPermission() {
        if (Build.VERSION.SDK_INT >= 29) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                REQUEST_BACKGROUND_LOCATION_PERMISSION
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Only an empty mode is changed here: combined with the 2W deep link, it falls back to the
        // offered list.
        if (isNotMine == "" && dataDeepLink == DeepLinkConstant.MEMBERSHIP2W) {
            isNotMine = NOT_MINE
        }


        if (isNotMine == NOT_MINE) {
            titleBase.text = getString(R.string.motopass_list)
        } else {
            titleBase.text = getString(R.string.motopass_list)
        }
        // Reloads the list on every resume, so coming back from the detail or order screens shows
        // fresh data; loading, success and failure all arrive through the view callbacks.
        presenter.getMemberships(request!!)

        // This activity never resets the successMotoPass flag, so every resume while it is set
        // starts the class-name screen again.
        if (LibextSDK.instance.successMotoPass) {
            try {
                startActivity(
                    Intent(
                        this,
                        Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity")
                    )
                )
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }

    }


    /**
     * Stops live location updates so no fixes are delivered while the screen is paused; this
     * relies on both lateinit fields having been set.
     */
    override fun onPause() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Hides baseMembership's loading state when the screen is no longer visible.
        baseMembership.dismishAllMembership()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its own resources after the activity is gone.
        presenter.onDestroy()
    }

    /**
     * Called by the presenter when a load starts, to show the loading state in baseMembership.
     */
    override fun loadingAll() {
        baseMembership.loadingAllMembership()
    }

    //whatsapp
    private fun onClickWhatsApp() {
        // getPackageInfo throws NameNotFoundException when the WhatsApp package is not installed,
        // and that exception chooses between the two branches.
        val pm = packageManager
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA)
            if (packageManager != null) packageManager.getPackageInfo(
                "com.whatsapp",
                PackageManager.GET_META_DATA
            )
            val country_code = "62"
            val phone_number = "8000000000"
            val whatsapp_message = "CS"
            // Builds a wa.me link from the fixed country code, number and message, and opens it
            // with a generic view intent.
            val url_whatsapp: String =
                "https://wa.me/" + "+$country_code$phone_number?text=$whatsapp_message"
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url_whatsapp)
                )
            )
        } catch (e: PackageManager.NameNotFoundException) {
            Toast.makeText(
                this, "Please install WhatsApp",
                Toast.LENGTH_SHORT
            ).show()
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.whatsapp")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp")
                    )
                )
            }
        }
    }

    /**
     * Fills the list from a successful load, restores the active tab and sets up the one-time
     * tutorial. A fully empty result also gets the no-package dialog.
     */
    override fun succesGetMemberships(value: Memberships) {
        //dialog paket null semua
        val dialog = DialogPaketNull(this,"MotoPass");
        // Example: available_total 0 and membership_total 0 show the dialog, while 0 and 2 do not.
        // The rest of this method still runs in either case, so the list and the tutorial are set
        // up behind the dialog.
        if(value.results.available_total==0&&value.results.membership_total==0){
            // Sends an interest event and opens the chat contact, then finishes the activity.
            // dismiss() also fires the dismiss listener further down, so that listener's event and
            // finish() follow this handler's own.
            dialog.findViewById<AppCompatButton>(R.id.btnRefresh) .setOnClickListener {
                //tracking
                val profile = LibextSDK.instance.userProfile
                if (profile != null) {
                    //for moengage
                    val moEngage = Properties()
                    moEngage.addAttribute("id", profile.id)
                    moEngage.addAttribute("fullname", profile.fullName)
                    moEngage.addAttribute("phone", profile.phone)
                    moEngage.addAttribute("username", profile.username)
                    moEngage.addAttribute("email", profile.username)
                    MoEHelper.getInstance(dialog.context).trackEvent("motopass_tertarik", moEngage)

                    //appsflyer
                    val mapAppsFlyerTracking: HashMap<String, Any?> = HashMap<String, Any?>()
                    mapAppsFlyerTracking["user_id"]=profile.id
                    mapAppsFlyerTracking["phone_number"]=profile.phone
                    mapAppsFlyerTracking["email"]=profile.username
                    mapAppsFlyerTracking["name_customer"]=profile.fullName
                    AppsFlyerLib.getInstance()
                        .trackEvent(dialog.context, "motopass_tertarik", mapAppsFlyerTracking)
                }

                onClickWhatsApp()
                this@MembershipActivity.finish()
                dialog.dismiss()
            }
            // The close icon sends a not-interested event and finishes the screen; the dismiss
            // listener then runs as well.
            dialog.findViewById<ImageView>(R.id.icClose) .setOnClickListener {
                //tracking
                val profile = LibextSDK.instance.userProfile
                if (profile != null) {
                    //for moengage
                    val moEngage = Properties()
                    moEngage.addAttribute("id", profile.id)
                    moEngage.addAttribute("fullname", profile.fullName)
                    moEngage.addAttribute("phone", profile.phone)
                    moEngage.addAttribute("username", profile.username)
                    moEngage.addAttribute("email", profile.username)
                    MoEHelper.getInstance(dialog.context).trackEvent("motopass_tidak_tertarik", moEngage)

                    //appsflyer
                    val mapAppsFlyerTracking: HashMap<String, Any?> = HashMap<String, Any?>()
                    mapAppsFlyerTracking["user_id"]=profile.id
                    mapAppsFlyerTracking["phone_number"]=profile.phone
                    mapAppsFlyerTracking["email"]=profile.username
                    mapAppsFlyerTracking["name_customer"]=profile.fullName
                    AppsFlyerLib.getInstance()
                        .trackEvent(dialog.context, "motopass_tidak_tertarik", mapAppsFlyerTracking)
                }
                this@MembershipActivity.finish()
                dialog.dismiss()
            }
            // The cancel button sends the same events as the dismiss listener, so with the
            // listener both are recorded twice for one tap.
            dialog.findViewById<AppCompatButton>(R.id.btnCancel).setOnClickListener {
                //tracking
                val profile = LibextSDK.instance.userProfile
                if (profile != null) {
                    //for moengage
                    val moEngage = Properties()
                    moEngage.addAttribute("id", profile.id)
                    moEngage.addAttribute("fullname", profile.fullName)
                    moEngage.addAttribute("phone", profile.phone)
                    moEngage.addAttribute("username", profile.username)
                    moEngage.addAttribute("email", profile.username)
                    MoEHelper.getInstance(dialog.context).trackEvent("mobipass_tidak_tertarik", moEngage)

                    //appsflyer
                    val mapAppsFlyerTracking: HashMap<String, Any?> = HashMap<String, Any?>()
                    mapAppsFlyerTracking["user_id"]=profile.id
                    mapAppsFlyerTracking["phone_number"]=profile.phone
                    mapAppsFlyerTracking["email"]=profile.username
                    mapAppsFlyerTracking["name_customer"]=profile.fullName
                    AppsFlyerLib.getInstance()
                        .trackEvent(dialog.context, "mobipass_tidak_tertarik", mapAppsFlyerTracking)
                }
                this@MembershipActivity.finish()
                dialog.dismiss()
            }
            // Runs on every way the dialog closes, including back presses and the dismiss() calls
            // in the handlers above, and always finishes the activity.
            dialog.setOnDismissListener {
                //tracking
                val profile = LibextSDK.instance.userProfile
                if (profile != null) {
                    //for moengage
                    val moEngage = Properties()
                    moEngage.addAttribute("id", profile.id)
                    moEngage.addAttribute("fullname", profile.fullName)
                    moEngage.addAttribute("phone", profile.phone)
                    moEngage.addAttribute("username", profile.username)
                    moEngage.addAttribute("email", profile.username)
                    MoEHelper.getInstance(dialog.context).trackEvent("mobipass_tidak_tertarik", moEngage)

                    //appsflyer
                    val mapAppsFlyerTracking: HashMap<String, Any?> = HashMap<String, Any?>()
                    mapAppsFlyerTracking["user_id"]=profile.id
                    mapAppsFlyerTracking["phone_number"]=profile.phone
                    mapAppsFlyerTracking["email"]=profile.username
                    mapAppsFlyerTracking["name_customer"]=profile.fullName
                    AppsFlyerLib.getInstance()
                        .trackEvent(dialog.context, "mobipass_tidak_tertarik", mapAppsFlyerTracking)
                }
                finish()
            }
            dialog.show()
        }
        //dialog paket null semua
        baseMembership.initData(value, this)
        refresh.isRefreshing = false
        // Reselects the tab from isNotMine, so a reload from refresh or resume keeps the user's
        // last tab.
        if (isNotMine == NOT_MINE) {
            baseMembership.onMembershipTabClick()
            baseMembership.tabMembership(false)
        } else {
            baseMembership.onMyMembershipTabClick()
            baseMembership.tabMembership(true)
        }

        //initial overlay tutorial condition
        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
        // The flag defaults to true and is written false as soon as the tutorial is first set up.
        // The overlay therefore appears at most once per preference store, even if the user leaves
        // halfway through.
        if (sharedPref.getBoolean("firstime_motopass", true)) {
            //initial overlay tutorial
            findViewById<View>(R.id.overlay).visibility = View.VISIBLE
            //set value shared pref
            val editor = sharedPref.edit()
            editor.putBoolean("firstime_motopass", false)
            editor.apply()

            // Each next button hides the current overlay and shows the following one. Steps 3, 5
            // and 6 also fill their content from the value captured by this call.
            val btnNextOverlay1 = findViewById<TextView>(R.id.btnNextOverlay1)
            btnNextOverlay1.setOnClickListener {
                findViewById<View>(R.id.overlay).visibility = View.GONE
                findViewById<View>(R.id.overlay2).visibility = View.VISIBLE
            }

            val btnNextOverlay2 = findViewById<TextView>(R.id.btnNextOverlay2)
            btnNextOverlay2.setOnClickListener {
                findViewById<View>(R.id.overlay2).visibility = View.GONE
                findViewById<View>(R.id.overlay3).visibility = View.VISIBLE
                // valud ditawarkan & paket saya overlay3
                if (value.results.available_total > 0) {
                    findViewById<TextView>(R.id.belum_ada_overlay3).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_value_ditawarkan_overlay3).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_ditawarkan_overlay3).setText(
                        (value.results.available_total).toString() + " Paket"
                    )
                } else {
                    findViewById<TextView>(R.id.belum_ada_overlay3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_ditawarkan_overlay3).visibility =
                        View.GONE
                }
                if (value.results.membership_total > 0) {
                    findViewById<TextView>(R.id.tv_none_paket_saya).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_value_paket_saya_overlay3).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_paket_saya_overlay3).setText(
                        (value.results.membership_total).toString() + " Paket"
                    )
                } else {
                    findViewById<TextView>(R.id.tv_none_paket_saya).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_paket_saya_overlay3).visibility =
                        View.GONE
                }
            }

            val btnNextOverlay3 = findViewById<TextView>(R.id.btnNextOverlay3)
            btnNextOverlay3.setOnClickListener {
                findViewById<View>(R.id.overlay3).visibility = View.GONE
                findViewById<View>(R.id.overlay4).visibility = View.VISIBLE
            }

            val btnNextOverlay4 = findViewById<TextView>(R.id.btnNextOverlay4)
            btnNextOverlay4.setOnClickListener {
                findViewById<View>(R.id.overlay4).visibility = View.GONE
                findViewById<View>(R.id.overlay5).visibility = View.VISIBLE
                //ambil value dari api getMemberships main di paket ditawarkan
                val firstData =
                    value.results.available_list.firstOrNull() ?: return@setOnClickListener                        //card motopass overlay4-6
                // The card shows the first offered package's price, title, top title and
                // thumbnail. The image falls back to a bundled drawable if loading fails.
                findViewById<TextView>(R.id.priceOverlay5).text =
                    firstData.toRp()
                findViewById<TextView>(R.id.titleOverlay5).text =
                    firstData.title
                findViewById<TextView>(R.id.typeOverlay5).text =
                    firstData.topTitle
                Glide.with(this)
                    .load(firstData.thumbnail)
                    .transform(RoundedCorners(10))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.card_motopass_overlay5)
                    .into(findViewById(R.id.imageViewOverlay5))
                //card motopass
            }

            val btnNextOverlay5 = findViewById<TextView>(R.id.btnNextOverlay5)
            btnNextOverlay5.setOnClickListener {
                findViewById<View>(R.id.overlay5).visibility = View.GONE
                findViewById<View>(R.id.overlay6).visibility = View.VISIBLE
                // Step 6 describes the own-packages tab, so it switches baseMembership to that tab
                // and recolours the two tab icons to match.
                baseMembership.onMyMembershipTabClick()
                //ganti warna icon paket tersedia
                findViewById<ImageView>(R.id.ic_available_overlay6).setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.tab_text_color_unselected
                    )
                )
                findViewById<ImageView>(R.id.ic_membership_overlay6).setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
                //value tersedia dan membership
                //membership
                if (value.results.available_total > 0) {
                    findViewById<TextView>(R.id.tv_none_available_overlay6).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_value_available_overlay6).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_available_overlay6).text =
                        (value.results.available_total).toString() + " Paket"
                } else {
                    findViewById<TextView>(R.id.tv_none_available_overlay6).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_available_overlay6).visibility = View.GONE
                }
                if (value.results.membership_total > 0) {
                    findViewById<TextView>(R.id.tv_none_membership_overlay6).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_value_membership_overlay6).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_membership_overlay6).setText(
                        (value.results.membership_total).toString() + " Paket"
                    )
                } else {
                    findViewById<TextView>(R.id.tv_none_membership_overlay6).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_membership_overlay6).visibility =
                        View.GONE
                }
                //membership
            }

            val btnFinishOverlay6 = findViewById<TextView>(R.id.btnFinishOverlay6)
            // The last step closes the overlay and returns to the offered tab, matching the tab
            // that was set when the tutorial started.
            btnFinishOverlay6.setOnClickListener {
                findViewById<View>(R.id.overlay6).visibility = View.GONE
                baseMembership.onMembershipTabClick()
            }

            // Each previous button hides the current step and shows the one before it.
            val btnPrevOverlay2 = findViewById<TextView>(R.id.btnPrevOverlay2)
            btnPrevOverlay2.setOnClickListener {
                findViewById<View>(R.id.overlay2).visibility = View.GONE
                findViewById<View>(R.id.overlay).visibility = View.VISIBLE
            }

            val btnPrevOverlay3 = findViewById<TextView>(R.id.btnPrevOverlay3)
            btnPrevOverlay3.setOnClickListener {
                findViewById<View>(R.id.overlay3).visibility = View.GONE
                findViewById<View>(R.id.overlay2).visibility = View.VISIBLE
            }

            val btnPrevOverlay4 = findViewById<TextView>(R.id.btnPrevOverlay4)
            // Going back to step 3 refills its counts, just as moving forward into it does.
            btnPrevOverlay4.setOnClickListener {
                findViewById<View>(R.id.overlay4).visibility = View.GONE
                findViewById<View>(R.id.overlay3).visibility = View.VISIBLE
                // valud ditawarkan & paket saya overlay3
                if (value.results.available_total > 0) {
                    findViewById<TextView>(R.id.belum_ada_overlay3).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_value_ditawarkan_overlay3).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_ditawarkan_overlay3).setText(
                        (value.results.available_total).toString() + " Paket"
                    )
                } else {
                    findViewById<TextView>(R.id.belum_ada_overlay3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_ditawarkan_overlay3).visibility =
                        View.GONE
                }
                if (value.results.membership_total > 0) {
                    findViewById<TextView>(R.id.tv_none_paket_saya).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_value_paket_saya_overlay3).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_paket_saya_overlay3).setText(
                        (value.results.membership_total).toString() + " Paket"
                    )
                } else {
                    findViewById<TextView>(R.id.tv_none_paket_saya).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_value_paket_saya_overlay3).visibility =
                        View.GONE
                }
            }

            val btnPrevOverlay5 = findViewById<TextView>(R.id.btnPrevOverlay5)
            btnPrevOverlay5.setOnClickListener {
                findViewById<View>(R.id.overlay5).visibility = View.GONE
                findViewById<View>(R.id.overlay4).visibility = View.VISIBLE
            }

            val btnPrevOverlay6 = findViewById<TextView>(R.id.btnPrevOverlay6)
            btnPrevOverlay6.setOnClickListener {
                findViewById<View>(R.id.overlay6).visibility = View.GONE
                findViewById<View>(R.id.overlay5).visibility = View.VISIBLE
                // Leaving step 6 also puts baseMembership back on the offered tab, undoing the
                // switch made when step 6 was entered.
                baseMembership.onMembershipTabClick()
            }

            // Each skip button hides only its own step, which ends the tutorial because the next
            // step is never shown. Step 6 has no skip button and closes through its finish button.
            val btnSkipOverlay1 = findViewById<TextView>(R.id.btnSkipOverlay1)
            btnSkipOverlay1.setOnClickListener { findViewById<View>(R.id.overlay).visibility = View.GONE }

            val btnSkipOverlay2 = findViewById<TextView>(R.id.btnSkipOverlay2)
            btnSkipOverlay2.setOnClickListener { findViewById<View>(R.id.overlay2).visibility = View.GONE }

            val btnSkipOverlay3 = findViewById<TextView>(R.id.btnSkipOverlay3)
            btnSkipOverlay3.setOnClickListener { findViewById<View>(R.id.overlay3).visibility = View.GONE }

            val btnSkipOverlay4 = findViewById<TextView>(R.id.btnSkipOverlay4)
            btnSkipOverlay4.setOnClickListener { findViewById<View>(R.id.overlay4).visibility = View.GONE }

            val btnSkipOverlay5 = findViewById<TextView>(R.id.btnSkipOverlay5)
            btnSkipOverlay5.setOnClickListener { findViewById<View>(R.id.overlay5).visibility = View.GONE }

            // The tutorial always starts on the offered tab, whatever tab the restore above chose.
            baseMembership.onMembershipTabClick()
            baseMembership.tabMembership(false)
        }
    }

    //state condition

    override fun failedGetMemberships() {
        // On failure, an empty Memberships clears the lists, and the spinner and tab are handled
        // the same way as on success.
        baseMembership.initData(Memberships(), this)
        refresh.isRefreshing = false
        if (isNotMine == NOT_MINE) {
            baseMembership.onMembershipTabClick()
            baseMembership.tabMembership(false)
        } else {
            baseMembership.onMyMembershipTabClick()
            baseMembership.tabMembership(true)
        }
    }

    override fun dismissLoadingAll() {
        // Called by the presenter when a load ends, to hide the loading state.
        baseMembership.dismishAllMembership()
    }

    override fun failedGetDetailMembershipMine() {
        Toast.makeText(this, "Failed getting data", Toast.LENGTH_SHORT).show()
    }

    /**
     * Stores the first result's id as the subscription id in the default preferences; an empty id
     * leaves any earlier stored value in place. Reading index 0 requires the response to carry at
     * least one result.
     */
    override fun successGetDetailMembershipMine(detailQuotaMembership: ValidateMembership) {

        if (detailQuotaMembership.results[0].id != "") {
            val sharedPreference = PreferenceHelper.defaultPrefs(this@MembershipActivity)
            sharedPreference?.edit()?.putString(
                KeyPrefs.ID_SUBSCRIPTION_MOTOPASS,
                detailQuotaMembership.results[0].id
            )?.apply()
        }

    }

    /**
     * Called by baseMembership when the own-packages tab is chosen. It records MINE for later
     * reloads, resets the title and sends the own-packages events to both analytics libraries.
     */
    override fun onMyMembershipTabClick() {
        isNotMine = MINE
        titleBase.text = getString(R.string.motopass_list)
        //appsflyer
        val dataMotorpass: HashMap<String, Any?> = HashMap<String, Any?>()
        LibextSDK.instance.userProfile?.let { userProfile ->
            dataMotorpass["user_id"] = userProfile.id
            dataMotorpass["phone_number"] = userProfile.phone
            dataMotorpass["email"] = userProfile.username
            dataMotorpass["name_customer"] = userProfile.fullName
            AppsFlyerLib.getInstance()
                .trackEvent(this, "motopass_paketsaya", dataMotorpass)

        }

        // tracking
        val profile = LibextSDK.instance.userProfile


        //for moengage
        if (profile != null) {
            val moEngage = Properties()
            moEngage.addAttribute("id", profile.id)
            moEngage.addAttribute("fullname", profile.fullName)
            moEngage.addAttribute("phone", profile.phone)
            moEngage.addAttribute("username", profile.username)
            moEngage.addAttribute("email", profile.username)
            moEngage.addAttribute("userVehicle", profile.userVehicleString)
            if (profile?.userVehicleType != null) {
                if (profile.userVehicleType?.contains("Motor") == true) {
                    moEngage.addAttribute("vehicle_type_2W", true)
                } else {
                    moEngage.addAttribute("vehicle_type_2W", false)
                }
                if (profile.userVehicleType?.contains("Mobil") == true) {
                    moEngage.addAttribute("vehicle_type_4W", true)
                } else {
                    moEngage.addAttribute("vehicle_type_4W", false)
                }
            } else {
                moEngage.addAttribute("vehicle_type_2W", false)
                moEngage.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this).trackEvent("Motopass_paketsaya", moEngage)
        }
        //for moengage


    }

    /**
     * Called by baseMembership when the offered tab is chosen. It records NOT_MINE, resets the
     * title and sends the offered-packages events to both analytics libraries.
     */
    override fun onMembershipTabClick() {
        isNotMine = NOT_MINE
        titleBase.text = getString(R.string.motopass_list)
        // tracking
        val profile = LibextSDK.instance.userProfile
        //for moengage
        if (profile != null) {
            val moEngage = Properties()
            moEngage.addAttribute("id", profile.id)
            moEngage.addAttribute("fullname", profile.fullName)
            moEngage.addAttribute("phone", profile.phone)
            moEngage.addAttribute("username", profile.username)
            moEngage.addAttribute("email", profile.username)
            moEngage.addAttribute("userVehicle", profile.userVehicleString)
            if (profile?.userVehicleType != null) {
                if (profile.userVehicleType?.contains("Motor") == true) {
                    moEngage.addAttribute("vehicle_type_2W", true)
                } else {
                    moEngage.addAttribute("vehicle_type_2W", false)
                }
                if (profile.userVehicleType?.contains("Mobil") == true) {
                    moEngage.addAttribute("vehicle_type_4W", true)
                } else {
                    moEngage.addAttribute("vehicle_type_4W", false)
                }
            } else {
                moEngage.addAttribute("vehicle_type_2W", false)
                moEngage.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this).trackEvent("Motopass_paketditawarkan", moEngage)
        }
        //appsflyer
        val mapAppsFlyerTracking: HashMap<String, Any?> = HashMap<String, Any?>()
        LibextSDK.instance.userProfile?.let { userProfile ->
            mapAppsFlyerTracking["user_id"] = userProfile.id
            mapAppsFlyerTracking["phone_number"] = userProfile.phone
            mapAppsFlyerTracking["email"] = userProfile.username
            mapAppsFlyerTracking["name_customer"] = userProfile.fullName
            AppsFlyerLib.getInstance()
                .trackEvent(this, "motopass_pakettersedia", mapAppsFlyerTracking)

        }
    }

    /**
     * Starts two things in parallel: the presenter looks up the quota for this membership, and its
     * success handler saves the subscription id, while the detail screen opens without waiting.
     * membership.id!! throws if the id is null.
     */
    override fun onClickMyMembership(membership: Membership) {
        requestQuotaMine.type = "2W"

        presenter.getDetailMembershipMine(
            requestQuotaMine,
            membership.id!!
        )

        val intent = DetailMembershipActivity.newIntent(
            membership,
            this@MembershipActivity
        )
        // A successful result from this detail screen is sent back to this activity's caller, as
        // handled in onActivityResult.
        startActivityForResult(intent, MEMBERSHIP_USE_REQUEST_CODE)
    }

    /**
     * Returns the chosen own package to the caller under the available-membership key and closes
     * the screen, skipping the detail screen.
     */
    override fun onClickMyMembershipUse(membership: Membership) {
        val intent = Intent()
        intent.putExtra(
            IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE,
            membership as Serializable
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The result of this detail screen leads to the order screen, through MEMBERSHIP_REQUEST_CODE
     * in onActivityResult.
     */
    override fun onClickMembership(membership: Membership) {
        startActivityForResult(
            DetailMembershipActivity.newIntent(
                this@MembershipActivity, membership
            ), MEMBERSHIP_REQUEST_CODE
        )
    }

    /**
     * Reloads the list with the same request as onResume.
     */
    override fun onRefresh() {
        presenter.getMemberships(request!!)
    }

    /**
     * Both branches require the returned intent to carry a Membership under the detail key; a
     * missing intent or extra throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An offered package confirmed in the detail screen, from a tap or a deep link, opens the
        // order screen in payment mode. This activity stays open underneath.
        if (requestCode == MEMBERSHIP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val membership =
                data!!.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP) as Membership
            startActivity(
                OrderMembershipActivity.newIntent(
                    this@MembershipActivity, membership, "ORDERPAYMENT"
                )
            )
        }
        // An own package confirmed in the detail screen is passed back to this activity's caller
        // under the available-membership key, and the activity then closes.
        if (requestCode == MEMBERSHIP_USE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val membership =
                data!!.getSerializableExtra(IntentKey.RESULT_DETAIL_MEMBERSHIP) as Membership
            val intent = Intent()
            intent.putExtra(
                IntentKey.RESULT_DETAIL_MEMBERSHIP_AVAILABLE,
                membership as Serializable
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Falls back to NOTHING when there is no intent or no deep-link extra, so callers can compare
     * against it without null checks.
     */
    val dataDeepLink: String
        get() = if (intent == null) {
            DeepLinkConstant.NOTHING
        } else intent.getStringExtra(IntentKey.DEEPLINK) ?: DeepLinkConstant.NOTHING

    /**
     * Gives an empty string when there is no intent or no extra; onBindView only opens a detail
     * screen for a non-empty id.
     */
    val idDeepLink: String
        get() = if (intent == null) {
            ""
        } else intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: ""

    companion object {
        /**
         * The two request codes keep the offered-package result (order flow) apart from the
         * own-package result (return to caller).
         */
        private const val MEMBERSHIP_REQUEST_CODE = 699
        private const val MEMBERSHIP_USE_REQUEST_CODE = 696
        /**
         * The values of isNotMine; MINE is also compared, ignoring letter case, with the pending
         * tab choice stored in LibextSDK.
         */
        private const val NOT_MINE = "NOT_MINE"
        private const val MINE = "MINE"
        private const val TAG = "MembershipActivity"

        @JvmStatic
        fun newIntent(context: Context, service: ServiceMembership): Intent {
            val intent = Intent(context, MembershipActivity::class.java)
            intent.putExtra(IntentKey.SERVICE_MEMBERSHIP, service)
            return intent
        }
    }
}

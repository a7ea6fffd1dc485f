package id.quadador.cariparkir.consumer.modules.home.newhome

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.utils.IntentKey
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.modules.home.HomePresenter

import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TransactionFragment : Fragment(),
    HomeContract.viewTicket,
    TicketAdapter.TicketShowListener,
    TransactionContract.View,
    LockeyOngoingAdapter.LockeyOngoingAdapterListener,
    LockeyCompleteAdapter.LockeyCompleteAdapterListener,
    OrderTwoWAdapterListener,
    OrderHistory4WAdapterListener,
    TicketAdapterMotor.TicketShowListener,
    TicketAdapterMobil.TicketShowListener,
    CariPromoServiceListener,
    CariPromoTicketContract.Callback,
    RedeemVoucherListener,
    NavToDetailEticketActive {

    private lateinit var presenter: HomePresenter
    private var myBookingTicket = arrayListOf<Ticket>()
    private var isFull = false
    private var locationCallback: LocationCallback? = null
    private var type: String? = null
    private var filter: String? = null
    private var date: String? = null
    private var isBerlangsung = false
    private var latMe: Double? = null
    private var lotMe: Double? = null
    private var latlon: String? = null
    private var locationAPI: String? = null
    private var product: String? = null

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private var layout_button: LinearLayout? = null
    private var rvCariPromoTicket: RecyclerView? = null
    private var button_berlangsung: MaterialButton? = null
    private var button_selesai: MaterialButton? = null

    private fun initButtonSelesai() {
        // Does nothing when the "selesai" state is already active; otherwise it restyles both
        // buttons, clears the flag and reloads the list.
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

            // Cleared before reloading so a second tap does not restyle and fetch again.
            this@TransactionFragment.isBerlangsung = false
            requireView().findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
            getBookingTicketList()
        }
    }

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

    fun isLocationEnabled(): Boolean {
        val locationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    private fun checkLocation() {
        // If the fragment is not attached, activity is null and the cast to LocationManager
        // throws.
        val manager = activity
            ?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked here, so the alert shows even when network location is
        // on, unlike isLocationEnabled().
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
            showAlertLocation()
        }
    }

    private fun getLocationUpdates() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                // This repeats the grant check already made by checkPermissions(), so the early
                // return is only reached if a permission is revoked in between.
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
                fusedLocationClient.lastLocation.addOnCompleteListener {
                    // it.result throws if the task failed, so the completion listener only works
                    // on a successful lastLocation task.
                    val location = it.result
                    // A null last location (no cached fix yet) falls back to a single fresh
                    // high-accuracy request.
                    if (location == null) {
                        requestNewLocationData()
                    } else {
                        latMe = location.latitude
                        lotMe = location.longitude
                        // LatLng.toString() renders as "lat/lng: (lat,lng)"; stripping the prefix
                        // and parentheses leaves "lat,lng", e.g. "-6.2,106.8".
                        latlon = LatLng(location.latitude, location.longitude).toString()
                            .replace("(", "")
                            .replace(")", "")
                            .replace("lat/lng:", "")
                            .trim()
                        // Only the "mobil" tab, and only when the lockey e-ticket history flag is
                        // on, shows the filter buttons and asks for LOCKEY car tickets near the
                        // current position.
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
                            // The API takes the position as "lat,lng" built from the raw doubles,
                            // not from the trimmed latlon string.
                            locationAPI = latMe.toString() + "," + lotMe.toString()
                            // The !! calls cannot fail here because all four values are set on the
                            // lines just above.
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
                        getBookingTicketList()
                    }

                }
            } else {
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
        val mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = 5
        mLocationRequest.fastestInterval = 0
        // One update is enough: the callback only fills in latMe, lotMe and latlon once, after
        // lastLocation came back empty.
        mLocationRequest.numUpdates = 1

        // The client is reassigned here, so a client built elsewhere is replaced before updates
        // are requested on it.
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
        fusedLocationClient.requestLocationUpdates(
            mLocationRequest, locationCallback(),
            Looper.myLooper()
        )
    }

    private fun locationCallback(): LocationCallback {
        return object : LocationCallback() {
            @SuppressLint("RestrictedApi")
            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult?.lastLocation
                this@TransactionFragment.latMe =
                    locationResult?.lastLocation?.latitude
                this@TransactionFragment.lotMe =
                    locationResult?.lastLocation?.longitude
                // Unlike the lastLocation path, this sets only latMe, lotMe and latlon; it neither
                // loads the booking list nor sends the filtered ticket request.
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

    private fun showAlertLocation() {
        val dialog = AlertDialog.Builder(requireActivity())
        dialog.setMessage("Your location settings is set to Off, Please enable location to use this application")
        dialog.setPositiveButton(
            "Settings"
        ) { _, _ ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
        dialog.setNegativeButton(
            "Cancel"
        ) { _, _ -> finish() }
        // Not cancelable: the user must pick Settings or Cancel, and Cancel leaves via finish().
        dialog.setCancelable(false)
        dialog.show()
    }

    fun finish() {
        // In full mode the map action is run instead of closing the host activity.
        if (isFull) initActtionBtnMap()
        else activity?.finish()
    }

    fun getLocation(): LatLng? {
        if (requireActivity().intent == null) return null

        val parking = requireActivity().intent?.getStringExtra(IntentKey.LOCATION_LOCKEY)
            ?: return null

        val coordinates = parking.split(",")
        // Expects "lat,lng" with at least two parts; a value without a comma or with non-numeric
        // parts throws instead of returning null.
        return LatLng(coordinates[0].toDouble(), coordinates[1].toDouble())
    }


    override fun showLoadingFilteredEticket() {
        // The outer Default coroutine only hops to Main; UI loading changes must run on the main
        // thread.
        GlobalScope.launch(Dispatchers.Default) {
            launch(Dispatchers.Main) {
                showLoadingFilteredEticketOnMain(this@TransactionFragment)
            }
        }
    }

    override fun dismissLoadingFilteredEticket() {
        GlobalScope.launch(Dispatchers.Default) {
            launch(Dispatchers.Main) {
                dismissLoadingFilteredEticketOnMain(this@TransactionFragment)
            }
        }
    }

    override fun onRetrieveBookingList(value: ArrayList<Ticket>) {
        // Profile fields go to AppsFlyer only when a user profile exists; the ticket list is still
        // applied either way.
        val params: MutableMap<String?, Any?> = HashMap()
        if (LibextSDK.instance.userProfile != null) {
            params["user_id"] = LibextSDK.instance.userProfile!!.id
            params["phone_number"] = LibextSDK.instance.userProfile!!.phone
            params["email"] = LibextSDK.instance.userProfile!!.username
            params["name_customer"] = LibextSDK.instance.userProfile!!.fullName
            AppsFlyerLib.getInstance().trackEvent(context, "etiket_motorberlangsung", params)
        }
        // The list is stored before the adapters are set up so they read the new tickets.
        this.myBookingTicket = value
        // A "type" argument other than "motor" or "mobil" sets up no adapter, but history actions
        // still run.
        if (requireArguments().getString("type") == "motor") {
            setupAdapter()
        } else if (requireArguments().getString("type") == "mobil") {
            this.layout_button?.visibility = View.VISIBLE
            this.rvCariPromoTicket?.visibility = View.GONE
            setupAdapterCar()
        }
        initActionFromHistory(value)
    }

}

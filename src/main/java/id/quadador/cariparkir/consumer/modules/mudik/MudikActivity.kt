/*
 * Shows either a one-time onboarding pager or a searchable list of places ordered by distance from
 * the device. The choice is made once, in getActivityView, which also flips a stored flag.
 * onBindView then makes sure GPS and location permission are available before it starts location
 * updates and asks the presenter for data. The settings dialog and the permission prompt return
 * through onActivityResult and onRequestPermissionsResult, which resume the same start-up. The
 * response arrives in mudikJsonResult and builds the pager or the list. Location fixes flow
 * through updateLocation into currentLatLng, which calculateDistance reads to fill each Place's
 * distance.
 */
package id.quadador.cariparkir.consumer.modules.mudik

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.adapter.MudikListAdapter
import id.quadador.cariparkir.consumer.domain.model.response.MudikResponse
import id.quadador.cariparkir.consumer.domain.model.response.Place
import id.quadador.cariparkir.consumer.modules.mudik.detailmudik.DetailMudikActivity
import id.quadador.cariparkir.consumer.modules.mudik.zommimage.ZoomImageActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.setupYellowViewPagerIndicator

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_mudik.*
import kotlinx.android.synthetic.main.activity_mudik_list.*

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Implements the presenter's callback, so presenter.getMudikJson answers by calling
 * mudikJsonResult on this activity.
 */
class MudikActivity : BaseActivity(), MudikContract.callback {
    private val presenter: MudikContract =
        MudikPresenter(this, ApiHelper.getInstance(this))
    /**
     * Set in getActivityView, which runs before any view is bound. It selects the layout, the
     * branch taken in mudikJsonResult, and whether updateLocation touches the list.
     */
    private var isFirstOpen: Boolean = true
    /**
     * (0.0, 0.0) means "no fix yet". calculateDistance and updateLocation treat either coordinate
     * being exactly 0.0 as no fix.
     */
    private var currentLatLng: LatLng = LatLng(0.0, 0.0)
    /**
     * Kept so that updateLocation can recompute distances and rebuild the list once the first fix
     * arrives after the data.
     */
    private var json: MudikResponse? = null
    /**
     * Mirrors the search bar's focus, so onBackPressed can clear the search before leaving the
     * screen.
     */
    private var isSearchFocus: Boolean = false
    /**
     * Last page reported by onPageSelected; the "Lanjut" button advances from it.
     */
    private var position = 0
    private var realm: Realm? = null
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var mLocationCallback: LocationCallback
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    companion object {
        /**
         * Matched in onActivityResult to recognise the return from the location-settings dialog.
         */
        const val REQUEST_CHECK_SETTINGS = 10
        /**
         * The list is carried as the "ONBOARDINGIMAGE" extra. mudikJsonResult uses it only when it
         * is non-empty, and otherwise falls back to the response's first onboarding images.
         */
        fun startActivity(context: Context, onboardingImage: ArrayList<String>) {
            context.startActivity(
                Intent(
                    context, MudikActivity::class.java
                ).putStringArrayListExtra("ONBOARDINGIMAGE", onboardingImage)
            )
        }

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MudikActivity::class.java))
        }
    }

    /**
     * The flag is written false before the layout is returned. Only the very first opening shows
     * onboarding, even if the user leaves it early, and every later opening gets the list layout.
     */
    override fun getActivityView(): Int {
        isFirstOpen =
            PreferenceManager.getDefaultSharedPreferences(this).getBoolean("FIRST_MUDIK", true)
        return if (isFirstOpen) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("FIRST_MUDIK", false).apply()
            R.layout.activity_mudik
        } else {
            R.layout.activity_mudik_list
        }
    }

    /**
     * Has three paths. With GPS off, the settings dialog is shown and data loading waits for
     * onActivityResult. Without permission, checkPermission asks for it. Otherwise updates start
     * and data loads at once.
     */
    override fun onBindView() {
        // Only shows the connection-lost state; the location and data steps below still run.
        if (!isInternetConnected()) showConnLost()
        val locationManager: LocationManager =
            this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            displayLocationSettingsRequest(this)
        } else {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                checkPermission()
            } else {
                requestLocationUpdates()
                presenter.getMudikJson()
            }
        }
    }

    override fun mudikJsonResult(json: MudikResponse) {
        this.json = json
        if (isFirstOpen) {
            setViewPager(
                if (intent.hasExtra("ONBOARDINGIMAGE")) {
                    // hasExtra was checked just above, so the extra is present here.
                    val onboardingImage = intent.getStringArrayListExtra("ONBOARDINGIMAGE")!!
                    when (onboardingImage.isNotEmpty()) {
                        true -> onboardingImage
                        else -> json.onboarding?.get(0)?.images
                    }
                } else {
                    json.onboarding?.get(0)?.images
                }
            )
        } else {
            setListPage(json)
        }
    }

    /**
     * "Lewati" targets index count, which is one past the last page; ViewPager clamps it to the
     * last page. "Mulai" opens a fresh instance, which now gets the list layout because the flag
     * is already false, then finishes this one.
     */
    private fun setOnBoarding() {
        buttonLewati.setOnClickListener {
            viewpager.setCurrentItem(viewpager.adapter?.count ?: 0, true)
        }
        buttonLanjut.setOnClickListener {
            viewpager.setCurrentItem(position + 1, true)
        }
        buttonMulaiCariMudik.setOnClickListener {
            startActivity(this)
            finish()
        }
    }

    /**
     * Wires the list layout: the banner, the description, the delayed adapter build, live search,
     * and the search bar's clear and search icons.
     */
    private fun setListPage(json: MudikResponse) {
        icBack.setOnClickListener {
            onBackPressed()
        }
        Glide.with(this).load(json.mapImage?.bannerImage).into(image)
        textBaleSantaiPlaceholder.text = json.description
        imageBanner.setOnClickListener {
            // Tapping opens the first detail image; when there is none, an empty string is passed.
            ZoomImageActivity.startActivity(this, json.mapImage?.details?.get(0)?.image ?: "")
        }
        // The adapter receives currentLatLng as it is when this runs, 50 ms later; a first fix
        // after that replaces the adapter (updateLocation).
        Handler().postDelayed({
            calculateDistance(json.places)
            // sortedBy returns a sorted copy and leaves json.places in response order. Null
            // entries and null distances sort first.
            val list = json.places?.sortedBy { it?.distance }
            listCariMudik.adapter = MudikListAdapter(list, object :
                MudikListAdapter.ItemListener {
                override fun onItemClick(place: Place, jarak: String) {
                    DetailMudikActivity.startActivity(this@MudikActivity, place, jarak)
                }
            }, currentLatLng)
            listCariMudik.layoutManager = LinearLayoutManager(this)
        }, 50)
        // Each keystroke posts its own filter 200 ms later, using the text captured at that
        // moment. All posted filters run in order, so the last one leaves the list matching the
        // final text.
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val input = searchBar.text.toString()
                Handler().postDelayed({
                    if (listCariMudik.adapter != null) {
                        // Empty text restores every place. Otherwise a place is kept when its
                        // address or name contains the text, ignoring case: "jak" keeps "Jakarta".
                        // Results come from json.places, so they follow response order, not the
                        // distance order.
                        if (input.isEmpty()) {
                            (listCariMudik.adapter as MudikListAdapter).search(json.places)
                        } else {
                            (listCariMudik.adapter as MudikListAdapter).search(json.places?.filter { place ->
                                place?.address?.contains(input, true) == true
                                        || place?.name?.contains(
                                    input,
                                    true
                                ) == true
                            })
                        }
                    }
                }, 200)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // Returning false lets the default editor-action handling continue after the keyboard is
        // hidden.
        searchBar.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                clearSearchFocus()
            }
            return@setOnEditorActionListener false
        }
        // While focused, the right-hand icon becomes a red close icon that clears the text. On
        // losing focus, it returns to the search icon.
        searchBar.setOnFocusChangeListener { _, hasFocus ->
            isSearchFocus = hasFocus
            if (hasFocus) {
                searchBar.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(R.drawable.ic_close_red),
                    null
                )
                // Tapping the close icon on the right edge clears the search text
                searchBar.setOnTouchListener(View.OnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        // A touch counts as hitting the icon when its x position lies within the
                        // icon's width from the bar's right edge.
                        if (event.rawX >= searchBar.right - searchBar.compoundDrawables[2]
                                .bounds.width()
                        ) {
                            searchBar.setText("")
                        }
                    }
                    // Returning false keeps normal touch handling, such as cursor placement and
                    // focus, working.
                    false
                })
            } else {
                searchBar.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(R.drawable.ic_search_mudik),
                    null
                )

            }
        }
    }

    /**
     * Hides the keyboard for whichever view holds focus, then clears the bar's focus. This fires
     * the focus listener, which resets isSearchFocus and the icon.
     */
    private fun clearSearchFocus() {
        this.currentFocus.also { view ->
            view?.let {
                val imm: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
        searchBar.clearFocus()
    }

    /**
     * Writes distance into each Place in place, so the sort that follows reads these values. With
     * no fix, every distance is 0. A null list gives lastIndex 0, and the safe calls make that
     * single pass do nothing. An empty list gives 0..-1, which runs no passes.
     */
    private fun calculateDistance(places: List<Place?>?) {
        val lastIndex = places?.lastIndex ?: 0
        val originLat = currentLatLng.latitude
        val originLons = currentLatLng.longitude
        if (currentLatLng.latitude == 0.0 || currentLatLng.longitude == 0.0) {
            for (i in 0..lastIndex) {
                places?.get(i)?.distance = 0
            }
        } else {
            for (i in 0..lastIndex) {
                places?.get(i)?.distance = distanceInKiloMeter(
                    originLat,
                    originLons,
                    places?.get(i)?.latitude ?: 0.0,
                    places?.get(i)?.longitude ?: 0.0
                )
            }
        }
    }

    /**
     * Only the first change from no fix to a fix rebuilds the list, reusing the old adapter's
     * listener. Later fixes only update currentLatLng, so the shown distances stay as first
     * computed.
     */
    private fun updateLocation(latLng: LatLng) {
        val hadFix = currentLatLng.latitude != 0.0 && currentLatLng.longitude != 0.0
        currentLatLng = latLng
        val data = json
        // The onboarding layout does not use the list, so no adapter is looked up there.
        val adapter = if (isFirstOpen) null else listCariMudik.adapter as? MudikListAdapter
        if (!hadFix && data != null && adapter != null) {
            calculateDistance(data.places)
            listCariMudik.adapter =
                MudikListAdapter(data.places?.sortedBy { it?.distance }, adapter.mListener, currentLatLng)
        }
    }

    // Great-circle distance (haversine), rounded to whole kilometres
    private fun distanceInKiloMeter(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Int {
        val earthRadius = 6371.0
        // Half the latitude difference, in radians. Example: lat1 = 0, lat2 = 1, equal longitudes
        // gives dLat = -π/360 ≈ -0.008727. Then a ≈ 7.6e-5, c ≈ 0.017453, and the distance is 6371
        // × c ≈ 111.19, returned as 111.
        val dLat = Math.PI * (lat1 - lat2) / 180f / 2
        val dLon = Math.PI * (lon1 - lon2) / 180f / 2

        val a = sin(dLat) * sin(dLat) +
                (cos(Math.PI * lat1 / 180f) * cos(Math.PI * lat2 / 180f) *
                        sin(dLon) * sin(dLon))
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        val distance = earthRadius * c

        return distance.roundToInt()
    }

    private fun setViewPager(content: List<String>?) {
        // The dots and the start button follow the pager's own page count, whatever the size of
        // content.
        viewpager.adapter = ViewPagerAdapter(supportFragmentManager, content)
        // Comes from the adapter, which always has three pages.
        val imageSize = viewpager.adapter?.count ?: 0
        setupYellowViewPagerIndicator(lin_vp_indicator, imageSize)
        val linDots = (viewpager.parent as View).findViewById<LinearLayout>(R.id.lin_vp_indicator)
        linDots.gravity = Gravity.CENTER_VERTICAL

        // Lights the first dot straight away, because onPageSelected is not called for the initial
        // page.
        if (linDots.childCount > 0) {
            (linDots.getChildAt(0 % imageSize) as ImageView).setImageDrawable(
                ContextCompat.getDrawable(
                    (linDots.getChildAt(0 % imageSize) as ImageView).context,
                    R.drawable.ic_active_yellow_indicator
                )
            )
        }

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                this@MudikActivity.position = position
                if (linDots.childCount > 0) {
                    // The range includes imageSize, one past the last dot; the null check skips
                    // that missing child.
                    for (i in 0..imageSize) {
                        if (linDots.getChildAt(i) != null)
                            (linDots.getChildAt(i) as ImageView).setImageDrawable(
                                ContextCompat.getDrawable(
                                    (linDots.getChildAt(i) as ImageView).context,
                                    R.drawable.ic_inactive_yellow_indicator
                                )
                            )
                    }
                    // The modulo keeps the index within the dot count. With three pages, position
                    // 2 lights dot 2.
                    if (linDots.getChildAt(position % imageSize) != null)
                        (linDots.getChildAt(position % imageSize) as ImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                (linDots.getChildAt(position % imageSize) as ImageView).context,
                                R.drawable.ic_active_yellow_indicator
                            )
                        )
                }
                // Shows the start button on the final page of the adapter.
                if (position == imageSize - 1) {
                    buttonPlaceHolder.visibility = View.INVISIBLE
                    buttonMulaiCariMudik.visibility = View.VISIBLE
                } else {
                    buttonPlaceHolder.visibility = View.VISIBLE
                    buttonMulaiCariMudik.visibility = View.INVISIBLE
                }

            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        setOnBoarding()
    }

    /**
     * Asks for high-accuracy fixes every two minutes, delivered on the calling thread's looper.
     * Also reads the last known location so the list can use it before the first update arrives.
     */
    private fun requestLocationUpdates() {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 120000
        mLocationRequest.fastestInterval = 120000
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mLocationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    updateLocation(
                        LatLng(
                            locationResult.lastLocation.latitude,
                            locationResult.lastLocation.longitude
                        )
                    )
                    // Ends the loading state that the lastLocation check below shows when no
                    // cached location exists.
                    dismissLoading()
                }

                override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                    locationAvailability?.isLocationAvailable
                }
            }
            fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this)
            fusedLocationClient.requestLocationUpdates(
                mLocationRequest,
                mLocationCallback, Looper.myLooper()
            )
            // Passing the activity scopes this listener to its lifecycle. A null cached location
            // shows loading until the callback above delivers a fix.
            fusedLocationClient.lastLocation.addOnSuccessListener(
                this
            ) { location ->
                if (location != null)
                    updateLocation(
                        LatLng(
                            location.latitude,
                            location.longitude
                        )
                    )
                else showLoading()
            }
        }
    }

    /**
     * Checks whether the device settings satisfy a high-accuracy request. A resolvable failure
     * opens the system dialog, whose answer comes back to onActivityResult with
     * REQUEST_CHECK_SETTINGS.
     */
    private fun displayLocationSettingsRequest(context: Context) {
        val locationRequest = LocationRequest.create()
        locationRequest?.interval = 10000
        locationRequest?.fastestInterval = 5000
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest ?: LocationRequest())
        val result: Task<LocationSettingsResponse> = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
        result.addOnSuccessListener { _ ->
        }
        result.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                try {
                    exception.startResolutionForResult(this, REQUEST_CHECK_SETTINGS)
                } catch (e: IntentSender.SendIntentException) {
                }
            }
        }
    }

    /**
     * Requests the permission if it is still missing. Otherwise it starts updates and loads the
     * data, the same as when the permission is granted.
     */
    private fun checkPermission() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1111
            )
        } else {
            requestLocationUpdates()
            presenter.getMudikJson()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, which happens when the prompt is cancelled, leaves the screen waiting
        // with no data request.
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates()
                presenter.getMudikJson()
            } else {
                // A denial asks again at once. After "don't ask again" the data loads without
                // location.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    checkPermission()
                } else {
                    presenter.getMudikJson()
                }
            }
        }
    }

    /**
     * Each time the settings dialog is declined it is shown again. Accepting it starts location
     * updates and loads the data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode != Activity.RESULT_OK) {
                displayLocationSettingsRequest(this)
            } else {
                requestLocationUpdates()
                presenter.getMudikJson()
            }
        }
    }

    /**
     * The page count is fixed at three banner fragments; content is unused here.
     */
    inner class ViewPagerAdapter(manager: FragmentManager, val content: List<String>?) :
        FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Filled once in init, so getItem returns the same fragment instance for a position every
         * time.
         */
        private val mFragmentList: ArrayList<Fragment> = ArrayList()

        init {
            mFragmentList.add(MudikBannerFragment.newInstance("onboarding_mudik1", ""))
            mFragmentList.add(MudikBannerFragment.newInstance("onboarding_mudik2", ""))
            mFragmentList.add(MudikBannerFragment.newInstance("onboarding_mudik3", ""))
        }

        /**
         * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page currently on screen reaches
         * the resumed state.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }
    }

    /**
     * While the search bar has focus, the first back press only clears the search focus and hides
     * the keyboard.
     */
    override fun onBackPressed() {
        if (isSearchFocus) {
            clearSearchFocus()
        } else {
            super.onBackPressed()
        }
    }
}

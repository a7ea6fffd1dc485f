/*
 * Finds parking around a chosen point and shows it both as a list and as map markers.
 * onViewCreated picks the point and calls loadNearby; a result from SearchActivity calls it again
 * with the new point. loadNearby stores the point, fetches the parking and fills the list. The map
 * arrives separately through onMapReady. Both paths end in showMarkers, so the markers are drawn
 * by whichever of the two arrives second. Requests share one CompositeDisposable that is cleared
 * in onDestroy.
 */
package id.quadador.cariparkir.consumer.modules.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.domain.model.adapter.ParkingFacilityAdapter
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.search.SearchActivity
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.Const
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

/**
 * Parking of the type in Const.TYPE_NEARBY around a point: the host's "lat"/"long" extras, a
 * place picked in SearchActivity, or the last known location. The parking are listed with
 * ParkingFacilityAdapter and marked on the map.
 */
class MapsFragment : Fragment(), OnMapReadyCallback {

    /**
     * Holds the nearby and terms requests; clear() in onDestroy ends them but leaves the container
     * usable.
     */
    private val disposable = CompositeDisposable()
    /**
     * Set in onViewCreated, so loadNearby and loadPromoTnC can only run after that point.
     */
    private lateinit var apiHelper: ApiHelper
    /**
     * Stays null until onMapReady; showMarkers does nothing while it is null.
     */
    private var map: GoogleMap? = null
    /**
     * Replaced on each successful load, and empty until the first one.
     */
    private var parkings: List<ParkingDetail> = listOf()
    /**
     * The last point requested. It is sent to SearchActivity and is where the camera centers; it
     * is 0.0 until loadNearby runs.
     */
    private var lat = 0.0
    private var lon = 0.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_maps, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        apiHelper = ApiHelper.getInstance(requireContext())
        (childFragmentManager.findFragmentById(R.id.mapNearby) as? SupportMapFragment)?.getMapAsync(this)
        view.findViewById<RecyclerView>(R.id.rvNearbyParking).layoutManager = LinearLayoutManager(requireContext())

        view.findViewById<ImageView>(R.id.icBack).setOnClickListener { requireActivity().onBackPressed() }
        view.findViewById<TextView>(R.id.tvSearchParking).setOnClickListener {
            // The current point goes out as "LAT"/"LONG", while the picked point comes back as
            // lower-case "lat"/"long".
            startActivityForResult(Intent(requireContext(), SearchActivity::class.java)
                .putExtra("LAT", lat).putExtra("LONG", lon), REQUEST_SEARCH)
        }

        val intent = requireActivity().intent
        // The host's extras win over the device location. Only "lat" is checked, so a missing
        // "long" reads as 0.0.
        if (intent.hasExtra("lat")) {
            loadNearby(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("long", 0.0))
        } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            // The listener is tied to the activity, so it is dropped once the activity stops. A
            // null last location loads around 0.0,0.0.
            LocationServices.getFusedLocationProviderClient(requireActivity()).lastLocation
                .addOnSuccessListener(requireActivity()) { location ->
                    loadNearby(location?.latitude ?: 0.0, location?.longitude ?: 0.0)
                }
        } else {
            // Without the location permission, the list is loaded around 0.0,0.0.
            loadNearby(0.0, 0.0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search, or one without data, keeps the current list and point.
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
            loadNearby(data.getDoubleExtra("lat", 0.0), data.getDoubleExtra("long", 0.0))
        }
    }

    /**
     * Stored token, or an empty string when none is saved. The nearby call adds a "Bearer "
     * prefix; loadPromoTnC sends it as stored.
     */
    private fun token(): String =
        PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("TOKEN", "") ?: ""

    private fun loadNearby(lat: Double, lon: Double) {
        // The point is stored before the request, so the camera and the next search start from it
        // even if the call fails.
        this.lat = lat
        this.lon = lon
        (activity as? BaseActivity)?.showLoading()
        // The location goes as "lat,lon" text; for example, -6.2 and 106.8 become "-6.2,106.8".
        disposable.add(apiHelper.getNearbyParkingCategory("Bearer ${token()}", "$lat,$lon", Const.TYPE_NEARBY,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    (activity as? BaseActivity)?.dismissLoading()
                    // The answer may arrive after the fragment is detached; requireView would
                    // throw then.
                    if (!isAdded) return
                    val type = object : TypeToken<List<ParkingDetail>>() {}.type
                    // The untyped result is read back through a JSON tree as ParkingDetail
                    // objects. A null result gives an empty list.
                    parkings = value.result?.let { Gson().fromJson<List<ParkingDetail>>(Gson().toJsonTree(it), type) } ?: listOf()
                    requireView().findViewById<RecyclerView>(R.id.rvNearbyParking).adapter =
                        ParkingFacilityAdapter(this@MapsFragment, parkings)
                    // The empty label shows only when no parking came back.
                    requireView().findViewById<TextView>(R.id.tvEmptyParking).visibility =
                        if (parkings.isEmpty()) View.VISIBLE else View.GONE
                    // If the map is not ready yet, onMapReady draws the markers later.
                    showMarkers()
                }

                override fun onFailure(e: Throwable) {
                    (activity as? BaseActivity)?.dismissLoading()
                    if (isAdded) Toast.makeText(requireContext(), e.getErrorBodyMessage(), Toast.LENGTH_SHORT).show()
                }
            }))
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        showMarkers()
    }

    private fun showMarkers() {
        val googleMap = map ?: return
        // Clears the markers of the previous load before adding new ones.
        googleMap.clear()
        // Parking without both coordinates stays in the list but gets no marker.
        parkings.filter { it.loc?.latitude != null && it.loc?.longitude != null }
            .forEach { googleMap.addMarker(MarkerOptions().position(it.position).title(it.name)) }
        // The camera centers on the searched point at zoom 14, not on the markers.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 14f))
    }

    /**
     * Shows the terms of the 2W promo marked on a parking card.
     */
    fun loadPromoTnC() {
        disposable.add(apiHelper.getPromoTnC(token(), object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                val result = Gson().toJsonTree(value.result)
                // A result that is not an object with "tnc", or a detached fragment, shows
                // nothing.
                if (!isAdded || !result.isJsonObject || !result.asJsonObject.has("tnc")) return
                // The terms are HTML and are rendered in legacy mode inside a dialog with a single
                // close button.
                AlertDialog.Builder(requireContext())
                    .setMessage(HtmlCompat.fromHtml(result.asJsonObject.get("tnc").asString, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .setPositiveButton("Tutup", null)
                    .show()
            }

            override fun onFailure(e: Throwable) {
                if (isAdded) Toast.makeText(requireContext(), e.getErrorBodyMessage(), Toast.LENGTH_SHORT).show()
            }
        }))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }

    companion object {
        /**
         * Marks the SearchActivity request, so onActivityResult handles only that screen's answer.
         */
        private const val REQUEST_SEARCH = 2001
    }
}

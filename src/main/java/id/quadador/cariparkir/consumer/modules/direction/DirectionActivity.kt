/*
 * Shows a map with the user's last known location and a parking destination, draws a driving route
 * between them, and offers a button that opens Google Maps directions. onBindView reads the
 * destination from a ParkingDetail or a ParkDetail extra into latlong, parkingName and
 * parkingAddress, then initView attaches the MapView and asks for the map asynchronously.
 * onMapReady reads those fields later, so they must be set before the map callback runs. With fine
 * location granted, the last location feeds a route request whose encoded overview polyline is
 * decoded and drawn, and the lifecycle overrides forward each event to the MapView.
 */
package id.quadador.cariparkir.consumer.modules.direction

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.PolyUtil
import com.ixvevio.libext.utils.maps.InitLibrary
import com.ixvevio.libext.utils.maps.response.ResponseRoute
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DirectionActivity : BaseActivity(), OnMapReadyCallback {

    override fun dismissLoading() {
        //No Loading
    }

    override fun showLoading() {
        //No Loading
    }

    override fun getActivityView(): Int {
        return R.layout.activity_direction
    }

    /**
     * Set only in onMapReady; reading it before the map is ready throws because it is lateinit.
     */
    lateinit var map: GoogleMap
    private lateinit var mapView: MapView
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var currentLatLng: LatLng? = null
    /**
     * Holds the destination as text, index 0 latitude and index 1 longitude; both the navigate
     * button and onMapReady read only those two entries.
     */
    private lateinit var latlong : List<String>
    private lateinit var parkingName : String
    private lateinit var parkingAddress : String
    override fun onBindView() {
        // Shows the lost-connection notice but does not stop, so the rest of the screen is still
        // bound.
        if (!isInternetConnected()){
            showConnLost()
        }

        val extras = intent.extras
        // A detailParking extra takes precedence; otherwise detailPark is assumed present, and the
        // !! throws if there are no extras at all.
        if (extras!=null && extras.get("detailParking")!=null){
            val dtl = intent?.extras!!.get("detailParking") as ParkingDetail
            // A latLon such as "-6.2,106.8" splits into ["-6.2", "106.8"], the same shape as the
            // list ParkDetail already holds.
            latlong = dtl.latLon!!.split(",")
            parkingName = dtl.name!!
            parkingAddress = dtl.address!!

        } else{
            // Cast from the raw extra; a missing detailPark fails here rather than later.
            val dtl = intent?.extras!!.get("detailPark") as ParkDetail

            latlong = dtl.positionLatLon
            parkingName = dtl.name!!
            parkingAddress = dtl.address!!
        }

        initView(parkingName = parkingName,parkingAddress = parkingAddress)// refer to mapView as findViewById.
        findViewById<ImageView>(R.id.ic_back).setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        findViewById<FloatingActionButton>(R.id.navigateBtn).setOnClickListener {
            // Hands the destination to an external app with driving mode; the user's origin is not
            // passed, so that app chooses the start point.
            val navigationbtnUri = "https://www.google.com/maps/dir/?api=1&destination=" + this.latlong[0] + "," + this.latlong[1] + "&travelmode=driving"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigationbtnUri))
            startActivity(intent)
        }
    }
    private fun initView(parkingName : String, parkingAddress : String) {
        mapView = findViewById(R.id.fragment_embedded_map_view_mapview)
        // Starts the MapView with no saved state; this must come before getMapAsync and before the
        // lifecycle overrides forward onStart and onResume.
        mapView.onCreate(null)
        mapView.getMapAsync(this)

        findViewById<TextView>(R.id.headerParkir).text = parkingName
        findViewById<TextView>(R.id.alamatParkir).text = parkingAddress

        try {
            // If Play services are unavailable, the exception is only printed and the screen stays
            // open.
            MapsInitializer.initialize(this)

        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        val latLngBuilder = LatLngBounds.Builder()

        val permissionCheck = ActivityCompat.checkSelfPermission(applicationContext,Manifest.permission.ACCESS_FINE_LOCATION)
        // Without the permission, the method returns with an empty map: no markers, no route and
        // no camera move, and nothing here asks for the permission.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // lastLocation can deliver null, for example when no fix is cached, in which case the let
        // block is skipped and nothing is drawn.
        fusedLocationClient.lastLocation
                .addOnSuccessListener(this, OnSuccessListener<Location?> { location: Location? ->
                    location?.let {
                        val currentLatLongs = LatLng(it.latitude,it.longitude)
                        currentLatLng = currentLatLongs

                        // Parses the destination strings; an entry that is not a number throws
                        // NumberFormatException inside the listener.
                        val destinationLatLong = LatLng(latlong[0].toDouble(),latlong[1].toDouble())
                        map.addMarker(MarkerOptions().position(currentLatLongs).title("Lokasi Saya").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_myself)))
                        map.addMarker(MarkerOptions().position(destinationLatLong).title(parkingName).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_cp_detail_book)))
                        val polylineOptions = PolylineOptions()
                        polylineOptions.color(Color.rgb(70,157,119))
                        polylineOptions.width(7f)
                        // Origin and destination go to the route request as "lat,lng" strings, for
                        // example "-6.2,106.8".
                        val origin = "${it.latitude},${it.longitude}"
                        val destination ="${destinationLatLong.latitude},${destinationLatLong.longitude}"

                        InitLibrary.getInstance().request_route(origin, destination).enqueue(object : Callback<ResponseRoute> {
                            override fun onResponse(call: Call<ResponseRoute>, response: Response<ResponseRoute>) {
                                if (response.isSuccessful) {

                                    // Only the first route is used; an empty route list leaves
                                    // only the two markers on the map.
                                    if (response.body()?.routes!!.isNotEmpty()) {
                                        var overviewPolylines =response.body()!!.routes!![0].overviewPolyline!!

                                        val points = overviewPolylines.points!!
                                        // Turns the encoded overview string into the list of
                                        // points that the blue polyline draws.
                                        val path = PolyUtil.decode(points)
                                        val line: Polyline = map.addPolyline(PolylineOptions().addAll(path).width(8f).color(Color.argb(255, 56, 167, 252)))
                                        line.isGeodesic = true
                                        val boundsBuilder = LatLngBounds.Builder()
                                        boundsBuilder.include(currentLatLongs)
                                        boundsBuilder.include(destinationLatLong)
                                        // The bounds cover only the two endpoints, and the camera
                                        // fits them with 50 pixels of padding.
                                        val bounds = boundsBuilder.build()
                                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
                                    }

                                }
                            }

                            // A network failure is only printed; the markers already added remain
                            // on the map.
                            override fun onFailure(call: Call<ResponseRoute>, t: Throwable) {
                                t.printStackTrace()
                            }

                        })
                        
                    }
                })
    }

    private fun decodePoly(encoded : String) : List<LatLng>{
        var poly :  ArrayList<LatLng> = ArrayList()
        var index = 0
        val len = encoded.length
        var lat = 0
        var lng = 0
        while (index < len) {
            var b: Int
            var shift = 0
            var result = 0
            do {
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            val latLng = LatLng((lat.toDouble() / 1E5),(lng.toDouble()/1E5))
            poly.add(latLng);
        }
        return poly
    }

    override fun onResume() {
        super.onResume()
        // The MapView resumes after the activity, mirroring onPause, where it pauses first.
        mapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Forwarded after super so the map starts once the activity has started.
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Forwarded so the map stops drawing while the activity is not visible.
        mapView.onStop()

    }

    override fun onPause() {
        // Paused before super so the map stops before the activity does.
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Destroyed before super so the map releases its resources while the activity still
        // exists.
        mapView.onDestroy()
        super.onDestroy()
    }

    public override fun onLowMemory() {
        super.onLowMemory()
        // Lets the map free cached data when the system is low on memory.
        mapView.onLowMemory()
    }


}

/*
 * Shows a Street View panorama at a coordinate passed in the launching intent as a "latlong"
 * string. onBindView reads that string, finds the panorama fragment and asks for the panorama
 * asynchronously. onStreetViewPanoramaReady then parses the string, stores the panorama, places it
 * at that point and attaches the listeners. The activity passes its resume, stop and save-state
 * callbacks to the fragment by hand. Tapping the panorama turns the camera toward the tapped
 * direction.
 */
package id.quadador.cariparkir.consumer.modules.streetview

import android.os.Bundle
import android.os.PersistableBundle
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.StreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.StreetViewPanoramaCamera
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity

class StreetViewActivity : BaseActivity(), OnStreetViewPanoramaReadyCallback {

    /**
     * Key under which the fragment's own saved state is nested inside the activity's outState.
     */
    private val STREET_VIEW_BUNDLE = "StreetViewBundle"

    /**
     * Length of the tap-to-turn camera animation, in milliseconds.
     */
    private val PANORAMA_CAMERA_DURATION: Long = 1000

    /**
     * Null until onStreetViewPanoramaReady runs; the click listener uses !! on it, which holds
     * because that listener is only attached after this is set.
     */
    private var streetViewPanorama: StreetViewPanorama? = null

    private lateinit var streetViewPanoramaFragment: StreetViewPanoramaFragment

    private lateinit var latLng: String

    private var streetViewPanoramaChangeListener: StreetViewPanorama.OnStreetViewPanoramaChangeListener? = null

    /**
     * Turns only when orientationToPoint returns a screen point for the tapped orientation; zoom
     * is copied from the current camera so a tap pans without zooming.
     */
    private var streetViewPanoramaClickListener: (StreetViewPanoramaOrientation) -> Unit = { orientation ->
            if (streetViewPanorama!!.orientationToPoint(orientation) != null) {
                streetViewPanorama!!.animateTo(StreetViewPanoramaCamera.Builder().orientation(orientation).zoom(streetViewPanorama!!.panoramaCamera.zoom).build(),
                    PANORAMA_CAMERA_DURATION)
            }
        }

    override fun onBindView() {
        // Only shows a notice; binding carries on either way.
        if (!isInternetConnected()) {
            showConnLost()
        }

        // Throws if the intent has no extras or no "latlong" string, since both are asserted
        // non-null; it must be set before the async request below, whose callback reads it.
        latLng = intent.extras!!.getString("latlong")!!
        streetViewPanoramaFragment = fragmentManager.findFragmentById(R.id.streetViewMap) as StreetViewPanoramaFragment
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(this)
        streetViewPanoramaFragment.onCreate(null)
    }

    override fun onResume() {
        super.onResume()
        streetViewPanoramaFragment.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Reuses a nested bundle already in outState or creates and attaches one, so the fragment
        // writes its state inside the activity's saved state.
        var streetViewBundle: Bundle? = outState.getBundle(STREET_VIEW_BUNDLE)
        if (streetViewBundle == null) {
            streetViewBundle = Bundle()
            outState.putBundle(STREET_VIEW_BUNDLE, streetViewBundle)
        }
        streetViewPanoramaFragment.onSaveInstanceState(streetViewBundle)
    }

    override fun onStop() {
        super.onStop()
        streetViewPanoramaFragment.onStop()
    }

    override fun getActivityView(): Int {
        return R.layout.activity_streetview
    }

    override fun onStreetViewPanoramaReady(streetViewPanorama: StreetViewPanorama) {
        // The "latlong" extra holds "lat,lng"
        val (lat, lng) = latLng.split(",")
        this.streetViewPanorama = streetViewPanorama
        this.streetViewPanorama!!.setPosition(LatLng(lat.toDouble(), lng.toDouble()))
        this.streetViewPanorama!!.setOnStreetViewPanoramaChangeListener(streetViewPanoramaChangeListener)
        this.streetViewPanorama!!.setOnStreetViewPanoramaClickListener(streetViewPanoramaClickListener)
    }
}

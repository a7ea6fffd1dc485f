/*
 * Reports where the user is when the service starts. Each onStartCommand creates a fused location
 * client, reads the last known location once, and sends an "af_location_user_open" event with the
 * stored profile fields and coordinates. It returns START_NOT_STICKY. requestLocationUpdates
 * builds a high-accuracy request every two minutes with a callback whose handlers do nothing. It
 * registers that request only when fine-location permission is granted.
 */
package id.quadador.cariparkir.consumer.modules.services

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import io.realm.Realm

class UpdateLocationService : Service() {
    /**
     * Assigned in onStartCommand, so it is replaced on every start of the service.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(applicationContext)
        // lastLocation yields null when the device has no cached fix; in that case no event is
        // sent.
        fusedLocationClient.lastLocation.addOnSuccessListener { location: android.location.Location? ->
            if (location != null) {
                val realm = Realm.getDefaultInstance()
                val repo = UserProfileRepository(realm)

                val user = repo.getUserProfile()

                AppsFlyerLib.getInstance().trackEvent(applicationContext, "af_location_user_open", hashMapOf<String, Any>().apply {
                    put("user_id", user.id)
                    put("phone_number", user.phone)
                    put("email", user.username)
                    put("username", user.username)
                    put("name_customer", user.fullName)
                    put("fullname", user.fullName)
                    put("longitude", location.longitude)
                    put("latitude", location.latitude)
                })

            }
        }
        // Returns before the location listener has run, since lastLocation completes
        // asynchronously.
        return START_NOT_STICKY
    }

    private fun requestLocationUpdates() {
        // A local client, separate from the fusedLocationClient field.
        val fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(baseContext)
        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
            }

            override fun onLocationAvailability(locationAvailability: LocationAvailability) {}
        }
        val mLocationRequest = LocationRequest()

        // 120000 ms is two minutes; with fastestInterval set to the same value, updates arrive at
        // most once every two minutes.
        mLocationRequest.interval = 120000
        mLocationRequest.fastestInterval = 120000
        mLocationRequest.priority =
            LocationRequest.PRIORITY_HIGH_ACCURACY
        val permission = ContextCompat.checkSelfPermission(
            baseContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // Without ACCESS_FINE_LOCATION granted, nothing is registered and no error is raised.
        // Looper.myLooper() delivers callbacks on the calling thread's looper.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(
                mLocationRequest,
                locationCallback,
                Looper.myLooper()
            )
        }
    }
}

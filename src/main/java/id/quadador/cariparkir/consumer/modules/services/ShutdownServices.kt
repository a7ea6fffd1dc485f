/*
 * An unbound, non-sticky service that does its work in onTaskRemoved, which runs when the app's
 * task is removed from recents. It first records a "Close app" log through a BasePresenter
 * instance. It then asks the fused location client for the last known location. Only if one exists
 * does it send an "af_location_user_close" event with profile fields and coordinates and stop
 * itself. Separately, it sets an "End Time" user attribute to the current time.
 */
package id.quadador.cariparkir.consumer.modules.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.location.LocationServices
import com.moe.pushlibrary.MoEHelper
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.TimeHelperKt
import io.realm.Realm

class ShutdownServices : Service(){

    val basePresenter = BasePresenter()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Not recreated by the system after being killed; onStartCommand does no work of its own.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        basePresenter.initLog("Close app", resources.getString(R.string.label_close_app))
        basePresenter.setLog()

        val locationAvailable =
            LocationServices.getFusedLocationProviderClient(applicationContext)
                .lastLocation

        // The listener runs asynchronously after onTaskRemoved returns. A null location sends no
        // event, and the service is not stopped here.
        locationAvailable.addOnSuccessListener {
            if (it != null) {
                val realm = Realm.getDefaultInstance()
                if (realm != null) {
                    val repo = UserProfileRepository(realm)
                    val user = repo.getUserProfile()

                    AppsFlyerLib.getInstance().trackEvent(applicationContext, "af_location_user_close", hashMapOf<String, Any>().apply {
                        put("user_id", user.id)
                        put("phone_number", user.phone)
                        put("email", user.username)
                        put("username", user.username)
                        put("name_customer", user.fullName)
                        put("fullname", user.fullName)
                        put("longitude", it.longitude)
                        put("latitude", it.latitude)
                    })
                }

                // stopSelf is reached only when a location was returned.
                stopSelf()
            }
        }

        /**
         *  MOENGAGE SESSION CLOSE EVENT
         */

        MoEHelper.getInstance(this)
            .setUserAttribute(sortedMapOf<String, Any>().apply {
                // A one-entry map holding the current time from TimeHelperKt; the "End Time"
                // attribute is set whether or not a location was found.
                put("End Time", TimeHelperKt.getCurrDateDDMMYYYYhhmm())
            }.toMap())
    }
}

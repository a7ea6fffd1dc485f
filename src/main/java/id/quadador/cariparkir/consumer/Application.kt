/*
 * Sets up the process-wide application object. Secondary dex files are loaded before onCreate
 * runs. onCreate then starts LibextSDK, publishes the instance, configures Realm, starts AppsFlyer
 * tracking and builds and starts the default MoEngage instance with push, notification, geofence
 * and log settings. setInstallData turns one attribution map into readable text, once per process.
 */
package id.quadador.cariparkir.consumer

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.moengage.core.MoEngage
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.GeofenceConfig
import com.moengage.core.config.LogConfig
import com.moengage.core.config.MiPushConfig
import com.moengage.core.config.NotificationConfig
import id.quadador.cariparkir.consumer.realm.configurator.RealmConfigurator

class Application : MultiDexApplication() {

    /**
     * Only when this is 0 does setInstallData write, and a write raises it to 1, so install data
     * is recorded at most once per process.
     */
    private var sessionCount = 0

    private val senderId = "YOUR_FCM_SENDER_ID"
    private val afDevKey = "YOUR_APPSFLYER_DEV_KEY"
    /**
     * Collects "Label: value" lines from setInstallData, each ending in a newline; a key missing
     * from the map is written as the text "null", because toString on a null value gives "null".
     */
    private var installConversionData: String = ""

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the time onCreate starts.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        LibextSDK.instance.initSdk(this, false, this)
        // Application.instance is lateinit, so any read before this assignment throws
        // UninitializedPropertyAccessException.
        instance = this
        RealmConfigurator(this).configRealm()

        val conversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {

            }

            override fun onConversionDataFail(error: String?) {

            }

            override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {


            }

            override fun onAttributionFailure(errorMessage: String) {

            }
        }

        // Inside apply the receiver is the AppsFlyerLib instance, so this@Application is needed to
        // pass the Application itself; init is called before startTracking.
        AppsFlyerLib.getInstance().apply {
            init(afDevKey, conversionListener, this@Application.applicationContext)
            startTracking(this@Application, afDevKey)
            setDebugLog(true)
        }

        //set moengage id
        val builder = MoEngage.Builder(this, "YOUR_MOENGAGE_APP_ID")

        builder.configureMiPush(MiPushConfig("dummy", "dummy", true))

        builder.configureNotificationMetaData(
            NotificationConfig(
                smallIcon = R.mipmap.ic_launcher_round,
                largeIcon = R.mipmap.ic_launcher_round,
                notificationColor = R.color.white,
                isMultipleNotificationInDrawerEnabled = true,
                isBuildingBackStackEnabled = false,
                isLargeIconDisplayEnabled = true
            )
        )
        builder.configureFcm(FcmConfig(false))
        builder.configureGeofence(GeofenceConfig(true))

        builder.configureLogs(LogConfig(5, false))

        // Every configure call must come before build(), which produces the configuration passed
        // here.
        MoEngage.initialiseDefaultInstance(builder.build())
    }

    fun setInstallData(conversionData: MutableMap<String, String>) {
        // Example: the first call, with sessionCount 0, appends five lines and sets sessionCount
        // to 1; every later call changes nothing.
        if(sessionCount == 0){
            installConversionData += ("Install Type: " + conversionData?.get("af_status").toString() + "\n");
            installConversionData += ("Media Source: " + conversionData?.get("media_source").toString() + "\n");
            installConversionData += ("Install Time(GMT): " + conversionData?.get("install_time").toString() + "\n");
            installConversionData += ("Click Time(GMT): " + conversionData?.get("click_time").toString() + "\n");
            installConversionData += ("Is First Launch: " + conversionData?.get("is_first_launch").toString() + "\n");

            sessionCount++;
        }
    }

    companion object {
        @get:JvmName("instance")
        lateinit var instance: Application

        /** Second spelling used by many callers; JvmName above keeps the two getters apart. */
        fun getInstance(): Application = instance
    }
}

/*
 * Runs the app's background jobs under Robolectric with two shadows: one replaces the fused
 * location client and one records AppsFlyer events. Both shadows keep their state in companion
 * objects, which are static and so carry over between tests; the @Before method sets the location
 * and clears the events. Each test logs in, starts or builds a service or opens a ticket view,
 * then waits on the fake ApiServer store or the recorded events. The alarm and notification checks
 * read Robolectric's shadow managers, and the pending intents they hold are fired by hand.
 */
package id.quadador.cariparkir.consumer

import android.app.AlarmManager
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import com.appsflyer.AppsFlyerLibCore
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.moengage.core.internal.SdkInstanceManager
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.modules.main.SplashScreenActivity
import id.quadador.cariparkir.consumer.modules.services.ShutdownServices
import id.quadador.cariparkir.consumer.modules.services.UpdateLocationService
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNew
import id.quadador.cariparkir.consumer.modules.valetreminder.ValetReminder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import server.cariparkir.ApiServer

/** The phone's last known location, as Play services give it (no Play services under Robolectric). */
@Implements(FusedLocationProviderClient::class)
internal class ShadowFusedLocationProviderClient {
    companion object {
        /**
         * Null is allowed: the no-location test sets it so the app's task completes with no
         * location.
         */
        var last: Location? = null
    }

    /**
     * Tasks.forResult returns a task that is already complete, so the app's listeners get last at
     * once, even when it is null.
     */
    @Implementation
    fun getLastLocation(): Task<Location> = Tasks.forResult(last)
}

/** The events the app hands AppsFlyer (its SDK cannot build or send a request on the JVM). */
@Implements(AppsFlyerLibCore::class)
internal class ShadowAppsFlyerLibCore {
    companion object {
        /**
         * Holds each event name with its value map as passed. It is shared by every shadow
         * instance, so it is cleared before each test.
         */
        val events = mutableListOf<Pair<String, Map<String, Any>?>>()
    }

    @Implementation
    fun trackEvent(context: Context, eventName: String, values: Map<String, Any>?) {
        events.add(eventName to values)
    }
}

/**
 * Non-UI jobs: the close-app service the splash starts, the location service home starts, and the
 * valet reminder of the ticket view. The phone is at Plaza Senayan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFusedLocationProviderClient::class, ShadowAppsFlyerLibCore::class])
class ServicesJobTest : AppTest() {

    @Before
    fun phoneAtPlazaSenayan() {
        // These coordinates are the ones budi() expects back in every af_location event.
        ShadowFusedLocationProviderClient.last = Location("fused").apply { latitude = -6.2254; longitude = 106.7997 }
        ShadowAppsFlyerLibCore.events.clear()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The intent the app started the service [cls] with (it fails when the app started none). */
    private fun started(cls: Class<*>): Intent =
        generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == cls.name }

    /** The user and the place in the AppsFlyer event [name], once the app has handed it over. */
    private fun located(name: String): List<Any?> {
        // The event may be tracked after this method is entered, so the method waits for it first.
        // single() then fails if the event was tracked twice, and !! fails if it came with no
        // value map.
        AppRun.waitUntil { ShadowAppsFlyerLibCore.events.any { it.first == name } }
        val values = ShadowAppsFlyerLibCore.events.single { it.first == name }.second!!
        // The order matches budi(), so one list comparison checks all five values.
        return listOf("user_id", "phone_number", "fullname", "latitude", "longitude").map { values[it] }
    }

    /**
     * The account is looked up by the full number with 62 in front, while the tests log in with
     * the short form.
     */
    private fun budi() = listOf(ApiServer.store.account("6281234567890")!!.id, "6281234567890", "Budi", -6.2254, 106.7997)

    @Test
    fun closingTheAppLogsTheCloseAndTheSessionEnd() {
        AppRun.logIn("81234567890", "Budi")
        AppRun.launch(SplashScreenActivity::class.java)
        // started() skips any other started services and fails if the splash never started
        // ShutdownServices. The service is then built from that same intent.
        val service = Robolectric.buildService(ShutdownServices::class.java, started(ShutdownServices::class.java)).create().startCommand(0, 1).get()
        // Removing the task is what makes the service log the close.
        service.onTaskRemoved(Intent())
        // This is a lambda so that each call reads the events table again while waiting.
        val closed = { ApiServer.store.table("events").filter { it["menu_path"] == "Close app" } }
        assertTrue(AppRun.waitUntil { closed().isNotEmpty() })
        assertEquals("budi@mail.example", closed().single()["username"])
        assertTrue(SdkInstanceManager.getDefaultInstance()!!.userAttributes.containsKey("End Time"))
        assertEquals(budi(), located("af_location_user_close"))
        // After logging the close, the service must call stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun openingHomeReportsWhereTheUserIs() {
        AppRun.logIn("81234567890", "Budi")
        // started() fails unless logging in has already started UpdateLocationService.
        Robolectric.buildService(UpdateLocationService::class.java, started(UpdateLocationService::class.java)).create().startCommand(0, 1)
        assertEquals(budi(), located("af_location_user_open"))
    }

    @Test
    fun withNoLastLocationTheClosingAppSendsNothingAndTheServiceStays() {
        // This overrides the location set in @Before, so the location task completes with null.
        ShadowFusedLocationProviderClient.last = null
        AppRun.logIn("81234567890", "Budi")
        val service = Robolectric.buildService(ShutdownServices::class.java).create().startCommand(0, 1).get()
        service.onTaskRemoved(Intent())
        // Runs the tasks posted to the main looper, so any work done after the location answer is
        // finished before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        // Only af_location events are compared, so other events the app tracks don't affect the
        // result.
        assertEquals(listOf<String>(), ShadowAppsFlyerLibCore.events.map { it.first }.filter { it.startsWith("af_location") })
        assertFalse(shadowOf(service).isStoppedBySelf)
    }

    /**
     * A motorbike parked with a discounted valet, its ticket opened as the ticket list opens it (the
     * server stand-in gives valet prices to car tickets only, so the ticket is written here).
     */
    private fun openParkedValetTicket(): Activity {
        // Check-in is set 600000 ms (ten minutes) before now, with check_out 0 for a car still
        // parked.
        val json = "{'code':'TX7','order_id':'ORD-7','parking_name':'Plaza Senayan','address':'Jl. Asia Afrika No. 8'," +
            "'check_in':${System.currentTimeMillis() - 600000},'check_out':0,'vehicle_type':'M','reg_code':'B1234XY'," +
            "'valet_price':10000,'valet_description':'Diskon valet 90% di bawah 3 jam','payment_method':'cash','price':2000,'total':2000}"
        // The round trip through Ticket turns the single-quoted text into standard JSON that holds
        // only the fields Ticket maps.
        val ticket = Gson().toJson(Gson().fromJson(json, Ticket::class.java))
        return AppRun.launch(TicketViewActivityNew::class.java, Intent(app, TicketViewActivityNew::class.java)
            .putExtra("ticket", ticket).putExtra("ischeckin", true))
    }

    @Test
    fun valetReminderFiresAfterTwoAndAHalfHoursAndOpensTheTicket() {
        AppRun.logIn("81234567890", "Budi")
        // Taken before the view opens, so the offset below includes the launch time. The window of
        // 150 to 151 minutes (9,000,000 to 9,060,000 ms) leaves room for that.
        val before = System.currentTimeMillis()
        val view = openParkedValetTicket()

        val alarms = shadowOf(view.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        assertTrue(alarm.triggerAtTime - before in 150 * 60000L..151 * 60000L)
        // savedIntent is the intent inside the PendingIntent, and the receiver is called with it
        // directly instead of waiting for the alarm.
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(ValetReminder::class.java.name, fired.component!!.className)

        ValetReminder().onReceive(app, fired)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("REMINDER VALET CariParkir", notification.extras.getString("android.title"))
        // "2 jam 30 menit" matches the 150-minute delay checked above.
        assertTrue(notification.extras.getCharSequence("android.text").toString().contains("2 jam 30 menit"))
        // The default is true, so this passes only if the reminder explicitly stored false.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("VALET_REMINDER", true))

        val tap = shadowOf(notification.contentIntent).savedIntent
        val ticket = AppRun.launch(TicketViewActivityNew::class.java, tap)
        // The first argument prints every text on screen if the check fails.
        assertTrue(AppRun.texts(ticket).toString(), AppRun.texts(ticket).containsAll(listOf("Plaza Senayan", "ORD-7")))
    }

    @Test
    fun aSecondTicketViewSetsNoSecondReminderWhileOneIsPending() {
        AppRun.logIn("81234567890", "Budi")
        val first = openParkedValetTicket()
        val second = openParkedValetTicket()
        // Each view's AlarmManager shadow is checked on its own: the first holds the one alarm and
        // the second none, so opening the second view scheduled nothing.
        assertEquals(1, shadowOf(first.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
        assertEquals(0, shadowOf(second.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
    }
}

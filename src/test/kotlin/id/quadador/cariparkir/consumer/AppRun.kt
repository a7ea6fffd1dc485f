package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import io.realm.Realm
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.ixvevio.libext.LibextSDK
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import server.cariparkir.ApiServer
import server.cariparkir.ParkingApi

/**
 * Runs the app as a user opens it, under Robolectric: the server stand-in on 127.0.0.1 with the
 * app's address settings pointed at it, screens started from the intents the app itself fires, and
 * what a screen shows read back as text.
 */
object AppRun {

    /** The FCM token Google's servers gave the phone (ShadowFirebaseInstanceId); null: none yet (first start, offline). */
    var fcmToken: String? = "fcm-token-of-this-device"

    /** Starts the server stand-in once per JVM and points every address setting of the app at it. */
    fun startServer(): String {
        val url = ApiServer.start()
        for (key in listOf("consumer.baseUrl", "consumer.mudikUrl", "consumer.bannerUrl", "consumer.conioUrl",
                "consumer.gilaDiskonUrl", "libext.api.url", "libext.internal.url")) {
            System.setProperty(key, url)
        }
        System.setProperty("consumer.uvUrl", url + "uv")
        System.setProperty("consumer.faqUrl", url + "faq")
        System.setProperty("consumer.newsUrl", url + "#/view-news?id=")
        System.setProperty("youtubeExtractor.watchUrl", url + "watch?v=")
        return url
    }

    /**
     * Each test is a new start of the app, but Robolectric runs them all in one JVM, where the library's
     * process-wide singleton keeps its session flags (a paid order, an open e-ticket...). They go back
     * to the values a new process starts with; what the Application's initSdk set stays.
     */
    fun freshProcess() {
        fcmToken = "fcm-token-of-this-device"
        // The last test's calls still in flight end here; their answers must not reach this test's user.
        val end = System.currentTimeMillis() + 5000
        do Thread.sleep(50) while (ApiServer.busy() && System.currentTimeMillis() < end)
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
        Realm.getDefaultInstance().executeTransaction { it.delete(UserProfile::class.java) }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // A new process has no local broadcast receivers: the last test's screens must not take this test's broadcasts.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        val sdk = LibextSDK.getInstance()
        val fresh = LibextSDK()
        for (f in LibextSDK::class.java.declaredFields) {
            if (Modifier.isStatic(f.modifiers) || f.name in listOf("baseContext", "localPreferences", "isDev")) continue
            f.isAccessible = true
            f.set(sdk, f.get(fresh))
        }
    }

    /**
     * Lets the main looper run, and waits for the app's background calls, until [done] or [seconds].
     * [done] runs holding the server's state, as its handlers do, so it may read that state.
     */
    fun waitUntil(seconds: Long = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (synchronized(ApiServer.store) { done() }) return true
            Thread.sleep(30)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return synchronized(ApiServer.store) { done() }
    }

    /** Opens [cls] with [intent] and takes it through pause, stop and destroy, as a user leaving it does. */
    fun <T : Activity> closed(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().pause().stop().destroy().get()

    /**
     * Runs [block], lets the main looper run for [seconds], and returns what reached the main thread's
     * uncaught-exception handler: RxJava hands an exception of an answer's callback there, and on a
     * phone the app closes.
     */
    fun thrownOnMain(seconds: Long, block: () -> Unit): List<Throwable> {
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val thrown = ArrayList<Throwable>()
        main.setUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            block()
            waitUntil(seconds) { thrown.isNotEmpty() }
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        return thrown
    }

    /** Like [waitUntil], but moves the main looper's clock too, for screens that post delayed work. */
    fun waitFor(seconds: Long = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (synchronized(ApiServer.store) { done() }) return true
            Thread.sleep(30)
        }
        return synchronized(ApiServer.store) { done() }
    }

    /** The first view under [root] showing exactly [text], or null. */
    fun viewWithText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** A call to the server stand-in as the app makes it for the user of [token]; returns the answer's body. */
    fun call(token: String, path: String, json: String, method: String = "POST"): String {
        val c = URL(ApiServer.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer $token")
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    /** The nearest view around the shown text [text] that takes taps. */
    fun tappable(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString().trim() == text ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { tappable(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the text [text] where the user sees it. */
    fun tap(activity: Activity, text: String, root: View = activity.window.decorView) {
        assertTrue("$text not in ${texts(root)}", waitUntil { tappable(root, text) != null })
        tappable(root, text)!!.performClick()
    }

    /** Taps the home tab's menu cell (R.id.container, around its title) named [title]. */
    fun tapHomeMenu(home: Activity, title: String) {
        waitUntil { viewWithText(home.window.decorView, title) != null }
        (viewWithText(home.window.decorView, title) ?: error("no '$title' on home: ${texts(home)}")).parent.let { it as View }.performClick()
    }

    /** From home's "MotoPass" cell, opens the pass [pass] and uses it ("Gunakan"): the order screen, as the pass list starts it. */
    fun orderMotoPass(home: Activity, pass: String): Activity {
        tapHomeMenu(home, "MotoPass")
        val list = next(next(home))
        tap(list, pass)
        val detail = next(list)
        tap(detail, "Gunakan")
        shadowOf(list).receiveResult(detail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        return next(list)
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        device()
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        return controller.setup().get()
    }

    /**
     * What the device does before the app's code runs: Android creates the manifest's content providers
     * (Robolectric does not), so Firebase is set up; and the phone holds the FCM token that Google's
     * servers gave it (no such server here), and its ANDROID_ID.
     */
    private fun device() {
        val app = RuntimeEnvironment.getApplication()
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, app.packageName + ".firebaseinitprovider")
        }
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit()
            .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", "fcm-token-of-this-device").commit()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }

    /** Waits for [from] to start another screen of the app (outside apps' links are passed over) and opens it as Android would. */
    fun next(from: Activity, seconds: Long = 10): Activity {
        var intent: Intent? = null
        val outside = mutableListOf<Intent>()
        waitUntil(seconds) {
            intent = shadowOf(from).nextStartedActivity
            if (intent?.component == null) intent?.let { outside += it; intent = null }
            intent != null
        }
        val started = intent ?: error("${from.javaClass.simpleName} started no screen (outside: $outside); it shows: ${texts(from)}, toast: ${ShadowToast.getTextOfLatestToast()}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(started.component!!.className) as Class<Activity>
        return launch(cls, started)
    }

    /**
     * Logs a user in the way the app does it: the account exists on the server, the phone number
     * is typed on the login screen, the OTP the server issued is typed on the OTP screen. Returns the
     * screen the app opens after that.
     */
    fun logIn(number: String, name: String): Activity {
        val phone = "62$number"
        ApiServer.seedUser(phone, name, name.lowercase() + "@mail.example")
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.etPhoneNumber).setText(number)
        login.findViewById<View>(R.id.btnMasuk).performClick()
        val otp = next(login)
        waitUntil { ApiServer.lastOtp(phone) != null }
        otp.findViewById<EditText>(R.id.etotpCodeView).setText(ApiServer.lastOtp(phone))
        val next = otp.findViewById<View>(R.id.btnNext)
        waitUntil { next.isEnabled }
        next.performClick()
        return next(otp)
    }

    /** The texts of the visible text views (and buttons) of a screen, top to bottom. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString().trim()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        return own + children
    }
}

/** The phone's Play services answer the ad id the order and locker screens ask for (no Play services under Robolectric); robolectric.properties gives it to every test. */
@Implements(AdvertisingIdClient::class)
class ShadowAdvertisingIdClient {
    companion object {
        @JvmStatic
        @Implementation
        fun getAdvertisingIdInfo(context: Context) = AdvertisingIdClient.Info("ad-id-of-this-phone", false)
    }
}

/** FirebaseInstanceId keeps the first test's preferences for the whole JVM, so the phone's token is answered from [AppRun.fcmToken]. */
@Implements(FirebaseInstanceId::class)
class ShadowFirebaseInstanceId {
    @Implementation
    fun getToken(): String? = AppRun.fcmToken
}

/** A job test: the server stand-in runs, and each test starts with a fresh server and a fresh app process. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRun.startServer()
        }
    }

    @Before
    fun freshServer() {
        ApiServer.reset()
        // The phone's clock is the real one: the parking locations open around the clock, so that booking
        // (refused outside opening hours) works at whatever hour a test runs.
        ParkingApi.locations(ApiServer.store).forEach { it["open"] = "00:00"; it["close"] = "24:00" }
        AppRun.freshProcess()
    }
}

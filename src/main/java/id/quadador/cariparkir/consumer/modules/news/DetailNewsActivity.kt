/*
 * Shows one news or promo page in a WebView, with bookmark and share buttons, and reports how long
 * the page stayed open. onBindView reads the intent extras and saves a start time in the default
 * shared preferences. It then starts the stopwatch runnable, sends the open events, sets up the
 * WebView and loads the URL. The close events come from whichever of onBackPressed, onPause,
 * onStop or onDestroy first gets past the shared closeSent flag. Each close event reads the latest
 * `time` string and the same `item`. The presenter's callbacks only hide the loading indicator;
 * the bookmark icon changes on click, not on the reply.
 */
package id.quadador.cariparkir.consumer.modules.news

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.NewsPromo as BookmarkPromo
import id.quadador.cariparkir.consumer.domain.model.NewsPromo
import id.quadador.cariparkir.consumer.modules.home.HomeActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.TimeHelperKt
import id.quadador.cariparkir.consumer.utils.savePref
import kotlinx.android.synthetic.main.activity_webview.*

class DetailNewsActivity : BaseActivity(), BookmarkContract.View {
    // Current bookmark state, seeded from the "bookmark" extra and flipped on each click; it picks
    // both the icon and whether a click bookmarks or unbookmarks.
    private var bookmark: Boolean = false
    // Page to load, from the "NEWS_PROMO_ID" extra, else from "urlNews"; when both are absent no
    // page is loaded.
    private var urlNewsPromo: String? = null
    // When true, leaving by back starts HomeActivity in a fresh task instead of returning to the
    // previous screen.
    private var isFromNotif: Boolean=false
    // Layout resource handed to BaseActivity; the synthetic view references below come from it.
    override fun getActivityView(): Int =
        R.layout.activity_webview
    // Built as the activity is constructed, with this activity as its view, so its callbacks land
    // in resultBookmark and failedGetData below.
    val presenter = BookmarkPresenter(this, ApiHelper.getInstance(this))
    // Starts as an empty NewsPromo and is replaced only when the "item" extra exists; bookmark
    // clicks dereference item.id with !!, so they need that extra to carry an id.
    private var item = NewsPromo()
    // Stopwatch text in the form minutes:seconds:milliseconds, rewritten by the runnable and read
    // as duration_read by every close event; it stays empty until the first run.
    var time = ""
    // Share text, built once in onBindView and read by the share button's click listener.
    private var linkDeeplink = ""
    // Set when the close events of this visit are sent, so that one visit sends them once.
    private var closeSent = false

    // Reads the intent, sends the open events and loads the page; the steps below run in order,
    // and the handler must exist before startTime posts to it.
    override fun onBindView() {
        textView2.visibility = View.VISIBLE
        bookmarkButton.visibility = View.VISIBLE
        shareButton.visibility = View.VISIBLE

        ly_header.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        // Created before startTime, which posts through handler?.; if startTime ran first the post
        // would be skipped and `time` would stay empty.
        handler = Handler()

        val preference =
            PreferenceManager.getDefaultSharedPreferences(Application.instance)
        // The start time goes into the default preferences under "start_time", and every open and
        // close event reads it back from there; each new visit overwrites it.
        savePref(preference, "start_time", TimeHelperKt.getCurrDateDDMMYYYYhhmm())

        startTime()

        // Reads the intent extras; "type" is read but its value is not kept.
        bookmark = intent.getBooleanExtra("bookmark",false)
        urlNewsPromo = intent.getStringExtra("NEWS_PROMO_ID")
        isFromNotif = intent.getBooleanExtra("FROM_NOTIF", false)
        intent.getStringExtra("type")
        if (intent.hasExtra("item")) {
            item = intent.getParcelableExtra<NewsPromo>("item")!!
        }

        // Shows the initial bookmark state before any click.
        if(bookmark){
            bookmarkButton.setImageResource(R.drawable.bookmark_24_px_red)
        }else{
            bookmarkButton.setImageResource(R.drawable.bookmark_border_24_px)
        }

        // Each click calls the presenter, then switches the icon and flag at once, without waiting
        // for the presenter's result.
        bookmarkButton.setOnClickListener {
            if(bookmark){
                presenter.unBookmarkItem(item.id!!)
                bookmarkButton.setImageResource(R.drawable.bookmark_border_24_px)
                bookmark = false
            }else{
                presenter.bookmarkItem(item.id!!)
                bookmarkButton.setImageResource(R.drawable.bookmark_24_px_red)
                bookmark = true
            }
        }

        // The open event is sent only when a user profile exists; with no profile nothing is
        // tracked.
        if(LibextSDK.getInstance().userProfile != null) {
            val  properties = Properties()
            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            val preference =
                PreferenceManager.getDefaultSharedPreferences(Application.instance)
            properties.addAttribute("start_time", preference.getString("start_time", ""))
            properties.addAttribute("title_news",item.title)
            // An empty category id is sent as "NA"; a null one passes through unchanged.
            properties.addAttribute("category_id",   if (item.category_id == "")"NA" else item.category_id )

            // Both flags are substring checks on the vehicle type; for example "Motor,Mobil" sets
            // both to true, "Mobil" sets only 4W, and a null type sends both as false.
            if(LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")) {
                    properties.addAttribute("vehicle_type_2W" , true)
                }else{
                    properties.addAttribute("vehicle_type_2W" , false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")) {
                    properties.addAttribute("vehicle_type_4W" , true)
                }else{
                    properties.addAttribute("vehicle_type_4W" , false)
                }
            }else{
                properties.addAttribute("vehicle_type_2W" , false)
                properties.addAttribute("vehicle_type_4W" , false)
            }

            // Open event for this visit; the matching "news_detail_close" is sent once, from one
            // of the leave paths below.
            MoEHelper.getInstance(this).trackEvent("news_detail_open", properties)
        }

        /*AppsFlyer*/
        val eventValue1: MutableMap<String, Any?> = HashMap()
        // Second open event, sent through AppsFlyer under the name "click_berita", with the same
        // profile guard.
        if(LibextSDK.getInstance().userProfile != null) {
            eventValue1["name_customer"] =
                LibextSDK.getInstance().userProfile!!.fullName
            eventValue1["email"] =
                LibextSDK.getInstance().userProfile!!.username
            eventValue1["phone_number"] =
                LibextSDK.getInstance().userProfile!!.phone
            eventValue1["title_news"] =
                item.title

            AppsFlyerLib.getInstance().trackEvent(this, "click_berita", eventValue1)
        }

        // Falls back to the "urlNews" extra only when "NEWS_PROMO_ID" gave nothing.
        if(urlNewsPromo==null){
            urlNewsPromo = intent.getStringExtra("urlNews")
        }

        // The share text is the title followed by the deeplink. It falls back to the page URL
        // when the deeplink extra is absent or empty.
        if(linkDeeplink==""){
            val deeplink = intent.getStringExtra("link_deeplink_news")
            linkDeeplink = if (!deeplink.isNullOrEmpty()){
                item.title+"\n"+deeplink
            }else{
                item.title+"\n"+urlNewsPromo
            }
        }

        // Opens the system chooser with plain text; the chooser only pauses this screen, and
        // onPause ignores that because the activity is not finishing.
        shareButton.setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, linkDeeplink)
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, "Share"))
        }

        // Initial scale 1 with overview mode and a wide viewport starts the page zoomed out to the
        // screen width.
        web_view.setInitialScale(1)
        web_view.getSettings().loadWithOverviewMode = true
        web_view.getSettings().useWideViewPort = true
        web_view.getSettings().javaScriptEnabled = true
        web_view.setWebViewClient(object : WebViewClient() {
            // tel: and whatsapp: links go to the system as ACTION_VIEW instead of loading in the
            // page. When no app handles them, the exception is ignored; the WebView then steps
            // back one history entry and true stops it from loading the link. Any other URL
            // returns false, so the WebView loads it itself.
            override fun shouldOverrideUrlLoading(wv: WebView?, url: String): Boolean {
                if (url.startsWith("tel:") || url.startsWith("whatsapp:")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    web_view.goBack()
                    return true
                }

                return false
            }

            // Every page start, including redirects, shows the BaseActivity loading indicator;
            // onPageFinished hides it again.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                dismissLoading()
            }
        })

        // Further settings on the same WebSettings object. JavaScript may open windows, and zoom
        // and multiple windows are allowed.
        val settings = web_view.getSettings()
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.setSupportMultipleWindows(true)
        settings.javaScriptEnabled = true // enable javascript

        // Database and DOM storage let page scripts keep data in the WebView.
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)

        // Form input and passwords typed into the page are not stored.
        settings.saveFormData = false
        settings.savePassword = false

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.pluginState = WebSettings.PluginState.ON
        settings.setGeolocationEnabled(true)
        settings.setGeolocationDatabasePath("/data/data/selendroid")

        // Loads only after the client is set, so the first page load already shows and hides the
        // loading indicator.
        urlNewsPromo?.let { web_view.loadUrl(it) }
    }

    // Stopwatch state: StartTime is the uptime at start and MillisecondTime the time since then.
    // TimeBuff is never changed here, so UpdateTime equals MillisecondTime.
    var MillisecondTime: Long = 0
    var StartTime: Long = 0
    var TimeBuff: Long = 0
    var UpdateTime = 0L
    // Main-thread handler that keeps the runnable queued; onDestroy removes the runnable from it.
    var handler: Handler? = null
    // Stopwatch for reading time. Each run recomputes elapsed time from StartTime and re-posts
    // itself a millisecond later, so `time` keeps refreshing for as long as the handler keeps it
    // queued.
    var runnable: Runnable = object : Runnable {

        override fun run() {

            // uptimeMillis does not advance while the device is in deep sleep, so such time is not
            // counted.
            MillisecondTime = SystemClock.uptimeMillis() - StartTime

            UpdateTime = TimeBuff + MillisecondTime

            // Example: 125437 ms gives Seconds 125, then Minutes 2, Seconds 5 and MilliSeconds
            // 437, so `time` becomes "2:05:437".
            Seconds = (UpdateTime / 1000).toInt()

            Minutes = Seconds / 60

            Seconds %= 60

            MilliSeconds = (UpdateTime % 1000).toInt()

            time = "$Minutes:${String.format("%02d", Seconds)}:${String.format("%03d", MilliSeconds)}"

            // Re-queues itself, so `time` is at most about one tick old when a close event reads
            // it.
            handler!!.postDelayed(this, 1)
        }

    }
    // Minutes is not wrapped at 60, so 61 minutes shows as "61:…".
    var Minutes = 0
    var Seconds = 0

    var MilliSeconds = 0

    // Records the start uptime and queues the first run at once; a null handler means no run and
    // an empty `time`.
    private fun startTime() {
        StartTime = SystemClock.uptimeMillis()
        handler?.postDelayed(runnable, 0)
    }

    // Wires the back icon to onBackPressed, so it takes the same path as the system back key.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        shareButton.visibility = View.VISIBLE
        ic_back.setOnClickListener { onBackPressed() }
    }

    // The toolbar home item finishes directly and skips onBackPressed; the close events then come
    // from onPause, where isFinishing is true.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // This sends the same "news" and "news_detail_close" events as the lifecycle callbacks, using
    // the duration measured so far; the callbacks then send them no more for this visit.
    override fun onBackPressed() {
        /*AppsFlyer*/
        val eventValue: MutableMap<String, Any?> = HashMap()
        // The !closeSent check keeps a repeated back press from sending the events again.
        if(LibextSDK.getInstance().userProfile != null && !closeSent) {
            eventValue["name_customer"] =
                LibextSDK.getInstance().userProfile!!.fullName
            eventValue["email"] =
                LibextSDK.getInstance().userProfile!!.username
            eventValue["phone_number"] =
                LibextSDK.getInstance().userProfile!!.phone
            eventValue["title_news"] =
                item.title
            eventValue["duration_read"] =
                time

            AppsFlyerLib.getInstance().trackEvent(this, "news", eventValue)
        }

        if(LibextSDK.getInstance().userProfile != null && !closeSent) {
            val  properties = Properties()
            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            val preference =
                PreferenceManager.getDefaultSharedPreferences(Application.instance)
            properties.addAttribute("start_time", preference.getString("start_time", ""))
            properties.addAttribute("end_time", TimeHelperKt.getCurrDateDDMMYYYYhhmm())
            properties.addAttribute("title_news", item.title)
            properties.addAttribute("duration_read", time)
            properties.addAttribute("category_id",   if (item.category_id == "")"NA" else item.category_id )

            if(LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")) {
                    properties.addAttribute("vehicle_type_2W" , true)
                }else{
                    properties.addAttribute("vehicle_type_2W" , false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")) {
                    properties.addAttribute("vehicle_type_4W" , true)
                }else{
                    properties.addAttribute("vehicle_type_4W" , false)
                }
            }else{
                properties.addAttribute("vehicle_type_2W" , false)
                properties.addAttribute("vehicle_type_4W" , false)
            }

            MoEHelper.getInstance(this).trackEvent("news_detail_close", properties)
        }
        // Set even when no profile exists, so the lifecycle callbacks below skip sending for this
        // visit.
        closeSent = true


        // From a notification, HomeActivity opens in a new task and the old task is cleared, which
        // also ends this screen; its onDestroy then finds closeSent already set.
        if (isFromNotif) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    // Leaving the screen is reported here, or in onStop or onDestroy, whichever first runs when the
    // screen is really left (a pause for the share chooser is not), and once per visit. Each sends
    // the duration_read value current at that moment.
    override fun onPause() {
        // Returns early for a plain pause, such as another app or the share chooser on top; only a
        // pause while finishing reports the close.
        super.onPause()
        if (!isFinishing || closeSent) return
        // Set before sending, so onStop and onDestroy skip this visit even when no profile exists.
        closeSent = true
        //RECORD TIME SPENT WEBVIEW EACH OPEN OF WEBVIEW

        /*AppsFlyer*/
        val eventValue: MutableMap<String, Any?> = HashMap()
        if(LibextSDK.getInstance().userProfile != null) {
            eventValue["name_customer"] =
                LibextSDK.getInstance().userProfile!!.fullName
            eventValue["email"] =
                LibextSDK.getInstance().userProfile!!.username
            eventValue["phone_number"] =
                LibextSDK.getInstance().userProfile!!.phone
            eventValue["title_news"] =
                item.title
            eventValue["duration_read"] =
                time

            AppsFlyerLib.getInstance().trackEvent(this, "news", eventValue)
        }

        if(LibextSDK.getInstance().userProfile != null) {
            val  properties = Properties()
            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            val preference =
                PreferenceManager.getDefaultSharedPreferences(Application.instance)
            properties.addAttribute("start_time", preference.getString("start_time", ""))
            properties.addAttribute("end_time", TimeHelperKt.getCurrDateDDMMYYYYhhmm())
            properties.addAttribute("title_news", item.title)
            properties.addAttribute("duration_read", time)
            properties.addAttribute("category_id",   if (item.category_id == "")"NA" else item.category_id )

            if(LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")) {
                    properties.addAttribute("vehicle_type_2W" , true)
                }else{
                    properties.addAttribute("vehicle_type_2W" , false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")) {
                    properties.addAttribute("vehicle_type_4W" , true)
                }else{
                    properties.addAttribute("vehicle_type_4W" , false)
                }
            }else{
                properties.addAttribute("vehicle_type_2W" , false)
                properties.addAttribute("vehicle_type_4W" , false)
            }

            MoEHelper.getInstance(this).trackEvent("news_detail_close", properties)
        }
    }

    // Sends the close only when the screen finishes after onPause had already run without
    // finishing, for example when it is finished while covered by the share chooser.
    override fun onStop() {
        super.onStop()
        if (!isFinishing || closeSent) return
        closeSent = true

        /*AppsFlyer*/
        val eventValue: MutableMap<String, Any?> = HashMap()
        if(LibextSDK.getInstance().userProfile != null) {
            eventValue["name_customer"] =
                LibextSDK.getInstance().userProfile!!.fullName
            eventValue["email"] =
                LibextSDK.getInstance().userProfile!!.username
            eventValue["phone_number"] =
                LibextSDK.getInstance().userProfile!!.phone
            eventValue["title_news"] =
                item.title
            eventValue["duration_read"] =
                time

            AppsFlyerLib.getInstance().trackEvent(this, "news", eventValue)
        }

        if(LibextSDK.getInstance().userProfile != null) {
            val  properties = Properties()
            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            val preference =
                PreferenceManager.getDefaultSharedPreferences(Application.instance)
            properties.addAttribute("start_time", preference.getString("start_time", ""))
            properties.addAttribute("end_time", TimeHelperKt.getCurrDateDDMMYYYYhhmm())
            properties.addAttribute("title_news", item.title)
            properties.addAttribute("duration_read", time)
            properties.addAttribute("category_id",   if (item.category_id == "")"NA" else item.category_id )

            if(LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")) {
                    properties.addAttribute("vehicle_type_2W" , true)
                }else{
                    properties.addAttribute("vehicle_type_2W" , false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")) {
                    properties.addAttribute("vehicle_type_4W" , true)
                }else{
                    properties.addAttribute("vehicle_type_4W" , false)
                }
            }else{
                properties.addAttribute("vehicle_type_2W" , false)
                properties.addAttribute("vehicle_type_4W" , false)
            }

            MoEHelper.getInstance(this).trackEvent("news_detail_close", properties)
        }
    }

    // By the time this runs, `time` still holds the latest stopwatch value, so the close event
    // reports the total time since the screen was bound, unless it was sent already.
    override fun onDestroy() {
        // Also sends the close when the screen is destroyed without finishing, the one path where
        // isFinishing never held.
        super.onDestroy()
        // The stopwatch stops with the screen; else it re-posts itself every millisecond for good.
        handler?.removeCallbacks(runnable)
        // The runnable is removed above, before this check, so the stopwatch stops even when the
        // events were already sent.
        if (closeSent) return
        closeSent = true

        val eventValue: MutableMap<String, Any?> = HashMap()
        if(LibextSDK.getInstance().userProfile != null) {
            eventValue["name_customer"] =
                LibextSDK.getInstance().userProfile!!.fullName
            eventValue["email"] =
                LibextSDK.getInstance().userProfile!!.username
            eventValue["phone_number"] =
                LibextSDK.getInstance().userProfile!!.phone
            eventValue["title_news"] =
                item.title
            eventValue["duration_read"] =
                time

            AppsFlyerLib.getInstance().trackEvent(this, "news", eventValue)
        }

        if(LibextSDK.getInstance().userProfile != null) {
            val  properties = Properties()
            properties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
            properties.addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
            properties.addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
            properties.addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
            properties.addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
            val preference =
                PreferenceManager.getDefaultSharedPreferences(Application.instance)
            properties.addAttribute("start_time", preference.getString("start_time", ""))
            properties.addAttribute("end_time", TimeHelperKt.getCurrDateDDMMYYYYhhmm())
            properties.addAttribute("title_news", item.title)
            properties.addAttribute("duration_read", time)
            properties.addAttribute("category_id",   if (item.category_id == "")"NA" else item.category_id )

            if(LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Motor")) {
                    properties.addAttribute("vehicle_type_2W" , true)
                }else{
                    properties.addAttribute("vehicle_type_2W" , false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType!!.contains("Mobil")) {
                    properties.addAttribute("vehicle_type_4W" , true)
                }else{
                    properties.addAttribute("vehicle_type_4W" , false)
                }
            }else{
                properties.addAttribute("vehicle_type_2W" , false)
                properties.addAttribute("vehicle_type_4W" , false)
            }

            MoEHelper.getInstance(this).trackEvent("news_detail_close", properties)
        }
    }

    // Required by BookmarkContract.View; this screen shows no bookmark list, so both list
    // callbacks are empty.
    override fun showData(results: ArrayList<BookmarkPromo>) {
    }

    override fun addData(results: ArrayList<BookmarkPromo>) {
    }

    // Only hides the loading indicator; the icon and flag were already switched when the button
    // was clicked.
    override fun resultBookmark(results: String) {
        dismissLoading()
    }

    // A failed bookmark call only hides the loading indicator; the bookmark flag and icon keep the
    // state set by the click.
    override fun failedGetData() {
        dismissLoading()
    }
}

/*
 * Shows lockey order history as two tabs, ongoing and completed, each with a search box, and opens
 * the next screen for a tapped order. One shared OrderListLockeyRequest carries the search text
 * and a type string. Each tab switch, search or resume restyles both tabs, shows one RecyclerView
 * and asks the presenter for that list. The presenter's success callback then fills the adapter
 * chosen by the isDone flag it passes back. Tapping an order's position opens a full-screen pager
 * of its images, and finish() first collapses an expanded map bottom sheet instead of closing.
 */
package com.ixvevio.libext.activity.lockey.history

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.lockey.request.LockeyRequestActivity
import com.ixvevio.libext.activity.payment.lockey.PaymentLockeyActivity
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.lockey.MyCustomPagerAdapter
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.model.response.lockey.HistoryLockey
import com.ixvevio.libext.model.response.lockey.HistoryLockeys
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.search.SearchTextViewKG
import com.ixvevio.libext.utils.IntentKey

class LockeyHistoryActivity : BaseActivity(), LockeyHistoryContract.View, SearchTextViewKG.SearchTextViewKGListener, LockeyOngoingAdapter.LockeyOngoingAdapterListener, LockeyCompleteAdapter.LockeyCompleteAdapterListener {

    companion object {
        private const val TAG = "LockeyHistory"

        @JvmStatic
        fun newIntent(context: Context, location: String?): Intent {
            var intent = Intent(context, LockeyHistoryActivity::class.java)
            intent.putExtra(IntentKey.LOCATION_LOCKEY, location)
            return intent
        }
    }

    /**
     * Which tab is selected; onTextSearch reads it so a new query reloads the same tab.
     */
    private var isDone = false
    private var viewPager: ViewPager? = null
    private var myCustomPagerAdapter: MyCustomPagerAdapter? = null

    /**
     * Created with this activity as its view, so list results come back through
     * successGetListOrderLockey or failedGetListOrderLockey.
     */
    private val presenter: LockeyHistoryContract.Presenter =
        LockeyHistoryPresenter(this, ApiLibextHelper.getInstance())

    private var adapterOngoing: LockeyOngoingAdapter = LockeyOngoingAdapter(this)
    private var adapterComplete: LockeyCompleteAdapter = LockeyCompleteAdapter(this)
    /**
     * One request object reused by every list load: onTextSearch sets search, the tab buttons
     * clear it, and setActiveDeactive rewrites type before each load.
     */
    private var request = OrderListLockeyRequest()

    override fun getActivityView(): Int {
        return com.ixvevio.libext.R.layout.activity_lockey_history
    }

    override fun onBindView() {
        // Only shows a notice; the rest of the setup still runs when offline.
        if (!isInternetConnected()) showConnLost()
        findViewById<ImageView>(com.ixvevio.libext.R.id.icBack).setOnClickListener { onBackPressed() }
        findViewById<SearchTextViewKG>(com.ixvevio.libext.R.id.txtSearch).initSearchTextViewKGListener(
            com.ixvevio.libext.R.string.hint_search_history_lockey, this)

        // Both events use the same map, so the second event also carries the fullname, phone and
        // username keys from the first. The search box and request.search are then cleared, so the
        // ongoing tab loads unfiltered.
        findViewById<TextView>(com.ixvevio.libext.R.id.btnNotDoe).setOnClickListener {
            val adjustEvent = HashMap<String?, Any?>()
            if(LibextSDK.getInstance().userProfile != null) {
                adjustEvent["user_id"] = LibextSDK.getInstance().userProfile!!.id
                adjustEvent["fullname"] = LibextSDK.getInstance().userProfile!!.fullName
                adjustEvent["phone"] = LibextSDK.getInstance().userProfile!!.phone
                adjustEvent["username"] = LibextSDK.getInstance().userProfile!!.username
                AppsFlyerLib.getInstance().trackEvent(this, "lockey_etiket", adjustEvent)
            }

            if(LibextSDK.getInstance().userProfile != null) {
                adjustEvent["user_id"] = LibextSDK.getInstance().userProfile!!.id
                adjustEvent["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                adjustEvent["email"] = LibextSDK.getInstance().userProfile!!.username
                adjustEvent["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                AppsFlyerLib.getInstance().trackEvent(this, "lockey_tiketberlangsung", adjustEvent)
            }

            findViewById<SearchTextViewKG>(com.ixvevio.libext.R.id.txtSearch).emptySearchText()
            request.search = ""
            doNotDone()
        }
        // Same flow as the ongoing button: two events sharing one map, the search is cleared, then
        // the completed tab loads unfiltered.
        findViewById<TextView>(com.ixvevio.libext.R.id.btnDone).setOnClickListener {
            val adjustEvent = HashMap<String?, Any?>()
            if(LibextSDK.getInstance().userProfile != null) {
                adjustEvent["user_id"] = LibextSDK.getInstance().userProfile!!.id
                adjustEvent["fullname"] = LibextSDK.getInstance().userProfile!!.fullName
                adjustEvent["phone"] = LibextSDK.getInstance().userProfile!!.phone
                adjustEvent["username"] = LibextSDK.getInstance().userProfile!!.username
                AppsFlyerLib.getInstance().trackEvent(this, "lockey_etiket", adjustEvent)
            }

            if(LibextSDK.getInstance().userProfile != null) {
                adjustEvent["user_id"] = LibextSDK.getInstance().userProfile!!.id
                adjustEvent["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
                adjustEvent["email"] = LibextSDK.getInstance().userProfile!!.username
                adjustEvent["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
                AppsFlyerLib.getInstance().trackEvent(this, "lockey_tiketselesai", adjustEvent)
            }

            findViewById<SearchTextViewKG>(com.ixvevio.libext.R.id.txtSearch).emptySearchText()
            request.search = ""
            doDone()
        }

        // Marks the ongoing tab as selected and requests its list; onResume later calls doNotDone,
        // which resets isDone and requests the list again.
        setActiveDeactive(false)

        findViewById<ImageView>(com.ixvevio.libext.R.id.btnCloseMap).setOnClickListener {
            finish()
        }

        // The pickup point is passed only when the intent extra yields a LatLng.
        getLocation()?.let { presenter.setPickUpLatLng(it) }

        initAdapter()
    }

    /**
     * True while the map bottom sheet's peek height is full screen; initActtionBtnMap flips it on
     * each call and finish() reads it.
     */
    private var isFull = false

    /**
     * Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
     * attached to two RecyclerViews at once.
     */
    fun initAdapter() {
        var layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(com.ixvevio.libext.R.id.recycleNotDone).layoutManager = layoutManager
        findViewById<RecyclerView>(com.ixvevio.libext.R.id.recycleNotDone).adapter = adapterOngoing

        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(com.ixvevio.libext.R.id.recycleDone).layoutManager = layoutManager
        findViewById<RecyclerView>(com.ixvevio.libext.R.id.recycleDone).adapter = adapterComplete
    }

    /**
     * Logs a search event only when a profile exists, then stores the text in the shared request
     * and reloads the selected tab with it. An empty string is stored as is.
     */
    override fun onTextSearch(text: String) {
        val adjustEvent = HashMap<String?, Any?>()
        if(LibextSDK.getInstance().userProfile != null) {
            adjustEvent["user_id"] = LibextSDK.getInstance().userProfile!!.id
            adjustEvent["phone_number"] = LibextSDK.getInstance().userProfile!!.phone
            adjustEvent["email"] = LibextSDK.getInstance().userProfile!!.username
            adjustEvent["name_customer"] = LibextSDK.getInstance().userProfile!!.fullName
            AppsFlyerLib.getInstance().trackEvent(this, "lockey_caririwayatparkir", adjustEvent)
        }

        request.search = text
        setActiveDeactive(isDone)
    }

    /**
     * Resets both tabs to the inactive colour and background and hides both lists, then activates
     * only the chosen tab and shows its list, so exactly one list is visible. The type is written
     * before the load, so true gives "COMPLETE". The same flag goes to the presenter so the result
     * reaches the matching adapter.
     */
    private fun setActiveDeactive(IsDone: Boolean) {
        findViewById<RecyclerView>(com.ixvevio.libext.R.id.recycleNotDone).visibility = View.GONE
        findViewById<RecyclerView>(com.ixvevio.libext.R.id.recycleDone).visibility = View.GONE
        findViewById<TextView>(com.ixvevio.libext.R.id.btnNotDoe).setTextColor(
            ContextCompat.getColor(
                this@LockeyHistoryActivity,
                com.ixvevio.libext.R.color.nonActiveServiceText
            )
        )
        findViewById<TextView>(com.ixvevio.libext.R.id.btnNotDoe).background = ContextCompat.getDrawable(
            this@LockeyHistoryActivity,
            com.ixvevio.libext.R.drawable.bg_non_active_service
        )
        findViewById<TextView>(com.ixvevio.libext.R.id.btnDone).setTextColor(
            ContextCompat.getColor(
                this@LockeyHistoryActivity,
                com.ixvevio.libext.R.color.nonActiveServiceText
            )
        )
        findViewById<TextView>(com.ixvevio.libext.R.id.btnDone).background = ContextCompat.getDrawable(
            this@LockeyHistoryActivity,
            com.ixvevio.libext.R.drawable.bg_non_active_service
        )

        request.type = getStatusStr(IsDone)
        if (IsDone) {
            findViewById<TextView>(com.ixvevio.libext.R.id.btnDone).setTextColor(
                ContextCompat.getColor(
                    this@LockeyHistoryActivity,
                    com.ixvevio.libext.R.color.activeServiceText
                )
            )
            findViewById<TextView>(com.ixvevio.libext.R.id.btnDone).background = ContextCompat.getDrawable(
                this@LockeyHistoryActivity,
                com.ixvevio.libext.R.drawable.bg_active_service
            )
            findViewById<RecyclerView>(com.ixvevio.libext.R.id.recycleDone).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(com.ixvevio.libext.R.id.btnNotDoe).setTextColor(
                ContextCompat.getColor(
                    this@LockeyHistoryActivity,
                    com.ixvevio.libext.R.color.activeServiceText
                )
            )
            findViewById<TextView>(com.ixvevio.libext.R.id.btnNotDoe).background = ContextCompat.getDrawable(
                this@LockeyHistoryActivity,
                com.ixvevio.libext.R.drawable.bg_active_service
            )
            findViewById<RecyclerView>(com.ixvevio.libext.R.id.recycleNotDone).visibility = View.VISIBLE
        }
        // Every call starts a load, including a repeated tap on the tab that is already active.
        presenter.getListOrderLockey(request, IsDone)
    }

    /**
     * Sets isDone in step with the visible tab, so later searches reload the right list.
     */
    private fun doNotDone() {
        isDone = false
        setActiveDeactive(false)
    }

    private fun doDone() {
        isDone = true
        setActiveDeactive(true)
    }

    override fun failedGetListOrderLockey() {
        Toast.makeText(this, "Silahkan coba lagi", Toast.LENGTH_SHORT).show()
    }

    /**
     * The flag passed back by the presenter picks the adapter; the other tab's list is left
     * unchanged.
     */
    override fun successGetListOrderLockey(value: HistoryLockeys, isDOne: Boolean) {
        if (isDOne) {
            adapterComplete.initData(value.results.order)
        } else {
            adapterOngoing.initData(value.results.order)
        }
    }

    /**
     * An order whose statusDesc is "Buka Lockey" or whose status is "PAID" opens the request
     * screen with its details. Any other order opens payment with only its id.
     */
    override fun onClickLockeyOngoingAdapter(item: HistoryLockey) {
        if(item.statusDesc == "Buka Lockey" || item.status == "PAID") {
            startActivity(
                LockeyRequestActivity.newIntent(this, item.id, item.start,
                    item.end, item.checkInTime, item.lockeyName, item.price,
                    item.paymentMethod, item.lat, item.lon, item.open)
            )
        } else {
            startActivity(PaymentLockeyActivity.newIntent(this, item.id))
        }
    }

    /**
     * The coordinates go to the presenter only when both lat and lon are non-empty; the image
     * dialog is shown either way.
     */
    override fun onClickPosition(item: HistoryLockey) {
        if (!item.lat.isNullOrEmpty() && !item.lon.isNullOrEmpty()) {
            presenter.setLocationLatLng(
                LatLng(
                    item.lat.toDouble(),
                    item.lon.toDouble()
                )
            )
        }
        showLockeyFloorPlan(item)
    }

    /**
     * Inflates the zoom layout into a dialog with a full-screen theme whose ViewPager pages
     * through item.imgLockeys. The viewPager and myCustomPagerAdapter fields are replaced on each
     * call.
     */
    private fun showLockeyFloorPlan(item: HistoryLockey) {
        val alertLayout: View = LayoutInflater.from(this@LockeyHistoryActivity).inflate(
            com.ixvevio.libext.R.layout.dialog_zoom_image,
            null
        )
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this@LockeyHistoryActivity, com.ixvevio.libext.R.style.ThemeDialogFullScreenNoBorder)
        val icClose = alertLayout.findViewById<ImageView>(com.ixvevio.libext.R.id.icClose)
        viewPager = alertLayout.findViewById<View>(com.ixvevio.libext.R.id.viewPager) as ViewPager

        myCustomPagerAdapter = MyCustomPagerAdapter(this@LockeyHistoryActivity, item.imgLockeys)
        viewPager?.adapter = myCustomPagerAdapter
        builder.setView(alertLayout)
        val dialog = builder.create()
        dialog.show()
        // The size is set after show(), so the full-screen layout applies to the window that is
        // already displayed.
        val window: Window? = dialog.getWindow()
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        icClose.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Does nothing if the map fragment is absent. Once the map is ready, the presenter draws the
     * route and the bottom sheet is toggled; any exception from either is printed and swallowed.
     */
    fun showMap() {
        val mapFragment = supportFragmentManager
            .findFragmentById(com.ixvevio.libext.R.id.mapFragmentBottomView) as SupportMapFragment?
        mapFragment?.getMapAsync { googleMap ->
            try {
                presenter.actionRoute(googleMap, this@LockeyHistoryActivity)
                initActtionBtnMap()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Toggles the peek height between the display height in pixels and 0. On a 1920-pixel-tall
     * display, the first call sets 1920 and isFull true; the next sets 0 and isFull false.
     */
    private fun initActtionBtnMap() {
        var bottomSheetBottom: RelativeLayout? = null
        bottomSheetBottom = findViewById(com.ixvevio.libext.R.id.bottom_sheet_bottom)
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetBottom)

        // get the height of screen
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        if (isFull) {
            bottomSheetBehavior.peekHeight = 0
        } else {
            bottomSheetBehavior.peekHeight = displayMetrics.heightPixels
        }
        isFull = !isFull
    }

    /**
     * While the sheet is full, a call here (for example from btnCloseMap) collapses it instead of
     * closing, and a second call closes the activity.
     */
    override fun finish() {
        if (isFull) {
            initActtionBtnMap()
        } else {
            super.finish()
        }
    }

    /**
     * Splits the extra on commas and parses parts 0 and 1 as latitude and longitude, so
     * "-6.2,106.8" gives LatLng(-6.2, 106.8). Returns null when there is no intent or no extra.
     */
    private fun getLocation(): LatLng? {
        if (intent == null) return null
        var location = intent.getStringExtra(IntentKey.LOCATION_LOCKEY)?.split(",") ?: return null
        return LatLng(
            location.get(0).toDouble(),
            location.get(1).toDouble()
        )
    }

    /**
     * Each return to the screen selects the ongoing tab and reloads it, keeping any search text
     * still held in request.
     */
    override fun onResume() {
        super.onResume()
        doNotDone()
    }

    /**
     * Maps the tab flag to the type string sent with the request.
     */
    override fun getStatusStr(isDone: Boolean): String {
        return if (isDone) "COMPLETE" else "ONGOING"
    }

    override fun onClickLockeyCompleteAdapter(item: HistoryLockey) {
    }
}

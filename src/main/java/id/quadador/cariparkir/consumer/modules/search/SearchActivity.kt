/*
 * Runs the parking search screen: typed queries start a search after a 1750 ms pause, submitted
 * queries start one at once, and scrolling near the end asks for the next page. Each request waits
 * 1500 ms, then passes the query, page, a size of 15 and the "lat,long" origin from the LAT/LONG
 * extras to the presenter. The presenter answers through updateSearch, which appends to the shared
 * listSearch, or through allLoaded. Choosing a result sends an analytics event, then either
 * returns the coordinates to the caller or opens HomeActivity with them, depending on the
 * "success" extra.
 */
package id.quadador.cariparkir.consumer.modules.search

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.LibextSDK
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.adapter.HistorySearchAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.SearchParkingAdapter
import id.quadador.cariparkir.consumer.domain.model.response.SearchItem
import id.quadador.cariparkir.consumer.modules.home.HomeActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.searchitem.SearchItemRepository
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.TimeHelperKt

import io.realm.Realm
import io.realm.RealmResults

import java.util.Timer
import java.util.TimerTask

class SearchActivity : BaseActivity(), SearchContract.View,
    SearchParkingAdapter.ItemListener, HistorySearchAdapter.ItemListener {

    private lateinit var adapterType: SearchParkingAdapter
    /**
     * Read from the "success" extra, it decides whether leaving opens HomeActivity or finishes
     * back to the caller.
     */
    private var fromSuccess = false
    private lateinit var historyAdapter: HistorySearchAdapter
    /**
     * Origin coordinates from the launching intent, sent to the presenter as the geocode on every
     * request.
     */
    var lat = 0.0
    var long = 0.0
    /**
     * Sent with each request, then overwritten by the page the presenter passes back in
     * updateSearch or allLoaded.
     */
    var page = 0

    private val TAG = "SearchActivity"

    val presenter: SearchContract.Presenter = SearchPresenter(this,ApiHelper.getInstance(this))
    var query = ""

    /**
     * This list is the SearchParkingAdapter's backing list and is changed in place, followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    val listSearch = mutableListOf<SearchItem>()
    private val historySearch = mutableListOf<SearchItem>()

    override fun onItemClick(lat: Double, lng: Double, selectedSearch: SearchItem) {

        // The first two results are recorded as the nearest parking. With one result only its name
        // is added, and with none the list stays empty.
        val parkirTerdekat = arrayListOf<String?>()
        if (listSearch.size >= 2){
            parkirTerdekat.add(listSearch[0].name)
            parkirTerdekat.add(listSearch[1].name)
        }else if(listSearch.size>=1) {
            parkirTerdekat.add(listSearch[0].name)
        }

        val realm = Realm.getDefaultInstance()!!
        val userProfile = UserProfileRepository(realm).getUserProfile()

        // The event is sent only when a stored profile exists. The navigation below runs either
        // way.
        userProfile?.let {
            val prop = Properties()
            prop.addAttribute("id", it.id)
            prop.addAttribute("fullname", it.fullName)
            prop.addAttribute("phone", it.phone)
            prop.addAttribute("username", it.username)
            prop.addAttribute("email", it.username)
            prop.addAttribute("tujuan_keyword", selectedSearch.name)
            prop.addAttribute("location_mapping", selectedSearch.address)
            prop.addAttribute("date", TimeHelperKt.getCurrDateDDMMYYYYhhmm())
            prop.addAttribute("is_result_found", true)
            prop.addAttribute("parkir_terdekat", parkirTerdekat)
            // The flags come from substring checks. A type of "Motor,Mobil" sets both to true, and
            // a null type sets both to false.
            if(LibextSDK.getInstance().userProfile?.userVehicleType != null){
                if(LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!){
                    prop.addAttribute("vehicle_type_2W", true)
                }else{
                    prop.addAttribute("vehicle_type_2W", false)
                }
                if(LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!){
                    prop.addAttribute("vehicle_type_4W", true)
                }else{
                    prop.addAttribute("vehicle_type_4W", false)
                }
            }else{
                prop.addAttribute("vehicle_type_2W", false)
                prop.addAttribute("vehicle_type_4W", false)
            }
            val moEngage = MoEHelper.getInstance(this)
            moEngage.trackEvent("search_area_started", prop)

        }
        // Here lat refers to the parameter, not the field, so the selected item's coordinates go
        // out. They are added as extras to a fresh HomeActivity flagged "first", or returned with
        // RESULT_OK.
        if (fromSuccess) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("first",true)
            intent.putExtra("lat", lat)
            intent.putExtra("long", lng)
            startActivity(intent)
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("lat", lat)
            intent.putExtra("long", lng)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Results are appended, not replaced. A new query must therefore clear listSearch first, and
     * both query listeners do this before asking for page 0.
     */
    override fun updateSearch(response: List<SearchItem>, query:String, page: Int) {
        findViewById<RelativeLayout>(R.id.failedSearch).visibility = View.GONE
        this.query = query
        this.page = page
        listSearch.addAll(response)
        adapterType.notifyDataSetChanged()
        dismissLoading()
    }

    /**
     * The failed-search view appears only if nothing was found at all. When later pages run out,
     * the results already loaded stay on screen.
     */
    override fun allLoaded(page: Int) {
        this.page = page
        if(listSearch.size==0){
            findViewById<RelativeLayout>(R.id.failedSearch).visibility = View.VISIBLE
        }
        dismissLoading()
    }

    override fun getActivityView(): Int = R.layout.activity_search_parking

    /**
     * The launching intent must carry extras, because extras!! throws otherwise. LAT and LONG fall
     * back to 0.0.
     */
    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }

        fromSuccess = intent.getBooleanExtra("success", false)

        lat = intent.extras!!.getDouble("LAT", 0.0)
        long = intent.extras!!.getDouble("LONG", 0.0)
        initView()
        initHistoryAdapter()

        findViewById<ImageView>(R.id.icBackReg).setOnClickListener {
            if (fromSuccess) {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }else {
                onBackPressed()
            }
        }

    }

    /**
     * From the success flow, back opens HomeActivity. Otherwise it reports RESULT_CANCELED and
     * slides the screen away.
     */
    override fun onBackPressed() {
        if (fromSuccess) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            setResult(Activity.RESULT_CANCELED, Intent())
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slider_top_bottom)
        }
    }

    private fun initHistoryAdapter() {
        val realm = Realm.getDefaultInstance()
        val searchItemRepository = SearchItemRepository()
        // The history rows are copied into historySearch once, when the screen is created, and
        // this list is not refreshed afterwards.
        val searchhistory: RealmResults<SearchItem> = searchItemRepository.getSearchHistory(realm)
        historySearch.addAll(searchhistory)

        historyAdapter = HistorySearchAdapter(historySearch, this)

        findViewById<RecyclerView>(R.id.rvHistoryList).adapter =
            historyAdapter
        findViewById<RecyclerView>(R.id.rvHistoryList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvHistoryList).addItemDecoration(
            DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        )
    }

    private fun initView() {
        // The font is set on the SearchView's inner text field, reached through its
        // search_src_text id.
        findViewById<SearchView>(R.id.mSearchParking)
            .findViewById<TextView>(R.id.search_src_text).typeface =
            ResourcesCompat.getFont(this, R.font.poppins_regular)
        findViewById<RecyclerView>(R.id.rvSearchList).apply {
            adapterType = SearchParkingAdapter(listSearch, this@SearchActivity)
            adapter = adapterType
            layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(this@SearchActivity, LinearLayoutManager.VERTICAL))
            // Each trigger requests the page the presenter last reported. The listener stays
            // locked until the adapter reports more items.
            addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
                override fun onLoadMore() {
                    addDataToList()
                }
            })
        }
        findViewById<SearchView>(R.id.mSearchParking).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {

            // Submit resets to page 0 and clears the results. Unlike typing, it sends a request
            // even for an empty query.
            override fun onQueryTextSubmit(queryInp: String): Boolean {
                findViewById<RelativeLayout>(R.id.failedSearch).visibility = View.GONE
                page = 0
                listSearch.clear()
                adapterType.notifyDataSetChanged()
                query = queryInp
                if (query != "") {
                    findViewById<RecyclerView>(R.id.rvHistoryList).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.headerHistory).visibility = View.INVISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rvHistoryList).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.headerHistory).visibility = View.VISIBLE
                }
                addDataToList()
                return true
            }

            // The debounce window in milliseconds. Only the last change within it leads to a
            // search.
            val DELAY = 1750L

            // A cancelled Timer can't schedule again, so each change cancels the current one and
            // creates a new Timer.
            var timer = Timer()
            override fun onQueryTextChange(newText: String): Boolean {
                findViewById<RelativeLayout>(R.id.failedSearch).visibility = View.GONE
                // Debounce typing: restart the delayed search on every change
                timer.cancel()
                timer = Timer()
                timer.schedule(object : TimerTask(){
                    override fun run() {
                        // TimerTask runs on the timer's background thread, so changes to views and
                        // the adapter are moved to the UI thread.
                        runOnUiThread {
                            page = 0
                            listSearch.clear()
                            adapterType.notifyDataSetChanged()
                            query = newText
                            // An empty query only brings back the history list and sends no
                            // request.
                            if (query != "") {
                                addDataToList()
                                findViewById<RecyclerView>(R.id.rvHistoryList).visibility = View.INVISIBLE
                                findViewById<TextView>(R.id.headerHistory).visibility = View.INVISIBLE
                            } else {
                                findViewById<RecyclerView>(R.id.rvHistoryList).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.headerHistory).visibility = View.VISIBLE
                            }

                        }
                    }
                }, DELAY)

                return true
            }
        })
    }

    /**
     * The loading indicator appears at once, and the search runs 1500 ms later on the main thread
     * with the current query and page. With lat -6.2 and long 106.8 the geocode is "-6.2,106.8".
     */
    internal fun addDataToList() {
        showLoading()
        Handler().postDelayed({
            val geocode = "$lat,$long"
            presenter.search(query, page, 15, geocode)
        }, 1500)
    }
}

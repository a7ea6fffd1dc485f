/*
 * Lists lockey locations near the user and the user's last lockey locations. onBindView wires two
 * lists, a vertical one for nearby locations and a horizontal one for the last ones. It reads the
 * last known position once, keeps it in `location`, and sends it through the presenter. The
 * presenter's callbacks refill each adapter and toggle the empty text and the last-order row. A
 * tap hands the stored position on to the detail screen. The presenter is released in onDestroy.
 */
package com.ixvevio.libext.activity.lockey.close

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.lockey.detail.LockeyDetailActivity
import com.ixvevio.libext.adapter.lockey.LastOrderLockeyAdapter
import com.ixvevio.libext.adapter.lockey.LockeyAdapter
import com.ixvevio.libext.model.param.LowkeyListParam
import com.ixvevio.libext.model.response.lockey.LastOrderResponse
import com.ixvevio.libext.model.response.lockey.LockeysResponse
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.network.ApiLibextHelper
import kotlinx.android.synthetic.main.activity_lockey_close.*

/**
 * Lockey locations near the user (sorted by the server from the last known position, when the
 * location permission is granted) and the user's last lockey locations. A tap opens the
 * location's detail.
 */
class LockeyCloseActivity : BaseActivity(), LockeyCloseContract.View,
    LockeyAdapter.LowkeyAdapterListener, LastOrderLockeyAdapter.LastOrderLockeyAdapterListener {

    // Built along with the activity, with this activity as its view; onDestroy forwards to it so
    // its pending work ends with the screen.
    private val presenter: LockeyCloseContract.Presenter =
        LockeyClosePresenter(this, ApiLibextHelper.getInstance())
    private val lockeyAdapter = LockeyAdapter(this)
    private val lastOrderAdapter = LastOrderLockeyAdapter(this)
    // Set once in onBindView. It is null when the permission is missing or no provider has a fix,
    // and it is passed unchanged to every detail screen opened from the list.
    private var location: String? = null

    override fun getActivityView(): Int = R.layout.activity_lockey_close

    override fun onBindView() {
        // Only a notice: the rest of the setup and the list request still run without a
        // connection.
        if (!isInternetConnected()) {
            showConnLost()
        }
        titleBase.text = "LOCKEY"
        icBack.setOnClickListener { onBackPressed() }
        rvLockey.layoutManager = LinearLayoutManager(this)
        rvLockey.adapter = lockeyAdapter
        rvLastOrder.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvLastOrder.adapter = lastOrderAdapter

        location = lastKnownLocation()
        val param = LowkeyListParam()
        // With no known position, an empty location is sent instead of null.
        param.location = location.orEmpty()
        presenter.getListLowkey(param)
    }

    /**
     * "lat,lon" of the newest position any enabled provider knows, or null.
     */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): String? {
        if (!hasAccessLocationPermission()) return null
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists only enabled providers, and mapNotNull drops those without a
        // fix. maxByOrNull keeps the newest by time, so a GPS fix at time 1000 loses to a network
        // fix at time 2000. If no fix is left, the result is null.
        val last = lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return null
        return "${last.latitude},${last.longitude}"
    }

    override fun successGetDetail(value: LockeysResponse) {
        lockeyAdapter.initData(value.results)
        // The empty text follows the list the server returned, so it is visible only when there
        // are no results.
        txtEmpty.visibility = if (value.results.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun successGetDetailAnotherLockey(value: LockeysResponse) {
        // Results for other lockeys fill the same list through the same path, including the
        // empty-text toggle.
        successGetDetail(value)
    }

    override fun failedGetDetail(status: String?) {
        Toast.makeText(this, status, Toast.LENGTH_SHORT).show()
    }

    override fun successGetListLastOrderLowkey(value: LastOrderResponse, isEmpty: Boolean) {
        lastOrderAdapter.initData(value.results)
        // The last-order row is hidden whenever the server returns no last locations.
        lyLastOrder.visibility = if (value.results.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onClickLowkeyAdapter(item: LockeysResult) {
        startActivity(LockeyDetailActivity.newIntent(this, item, location))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the activity's own teardown, so no later answer reaches
        // the destroyed view.
        presenter.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, LockeyCloseActivity::class.java)
    }
}

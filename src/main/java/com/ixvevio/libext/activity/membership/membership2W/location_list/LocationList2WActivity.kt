/*
 * Shows the locations attached to a membership under one of two headers. onBindView reads the
 * DATA_FROM extra: for "Lihat_Lokasi" it shows the location-list header and fills a vertical
 * RecyclerView from the Membership's locationDetail. For any other value it shows the other header
 * and leaves the list unfilled. The companion factories write the extras that the getters below
 * read back from the activity's intent, and those getters re-read the intent on every access.
 */
package com.ixvevio.libext.activity.membership.membership2W.location_list

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership2W.location_list.adapter.LocationList2WAdapter
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.model.response.membership.MembershipAvailable
import com.ixvevio.libext.utils.IntentKey

class LocationList2WActivity : BaseActivity() {

    private var currentLatitude: Double = 0.0
    private var currentLongitude: Double = 0.0

    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null

    private val CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000
    private val REQUEST_CHECK_SETTINGS = 0x1

    override fun getActivityView(): Int {
        return R.layout.activity_location_list_2w
    }

    override fun onBindView() {

        // Showing the connection-lost state does not return early, so the headers, buttons and
        // list are still bound below.
        if(!isInternetConnected) {
            showConnLost()
        }

        // A null dataFrom compares unequal here, so a missing DATA_FROM extra falls into the else
        // branch and shows layout_header_use.
        if(dataFrom.equals("Lihat_Lokasi")) {
            findViewById<LinearLayout>(R.id.layout_header_list_lokasi).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_header_use).visibility = View.GONE
        }else {
            findViewById<LinearLayout>(R.id.layout_header_list_lokasi).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_header_use).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.icClose).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }

        // The list is filled only when DATA_FROM is "Lihat_Lokasi" and a Membership sits under
        // DETAIL_MEMBERSHIP; an intent from the MembershipAvailable factory carries no such extra,
        // so detail is null and the list stays empty.
        if(dataFrom.equals("Lihat_Lokasi")) {
            if(detail !=null) {
                // detail is a getter, so this reads the intent again; the !! holds because the
                // same extra was just seen non-null.
                val locationDetail = detail!!.locationDetail
                var adapter = LocationList2WAdapter(locationDetail)

                findViewById<RecyclerView>(R.id.rvListLokasi).adapter = adapter
                findViewById<RecyclerView>(R.id.rvListLokasi).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            }
        }
    }

    companion object {

        @JvmStatic
        fun newIntent(context: Context, membership: Membership, dataFrom: String): Intent {
            val intent = Intent(context, LocationList2WActivity::class.java)

            intent.putExtra(IntentKey.DETAIL_MEMBERSHIP, membership)
            intent.putExtra(IntentKey.DATA_FROM, dataFrom)
            return intent
        }

        @JvmStatic
        fun newIntent(context: Context, membershipMine: MembershipAvailable, dataFrom: String): Intent {
            val intent = Intent(context, LocationList2WActivity::class.java)

            intent.putExtra(IntentKey.MY_DETAIL_MEMBERSHIP, membershipMine)
            intent.putExtra(IntentKey.DATA_FROM, dataFrom)
            return intent
        }

        private val TAG = "LL4W"

    }

    /**
     * Null when there is no intent or no DETAIL_MEMBERSHIP extra; the cast throws if that key
     * holds another type.
     */
    val detail: Membership?
        get() {
            if (intent == null) return null
            return intent.getSerializableExtra(IntentKey.DETAIL_MEMBERSHIP) as Membership?
        }

    /**
     * The String written by newIntent is Serializable, so getSerializableExtra returns it and the
     * cast holds; null when absent.
     */
    private val dataFrom: String?
        get() {
            if (intent == null) return null
            return intent.getSerializableExtra(IntentKey.DATA_FROM) as String?
        }

    /**
     * Reads MY_DETAIL_MEMBERSHIP, the key the MembershipAvailable newIntent factory writes.
     */
    val detailMine: MembershipAvailable?
        get() {
            if (intent == null) return null
            return intent.getSerializableExtra(IntentKey.MY_DETAIL_MEMBERSHIP) as MembershipAvailable?
        }
}

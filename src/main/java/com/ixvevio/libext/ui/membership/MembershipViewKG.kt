/*
 * Lists memberships in a searchable RecyclerView with a loading skeleton and an empty state. When
 * a membership is chosen, it sends analytics events and reports the choice to a listener. The
 * usual order is loadingSkeleton while data loads, then setMembershipViewKGListener. That call
 * keeps the full list as membershipsTemp, stops the shimmer, picks the list or the empty state,
 * and clears and shows the search field. Typed text reaches onTextSearch, which filters
 * membershipsTemp without changing it and refills the adapter. Row clicks reach onClickMembership,
 * which logs events to AppsFlyer and MoEngage when a user profile exists and then calls the
 * listener.
 */
package com.ixvevio.libext.ui.membership

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.membership.membership2w.MembershipAdapter
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.ui.loading.LoadingSkeleton2ViewKG
import com.ixvevio.libext.ui.search.SearchTextViewKG
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

class MembershipViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr),
    MembershipAdapter.MembershipAdapterListener,
    SearchTextViewKG.SearchTextViewKGListener {
    private val adapter = MembershipAdapter(this)
    private var listener: MembershipViewKGListener? = null
    /**
     * Holds the unfiltered list that every search starts from. It is the same ArrayList the caller
     * passed in, not a copy.
     */
    private var membershipsTemp = ArrayList<Membership>()


    init {
        LayoutInflater.from(context).inflate(R.layout.membership_kg_view, this)
        initAdapter()
    }

    fun initAdapter() {
        findViewById<RecyclerView>(R.id.membershipAll).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MembershipViewKG.adapter
        }
        // Registers this view so that typing in the search field calls onTextSearch.
        findViewById<SearchTextViewKG>(R.id.searchTxt).initSearchTextViewKGListener(this)
    }

    fun setMembershipViewKGListener(
        listener: MembershipViewKGListener,
        memberships: ArrayList<Membership>
    ) {
        this.membershipsTemp = memberships
        this.listener = listener
        adapter.initData(memberships)
        // Stops the shimmer started by loadingSkeleton. The skeleton itself is hidden by the
        // branch below or by emptyMembership.
        dismissSkeleton()
        if (memberships.size <= 0) {
            emptyMembership()
        } else {
            findViewById<RecyclerView>(R.id.membershipAll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.membershipAllLyt).visibility = View.VISIBLE
            findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
        }
        // Clears any earlier query, since the adapter now holds the full list instead of a
        // filtered one.
        findViewById<SearchTextViewKG>(R.id.searchTxt).emptySearchText()
        findViewById<SearchTextViewKG>(R.id.searchTxt).visibility = View.VISIBLE
    }

    override fun onClickMembership(membership: Membership) {
        // With no listener set, the click is ignored and no analytics event is sent.
        if (listener != null) {
            val param: MutableMap<String, Any> = HashMap()
            // Both analytics events are sent only when a user profile is loaded. The listener is
            // called either way.
            if (LibextSDK.instance.userProfile != null) {
                param["user_id"] = LibextSDK.instance.userProfile!!.id
                param["fullname"] = LibextSDK.instance.userProfile!!.fullName
                param["phone"] = LibextSDK.instance.userProfile!!.phone
                param["username"] = LibextSDK.instance.userProfile!!.username
                param["membership_title"] = membership.title

                AppsFlyerLib.getInstance().trackEvent(context, "motopass_lihatdetail", param)
            }

            if (LibextSDK.instance.userProfile != null) {
                val properties = Properties()
                properties.addAttribute("id", LibextSDK.instance.userProfile!!.id)
                properties.addAttribute("fullname", LibextSDK.instance.userProfile!!.fullName)
                properties.addAttribute("phone", LibextSDK.instance.userProfile!!.phone)
                properties.addAttribute("username", LibextSDK.instance.userProfile!!.username)
                properties.addAttribute("email", LibextSDK.instance.userProfile!!.username)
                properties.addAttribute("userVehicle", LibextSDK.instance.userProfile!!.userVehicleString)
                properties.addAttribute("membership_title", membership.title)

                MoEHelper.getInstance(context).trackEvent("Motopass_lihatdetail_paket", properties)
            }

            listener!!.onClickMembership(membership)
        }
    }

    override fun onTextSearch(text: String) {
        var data = ArrayList<Membership>()
        // An empty query restores the full list, and the adapter then receives membershipsTemp
        // itself.
        if (text.isEmpty()) {
            data = membershipsTemp
        } else {
            for (i in 0 until membershipsTemp.size) {
                // A membership matches if the query appears in any of its four text fields,
                // ignoring case. For example, "gold" matches the title "Gold Pass".
                if (membershipsTemp[i].title.contains(text, true) ||
                    membershipsTemp[i].topTitle.contains(text, true) ||
                    membershipsTemp[i].description.contains(text, true) ||
                    membershipsTemp[i].subDescription.contains(text, true)) {
                    data.add(membershipsTemp[i])
                }
            }
        }
        adapter.initData(data)
        // A query with no matches shows the same empty state as emptyMembership, but does not stop
        // the shimmer.
        if (data.size <= 0) {
            findViewById<RecyclerView>(R.id.membershipAll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.membershipAllLyt).visibility = View.GONE
            findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.empty).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.membershipAll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.membershipAllLyt).visibility = View.VISIBLE
            findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
        }
    }

    /**
     * Shows or hides the whole base layout. It takes a View visibility constant such as View.GONE.
     */
    fun visibilityList (visibility: Int) {
        findViewById<LinearLayout>(R.id.baseLayout).visibility = visibility
    }

    /**
     * Hides the search field as well; setMembershipViewKGListener makes it visible again once the
     * memberships are delivered.
     */
    fun loadingSkeleton() {
        findViewById<SearchTextViewKG>(R.id.searchTxt).visibility = View.GONE
        findViewById<RecyclerView>(R.id.membershipAll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.membershipAllLyt).visibility = View.GONE
        findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.VISIBLE
        // The shimmer runs until dismissSkeleton or emptyMembership stops it.
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).startShimmerAnimation()

    }

    fun dismissSkeleton() {
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()
    }

    /**
     * Called only from setMembershipViewKGListener when an empty list is delivered. Besides
     * switching to the empty state, it stops the shimmer a second time.
     */
    private fun emptyMembership() {
        findViewById<RecyclerView>(R.id.membershipAll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.membershipAllLyt).visibility = View.GONE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
        findViewById<LinearLayout>(R.id.empty).visibility = View.VISIBLE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()
    }

    /**
     * Only selection is reported to the caller. Search and loading states are handled entirely
     * inside this view.
     */
    interface MembershipViewKGListener {
        fun onClickMembership(membership: Membership)
    }
}

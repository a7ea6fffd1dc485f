/*
 * Lists membership packages with a text filter, a loading skeleton and an empty state.
 * loadingSkeleton hides the content and starts a shimmer placeholder. setMembershipViewKGListener
 * keeps the full list as the search source, fills the adapter and switches to the list or the
 * empty view. Search-box changes arrive in onTextSearch, which filters that kept list and refills
 * the same adapter. Item clicks from the adapter are forwarded to the stored listener.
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
import com.ixvevio.libext.adapter.membership.membership4w.Membership4WAdapter
import com.ixvevio.libext.model.response.membership.Membership4W
import com.ixvevio.libext.ui.loading.LoadingSkeleton2ViewKG
import com.ixvevio.libext.ui.search.SearchTextViewKG

class Membership4WViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Membership4WAdapter.MembershipAdapterListener,
    SearchTextViewKG.SearchTextViewKGListener {

    interface MembershipViewKGListener {
        fun onClickMembership(membership: Membership4W)
    }

    private var listener: MembershipViewKGListener? = null
    private val adapter = Membership4WAdapter(this)
    /**
     * The full, unfiltered list from the last setMembershipViewKGListener call. Every search
     * filters it, and an empty query restores it.
     */
    private var membershipsTemp: ArrayList<Membership4W> = ArrayList()

    init {
        LayoutInflater.from(context).inflate(R.layout.membership_4w_kg_view, this)
        initAdapter()
    }

    fun initAdapter() {
        val manager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.membershipAll).layoutManager = manager
        findViewById<RecyclerView>(R.id.membershipAll).adapter = adapter
        // Registers this view as the search box's listener, which is how onTextSearch gets called.
        findViewById<SearchTextViewKG>(R.id.searchTxt).initSearchTextViewKGListener(this)
    }

    fun setMembershipViewKGListener(
        listener: MembershipViewKGListener,
        memberships: ArrayList<Membership4W>
    ) {
        // The caller's list reference itself is kept, not a copy.
        membershipsTemp = memberships
        this.listener = listener
        adapter.initData(memberships)
        // The shimmer is stopped before either branch runs, and both branches then hide the
        // skeleton view.
        dismissSkeleton()
        if (memberships.size <= 0) {
            emptyMembership()
        } else {
            findViewById<RecyclerView>(R.id.membershipAll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.membershipAllLyt).visibility = View.VISIBLE
            findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
        }
        // The search box is hidden and cleared each time a new list arrives, so an old query is
        // not left in it.
        findViewById<SearchTextViewKG>(R.id.searchTxt).visibility = View.GONE
        findViewById<SearchTextViewKG>(R.id.searchTxt).emptySearchText()
    }

    override fun onClickMembership(membership: Membership4W) {
        listener?.onClickMembership(membership = membership)
    }

    /**
     * Hides every content view, including the search box and the no-result message, leaving only
     * the shimmering placeholder visible.
     */
    fun loadingSkeleton() {
        findViewById<SearchTextViewKG>(R.id.searchTxt).visibility = View.GONE
        findViewById<LinearLayout>(R.id.emptySearch).visibility = View.GONE
        findViewById<RecyclerView>(R.id.membershipAll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.membershipAllLyt).visibility = View.GONE
        findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.VISIBLE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).startShimmerAnimation()
    }

    fun dismissSkeleton() {
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()
    }

    private fun emptyMembership() {
        findViewById<RecyclerView>(R.id.membershipAll).visibility = View.GONE
        findViewById<LinearLayout>(R.id.membershipAllLyt).visibility = View.GONE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
        findViewById<LinearLayout>(R.id.empty).visibility = View.VISIBLE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()
    }

    override fun onTextSearch(text: String) {
        val memberships: ArrayList<Membership4W>
        // An empty query restores the full list without logging an analytics event.
        if (text.isEmpty()) {
            memberships = membershipsTemp
        } else {
            memberships = ArrayList()
            val params: HashMap<String, Any?> = HashMap()
            // The search event is sent to AppsFlyer only when a user profile is loaded. With no
            // profile the filter still runs but nothing is logged.
            LibextSDK.instance.userProfile?.let {
                params["user_id "] = it.id
                params["phone_number"] = it.phone
                params["email"] = it.username
                params["name_customer"] = it.fullName
                params["search_input"] = text
                AppsFlyerLib.getInstance().trackEvent(context, "mobipass_search", params)
            }
            // A package matches if the query appears, ignoring case, in its name, type,
            // description or sub-description. Example: the query "gold" keeps a package named
            // "Gold Plus" and drops one whose four fields lack it.
            for (i in 0 until membershipsTemp.size) {
                if (membershipsTemp[i].packageName.contains(
                        text.toString(),
                        ignoreCase = true
                    ) || membershipsTemp[i].type.contains(
                        text.toString(),
                        ignoreCase = true
                    ) || membershipsTemp[i].description.contains(
                        text.toString(),
                        ignoreCase = true
                    ) || membershipsTemp[i].subDescription.contains(
                        text.toString(),
                        ignoreCase = true
                    )
                ) {
                    memberships.add(membershipsTemp[i])
                }
            }
        }

        adapter.initData(memberships)

        // The no-result message shows whenever the result is empty, including an empty query over
        // an empty full list.
        if (memberships.size > 0) {
            findViewById<LinearLayout>(R.id.emptySearch).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.emptySearch).visibility = View.VISIBLE
        }
    }

    /**
     * Shows or hides the base layout as a whole, without touching the visibility of the views set
     * elsewhere in this class.
     */
    fun visibilityList(visibility: Int) {
        findViewById<LinearLayout>(R.id.baseLayout).visibility = visibility
    }
}

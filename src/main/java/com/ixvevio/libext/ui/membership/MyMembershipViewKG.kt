/*
 * Shows a list of Membership items in a RecyclerView inside an inflated layout, and switches
 * between a shimmer skeleton, the list and an empty-state panel. loadingSkeleton is meant for the
 * loading phase; setMyMembershipViewKGListener then stores the listener, passes the data to
 * MyMembershipAdapter and picks the list or the empty panel. The adapter reports row taps to this
 * view, which relays them to the stored listener. Every child is found by id at each use, so the
 * layout must define membership, loadingSkeleton, empty and baseLayout.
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
import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.membership.membership2w.MyMembershipAdapter
import com.ixvevio.libext.model.response.membership.Membership
import com.ixvevio.libext.ui.loading.LoadingSkeleton2ViewKG

class MyMembershipViewKG @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MyMembershipAdapter.MyMembershipAdapterListener {

    /**
     * Host callbacks, one for tapping a membership row and one for tapping its use action.
     */
    interface MyMembershipViewKGListener {
        fun onClickMyMembership(membership: Membership)
        fun onClickMyMembershipUse(membership: Membership)
    }

    /**
     * Null until setMyMembershipViewKGListener; the overrides ignore taps while it is unset.
     */
    private var listener: MyMembershipViewKGListener? = null

    /**
     * Created in a property initializer before init runs, with this view as its listener; it is
     * not attached until initAdapter.
     */
    private val adapter: MyMembershipAdapter = MyMembershipAdapter(this)

    /**
     * The layout must be inflated before initAdapter, which looks up R.id.membership among the
     * inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.my_membership_kg_view, this)
        initAdapter()

    }

    /**
     * The default LinearLayoutManager lays rows out vertically.
     */
    fun initAdapter() {
        val mLayoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.membership).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.membership).adapter = adapter
    }

    /**
     * Loads the data, stops the shimmer and then chooses the state by size. For example, 2
     * memberships show the list and hide the skeleton and empty panel, while 0 shows the empty
     * panel.
     */
    fun setMyMembershipViewKGListener(listener: MyMembershipViewKGListener, memberships: ArrayList<Membership>) {
        this.listener = listener
        adapter.initData(memberships)
        dismissSkeleton()
        if (memberships.size > 0) {
            findViewById<RecyclerView>(R.id.membership).visibility = View.VISIBLE
            findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.GONE
            findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
        } else {
            emptyMyMembership()
        }
    }

    /**
     * For an empty list, hides the list and the skeleton, shows the empty panel and baseLayout,
     * and stops the shimmer.
     */
    private fun emptyMyMembership() {
        val visibility = View.GONE
        findViewById<RecyclerView>(R.id.membership).visibility = visibility
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = visibility
        val visibilityEmpty = View.VISIBLE
        findViewById<LinearLayout>(R.id.empty).visibility = visibilityEmpty
        visibilityList(visibilityEmpty)
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()
    }
    private fun visibilityList(visibility: Int) {
        findViewById<LinearLayout>(R.id.baseLayout).visibility = visibility
    }
    /**
     * Called from the adapter and relayed only if a listener exists.
     */
    override fun onClickMyMembership(membership: Membership) {
        if (listener != null) listener?.onClickMyMembership(membership)
    }

    override fun onClickMyMembershipUse(membership: Membership) {
        if (listener != null) listener?.onClickMyMembershipUse(membership)
    }

    /**
     * Leaves only the skeleton visible and starts its shimmer animation.
     */
    fun loadingSkeleton() {
        findViewById<RecyclerView>(R.id.membership).visibility = View.GONE
        findViewById<LinearLayout>(R.id.empty).visibility = View.GONE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).visibility = View.VISIBLE
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).startShimmerAnimation()
    }

    /**
     * Stops the shimmer but leaves every visibility unchanged; hiding the skeleton is left to
     * setMyMembershipViewKGListener.
     */
    fun dismissSkeleton() {
        findViewById<LoadingSkeleton2ViewKG>(R.id.loadingSkeleton).stopShimmerAnimation()
    }
}

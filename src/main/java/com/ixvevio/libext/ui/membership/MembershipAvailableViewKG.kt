/*
 * Shows a collapsible list of available memberships, or a single get-pass button when there are
 * none. The constructor inflates the layout and binds the adapter. setMembershipViewKGListener
 * must then be called to store the listener, load the data and choose which of the two states is
 * shown. Row clicks come back from the adapter through the override methods and are passed on to
 * the stored listener. The expand header switches between expandLess and expandMore, and isExpand
 * records which state is current.
 */
package com.ixvevio.libext.ui.membership

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.membership.MembershipAvailableAdapter
import com.ixvevio.libext.model.response.membership.MembershipAvailable

class MembershipAvailableViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr),
    MembershipAvailableAdapter.MembershipAvailableAdapterListener {
    /**
     * The adapter is created with this view as its listener, so row clicks arrive through the two
     * override methods below.
     */
    private val adapter = MembershipAvailableAdapter(this)
    private var listener: MembershipAvailableViewKGListener? = null
    /**
     * True while the list is shown. The expand header's click handler reads it to decide whether
     * to collapse or expand.
     */
    var isExpand = false


    init {
        LayoutInflater.from(context).inflate(R.layout.membership_available_kg_view, this)
        initAdapter()
    }

    fun initAdapter() {
        findViewById<RecyclerView>(R.id.availableMembership).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MembershipAvailableViewKG.adapter
        }
    }

    fun setMembershipViewKGListener(
        listener: MembershipAvailableViewKGListener,
        type: String,
        memberships: ArrayList<MembershipAvailable>
    ) {
        this.listener = listener
        adapter.initData(memberships)
        // With no memberships, the list and expand icon are hidden and the header is disabled so
        // it cannot toggle. The get-pass button calls the listener passed in here directly, not
        // the stored field.
        if (memberships.size <= 0) {
            findViewById<RecyclerView>(R.id.availableMembership).visibility = View.GONE
            findViewById<TextView>(R.id.btnGetMotoPass).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnGetMotoPass).setOnClickListener {
                listener.onClickGetMotoPass()
            }
            findViewById<ImageView>(R.id.icExpand).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btnExpand).isEnabled = false
        } else {
            // A non-empty list always starts expanded, which matches the expand_less icon set just
            // below.
            isExpand =  true
            findViewById<ImageView>(R.id.icExpand).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_less)
            findViewById<RecyclerView>(R.id.availableMembership).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnGetMotoPass).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btnExpand).setOnClickListener {
                if (isExpand) expandLess() else expandMore()
            }
        }
    }

    /**
     * If setMembershipViewKGListener has not been called yet, the click is dropped silently.
     */
    override fun onClickMembershipAvailable(membership: MembershipAvailable) {
        listener?.onClickMembershipAvailable(membership)
    }

    override fun onClickGetMotoPass() {
        listener?.onClickGetMotoPass()
    }

    fun expandLess() {
        isExpand = false
        findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_more)
        findViewById<RecyclerView>(R.id.availableMembership).visibility = View.GONE
    }

    /**
     * Besides showing the list again, it asks for a new layout pass so the RecyclerView is
     * measured after having been GONE.
     */
    fun expandMore() {
        isExpand = true
        findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_less)
        findViewById<RecyclerView>(R.id.availableMembership).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.availableMembership).requestLayout()
    }

    fun clearMembership() {
        adapter.clearMembership()
    }


    interface MembershipAvailableViewKGListener {
        fun onClickMembershipAvailable(membership: MembershipAvailable)
        fun onClickGetMotoPass()
    }
}

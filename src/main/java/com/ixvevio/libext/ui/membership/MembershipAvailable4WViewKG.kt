/*
 * Shows a titled, collapsible section of available memberships backed by one
 * MembershipAvailable4WAdapter. setMembership4WViewKGListener sets the title from the type, fills
 * the adapter and hides the section when the list is empty. It also wires the expand button, which
 * toggles between expandMore and expandLess using the isExpand flag. Item clicks from the adapter
 * are forwarded to the stored listener.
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
import com.ixvevio.libext.adapter.membership.MembershipAvailable4WAdapter
import com.ixvevio.libext.model.response.membership.MembershipAvailable4W

class MembershipAvailable4WViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    MembershipAvailable4WAdapter.MembershipAvailable4WAdapterListener {

    interface MembershipAvailable4WViewKGListener {
        fun onClickMembershipAvailable4W(membership: MembershipAvailable4W)
    }

    private var listener: MembershipAvailable4WViewKGListener? = null
    private val adapter = MembershipAvailable4WAdapter(this)
    /**
     * Tracks whether the list is open. It starts false whatever the layout's initial list
     * visibility is, and only expandMore and expandLess change it.
     */
    private var isExpand = false
    init {
        LayoutInflater.from(context).inflate(R.layout.membership_available_4w_kg_view, this)
        initAdapter()
    }

    fun initAdapter() {
        val manager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.availableMembership).layoutManager = manager
        findViewById<RecyclerView>(R.id.availableMembership).adapter = adapter
    }

    fun setMembership4WViewKGListener(
        listener: MembershipAvailable4WViewKGListener,
        type: String,
        memberships: ArrayList<MembershipAvailable4W>
    ) {
        // Only the exact lowercase "2w" selects the first title; any other type, including "2W",
        // gets the second.
        if (type == "2w") {
            findViewById<TextView>(R.id.title).text = "Membership 2W"
        } else {
            findViewById<TextView>(R.id.title).text = "Voucher MobiPass"
        }
        this.listener = listener
        adapter.initData(memberships)
        // An empty list hides the lytMembership container and a non-empty one shows it again, so
        // repeated calls can switch it either way.
        if (memberships.size <= 0) {
            findViewById<LinearLayout>(R.id.lytMembership).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lytMembership).visibility = View.VISIBLE
        }

        // The click listener is replaced on each call. It reads isExpand at click time, so the
        // toggle stays correct even when the list was opened by an outside call to expandMore.
        findViewById<LinearLayout>(R.id.btnExpand).setOnClickListener {
            if (isExpand) {
                expandLess()
            } else {
                expandMore()
            }
        }
    }

    override fun onClickMembershipAvailable4WAdapter(membership: MembershipAvailable4W) {
        listener?.onClickMembershipAvailable4W(membership)
    }

    private fun expandLess() {
        isExpand = false
        findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_more)
        findViewById<RecyclerView>(R.id.availableMembership).visibility = View.GONE
    }

    fun expandMore() {
        isExpand = true
        findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_less)
        findViewById<RecyclerView>(R.id.availableMembership).visibility = View.VISIBLE
        // requestLayout asks for a fresh measure pass so the newly visible list takes up its
        // height.
        findViewById<RecyclerView>(R.id.availableMembership).requestLayout()
    }

    /**
     * Delegates to the adapter's clearMembership; the title, section visibility and expand state
     * stay as they are.
     */
    fun clearMembership() {
        adapter.clearMembership()
    }
}

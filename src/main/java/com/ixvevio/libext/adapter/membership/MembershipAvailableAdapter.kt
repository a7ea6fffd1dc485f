/*
 * Shows a single-choice list of MembershipAvailable entries, each row a name, a separator, the
 * remaining quota and a radio image. initData supplies the list, bind draws every row from the
 * item's active flag, and a row click first tells the listener which item was picked and then
 * marks that item as the only active one. Selection is stored in the active flags of the list
 * objects, not in the adapter, so it changes the caller's objects too. clearMembership drops the
 * selection by setting every flag to false and redrawing the list.
 */
package com.ixvevio.libext.adapter.membership

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.membership.MembershipAvailable

class MembershipAvailableAdapter(private val listener: MembershipAvailableAdapterListener?) :
    RecyclerView.Adapter<MembershipAvailableAdapter.ViewHolder>() {

    private var mDataSet: ArrayList<MembershipAvailable> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.title)
        private val sparete: TextView = itemView.findViewById(R.id.sparete)
        private val tvQuota: TextView = itemView.findViewById(R.id.tvQuota)
        private val activate: ImageView = itemView.findViewById(R.id.activate)

        fun bind(data: MembershipAvailable) {
            // Names of 40 characters or fewer get wrap-content width and height; longer names keep
            // the layout parameters inflated from the row layout.
            if (data.name.length <= 40) {
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                title.layoutParams = lp
            }
            title.text = data.name
            sparete.text = " | "
            // The quota value is inserted as is into the label, so it shows whatever text form
            // availableQuota has.
            tvQuota.text = "Sisa Kuota: ${data.availableQuota}"
            // Setting the off image before checking the flag keeps a reused row from showing a
            // previous item's selection.
            activate.setImageResource(R.drawable.radio_button_off)
            if (data.active) activate.setImageResource(R.drawable.radio_button_on_copy_2)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.membership_available_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = mDataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])
        holder.itemView.setOnClickListener {
            // Clicks are ignored when the adapter was built with a null listener; otherwise the
            // item is reported before its flag is set, so the listener still sees the old state.
            if (listener != null) {
                listener.onClickMembershipAvailable(mDataSet[position])
                setInitiateClick(position)
            }
        }
    }

    /**
     * Clears all flags and then sets the clicked one, so exactly one row is active afterwards;
     * e.g. a click on index 0 of three items leaves flags true, false, false.
     */
    private fun setInitiateClick(position: Int) {
        for (i in 0 until mDataSet.size) {
            mDataSet[i].active = false
        }
        mDataSet[position].active = true
        notifyDataSetChanged()
    }

    fun clearMembership() {
        for (i in 0 until mDataSet.size) {
            mDataSet[i].active = false
        }
        notifyDataSetChanged()
    }

    fun initData(membership: ArrayList<MembershipAvailable>) {
        // Stores the caller's list itself, not a copy.
        mDataSet = membership
        notifyDataSetChanged()
    }

    interface MembershipAvailableAdapterListener {
        fun onClickMembershipAvailable(membership: MembershipAvailable)

        fun onClickGetMotoPass()
    }
}

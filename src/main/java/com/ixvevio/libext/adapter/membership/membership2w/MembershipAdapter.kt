/*
 * Shows a list of Membership items, one row each with the price text from toRp, the title, the top
 * title and a thumbnail loaded through Glide, and forwards row taps to an optional listener. The
 * caller hands the list to initData, which replaces the whole list and redraws every row.
 * onCreateViewHolder inflates the membership_adapter layout, and onBindViewHolder fills it through
 * ViewHolder.bind and sets the tap handler.
 */
package com.ixvevio.libext.adapter.membership.membership2w

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.membership.Membership

class MembershipAdapter(
    private val listener: MembershipAdapterListener?
) : RecyclerView.Adapter<MembershipAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 and no rows show until initData is called.
     */
    private var mDataSet: ArrayList<Membership> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var price: TextView = itemView.findViewById(R.id.price)
        private var title: TextView = itemView.findViewById(R.id.title)
        private var type: TextView = itemView.findViewById(R.id.type)
        private var imageView: ImageView = itemView.findViewById(R.id.imageView)

        // Fills every view of the row on each bind. A recycled holder is fully overwritten, so no
        // text from an earlier item stays behind.
        fun bind(data: Membership) {
            price.text = data.toRp()
            title.text = data.title
            type.text = data.topTitle

            //image setup
            Glide.with(itemView.context)
                .load(data.thumbnail)
                .transform(RoundedCorners(10))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.membership_adapter,
                parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])
        // With a null listener, taps do nothing, because of the safe call.
        holder.itemView.setOnClickListener {
            listener?.onClickMembership(mDataSet[position])
        }
    }

    /**
     * Keeps the given list itself rather than a copy and redraws all rows.
     */
    fun initData(membership: ArrayList<Membership>) {
        this@MembershipAdapter.mDataSet = membership
        notifyDataSetChanged()
    }

    interface MembershipAdapterListener {
        fun onClickMembership(membership: Membership)
    }
}

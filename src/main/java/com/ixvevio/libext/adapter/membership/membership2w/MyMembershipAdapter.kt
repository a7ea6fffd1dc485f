/*
 * Shows Membership items, one row each with the date description, title, top title, quota and a
 * rounded thumbnail loaded through Glide. Each row has two tap targets. A tap on the row goes to
 * onClickMyMembership, and a tap on its btnUse view goes to onClickMyMembershipUse, both through
 * an optional listener. initData replaces the whole list and redraws all rows. onCreateViewHolder
 * inflates mymembership_adapter, and onBindViewHolder binds the row and sets both tap handlers.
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

class MyMembershipAdapter(
    private val listener: MyMembershipAdapterListener?
) : RecyclerView.Adapter<MyMembershipAdapter.ViewHolder>() {

    /**
     * Starts empty, so no rows show until initData is called.
     */
    private var mDataSet: ArrayList<Membership> = ArrayList()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var description: TextView = itemView.findViewById(R.id.description)
        private var title: TextView = itemView.findViewById(R.id.title)
        private var type: TextView = itemView.findViewById(R.id.type)
        private var imageView: ImageView = itemView.findViewById(R.id.imageView)
        private var quota: TextView = itemView.findViewById(R.id.tv_quota)

        fun bind(data: Membership) {
            description.text = data.dateDesc
            title.text = data.title
            type.text = data.topTitle
            // The quota is followed by "x". For example, a quota of 3 shows as "3x".
            quota.text = "${data.quota}x"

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
                R.layout.mymembership_adapter,
                parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])

        holder.itemView.setOnClickListener {
            listener?.onClickMyMembership(mDataSet[position])
        }
        // btnUse has its own click listener, so it handles taps on itself. Those taps reach
        // onClickMyMembershipUse rather than the row's onClickMyMembership.
        holder.itemView.findViewById<TextView>(R.id.btnUse).setOnClickListener {
            listener?.onClickMyMembershipUse(mDataSet[position])
        }
    }

    /**
     * Keeps the given list itself rather than a copy and redraws all rows.
     */
    fun initData(membership: ArrayList<Membership>) {
        this@MyMembershipAdapter.mDataSet = membership
        notifyDataSetChanged()
    }

    interface MyMembershipAdapterListener {
        fun onClickMyMembership(membership: Membership)

        fun onClickMyMembershipUse(membership: Membership)
    }
}

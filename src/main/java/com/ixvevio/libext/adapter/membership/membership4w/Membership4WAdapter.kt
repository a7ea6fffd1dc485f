/*
 * Shows a list of membership packages, each row with its price, package name, top title and a
 * thumbnail, and passes a tapped package to an optional listener. initData swaps in a new list and
 * redraws every row. The view holder fills one row at a time, and the click handler added in
 * onBindViewHolder reads the same list.
 */
package com.ixvevio.libext.adapter.membership.membership4w

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.membership.Membership4W

class Membership4WAdapter(
    private val listener: MembershipAdapterListener?
) :
    RecyclerView.Adapter<Membership4WAdapter.ViewHolder>() {

    interface MembershipAdapterListener {
        fun onClickMembership(membership: Membership4W)
    }

    /**
     * Starts empty, so getItemCount is 0 until initData runs. After that it is the caller's own
     * list object, not a copy.
     */
    private var mDataSet = ArrayList<Membership4W>()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val price = itemView.findViewById(R.id.price) as TextView
        private val title = itemView.findViewById(R.id.title) as TextView
        private val type = itemView.findViewById(R.id.type) as TextView
        private val imageView = itemView.findViewById(R.id.imageView) as ImageView

        fun bind(data: Membership4W) {

            price.text = data.toRp()
            title.text = data.packageName
            type.text = data.topTitle

            // CenterInside scales the image first, then GranularRoundedCorners rounds it. It takes
            // its radii in the order top-left, top-right, bottom-right, bottom-left, so only the
            // top two corners get a 10-pixel radius. If the load fails, the sample promo drawable
            // is shown instead.
            Glide
                .with(itemView.context)
                .load(data.thumbnail)
                .transform(
                    CenterInside(),
                    GranularRoundedCorners(
                        10f, 10f,
                        0f, 0f
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contactView = LayoutInflater.from(parent.context).inflate(
            R.layout.membership_4w_adapter,
            parent,
            false
        )
        return ViewHolder(contactView)
    }

    override fun getItemCount(): Int = mDataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])
        holder.itemView.setOnClickListener {
            // position is the one captured when this row was bound, so the listener gets whatever
            // item sits at that index of mDataSet when the tap happens.
            listener?.onClickMembership(mDataSet[position])
        }
    }

    fun initData(
        membership: ArrayList<Membership4W>
    ) {
        // The list is assigned by reference. notifyDataSetChanged then rebinds all rows, because
        // there is no item-level diff.
        mDataSet = membership
        notifyDataSetChanged()
    }

}

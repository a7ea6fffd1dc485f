/*
 * Shows the user's owned 4W memberships in a RecyclerView, with one inflated
 * mymembership_4w_adapter row per Membership4WMine. initData replaces the whole list and redraws
 * it. onBindViewHolder passes each item to ViewHolder.bind, which styles the row by is_active and
 * loads the thumbnail with Glide. Taps return through the optional MyMembershipAdapterListener: a
 * row tap only for active items, and a button tap for every item.
 */
package com.ixvevio.libext.adapter.membership.membership4w

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.membership.Membership4WMine

class MyMembership4WAdapter(
    private val listener: MyMembershipAdapterListener?
) : RecyclerView.Adapter<MyMembership4WAdapter.ViewHolder>() {

    /**
     * Backing list for the rows. initData stores the caller's list object itself, so binds and
     * clicks read from that same object.
     */
    private var mDataSet: ArrayList<Membership4WMine> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.mymembership_4w_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDataSet[position]

        holder.bind(data)

        // A row tap reaches onClickMyMembership only when is_active is true, and inactive rows
        // ignore it. is_active must be non-null, because the !! throws otherwise.
        holder.itemView.setOnClickListener{
            if (data.is_active!!) {
                listener?.onClickMyMembership(mDataSet[position])
            }
        }
    }

    /**
     * Inner class so that bind can use the adapter's listener for the button.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val description: TextView =
            itemView.findViewById(R.id.description)
        private val layoutMine4w: LinearLayout =
            itemView.findViewById(R.id.ly_list_mine_4w)
        private val title: TextView =
            itemView.findViewById(R.id.title)
        private val type: TextView =
            itemView.findViewById(R.id.type)
        private val imageView: ImageView =
            itemView.findViewById(R.id.imageView)
        private val img_info: ImageView =
            itemView.findViewById(R.id.img_info)
        private val img_clock: ImageView =
            itemView.findViewById(R.id.img_clock)
        private val btnUse: TextView =
            itemView.findViewById(R.id.btnUse)
        private val quota: TextView =
            itemView.findViewById(R.id.tv_quota)

        /**
         * Each branch sets the same views, so a recycled holder never keeps the previous item's
         * active or inactive look. Active rows get the Gunakan label on bg_salin_code. Inactive
         * rows get Aktivasi on the white background with the info icon in img_clock.
         */
        fun bind(data: Membership4WMine) {
            if (data.is_active!!) {
                description.setTextColor(itemView.resources.getColor(R.color.colorff0071))
                btnUse.text = "Gunakan"
                btnUse.setTextColor(Color.parseColor("#ffffff"))
                btnUse.setBackgroundResource(R.drawable.bg_salin_code)

                img_info.visibility = View.GONE
                img_clock.visibility = View.VISIBLE
                img_clock.setImageResource(R.drawable.access_time_24_px)
            } else {
                description.setTextColor(itemView.resources.getColor(R.color.colorff0071))
                btnUse.text = "Aktivasi"
                btnUse.setTextColor(Color.parseColor("#000000"))
                btnUse.setBackgroundResource(R.drawable.bg_salin_code_white)

                img_info.visibility = View.GONE
                img_clock.visibility = View.VISIBLE
                img_clock.setImageResource(R.drawable.info_24_px_1)
            }

            // This fires onClickUseMyMembership for active and inactive items alike, unlike the
            // row tap, which checks is_active.
            btnUse.setOnClickListener {
                listener?.onClickUseMyMembership(data)
            }

            // Inactive items show the fixed Lakukan aktivasi text instead of date_desc.
            if (data.is_active!!) {
                description.text = data.date_desc
            } else {
                description.text = "Lakukan aktivasi"
            }
            title.text = data.packageName
            type.text = data.topTitle
            // Shows the regular balance followed by x, so a balanceQuota of 3 reads 3x.
            quota.text = "${data.quota?.regularQuota?.balanceQuota}" + "x"

            // The thumbnail is fitted inside the view without cropping. Its top-left and top-right
            // corners are then rounded by 10 px while the bottom corners stay square. A failed
            // load shows sample_promo_image.
            Glide.with(itemView.context)
                .load(data.thumbnail)
                .transform(
                    CenterInside(),
                    GranularRoundedCorners(
                        10f, 10f,
                        0f, 0f)
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(imageView)
        }
    }

    /**
     * Replaces the list and redraws every visible row, since no per-item change is reported.
     */
    fun initData(membership: ArrayList<Membership4WMine>) {
        mDataSet = membership
        notifyDataSetChanged()
    }

    /**
     * Callbacks for the two tap targets: the whole row, sent only for active items, and the
     * button, sent for every item.
     */
    interface MyMembershipAdapterListener {
        fun onClickMyMembership(membership: Membership4WMine)
        fun onClickUseMyMembership(membership: Membership4WMine)
    }
}

/*
 * Lists payment methods with a radio-style selection, using two row layouts. When
 * statusAstrapayNotActivated is true and typePayment is "EWALLET", row 0 becomes an activation
 * prompt; every other row is a selectable method. Selection state lives in two places that must
 * agree: the adapter's selectedPosition and each Merchant4W's active flag. Bind marks the selected
 * row active, and a tap clears every flag through setInitiateClick. initData sets this state
 * before the first draw, and reset clears it.
 */
package com.ixvevio.libext.adapter.membership.membership4w

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.adapter_helper.BaseViewHolder
import com.ixvevio.libext.model.response.membership.Merchant4W
import com.ixvevio.libext.utils.convertToRp

class Membership4WPaymentMethodAdapter(
    private val listener: MembershipPaymentMethodAdapterListener?
) : RecyclerView.Adapter<BaseViewHolder<*>>() {


    /**
     * Holds the last bound position or the last tapped layoutPosition, and is set to -1 by reset.
     * It is only used to compare against selectedPosition in the click handler.
     */
    private var currentPosition: Int = 0
    /**
     * Comes from initData's lastPosition. After reset it is -1, which matches no row, so bind
     * marks nothing active and the automatic report of row 0 stops.
     */
    private var selectedPosition: Int = 0
    private var statusAstrapayNotActivated: Boolean = false
    private var mDataSet = ArrayList<Merchant4W>()
    /**
     * Compared against the literal "EWALLET" to decide both the row 0 layout and whether the
     * balance is shown.
     */
    private var typePayment: String = ""
    private var balance: String = ""

    companion object {
        private const val TYPE_NORMAL = 1
        private const val TYPE_ASTRAPAY = 0
    }

    interface MembershipPaymentMethodAdapterListener {
        fun onClickPaymentMethodMembership(data: Merchant4W)
        fun onClickActivateAstrapay(item: Merchant4W)
    }

    inner class NormalViewHolder(itemView: View) : BaseViewHolder<Merchant4W>(itemView) {

        override fun bind(data: Merchant4W, position: Int, mDataSet: ArrayList<Merchant4W>) {
            val activate = itemView.findViewById(R.id.activate) as ImageView
            val image = itemView.findViewById(R.id.img) as ImageView
            val tvBalance = itemView.findViewById<TextView>(R.id.tvBalance)
            val w = mDataSet[position]


            // While selectedPosition is 0 and row 0 uses the normal layout, binding any normal row
            // reports the first item to the listener, so a scroll or refresh alone fires the callback.
            if (selectedPosition == 0 && getItemViewType(0) == TYPE_NORMAL) {
                listener?.onClickPaymentMethodMembership(mDataSet[0])
            }

            // Bind only ever sets the flag to true, never clears it. For example, initData with
            // lastPosition 2 makes row 2 active as soon as it is bound.
            if (position == selectedPosition) {
                mDataSet[position].active = true
            }

            itemView.setOnClickListener {
                currentPosition = layoutPosition

                if (selectedPosition != currentPosition) {
                    val lastSelected = selectedPosition
                    selectedPosition = currentPosition

                    // Redraws the previously selected row. Its active flag is cleared only by
                    // setInitiateClick, which runs in the listener branch below.
                    notifyItemChanged(lastSelected)
                    mDataSet[position].active = true
                    it.isSelected = true

                }

                if (listener != null) {
                    listener.onClickPaymentMethodMembership(mDataSet[position])
                    setInitiateClick(position)
                }
            }
            currentPosition = position
            if (balance != "" && position == 0 && typePayment == "EWALLET") {
                val newBal = balance.toDouble()
                tvBalance.visibility = View.VISIBLE
                tvBalance.text = "(${newBal.toLong().convertToRp()})"
            } else {
                tvBalance.visibility = View.INVISIBLE
            }

            Glide
                .with(itemView.context)
                .load(w.image.medium)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image)

            // Rows are recycled, so the off icon is set first. Without it, a reused view could
            // still show the on icon from an earlier row.
            activate.setImageResource(R.drawable.radio_button_off)

            if (w.active) {
                activate.setImageResource(R.drawable.radio_button_on_copy_2)
            }
        }
    }

    inner class AstrapayViewHolder(itemView: View) : BaseViewHolder<Merchant4W>(itemView) {
        override fun bind(item: Merchant4W, position: Int, mDataSet: ArrayList<Merchant4W>) {
            val imageView: ImageView = itemView.findViewById(R.id.ivAstrapayImg)
            val aktif: TextView = itemView.findViewById(R.id.tvAktifkan)
            val next = itemView.findViewById(R.id.ivChevronRight) as ImageView
            val desc: TextView = itemView.findViewById(R.id.tvDescAstrapay)

            // The activation row has no selection logic. Both the text and the chevron report the
            // same item to onClickActivateAstrapay.
            aktif.setOnClickListener {
                listener?.onClickActivateAstrapay(item)
            }


            next.setOnClickListener {
                listener?.onClickActivateAstrapay(item)
            }

            val requestManager = Glide.with(itemView.context)
            requestManager
                .load(item.image.medium)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // View types map to layouts here. Any other value throws, but getItemViewType only returns
        // the two constants.
        return when (viewType) {
            TYPE_ASTRAPAY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.astrapay_not_activated_payment_adapter, parent, false)
                AstrapayViewHolder(view)
            }
            TYPE_NORMAL -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.membership_4w_payment_method_adapter,
                    parent,
                    false
                )
                NormalViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }


    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val w = mDataSet[position]
        // Dispatches on the holder's class, and each bind receives the item together with the
        // whole list.
        when (holder) {
            is NormalViewHolder ->
                holder.bind(w, position, mDataSet)
            is AstrapayViewHolder -> holder.bind(w, position, mDataSet)
            else -> throw IllegalArgumentException()
        }
    }

    private fun setInitiateClick(position: Int) {
        // Clears every flag and then sets only the tapped one, so exactly one row is active.
        // Because this needs a full redraw, notifyDataSetChanged is used.
        for (mData in mDataSet.indices) {
            mDataSet[mData].active = false
        }
        mDataSet[position].active = true
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initData(
        data: ArrayList<Merchant4W>,
        lastPosition: Int,
        statusAstrapayNotActivated: Boolean,
        balance: String,
        typePayment: String
    ) {
        // All fields are set before notifyDataSetChanged, so getItemViewType and every bind read
        // the new values. The list is kept by reference.
        this.balance = balance
        this.statusAstrapayNotActivated = statusAstrapayNotActivated
        this.typePayment = typePayment
        this.selectedPosition = lastPosition
        this.mDataSet = data
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun reset() {
        // With -1, no position equals selectedPosition, so no row is marked active again on the
        // next bind.
        this.currentPosition = -1
        this.selectedPosition = -1
        for (mData in mDataSet.indices) {
            mDataSet[mData].active = false
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with statusAstrapayNotActivated true and typePayment "EWALLET", position 0
        // gets TYPE_ASTRAPAY and positions 1 and up get TYPE_NORMAL. In every other case all rows
        // are TYPE_NORMAL.
        return if ((position == 0 && statusAstrapayNotActivated) && typePayment == "EWALLET") {
            TYPE_ASTRAPAY
        } else TYPE_NORMAL
    }


}

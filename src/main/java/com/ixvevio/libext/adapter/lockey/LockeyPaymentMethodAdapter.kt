/*
 * Lists payment merchants for a lockey reservation as a single-choice radio list. Row 0 may
 * instead show an activation prompt. initData stores the list, the saved selection, the activation
 * flag, the balance and the payment type, then redraws. getItemViewType picks the prompt layout
 * for row 0 only in the EWALLET case, and the normal layout otherwise. On normal rows, selection
 * lives in selectedPosition and in each item's active flag: a tap moves selectedPosition,
 * refreshes the old row, then setInitiateClick clears all flags, marks the tapped item and
 * redraws. The prompt row only forwards taps to onClickActivateAstrapay, and clearPayment
 * deselects everything.
 */
package com.ixvevio.libext.adapter.lockey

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
import com.ixvevio.libext.model.response.lockey.LowkeyReserveMerchant
import com.ixvevio.libext.utils.convertToRp

class LockeyPaymentMethodAdapter(private val listener: LockeyPaymentMethodAdapterListener?) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    companion object{
        private const val TYPE_ASTRAPAY = 0
        private const val TYPE_NORMAL = 1
    }

    /**
     * Starts at 0, so the first row counts as selected until initData supplies lastPosition.
     * clearPayment sets it to -1, and a tap sets it to the tapped row.
     */
    private var selectedPosition  = 0
    /**
     * Set to the bound position on each bind and to layoutPosition on each tap, where it is
     * compared with selectedPosition.
     */
    private var currentPosition = 0
    private var mDataSet = arrayListOf<LowkeyReserveMerchant>()
    /**
     * Together with typePayment "EWALLET", this flag turns row 0 into the activation prompt.
     */
    private var statusAstrapayNotActivated = false
    private var typePayment = ""
    private var balance = ""

    interface LockeyPaymentMethodAdapterListener {
        fun onClickLockeyPaymentMethodAdapter(data: LowkeyReserveMerchant)
        fun onClickActivateAstrapay(item: LowkeyReserveMerchant)
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val context = parent.context
        val holder: BaseViewHolder<*>
        // The view type comes from getItemViewType; any other value throws.
        when(viewType) {
            TYPE_ASTRAPAY -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.astrapay_not_activated_payment_adapter, parent, false)
                holder = AstrapayViewHolder(view)
            }
            TYPE_NORMAL -> {
                val view = LayoutInflater.from(context).inflate(R.layout.lockey_payment_method_adapter, parent, false)
                holder = NormalViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val merchant = mDataSet[position]
        when(holder){
            is AstrapayViewHolder -> {
                holder.bind(merchant, position, mDataSet)
            }
            is NormalViewHolder -> {
                holder.bind(merchant, position, mDataSet)
            }
            else -> throw  IllegalArgumentException()
        }
    }

    inner class NormalViewHolder(itemView: View) : BaseViewHolder<LowkeyReserveMerchant>(itemView) {
        override fun bind(data: LowkeyReserveMerchant, position: Int, mDataSet: ArrayList<LowkeyReserveMerchant>) {

            val activate: ImageView = itemView.findViewById(R.id.activate)
            val img: ImageView = itemView.findViewById(R.id.img)
            val tvBalance: TextView = itemView.findViewById(R.id.tvBalance)

            // Each bind of any normal row while selectedPosition is 0 and row 0 is not the prompt
            // reports item 0 to the listener, so the first method is announced as chosen, possibly
            // several times.
            if(selectedPosition == 0 && getItemViewType(0) == TYPE_NORMAL){
                listener?.onClickLockeyPaymentMethodAdapter(mDataSet[0])
            }

            // Bind only sets the flag on the selected row. Flags on other rows are cleared only by
            // setInitiateClick or clearPayment.
            if(position  == selectedPosition){
                mDataSet[position].active = true
            }

            itemView.setOnClickListener {
                // layoutPosition is read at tap time, while the data index uses the position
                // captured at bind.
                currentPosition = layoutPosition
                if (selectedPosition != currentPosition) {
                    val oldPosition = selectedPosition
                    selectedPosition = currentPosition
                    // The old row is redrawn at once, but its active flag is cleared only later in
                    // setInitiateClick.
                    notifyItemChanged(oldPosition)
                    mDataSet[position].active = true
                    it.isSelected = true
                }

                // With a null listener, setInitiateClick is skipped, so earlier rows keep their
                // active flags.
                if (listener != null) {
                    listener.onClickLockeyPaymentMethodAdapter(mDataSet[position])

                    setInitiateClick(position)
                }
            }

            currentPosition = position

            // For example, balance "150000.0" on row 0 with EWALLET parses to 150000.0, becomes
            // 150000 after toLong, and is shown as convertToRp(150000) in parentheses. INVISIBLE
            // keeps the layout space.
            if(balance != "" && position == 0 && typePayment == "EWALLET") {
                val parseDouble = balance.toDouble()
                tvBalance.visibility = View.VISIBLE
                tvBalance.text = "(${convertToRp(parseDouble.toLong())})"
            } else {
                tvBalance.visibility = View.INVISIBLE
            }

            Glide.with(itemView.context)
                .load(data.image.medium)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img)

            // The radio is reset to off first because holders are recycled, so a stale on image
            // cannot persist.
            activate.setImageResource(R.drawable.radio_button_off)
            if (data.active) {
                activate.setImageResource(R.drawable.radio_button_on_copy_2)
            }
        }
    }

    inner class AstrapayViewHolder(itemView: View) : BaseViewHolder<LowkeyReserveMerchant>(itemView) {
        override fun bind(
            item: LowkeyReserveMerchant,
            position: Int,
            mDataSet: ArrayList<LowkeyReserveMerchant>
        ) {
            val ivAstrapayImg: ImageView = itemView.findViewById(R.id.ivAstrapayImg)
            val tvAktifkan: TextView = itemView.findViewById(R.id.tvAktifkan)
            val ivChevronRight: ImageView = itemView.findViewById(R.id.ivChevronRight)
            val tvDescAstrapay: TextView = itemView.findViewById(R.id.tvDescAstrapay)

            // The label and the chevron send the same item. The prompt row takes no part in
            // selection.
            tvAktifkan.setOnClickListener {
                listener?.onClickActivateAstrapay(item)
            }

            ivChevronRight.setOnClickListener {
                listener?.onClickActivateAstrapay(item)
            }

            Glide.with(itemView.context)
                .load(item.image.medium)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAstrapayImg)

        }

    }

    /**
     * Keeps exactly one item active: all flags are cleared, then the given one is marked, then
     * every row is redrawn.
     */
    private fun setInitiateClick(position: Int) {
        mDataSet.forEach { it.active = false }
        mDataSet[position].active = true
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initData(data: ArrayList<LowkeyReserveMerchant>, lastPosition: Int,
                 statusAstrapayNotActivated: Boolean, balance: String,
                 typePayment: String) {
        this.balance = balance
        this.statusAstrapayNotActivated = statusAstrapayNotActivated
        this.typePayment = typePayment
        // The saved choice is applied when rows bind, as bind marks that position active.
        this.selectedPosition = lastPosition
        this.mDataSet = data
        notifyDataSetChanged()
    }

    /**
     * -1 matches no row, so every radio draws off. It also stops the automatic report of item 0 in
     * NormalViewHolder.bind.
     */
    fun clearPayment(){
        currentPosition = -1
        selectedPosition = -1
        mDataSet.forEach {
            it.active = false
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // With the flag set but any typePayment other than "EWALLET", every row, including row 0,
        // uses the normal layout.
        return if(position == 0 && statusAstrapayNotActivated && typePayment == "EWALLET") TYPE_ASTRAPAY else TYPE_NORMAL
    }
}

/*
 * Lists payment merchants as radio-button rows and tracks which one is chosen. The caller passes
 * the merchants, the position to preselect, a flag, a balance string and a payment type to
 * initData. getItemViewType then turns row 0 into an activation row (AstrapayViewHolder) only when
 * the flag is true and the type is "EWALLET"; every other row is a NormalViewHolder. A normal row
 * marks its merchant active when its position equals selectedPosition. A tap moves
 * selectedPosition, reports the merchant to the listener and leaves that merchant as the only
 * active one. reset and clearPayment both drop the selection to -1 and clear every active flag.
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
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.adapter_helper.BaseViewHolder
import com.ixvevio.libext.model.response.membership.Merchant
import com.ixvevio.libext.utils.convertToRp

class MembershipPaymentMethodAdapter(
    private val listener: MembershipPaymentMethodAdapterListener?
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * Set to the bound position on each normal bind and to layoutPosition on a tap. The tap
     * handler compares it with selectedPosition to see whether the choice changed.
     */
    private var currentPosition: Int = 0
    /**
     * Position whose merchant is set active on bind. -1, set by reset or clearPayment, matches no
     * row, so nothing is re-activated.
     */
    private var selectedPosition: Int = 0

    private var mDataSet: ArrayList<Merchant> = ArrayList()
    private var statusAstrapayNotActivated: Boolean = false
    private var typePayment: String = ""
    /**
     * Shown only on row 0 for "EWALLET". When it is an empty string, the balance label is hidden.
     */
    private var balance: String = ""

    companion object {
        private const val TYPE_ASTRAPAY = 0
        private const val TYPE_NORMAL = 1
    }

    /**
     * Any view type other than the two constants throws IllegalArgumentException. getItemViewType
     * only returns those two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val context = parent.context
        return when (viewType) {
            TYPE_ASTRAPAY -> AstrapayViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.astrapay_not_activated_payment_adapter,
                    parent, false)
            )
            TYPE_NORMAL -> NormalViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.membership_payment_method_adapter,
                    parent, false)
            )
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    /**
     * Both holder types get the same item, position and list. The else branch covers holders this
     * adapter never creates.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when(holder) {
            is NormalViewHolder -> holder.bind(mDataSet[position], position, mDataSet)
            is AstrapayViewHolder -> holder.bind(mDataSet[position], position, mDataSet)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Clears every active flag and then sets only the one at position, so exactly one merchant is
     * active. The full redraw updates every radio icon. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    private fun setInitiateClick(position: Int) {
        for (index in 0 until mDataSet.size) {
            mDataSet[index].active = false
        }
        mDataSet[position].active = true
        notifyDataSetChanged()
    }

    /**
     * lastPosition becomes selectedPosition. For example, 2 marks the third merchant active on its
     * next bind. Active flags already set in data are kept, because binding only ever sets a flag
     * to true.
     */
    fun initData(data: ArrayList<Merchant>,
                 lastPosition: Int,
                 statusAstrapayNotActivated: Boolean,
                 balance: String,
                 typePayment: String) {
        this@MembershipPaymentMethodAdapter.mDataSet = data
        this@MembershipPaymentMethodAdapter.selectedPosition = lastPosition
        this@MembershipPaymentMethodAdapter.balance = balance
        this@MembershipPaymentMethodAdapter.statusAstrapayNotActivated = statusAstrapayNotActivated
        this@MembershipPaymentMethodAdapter.typePayment = typePayment
        notifyDataSetChanged()
    }

    /**
     * Example: with statusAstrapayNotActivated true and typePayment "EWALLET", position 0 gives
     * TYPE_ASTRAPAY and position 1 gives TYPE_NORMAL. With any other type, every position gives
     * TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 &&
            statusAstrapayNotActivated &&
            typePayment == "EWALLET"
        )
            TYPE_ASTRAPAY
        else
            TYPE_NORMAL
    }

    fun reset() {
        currentPosition = -1
        selectedPosition = -1
        for (d in mDataSet) {
            d.active = false
        }
        notifyDataSetChanged()
    }

    /**
     * Performs the same steps as reset.
     */
    fun clearPayment() {
        currentPosition = -1
        selectedPosition = -1
        for (d in mDataSet) {
            d.active = false
        }
        notifyDataSetChanged()
    }

    inner class NormalViewHolder(itemView: View): BaseViewHolder<Merchant>(itemView) {

        override fun bind(data: Merchant, position: Int, mDataSet: ArrayList<Merchant>) {
            val activate: ImageView = itemView.findViewById(R.id.activate)
            val img: ImageView = itemView.findViewById(R.id.img)

            // Same object as data, since both come from mDataSet[position].
            val merchant = mDataSet[position]
            val tvBalance: TextView = itemView.findViewById(R.id.tvBalance)

            // While selectedPosition is 0 and row 0 is a normal row, each bind of any normal row
            // reports the first merchant, so the listener can be called many times while scrolling.
            if (selectedPosition == 0 && getItemViewType(0) == TYPE_NORMAL) {
                listener?.onClickPaymentMethodMembership(mDataSet[0])
            }

            // Only sets the flag to true, never false. Clearing the other merchants is left to
            // setInitiateClick, reset and clearPayment.
            if (position == selectedPosition) {
                mDataSet[position].active = true
            }

            // On a new choice, the old row is redrawn and this row is marked. setInitiateClick
            // runs only inside listener?.let, so with a null listener the other merchants' active
            // flags stay as they were.
            itemView.setOnClickListener {
                currentPosition = layoutPosition
                if (selectedPosition != currentPosition) {
                    val retroLastPosition = selectedPosition
                    selectedPosition = currentPosition
                    notifyItemChanged(retroLastPosition)
                    mDataSet[position].active = true
                    itemView.isSelected = true
                }
                listener?.let {
                    it.onClickPaymentMethodMembership(mDataSet[position])
                    setInitiateClick(position)
                }
            }

            currentPosition = position
            // The balance is parsed as a double and truncated to a long. For example, "12500.75"
            // passes 12500 to convertToRp. A non-numeric balance throws NumberFormatException
            // here.
            if (balance != "" && position == 0 && typePayment == "EWALLET") {
                val parseDouble = balance.toDouble()
                tvBalance.visibility = View.VISIBLE
                tvBalance.text = "(" + convertToRp(parseDouble.toLong()) + ")"
            } else {
                // INVISIBLE keeps the label's space, so the row layout does not shift.
                tvBalance.visibility = View.INVISIBLE
            }

            //image setup
            Glide.with(itemView.context)
                .load(merchant.image.medium)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img)

            // The off icon is set first because holders are recycled. Without this, a reused row
            // could keep an earlier item's on icon.
            activate.setImageResource(R.drawable.radio_button_off)
            if (merchant.active){
                activate.setImageResource(R.drawable.radio_button_on_copy_2)
            }
        }
    }

    /**
     * Holds no selection state. Only taps on tvAktifkan or ivChevronRight report the item, through
     * onClickActivateAstrapay.
     */
    inner class AstrapayViewHolder(itemView: View): BaseViewHolder<Merchant>(itemView) {

        override fun bind(item: Merchant, position: Int, mDataSet: ArrayList<Merchant>) {
            val ivAstrapayImg: ImageView = itemView.findViewById(R.id.ivAstrapayImg)
            val tvAktifkan: TextView = itemView.findViewById(R.id.tvAktifkan)
            val ivChevronRight: ImageView = itemView.findViewById(R.id.ivChevronRight)
            val tvDescAstrapay: TextView = itemView.findViewById(R.id.tvDescAstrapay)

            tvAktifkan.setOnClickListener {
                listener?.onClickActivateAstrapay(item)
            }

            ivChevronRight.setOnClickListener {
                listener?.onClickActivateAstrapay(item)
            }

            //image setup
            Glide.with(itemView.context)
                .load(item.image.medium)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAstrapayImg)
        }
    }

    interface MembershipPaymentMethodAdapterListener {
        fun onClickActivateAstrapay(item: Merchant)

        fun onClickPaymentMethodMembership(data: Merchant)
    }
}

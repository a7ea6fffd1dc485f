/*
 * Lists e-wallet payment merchants using two row kinds. Row 0 becomes an activation prompt when
 * initData reports the wallet as not activated and typePayment is "EWALLET"; every other row is a
 * selectable row with a bank image, a radio button and, on row 0 only, the balance. initData
 * changes what getItemViewType and bind return but doesn't notify the adapter, so it has to be
 * called before binding or followed by a redraw. The selection is held in lastPostion as in the
 * card adapter.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.activity.base.adapter_helper.BaseViewHolder
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment

class MerchantPaymentEwalletAdapter(
    var content: ArrayList<MerchantPayment>,
    listen: OnItemCheckListener
) : RecyclerView.Adapter<BaseViewHolder<*>>() {
    var listener: OnItemCheckListener = listen
    /**
     * This flag and the two strings below keep their defaults until initData is called, so the
     * prompt row and the balance stay hidden.
     */
    private var statusAstrapayNotActivated = false
    private var typePayment = ""
    private var balance = ""
    /**
     * Position of the checked normal row; -1 means none.
     */
    var lastPostion = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val context = parent.context
        // viewType comes from getItemViewType; any value other than the two constants throws.
        return when (viewType) {
            TYPE_ASTRAPAY -> {
                val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.astrapay_not_activated_payment_adapter, parent, false)
                AstrapayViewHolder(view)
            }
            TYPE_NORMAL -> {
                val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.content_merchant_ewallet, parent, false)
                NormalViewHolder(view)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val data = content[position]
        // Dispatches on the holder's class, since the generic BaseViewHolder<*> can't be bound
        // directly.
        when (holder) {
            is NormalViewHolder -> {
                holder.bind(data, position = position, mDataSet = content)
            }
            is AstrapayViewHolder -> {
                holder.bind(data, position = position, mDataSet = content)
            }
            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    override fun getItemCount(): Int {
        return content.size
    }

    /**
     * The prompt row has no radio button, so it can't become the selected payment. Its text and
     * chevron both ask the listener to activate the wallet for this item.
     */
    inner class AstrapayViewHolder constructor(itemView: View) :
        BaseViewHolder<MerchantPayment>(itemView) {
        override fun bind(
            item: MerchantPayment,
            position: Int,
            mDataSet: ArrayList<MerchantPayment>
        ) {
            val astrapayImg: ImageView = itemView.findViewById(R.id.ivAstrapayImg)
            val activateText: TextView = itemView.findViewById(R.id.tvAktifkan)
            val chevron = itemView.findViewById<View>(R.id.ivChevronRight) as ImageView
            val description: TextView = itemView.findViewById(R.id.tvDescAstrapay)
            // Click listeners are set again on every bind, so a recycled holder always reports the
            // item it currently shows.
            activateText.setOnClickListener {
                listener.onClickActivateAstrapay(item)
            }
            chevron.setOnClickListener {
                listener.onClickActivateAstrapay(item)
            }
            // DiskCacheStrategy.ALL keeps both the source image and the resized result in Glide's
            // disk cache.
            Glide.with(itemView.context)
                .load(item.bankImage.medium)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(astrapayImg)
        }

    }

    inner class NormalViewHolder constructor(itemView: View) :
        BaseViewHolder<MerchantPayment>(itemView) {

        override fun bind(data: MerchantPayment, position: Int, mDataSet: ArrayList<MerchantPayment>) {
            val border: LinearLayout = itemView.findViewById(R.id.contentCheckBox)
            val icon: ImageView = itemView.findViewById(R.id.bankIcon)
            val radioButton: RadioButton = itemView.findViewById(R.id.radiobutton)
            val balanceText: TextView = itemView.findViewById(R.id.tvBalance)
            itemView.setOnClickListener {
                // Reads the holder's position at click time instead of the bound position, which
                // can be stale after list changes.
                val clicked = adapterPosition
                if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.ewalletOnClickListener(content[clicked])
                lastPostion = clicked
                notifyDataSetChanged()
            }

            // The balance appears only on row 0 for "EWALLET" with a non-empty balance. When the
            // prompt occupies row 0, no normal holder is at row 0, so the balance never shows.
            if (balance != "" && position == 0 && typePayment == "EWALLET") {
                // Throws NumberFormatException if balance isn't numeric. The value is truncated
                // before formatting, so "150000.75" becomes 150000.
                val payBalance = balance.toDouble()
                balanceText.visibility = View.VISIBLE
                balanceText.text = "(${payBalance.toLong().convertToRp()})"
            } else {
                // INVISIBLE keeps the text's space, so rows stay the same height whether or not a
                // balance is shown.
                balanceText.visibility = View.INVISIBLE
            }

            Glide.with(itemView.context)
                .load(content[position].bankImage.medium)
                .into(icon)
            radioButton.isClickable = false
            radioButton.isChecked = lastPostion == position
        }
    }

    /**
     * Only stores the values; the caller must trigger a refresh for rows already on screen.
     */
    fun initData(statusAstrapayNotActivated: Boolean, balance: String, typePayment: String) {
        this.balance = balance
        this.statusAstrapayNotActivated = statusAstrapayNotActivated
        this.typePayment = typePayment
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && statusAstrapayNotActivated && typePayment == "EWALLET") {
            TYPE_ASTRAPAY
        } else {
            TYPE_NORMAL
        }
    }

    /**
     * Clears the selection and redraws all rows; the view types are recomputed from the current
     * initData values.
     */
    fun reDraw() {
        lastPostion = -1
        notifyDataSetChanged()
    }

    interface OnItemCheckListener {
        fun ewalletOnClickListener(item: MerchantPayment)
        fun onClickActivateAstrapay(item: MerchantPayment?)
    }

    companion object {
        private const val TYPE_ASTRAPAY = 0
        private const val TYPE_NORMAL = 1
    }
}

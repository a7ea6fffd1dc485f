/*
 * Lists card payment merchants, each row showing a bank image and a radio button, with a single
 * choice held in lastPostion. A row click reports the item to the listener, stores its position
 * and redraws every row, so only the stored row ends up checked. reDraw and reDrawPromo both clear
 * the choice.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment

class MerchantPaymentCCAdapter(var content: List<MerchantPayment>, listen: OnItemCheckListener) :
    RecyclerView.Adapter<MerchantPaymentCCAdapter.ViewHolder>() {
    var listener: OnItemCheckListener = listen
    /**
     * Position of the checked row; -1 means none is checked.
     */
    var lastPostion = -1

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.bankIcon)
        val border: RelativeLayout = itemView.findViewById(R.id.contentCheckBox)
        val radioButton: RadioButton = itemView.findViewById(R.id.radiobutton)

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is NO_POSITION while the holder is detached or its position is
                // pending an update, so such clicks are ignored.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.ccOnItemCheck(content[position])
                lastPostion = position

                // A full redraw is used because the previously checked row must be unchecked as
                // well.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_merchant_cc, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.itemView.context)
            .load(content[position].bankImage.medium)
            .into(holder.icon)

        // The radio button doesn't handle taps itself; its state comes only from lastPostion,
        // compared on every bind.
        holder.radioButton.isClickable = false
        holder.radioButton.isChecked = lastPostion == position
    }

    override fun getItemCount(): Int {
        return content.size
    }

    fun reDraw() {
        lastPostion = -1
        notifyDataSetChanged()
    }

    /**
     * Behaves exactly like reDraw.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun reDrawPromo() {
        lastPostion = -1
        notifyDataSetChanged()
    }

    interface OnItemCheckListener {
        fun ccOnItemCheck(item: MerchantPayment)
    }

}

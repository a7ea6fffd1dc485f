/*
 * Shows payment options as rows, each with a bank image loaded by Glide and a radio button, and
 * lets the user pick one. Tapping a row sends that row's MerchantPayment to the listener and makes
 * it the only checked row. The click handler and onBindViewHolder share lastPostion, the selected
 * index, where -1 means nothing is selected. reDraw clears the selection and redraws every row.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter.payment_gateway

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment

class MerchantPaymentVAAdapter(var content: List<MerchantPayment>,
								var listener: OnItemCheckListener) : RecyclerView.Adapter<MerchantPaymentVAAdapter.ViewHolder>() {

	/**
	 * At -1 no position matches, so every radio button binds unchecked.
	 */
	var lastPostion: Int = -1
	fun reDraw() {
		lastPostion = -1
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		Glide.with(holder.itemView.context).load(content[position].bankImage.small).into(holder.icon)

		// Taps go to the row's click listener instead of the button, so the checked state comes
		// only from lastPostion.
		holder.radioButton.isClickable = false
		// For example, after row 2 is tapped, row 2 binds checked and all other rows bind
		// unchecked.
		holder.radioButton.isChecked = lastPostion == position
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.content_merchant_va, parent, false)
		return ViewHolder(view)
	}

	override fun getItemCount(): Int {
		return content.size
	}

	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val icon: ImageView
		var radioButton: RadioButton

		init {
			icon = itemView.findViewById(R.id.bankIcon)
			radioButton = itemView.findViewById(R.id.radiobutton)


			itemView.setOnClickListener {
				val position = adapterPosition
				// The row may have no adapter position, for example during removal, and indexing
				// content with it would fail.
				if (position == RecyclerView.NO_POSITION) return@setOnClickListener
				listener.vaOnItemCheck(content[position])


				lastPostion = position
				// Rebinds all rows so the row that was checked before turns off.
				notifyDataSetChanged()
			}


		}

	}

	interface OnItemCheckListener {
		fun vaOnItemCheck(item: MerchantPayment)
	}
}

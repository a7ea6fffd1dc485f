/*
 * Footer row for a RecyclerView list that shows a progress bar or a tappable error text according
 * to a State value. create inflates the row and wires the retry callback once, and bind updates
 * visibility each time the state changes.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.mygarage.data.State

class ListFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

	fun bind(status: State?) {
		val progress = itemView.findViewById<ProgressBar>(R.id.progress_bar)
		val txtError = itemView.findViewById<TextView>(R.id.txt_error)
		// INVISIBLE rather than GONE keeps the row's height steady, and a null or any other state
		// hides both views.
		progress.visibility = if (status == State.LOADING) View.VISIBLE else View.INVISIBLE
		txtError.visibility = if (status == State.ERROR) View.VISIBLE else View.INVISIBLE
	}

	companion object {
		fun create(retry: () -> Unit, parent: ViewGroup): ListFooterViewHolder {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.item_list_footer, parent, false)
			view.findViewById<TextView>(R.id.txt_error).setOnClickListener { retry() }
			return ListFooterViewHolder(
				view
			)
		}
	}
}

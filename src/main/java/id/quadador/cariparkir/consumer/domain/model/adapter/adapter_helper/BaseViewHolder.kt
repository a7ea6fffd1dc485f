/*
 * Base RecyclerView holder whose subclasses fill their views from one item of type T.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter.adapter_helper

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}

package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.R as FacebookR
import id.quadador.cariparkir.consumer.R

/**
 * Check state is held only in each CheckBox view, not in content.
 */
class CheckboxAdapter(
    private var content: List<String>
) : RecyclerView.Adapter<CheckboxAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.name)
        var checkBox: CheckBox = itemView.findViewById(FacebookR.id.checkbox)
    }

    override fun onBindViewHolder(holder: CheckboxAdapter.ViewHolder, position: Int) {
        holder.textView.text = content[position]

        holder.itemView.setOnClickListener {
            // Tapping anywhere on the row flips the box. A recycled holder keeps whatever state
            // the previous row left behind.
            holder.checkBox.isChecked = !holder.checkBox.isChecked
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckboxAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_simple_checkbox, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return content.size
    }
}

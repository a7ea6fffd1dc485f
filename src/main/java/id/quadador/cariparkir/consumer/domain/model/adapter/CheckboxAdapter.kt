/*
 * Lists strings with a checkbox per row and remembers which row positions are checked, so checks
 * survive holder recycling. Binding restores each box from checkedRows, and the box's change
 * listener writes back into the set whether the user taps the box or the row.
 */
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
 * Check state is held per row position in the adapter, not in content.
 */
class CheckboxAdapter(
    private var content: List<String>
) : RecyclerView.Adapter<CheckboxAdapter.ViewHolder>() {

    /**
     * A set, so a row toggled on twice still has one entry, and unchecking removes it.
     */
    private val checkedRows = mutableSetOf<Int>()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.name)
        var checkBox: CheckBox = itemView.findViewById(FacebookR.id.checkbox)
    }

    override fun onBindViewHolder(holder: CheckboxAdapter.ViewHolder, position: Int) {
        holder.textView.text = content[position]
        // The previous listener is detached first, so restoring isChecked during binding does not
        // run a listener and write to checkedRows.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = position in checkedRows
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            val pos = holder.adapterPosition
            // NO_POSITION occurs while the holder is being removed or not yet laid out; the change
            // is then not recorded.
            if (pos == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
            if (isChecked) checkedRows.add(pos) else checkedRows.remove(pos)
        }

        holder.itemView.setOnClickListener {
            // Tapping anywhere on the row flips the box. The row's state is restored from
            // checkedRows whenever a holder is bound.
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

/*
 * Shows user manual titles in a RecyclerView and passes the tapped item to the listener given at
 * construction. The list starts empty until initData swaps in a new one and redraws every row.
 * Each bound row shows its title, sends its own item on click and hides its divider only when it
 * is the last row.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.UserManual

class AdapterListManual(
    private val listener: AdapterListManualListener,
)  : RecyclerView.Adapter<AdapterListManual.ViewHolder>() {

    private var listManual : ArrayList<UserManual> = arrayListOf()

    interface AdapterListManualListener {
        fun onClickManual(item : UserManual)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The caller's list is kept by reference, so later edits to it appear only after another
     * notify call.
     */
    fun initData(usersManual: ArrayList<UserManual>){
        listManual = usersManual
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_list_manual, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listManual.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = listManual[position].title
        holder.itemView.setOnClickListener { listener.onClickManual(listManual[position]) }
        // With 3 items lastIndex is 2, so only row 2 hides vLine. The else branch restores it on
        // recycled views that were last before.
        if (position == listManual.lastIndex) holder.itemView.findViewById<View>(R.id.vLine).visibility = View.GONE
        else holder.itemView.findViewById<View>(R.id.vLine).visibility = View.VISIBLE
    }
}

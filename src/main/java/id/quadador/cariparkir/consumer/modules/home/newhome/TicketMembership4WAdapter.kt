/*
 * Keeps its own list of four-wheel orders and shows each one as a row of the platform's two-line
 * list layout, with the package name above the status description. Callers fill the list with
 * initData and empty it with clear, and each call redraws the whole list.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.model.response.order.OrderFourW

/**
 * MobiPass orders of the e-ticket list: name and status per row.
 */
class TicketMembership4WAdapter : RecyclerView.Adapter<TicketMembership4WAdapter.ViewHolder>() {

    private val items = ArrayList<OrderFourW>()

    /**
     * Appends instead of replacing, so two calls without clear in between show each order twice.
     */
    fun initData(data: List<OrderFourW>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = items[position].packageName
        holder.status.text = items[position].statusDesc
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val status: TextView = view.findViewById(android.R.id.text2)
    }
}

/*
 * Lists search results by name and type and reports a tapped row's coordinates and item to an
 * ItemListener. Binding stores the row's SearchItem on the holder. The click handler, installed
 * once when the holder is created, reads that field at tap time. A recycled holder therefore
 * reports the item it last showed.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.response.SearchItem

class HistorySearchAdapter(
    private var searchItem: List<SearchItem>, private var mListener: ItemListener?
) : RecyclerView.Adapter<HistorySearchAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_search_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return searchItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.parkingName!!.text = searchItem[position].name
        holder.parkingCategory!!.text = searchItem[position].type
        holder.currentItem = searchItem[position]
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var currentItem: SearchItem? = null
        var parkingName: TextView? = itemView.findViewById<View>(R.id.mulpixel) as TextView
        var parkingCategory: TextView? = itemView.findViewById<View>(R.id.tvCategory) as TextView
        init {
            itemView.setOnClickListener {
                // A tap requires a non-null listener and a bound item whose location has non-null
                // latitude and longitude. Any missing value throws a NullPointerException here.
                mListener!!.onItemClick(
                    currentItem!!.location!!.latitude!!, currentItem!!.location!!.longitude!!, currentItem!!
                )
            }
        }
    }

    interface ItemListener {
        fun onItemClick(lat: Double, lng: Double, selectedSearch: SearchItem)
    }

}

/*
 * Shows points of interest as rows of name and address, and passes the tapped item to an optional
 * listener. The list is fixed at construction. With no listener, taps do nothing.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemListCariPromoPoi

class AdapterSearchPoi(
    mContext: Context,
    listLocationPoi: List<ItemListCariPromoPoi>,
    mListener: ItemListener?
) :
    RecyclerView.Adapter<AdapterSearchPoi.ViewHolder>() {

    private var locationList = arrayListOf<ItemListCariPromoPoi>()
    /**
     * Public and mutable, so the receiver of clicks can be set or replaced after construction.
     */
    var mListener: ItemListener? = mListener

    init {
        // The cast keeps the caller's own list object, so its size is what getItemCount returns.
        this.locationList = listLocationPoi as ArrayList<ItemListCariPromoPoi>
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterSearchPoi.ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.content_list_search_poi, parent, false)
        )
    }

    override fun getItemCount(): Int {

        return locationList.size
    }


    override fun onBindViewHolder(
        viewHolder: AdapterSearchPoi.ViewHolder,
        position: Int
    ) {

        // Captured per bind so the click handler reports the item that was shown at this position.
        val poi = locationList.get(position)

        viewHolder.title?.text = locationList.get(position).name
        viewHolder.addressLocation?.text = locationList.get(position).address



        viewHolder.itemView.setOnClickListener {
            // The safe call makes taps do nothing while no listener is set.
            mListener?.onItemClickSearh(poi)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = itemView.findViewById<View>(R.id.tvLocationNameSearch) as TextView
        var addressLocation: TextView? = itemView.findViewById<View>(R.id.tvAddressLocation) as TextView

    }

    /**
     * Callback through which the host receives the tapped point of interest.
     */
    open interface ItemListener {
        fun onItemClickSearh(item: ItemListCariPromoPoi)
    }



}

/*
 * Shows the name of each PoiMerchant as a row, with no click handling. Rows are inflated with the
 * context passed to the constructor, not the parent's. The holder finds its title view once and
 * fills it in bind. The caller's list is kept as the same object through a cast, so it must be a
 * java.util.ArrayList at runtime.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.PoiMerchant

import java.util.ArrayList

class AdapterListPoi(mContext: Context, items: List<PoiMerchant>) :
    RecyclerView.Adapter<AdapterListPoi.ViewHolder>() {
    private val mContext: Context
    private var items = ArrayList<PoiMerchant>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return ViewHolder(inflater.inflate(R.layout.item_list_poi, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val poi: PoiMerchant = items[position]
        holder.bind(poi)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids are just positions, so an item's id shifts whenever the list is reordered or changes
     * size.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titlePoi: TextView?
        fun bind(data: PoiMerchant) {
            if (titlePoi != null) {
                titlePoi!!.text = data.name
            }
        }

        init {
            // The non-null cast throws if the row layout has no TextView with this id.
            titlePoi = itemView.findViewById<View>(R.id.tvListPoi) as TextView
        }
    }

    init {
        this.mContext = mContext
        this.items = items as ArrayList<PoiMerchant>
    }
}

/*
 * Lists recent merchant search terms as plain text rows and hands the tapped row's text back to
 * the listener supplied by the caller, instead of navigating itself. The caller's ArrayList is
 * stored directly rather than copied, so later changes to it show once the adapter is notified.
 * The context is kept, but no method here reads it.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R

import java.util.ArrayList

class AdapterLastSearchedCariPromoMerchant(
    mContext: Context,
    listLocationMerchant: ArrayList<String>,
    mListener: ItemListenerRecentMerchant?
) :
    RecyclerView.Adapter<AdapterLastSearchedCariPromoMerchant.ViewHolder>() {
    private var locationList =
        ArrayList<String>()
    private var mContext: Context? = null
    /**
     * Can be null or swapped at any time after construction, and taps are ignored while it is
     * null.
     */
    var mListener: ItemListenerRecentMerchant?

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView?

        init {
            // The cast throws if the inflated row has no TextView with this id.
            title = itemView.findViewById<View>(R.id.tvTitlePoiSearch) as TextView
        }
    }

    init {
        this.mListener = mListener
        this.mContext = mContext
        locationList = listLocationMerchant
    }

    interface ItemListenerRecentMerchant {
        fun onItemClickRecentMerchant(value: String?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v: View = inflater.inflate(R.layout.item_last_searched_poi, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return locationList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val detail = locationList[position]
        viewHolder.title?.text = locationList[position]
        // The listener is read when the tap happens, not when the row is bound, so one set after
        // binding still receives taps.
        viewHolder.itemView.setOnClickListener {
            if (mListener != null) {
                mListener!!.onItemClickRecentMerchant(detail)
            }
        }
    }
}

/*
 * Shows recently searched promo locations as single-line rows with each location's name, and
 * tapping a row opens the promo search results screen for that location. The constructor keeps the
 * caller's list object itself, so rows follow that list, and the context given here is the one
 * that launches the next screen.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoSearchResult
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemListCariPromoPoi

import java.util.ArrayList

class AdapterLastSearchedCariPromo(
    mContext: Context,
    listLocationPoi: List<ItemListCariPromoPoi>
) :
    RecyclerView.Adapter<AdapterLastSearchedCariPromo.ViewHolder>() {
    private var locationList =
        ArrayList<ItemListCariPromoPoi>()
    private var mContext: Context
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView?
        init {
            // The row layout must hold a TextView with this id, or the non-null cast throws when
            // the holder is created.
            title = itemView.findViewById<View>(R.id.tvTitlePoiSearch) as TextView
        }
    }

    init {
        this.mContext = mContext
        // The cast keeps the caller's own list rather than a copy and succeeds only when it is a
        // java.util.ArrayList at runtime; any other List type throws ClassCastException.
        locationList = listLocationPoi as java.util.ArrayList<ItemListCariPromoPoi>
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
        viewHolder.title?.text = locationList[position].name
        // The listener captures this position's item, so a recycled holder bound to a new position
        // gets a fresh listener for its new item.
        viewHolder.itemView.setOnClickListener {
            mContext.startActivity(CariPromoSearchResult.newIntent(mContext, detail))
        }
    }
}

/*
 * Shows trending searches as single-line rows and passes the tapped entry to an optional listener.
 * The list is given at construction and read by position. Each title gets a fixed prefix before
 * the name.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemListTrendingSearch

class AdapterTrendingSearchCariPromo(
    mContext: Context,
    listLocationPoi: List<ItemListTrendingSearch>,
    mListener: ItemListenerTrendingSearch?
) :
    RecyclerView.Adapter<AdapterTrendingSearchCariPromo.ViewHolder>() {

    private var trendingList = arrayListOf<ItemListTrendingSearch>()
    /**
     * Public and mutable, so the click receiver can be changed after construction. While it is
     * null, taps are ignored.
     */
    var mListener: ItemListenerTrendingSearch? = mListener
    private var mContext: Context = mContext

    init {
        // The cast keeps the caller's own list object rather than copying it.
        this.trendingList = listLocationPoi as ArrayList<ItemListTrendingSearch>
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AdapterTrendingSearchCariPromo.ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trending_search_caripromo, parent, false)
        )
    }

    override fun getItemCount(): Int {

        return trendingList.size
    }


    override fun onBindViewHolder(
        viewHolder: AdapterTrendingSearchCariPromo.ViewHolder,
        position: Int
    ) {

        // Captured per bind so the click reports the entry shown at this position.
        val search = trendingList.get(position)

        // The title is the fixed symbol, a space, and then the entry's name.
        viewHolder.title?.text = "\uD83D\uDD25" + " " +trendingList.get(position).name



        viewHolder.itemView.setOnClickListener {
            mListener?.onItemClickTrendingSearch(search)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView? = itemView.findViewById<View>(R.id.tvTrendingName) as TextView

    }

    /**
     * Callback through which the host receives the tapped trending search entry.
     */
    open interface ItemListenerTrendingSearch {
        fun onItemClickTrendingSearch(item: ItemListTrendingSearch)
    }



}

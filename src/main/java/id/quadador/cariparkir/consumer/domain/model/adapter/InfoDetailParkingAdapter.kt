/*
 * Supplies one row per ParkingInfo, each inflated from the category bottom-sheet layout, with the
 * row count taken from the list given to the constructor.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.ParkingInfo

class InfoDetailParkingAdapter(listInfo: ArrayList<ParkingInfo> ) : RecyclerView.Adapter<InfoDetailParkingAdapter.ViewHolder>() {

    /**
     * Holds the caller's ArrayList itself behind a read-only type, so entries the caller adds
     * later change getItemCount.
     */
    private var listInfo: List<ParkingInfo> = listInfo

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_category_bottomsheet, parent, false))
    }

    override fun getItemCount(): Int {
        return listInfo.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

}

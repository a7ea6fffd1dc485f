/*
 * Shows a fixed list of ParkingInfo entries in a RecyclerView: each row is inflated from
 * ui_info_list_parking and filled with the title, description and image of the entry at its
 * position. The adapter never changes the list it was given.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.ParkingInfo

class ListInfoDetaiParkAdapter(private var listInfo: ArrayList<ParkingInfo>) :
    RecyclerView.Adapter<ListInfoDetaiParkAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context).inflate(
            R.layout.ui_info_list_parking, parent, false
        )
        return ViewHolder(inflater)
    }

    override fun getItemCount(): Int {
        return listInfo.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.tv_header).text = listInfo[position].title
            findViewById<TextView>(R.id.tv_desc).text = listInfo[position].description
            // Glide loads the image asynchronously. Because into() targets the view itself,
            // rebinding a recycled row cancels the load still pending for its previous entry.
            Glide.with(context).load(listInfo[position].image).into(findViewById<ImageView>(R.id.iv_info))
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

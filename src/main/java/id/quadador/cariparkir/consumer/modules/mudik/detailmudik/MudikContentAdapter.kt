/*
 * Fills a grid of facility cells from a list of Items. Each cell shows the item's text and an icon
 * chosen by matching the item's id against fixed codes. A null list counts as empty. Every
 * ViewHolder keeps a reference to the contract passed to the adapter's constructor.
 */
package id.quadador.cariparkir.consumer.modules.mudik.detailmudik

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.response.Items

class MudikContentAdapter (val content: List<Items>?,
                                   val onClickItem: DetailMudikContract) :
        RecyclerView.Adapter<MudikContentAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.element_fasilitas_mudik, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null content list yields zero cells, so the adapter works without any list.
     */
    override fun getItemCount(): Int = content?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null item or null text sets an empty string, so a recycled view never keeps its
        // previous text.
        holder.item?.text = content?.get(position)?.text.orEmpty()
        // Ids must match exactly and are case-sensitive. Any other id, including null, falls back
        // to bg_rounde_red_gradient; for example, "fp-1" gets the fallback.
        val imageResourceId: Int =
            when (content?.get(position)?.id) {
                "FP-1" -> R.drawable.ic_kids_corner
                "FP-2" -> R.drawable.ic_kursi_pijat
                "FP-3" -> R.drawable.ic_free_takjil
                "FP-4" -> R.drawable.ic_mushola
                "FP-5" -> R.drawable.ic_rest_area
                "FP-6" -> R.drawable.ic_medical_check_up
                "FM-1" -> R.drawable.ic_sales_booth
                "FM-2" -> R.drawable.ic_service_booth
                "FM-3" -> R.drawable.ic_sparepart
                else -> R.drawable.bg_rounde_red_gradient
            }

        holder.image?.setImageResource(imageResourceId)
    }

    /**
     * An inner class, so it can read the adapter's onClickItem. Views are looked up once per
     * holder and are nullable because findViewById returns null when the layout lacks that id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val container: ConstraintLayout?
        val item: TextView?
        val image: ImageView?
        val listener: DetailMudikContract

        init {
            container = itemView.findViewById(R.id.container)
            item = itemView.findViewById(R.id.item)
            image = itemView.findViewById(R.id.image)

            listener = onClickItem
        }
    }
}

/*
 * Shows malls as tiles with an image and a name. On tap it passes that mall's id, image, name,
 * address and coordinates, all as strings, to NavToDetailJelajahMall. A null list gives no rows.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailJelajahMall

class AdapterMallMenu(
    items: List<MallList.ItemMall>?,
    private val listener: NavToDetailJelajahMall
) :
    RecyclerView.Adapter<AdapterMallMenu.ViewHolder>() {

    private var items : List<MallList.ItemMall>? = ArrayList()

    init {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_menu_mall, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val mall = items?.get(position)

        val crf = CircularProgressDrawable(Application.instance)
        crf.strokeWidth = 5f
        crf.centerRadius = 30f
        crf.start()

        // Glide is scoped to the row view rather than to an activity or fragment.
        Glide.with(holder.itemView).load(mall?.image).into(holder.image)
        holder.title.text = mall?.name

        // Every field goes through toString(), so a null field arrives as the text "null" and not
        // as a Kotlin null.
        holder.itemView.setOnClickListener {
            listener.toDetailJelajahMall(
                mall?.id.toString(),
                mall?.image.toString(),
                mall?.name.toString(),
                mall?.address.toString(),
                mall?.lat.toString(),
                mall?.lng.toString()
            )
        }
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder never runs against a null list.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.ivMall) as ImageView
        val title: TextView = itemView.findViewById(R.id.tvMall) as TextView
    }
}

/*
 * Displays parking categories in a RecyclerView, each row a name and an image fetched by Glide
 * from the category's imageUrl. The list is fixed at construction and is read by position on every
 * bind.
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
import id.quadador.cariparkir.consumer.domain.model.CategoryParking

class CategoryAdapter(
    private var categoryParking: List<CategoryParking>,
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder fields are nullable but are always assigned in init, so the !! only fails if
        // the layout lacks these ids.
        holder.categoryName!!.text = categoryParking[position].categoryName
        val imageCategoryView = holder.imageCategoryView!!
        Glide.with(imageCategoryView.context)
            .load(categoryParking[position].imageUrl)
            .into(imageCategoryView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.element_category_bottomsheet, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categoryParking.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categoryName: TextView?
        var imageCategoryView: ImageView?

        init {
            // findViewById returns null when the id is missing, and casting that null to a
            // non-null TextView throws at holder creation.
            categoryName = itemView.findViewById(R.id.tvCategory) as TextView
            imageCategoryView = itemView.findViewById(R.id.ivCategory) as ImageView

        }
    }
}

/*
 * Renders CategoryNewsPromo names as cards of which one row position is highlighted, starting with
 * position 0. onBindViewHolder paints each row from selectedPosition. A row tap moves
 * selectedPosition, rebinds the previously selected row so it reverts, repaints the tapped holder
 * directly, then reports the tap to the CellClickListener.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.CategoryNewsPromo
import id.quadador.cariparkir.consumer.domain.model.CellClickListener

class CategoryNewsAdapter(
    var mContext: Context,
    var list: ArrayList<CategoryNewsPromo>,
    private val cellClickListener: CellClickListener
) :
    RecyclerView.Adapter<CategoryNewsAdapter.MyViewHolder>() {


    /**
     * Holds only the most recently bound item; the click handler reads list[currentPosition]
     * instead of this field.
     */
    private var currentItem: CategoryNewsPromo? = null
    private var currentPosition: Int = 0
    private var selectedPosition = 0

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var tvCategory: TextView = v.findViewById(R.id.tvTextCategory)
        var lyCategory: CardView = v.findViewById(R.id.ly_category)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_category_news, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {

        // Both branches set every color, since a recycled holder may still show the other state.
        if (position == selectedPosition) {
            holder.itemView.isSelected = true
            holder.lyCategory.setCardBackgroundColor(Color.parseColor("#231f20"))
            holder.tvCategory.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.itemView.isSelected = false
            holder.lyCategory.setCardBackgroundColor(Color.parseColor("#ffffff"))
            holder.tvCategory.setTextColor(Color.parseColor("#b7bac2"))
        }
        currentItem = list[position]
        holder.tvCategory.text = currentItem!!.name

        holder.itemView.setOnClickListener {
            currentPosition = holder.layoutPosition
            val lastSelectedPosition = selectedPosition
            if (lastSelectedPosition != currentPosition) {
                selectedPosition = currentPosition
                // Example: with row 0 selected and row 3 tapped, selectedPosition becomes 3, row 0
                // is rebound with the unselected colors, and row 3 is painted below without
                // waiting for a rebind.
                notifyItemChanged(lastSelectedPosition)
                holder.lyCategory.setCardBackgroundColor(Color.parseColor("#231f20"))
                holder.tvCategory.setTextColor(Color.parseColor("#ffffff"))
                holder.itemView.isSelected = true
            }
            // Runs on every tap, including a tap on the row already selected, in which case
            // nothing is repainted.
            cellClickListener.onCellClickListener(holder, selectedPosition, list[currentPosition])
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


}

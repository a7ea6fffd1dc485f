/*
 * Shows a row of category tabs and tracks which one is selected through each item's active flag.
 * initData installs the category list and refreshes, and each bind styles a tab by that flag. When
 * a listener is present, a tap clears every flag, sets the tapped one, redraws all rows, and then
 * passes the tapped ItemCategory to onClickService.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoCollectionTabsListener

class AdapterCollectionTabsCariPromo(private val listener: CariPromoCollectionTabsListener?) :
    RecyclerView.Adapter<AdapterCollectionTabsCariPromo.ViewHolder>() {
    /**
     * Starts empty until initData is called. The adapter changes the active flags on these
     * ItemCategory objects, which are the caller's own instances.
     */
    private var mDataSet = ArrayList<ItemCategory>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.services_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])
        // The handler captures the position from this bind. Because a selection calls
        // notifyDataSetChanged, every row is rebound and receives a fresh position. Without a
        // listener, a tap changes nothing.
        holder.itemView.setOnClickListener {
            listener?.let {
                setActivePositionService(position)
                it.onClickService(mDataSet[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataSet?.let { it.size } ?: 0
    }

    /**
     * Clears all flags before setting one, so only the tapped tab stays active. For example,
     * tapping position 2 of 4 leaves only index 2 true. A full refresh is used because both the
     * old and the new tab change.
     */
    private fun setActivePositionService(position: Int) {
        val totalItem = mDataSet.size
        for (i in 0 until totalItem) {
            mDataSet!![i].active = false
        }
        mDataSet!![position].active = true
        notifyDataSetChanged()
    }

    fun initData(services: ArrayList<ItemCategory>) {
        // Keeps the passed list itself rather than a copy.
        this.mDataSet = services
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val dataServices: TextView = itemView.findViewById(R.id.dataService)

        @SuppressLint("SetTextI18n")
        fun bind(data: ItemCategory) {

            // The active tab gets a yellow background with white text; the others get a grey
            // background with dark text. Both branches set both properties, so recycled views drop
            // earlier styling.
            if (data.active) {
                dataServices.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_rounded_yellow_solid)
                dataServices.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            } else {
                dataServices.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_rounded_f1f1f1_solid)
                dataServices.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_3b))
            }

            dataServices.text = data.name

        }

    }
}

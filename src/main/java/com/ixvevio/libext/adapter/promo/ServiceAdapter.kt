/*
 * Shows a list of services as a single-choice row of labels in a RecyclerView, with the chosen one
 * drawn in the active style. The host supplies the list through initData and receives taps through
 * ServiceAdapterListener. A tap first moves the active flag to the tapped item and then reports
 * it. The selection lives in each Service's active field, so the adapter and the list's owner
 * share it.
 */
package com.ixvevio.libext.adapter.promo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.model.response.service.Service

class ServiceAdapter(private val listener: ServiceAdapterListener?) :
    RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {

    private var mDataSet: ArrayList<Service> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.services_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])
        // With no listener a tap does nothing, not even the highlight change.
        holder.itemView.setOnClickListener {
            listener?.let {
                setActivePositionService(position)
                it.onClickService(mDataSet[position])
            }
        }
    }

    /**
     * Clears every active flag, sets only the one at position, then redraws all rows. For three
     * items and position 1 the flags become false, true, false. A position outside the list
     * throws.
     */
    fun setActivePositionService(position: Int) {
        for (i in 0 until mDataSet.size) {
            mDataSet[i].active = false
        }
        mDataSet[position].active = true
        notifyDataSetChanged()
    }

    fun initData(services: ArrayList<Service>) {
        this@ServiceAdapter.mDataSet = services
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dataServices = itemView.findViewById<View>(R.id.dataService) as TextView


        /**
         * Both branches set the background and the text colour because holders are reused and
         * would otherwise keep the previous item's style.
         */
        fun bind(data: Service) {
            if (data.active) {
                dataServices.background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.bg_active_service)
                dataServices.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.activeServiceText
                    )
                )
            } else {
                dataServices.background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.bg_non_active_service)
                dataServices.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.nonActiveServiceText
                    )
                )
            }
            dataServices.text = data.description
        }
    }
}

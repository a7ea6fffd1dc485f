/*
 * Renders a strip of service tabs. Tapping one marks it as the only active tab, redraws every row
 * and then tells the listener. The adapter also keeps lists keyed by the statuses "waiting",
 * "active", "used" and "expired", filled by setStatusData. The getters create an empty list the
 * first time a status is read, so they never return null.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.model.response.service.Service

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.home.newhome.ResponseServiceCariPromo

class AdapterTabCariPromoService(private val listener: CariPromoServiceListener?) :
    RecyclerView.Adapter<AdapterTabCariPromoService.ViewHolder>() {

    private var mDataSet: ArrayList<Service> = arrayListOf()
    /**
     * The getters return the stored list itself, so callers that add to it change what later calls
     * see.
     */
    private val statusData = HashMap<String, ArrayList<ResponseServiceCariPromo.Data>>()
    fun getWaitingData() = statusData.getOrPut("waiting") { arrayListOf() }
    fun getActiveData() = statusData.getOrPut("active") { arrayListOf() }
    fun getUsedData() = statusData.getOrPut("used") { arrayListOf() }
    fun getExpiredData() = statusData.getOrPut("expired") { arrayListOf() }

    /** The e-vouchers of [status] now listed; the e-ticket tab's scroll listener asks for a page by their count. */
    fun setStatusData(status: String, rows: List<*>) {
        // Only the row count is kept. Each row becomes a new empty Data, and the result replaces
        // any earlier list for that status.
        statusData[status] = rows.mapTo(arrayListOf()) { ResponseServiceCariPromo.Data() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.services_adapter, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mDataSet[position])

        // The position is captured at bind time. This holds because setActivePositionService
        // triggers a full rebind, which gives every row a fresh listener.
        holder.itemView.setOnClickListener {
            listener?.let { li ->
                setActivePositionService(position)
                li.onClickService(mDataSet[position])
            }
        }


    }

    override fun getItemCount(): Int {
        return mDataSet?.size ?: 0
    }

    fun setActivePositionService(position: Int) {
        val size = mDataSet.size - 1
        // The loop clears every flag before one is set. With 3 services, size is 2 and indices 0,
        // 1 and 2 are cleared.
        for (i in 0..size) {
            mDataSet[i].active = false
        }
        mDataSet[position].active = true

        // A full refresh is used because any row may have lost its highlight.
        notifyDataSetChanged()
    }

    fun initData(services: ArrayList<Service>) {
        // Keeps the caller's list, so active flags set later are written into the caller's Service
        // objects.
        mDataSet = services
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dataServices: TextView = itemView.findViewById<View>(R.id.dataService) as TextView


        fun bind(data: Service) {
            // Both branches set background and text colour, so a recycled view never keeps the
            // other state's look.
            if (data.active) {
                dataServices.background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.bg_white_yellowstroke_overlay
                )
                dataServices.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.payment_of_promo
                    )
                )
            } else {
                dataServices.background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.bg_non_active_service
                )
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

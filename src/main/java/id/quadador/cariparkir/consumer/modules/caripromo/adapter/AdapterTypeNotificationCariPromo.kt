/*
 * Shows notification types as a single-choice list in which at most one row is highlighted in the
 * accent colour and the rest are grey. The highlighted row is tracked by selectedPosition, which
 * starts at -1, so nothing is highlighted until the first tap. A tap on another row moves the
 * selection, repaints the tapped row directly, rebinds the old row so it turns grey, and passes
 * the tapped item to mListener. A tap on the row that is already selected changes nothing and
 * reports nothing.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.NotificationTypeCariPromo

class AdapterTypeNotificationCariPromo (private val context: Context, items : List<NotificationTypeCariPromo>, var mListener: ItemListener?) :
    RecyclerView.Adapter<AdapterTypeNotificationCariPromo.ViewHolder>() {

    private var items = ArrayList<NotificationTypeCariPromo>()
    private var selectedPosition = -1
    private var currentPosition = -1

    init {
        // The cast keeps the caller's own list object, so later changes to that list show up after
        // a notify call.
        this.items = items as ArrayList<NotificationTypeCariPromo>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_type_notification_caripromo, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        holder.bind(data, position , holder)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvTypeNotif : CardView? = itemView.findViewById(R.id.cvTypeNotif)
        var tvTypeNotif : TextView? = itemView.findViewById(R.id.tvTypeNotification)

        fun bind(data: NotificationTypeCariPromo, position: Int, holder : ViewHolder) {
            tvTypeNotif?.text = data.type

            // Colours are chosen on every bind because rows are recycled: a view that was
            // highlighted must be repainted grey when it is bound to another position.
            if (position == selectedPosition){
                holder.cvTypeNotif?.setBackgroundResource(R.color.sunflower)
                holder.tvTypeNotif?.setTextColor(Color.parseColor("#FFFFFF"))
            }else{
                holder.cvTypeNotif?.setBackgroundResource(R.color.colorf1f1f1)
                holder.tvTypeNotif?.setTextColor(Color.parseColor("#3b3b3b"))
            }

            holder.itemView.setOnClickListener {
                // The position is read when the tap happens, not when the row was bound, so it
                // still matches the row after items shift.
                currentPosition = holder.layoutPosition

                if (selectedPosition != currentPosition) {
                    val lastPosition = selectedPosition
                    selectedPosition = currentPosition
                    // The old row is repainted grey by rebinding it, while the tapped row is
                    // painted at once below instead of waiting for its own rebind.
                    notifyItemChanged(lastPosition)
                    holder.cvTypeNotif?.setBackgroundResource(R.color.sunflower)
                    holder.tvTypeNotif?.setTextColor(Color.parseColor("#FFFFFF"))
                    holder.itemView.isSelected = true
                    mListener?.onClickType(data)

                }
            }

            this@AdapterTypeNotificationCariPromo.currentPosition = position
        }
    }

    interface ItemListener {
        fun onClickType(data: NotificationTypeCariPromo)
    }
}

/*
 * Lists referral history entries, showing each entry's referred user, date and a gender icon. The
 * list is fixed at construction and rows read it by position, so item count and bindings follow
 * whatever that list holds.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.HistoryPoint

/**
 * The list is held by reference and no method replaces it or notifies changes.
 */
class AdapterReferral(
    private val listReferral: ArrayList<HistoryPoint>
) : RecyclerView.Adapter<AdapterReferral.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_history_referral, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listReferral.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(
            R.id.tv_name
        ).text = listReferral[position].user_referral
        holder.itemView.findViewById<TextView>(
            R.id.tv_date
        ).text = listReferral[position].date
        // The match ignores case, so "f" and "F" both pick the woman icon, and any other value
        // picks the man icon. Both branches set the image, so recycled views never keep an old
        // icon.
        if (listReferral[position].gender.equals("f",true)){
            holder.itemView.findViewById<CircleImageView>(R.id.iv_gender).setImageResource(R.drawable.ic_woman)
        }else{
            holder.itemView.findViewById<CircleImageView>(R.id.iv_gender).setImageResource(R.drawable.ic_man)
        }

    }
}

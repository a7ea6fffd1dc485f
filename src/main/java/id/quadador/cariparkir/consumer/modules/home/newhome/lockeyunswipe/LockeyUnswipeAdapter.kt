/*
 * Shows the list of tickets handed to the constructor as two-line rows and turns a tap on a row
 * into a start of TicketViewLockey. The adapter holds the list as given and never changes it. Any
 * change to the rows has to come from the owner of the list.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome.lockeyunswipe

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvevio.libext.model.response.membership.Ticket

import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewLockey

/**
 * Lockey orders on the home screen whose locker has not been opened yet: location and locker
 * position per card; a tap opens the order's e-ticket.
 */
class LockeyUnswipeAdapter(private val activity: Activity, private val items: List<Ticket>) :
    RecyclerView.Adapter<LockeyUnswipeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.location.text = item.locationName
        holder.position.text = item.lockeyPosition
        // The listener is set on every bind because rows are recycled. It captures the item for
        // this position, so a reused row opens the ticket it now shows, passed under the
        // "idTicket" extra.
        holder.itemView.setOnClickListener {
            activity.startActivity(Intent(activity, TicketViewLockey::class.java).putExtra("idTicket", item.id))
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val location: TextView = view.findViewById(android.R.id.text1)
        val position: TextView = view.findViewById(android.R.id.text2)
    }
}

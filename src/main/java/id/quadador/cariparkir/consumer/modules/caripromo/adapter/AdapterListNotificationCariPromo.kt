/*
 * Renders promo notifications as rows showing type, title and an HTML-formatted message, tints
 * unread ones, and forwards taps to an optional listener. onCreateViewHolder inflates the
 * notification row and the holder finds its views once. onBindViewHolder then calls bind and
 * installs a click listener that holds that row's notification. The item list is the caller's own
 * object, cast in place, so it must be a java.util.ArrayList at runtime.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemNotificationCariPromo

import java.util.ArrayList

import org.sufficientlysecure.htmltextview.HtmlTextView

class AdapterListNotificationCariPromo(
    context: Context,
    items: List<ItemNotificationCariPromo>,
    mListener: ItemListener?
) :
    RecyclerView.Adapter<AdapterListNotificationCariPromo.ViewHolder>() {
    private var items =
        ArrayList<ItemNotificationCariPromo>()
    private var context: Context? = null
    var mListener: ItemListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lyBgNotif: LinearLayout?
        var tvTypeNotif: TextView?
        var tvTitleNotif: TextView?
        var tvDescNotif: HtmlTextView?

        fun bind(data: ItemNotificationCariPromo) {
            // Only the exact string "Unread" counts as unread; null, a different case or any other
            // value gets white. Both branches set a colour because a recycled row may still carry
            // the previous item's background.
            if (data.readStatus == "Unread") {
                if (lyBgNotif != null)
                    lyBgNotif!!.setBackgroundResource(R.color.sunflower10percent)
            } else {
                if (lyBgNotif != null)
                    lyBgNotif!!.setBackgroundResource(R.color.white)
            }

            if (tvTitleNotif != null) {
                // Visibility is set on every bind so the title shows whatever state the recycled
                // view was left in.
                tvTitleNotif!!.visibility = View.VISIBLE
                tvTitleNotif!!.text = data.title
            }
            if (tvTypeNotif != null)
                tvTypeNotif!!.text = data.type
            if (tvDescNotif != null)
                // The message is parsed as HTML markup rather than shown as plain text.
                tvDescNotif!!.setHtml(data.message)
        }

        init {
            // The nullable casts let the layout lack any of these views, and bind then skips the
            // missing ones through its null checks.
            lyBgNotif = itemView.findViewById<View>(R.id.lyBgNotif) as LinearLayout?
            tvTypeNotif = itemView.findViewById<View>(R.id.tvTypeNotif) as TextView?
            tvTitleNotif = itemView.findViewById<View>(R.id.tvTitleNotif) as TextView?
            tvDescNotif = itemView.findViewById<View>(R.id.tvDescNotif) as HtmlTextView?
        }
    }

    interface ItemListener {
        fun onItemClickNotif(data: ItemNotificationCariPromo)
    }

    init {
        this.mListener = mListener
        this.items = items as ArrayList<ItemNotificationCariPromo>
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            inflater.inflate(
                R.layout.item_list_notif_caripromo,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val promo: ItemNotificationCariPromo = items[position]
        holder.bind(promo)
        holder.itemView.setOnClickListener {
            // The safe call reads the listener at tap time, so with no listener the tap does
            // nothing.
            mListener?.onItemClickNotif(promo)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids equal positions, so an item's id changes whenever items are inserted, removed or
     * reordered; RecyclerView uses them only when stable ids are turned on.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}

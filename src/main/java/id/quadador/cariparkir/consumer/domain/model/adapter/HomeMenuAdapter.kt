/*
 * Lists home menu sections, each a title over a nested two-column grid of HomeContentAdapter tiles
 * built from that section's content. The click callbacks and activity pass unchanged into every
 * inner adapter.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.HomeMenuModel
import id.quadador.cariparkir.consumer.modules.home.HomeContract

class HomeMenuAdapter(
    private val  menu: List<HomeMenuModel>, val onClickItem: HomeContract.onClickBottomSheet, val requireActivity: FragmentActivity) : RecyclerView.Adapter<HomeMenuAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_menu_home_new, parent, false))
    }

    override fun getItemCount(): Int = menu.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title?.text = menu[position].title

        // A fresh adapter and grid layout manager are set on every bind, so a recycled row shows
        // the tiles of the section it now holds.
        holder.recyclerView?.apply {
            adapter = HomeContentAdapter(menu[position].content, holder.listener, requireActivity)
            layoutManager = GridLayoutManager(context, 2)
        }

        // The header border follows the default shared preference "LAINNYA_STATE", read as false
        // when absent, so every section shows or hides it alike.
        if(PreferenceManager.getDefaultSharedPreferences(holder.title?.context).getBoolean("LAINNYA_STATE", false))
            holder.border?.visibility = View.VISIBLE
        else
            holder.border?.visibility = View.GONE

    }



    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView? = itemView.findViewById<TextView>(R.id.title)
        val recyclerView: RecyclerView? = itemView.findViewById<RecyclerView>(R.id.menuContent)
        val border: View? = itemView.findViewById<View>(R.id.headerContent)
        val listener = onClickItem
    }
}

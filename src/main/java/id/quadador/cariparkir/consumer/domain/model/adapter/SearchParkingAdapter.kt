/*
 * Lists search results by name and type and handles taps on them. A tap adds the item to the Realm
 * search history if no stored entry has the same name. It then sends an AppsFlyer "search_poi"
 * event with the item name and the user id, and passes the item's coordinates to ItemListener. The
 * click handler reads currentItem, so onBindViewHolder must have set it before the row can be
 * tapped.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.response.SearchItem
import id.quadador.cariparkir.consumer.realm.searchitem.SearchItemRepository
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import io.realm.Realm

internal class SearchParkingAdapter(
        private var searchItem: List<SearchItem>,
        private var mListener: ItemListener?
) : RecyclerView.Adapter<SearchParkingAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_search_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return searchItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.parkingName?.text = searchItem[position].name
        holder.parkingCategory?.text = searchItem[position].type
        // Stores the bound item so the click listener set in the ViewHolder's init acts on the
        // row's current data after recycling.
        holder.currentItem = searchItem[position]
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var parkingName: TextView? = null
        var parkingCategory: TextView? = null
        var currentItem: SearchItem? = null

        init {
            parkingName = itemView.findViewById(R.id.tvParkingName)
            parkingCategory = itemView.findViewById(R.id.tvCategory)
            // Runs on each tap and opens a default Realm instance for the history check, the
            // insert and the profile lookup.
            itemView.setOnClickListener { it ->
                val realm = Realm.getDefaultInstance()
                val repository = SearchItemRepository()
                val history = repository.getSearchHistory(realm)

                var isExist = false

                // Names are compared ignoring case, so "Mall A" and "mall a" count as the same
                // entry and no duplicate is stored. The loop scans the whole history even after a
                // match.
                for (result in history) {
                    if (result.name.equals(currentItem!!.name, true)) {
                        isExist = true
                    }
                }

                // Save to search history only when not stored yet
                if (!isExist) {
                    // Realm writes must happen inside a transaction. insertOrUpdate replaces any
                    // object with the same primary key.
                    realm.executeTransaction { realmTrans ->
                        realmTrans.insertOrUpdate(currentItem)
                    }
                }

                // The event map carries the tapped POI name and the stored user profile's id.
                val user = UserProfileRepository(realm).userProfile
                val eventValue: MutableMap<String, Any?> = HashMap()
                eventValue["poi_name"] = currentItem!!.name
                eventValue["user_id"] = user.id
                AppsFlyerLib.getInstance().trackEvent(it.context, "search_poi", eventValue)

                // mListener, location and both coordinates are forced with !!, so each must be
                // non-null here.
                mListener!!.onItemClick(currentItem!!.location!!.latitude!!, currentItem!!.location!!.longitude!!, currentItem!!)
            }
        }
    }

    /**
     * Lets the host react to a tapped result using its latitude, its longitude and the full
     * SearchItem.
     */
    interface ItemListener {
        fun onItemClick(lat: Double, lng: Double, selectedSearch: SearchItem)
    }

}

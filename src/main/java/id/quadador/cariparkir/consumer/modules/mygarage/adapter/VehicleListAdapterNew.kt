/*
 * Shows paged vehicles plus one footer row whose presence follows both the page count and a load
 * state set from outside. Item and footer rows are told apart by position: positions below the
 * paged count are vehicles, and the one after them is the footer. Each vehicle row reads the
 * default vehicle from the Realm user profile. Its delete and default actions do no work
 * themselves; they only send a local broadcast describing the change.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.PagedListAdapter
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.mygarage.addvehicle.AddVehicleActivity
import id.quadador.cariparkir.consumer.modules.mygarage.data.ConsumerVehicleList
import id.quadador.cariparkir.consumer.modules.mygarage.data.State
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.DialogHelper
import id.quadador.cariparkir.consumer.utils.savePref

import io.realm.Realm

/**
 * Paged list of the garage's vehicles with a loading/error footer (retry reloads the failed
 * page). Like VehicleListAdapter, a tap edits the vehicle, and the default and delete actions are
 * broadcast as "isEdit" to MyGarageActivity.
 */
class VehicleListAdapterNew(private val retry: () -> Unit) :
    PagedListAdapter<ConsumerVehicleList, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Starts as LOADING. Only LOADING and ERROR show the footer, and only once at least one
     * vehicle is loaded.
     */
    private var state = State.LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_ITEM) {
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.content_my_vehicle_list, parent, false))
        } else {
            ListFooterViewHolder.create(retry, parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns null for a position whose page is not loaded yet, and then the row is
        // left unbound.
        if (holder is ViewHolder) getItem(position)?.let { holder.bind(it) } else (holder as ListFooterViewHolder).bind(state)
    }

    override fun getItemViewType(position: Int): Int =
        if (position < super.getItemCount()) TYPE_ITEM else TYPE_FOOTER

    /**
     * Example: 10 vehicles with state LOADING give 11 rows, with the footer at position 10. With
     * no vehicles there is never a footer, so the first load shows none.
     */
    override fun getItemCount(): Int = super.getItemCount() + if (hasFooter()) 1 else 0

    private fun hasFooter() = super.getItemCount() != 0 && (state == State.LOADING || state == State.ERROR)

    /**
     * Sends the narrowest change. A footer that appears is an insert at the paged count, and one
     * that disappears is a removal there. Going from LOADING to ERROR with 10 vehicles is a change
     * at position 10, so the footer rebinds.
     */
    fun setState(state: State) {
        val hadFooter = hasFooter()
        this.state = state
        if (hadFooter != hasFooter()) {
            if (hadFooter) notifyItemRemoved(super.getItemCount()) else notifyItemInserted(super.getItemCount())
        } else if (hasFooter()) {
            notifyItemChanged(super.getItemCount())
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(data: ConsumerVehicleList) {
            // Read on every bind, so the fav mark follows the stored default once rows are
            // rebound.
            val defaultRegCode = UserProfileRepository(Realm.getDefaultInstance()).userProfile.defaultRegCode
            itemView.findViewById<TextView>(R.id.tvCarBrand).text = data.brandName
            itemView.findViewById<TextView>(R.id.tvCarPlatNumber).text = data.regCode
            itemView.findViewById<TextView>(R.id.tvCarYear).text = data.vehicleYear
            itemView.findViewById<TextView>(R.id.tvCarMerk).text = data.brandType
            if (data.vehicleType == "Motor") itemView.findViewById<ImageView>(R.id.ivVehicle).setImageResource(R.drawable.ic_motor)
            itemView.findViewById<ImageView>(R.id.fav).visibility =
                if (defaultRegCode == data.regCode) View.VISIBLE else View.GONE

            itemView.findViewById<View>(R.id.mainLayout).setOnClickListener {
                // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                // set.
                val intent = Intent(Application.instance, AddVehicleActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                intent.putExtra("evtype", data.brandType)
                intent.putExtra("evbrand", data.brandName)
                intent.putExtra("evyear", data.vehicleYear)
                intent.putExtra("evvtype", data.vehicleType)
                intent.putExtra("editMode", true)
                // bindingAdapterPosition is read at click time, so it is the row's current place
                // in the adapter.
                intent.putExtra("position", bindingAdapterPosition)
                intent.putExtra("regcode", data.regCode)
                Application.instance.startActivity(intent)
            }
            itemView.findViewById<View>(R.id.default_layout).setOnClickListener {
                // Read again at click time rather than taken from bind, so a default changed since
                // then counts.
                val defaultNow = UserProfileRepository(Realm.getDefaultInstance()).userProfile.defaultRegCode
                // Tapping the current default sends "alreadydefault" with empty codes. Otherwise
                // "default" carries the new code and the previous one, which is empty if there was
                // none.
                if (defaultNow == data.regCode) edited("alreadydefault", "", "")
                else edited("default", data.regCode, defaultNow ?: "")
            }
            itemView.findViewById<View>(R.id.delete_layout).setOnClickListener {
                if (itemCount == 1) {
                    edited("lastvehicle", "", "")
                    return@setOnClickListener
                }
                val dialog = DialogHelper.showDialogConfirmation(itemView.context)
                dialog.findViewById<TextView>(R.id.buttonNo).setOnClickListener { dialog.dismiss() }
                dialog.findViewById<TextView>(R.id.buttonOk).setOnClickListener {
                    dialog.dismiss()
                    // Deleting the default vehicle makes the first other vehicle the default.
                    val profile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
                    // Example: with vehicles A, B and C and A as default, deleting B keeps A and
                    // deleting A sends B. first throws if the profile lists no other vehicle.
                    val defaultNow = if (profile.defaultRegCode != data.regCode) profile.defaultRegCode
                        else profile.consumerVehicleList!!.first { it.regCode != data.regCode }.regCode
                    edited("delete", data.regCode, defaultNow ?: "")
                }
                dialog.show()
            }
        }

        /**
         * Only broadcasts: no Realm or server change happens here, and the receiver acts on the
         * message.
         */
        private fun edited(message: String, regCode: String, defaultRegCode: String) {
            // MyGarageActivity acts on an "isEdit" broadcast only while "isedited" is false.
            PreferenceManager.getDefaultSharedPreferences(Application.instance).savePref("isedited", false)
            val intent = Intent("isEdit")
            intent.putExtra("editmessage", message)
            intent.putExtra("regcodeedited", regCode)
            intent.putExtra("regcodedefault", defaultRegCode)
            LocalBroadcastManager.getInstance(Application.instance).sendBroadcast(intent)
        }
    }

    companion object {
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOTER = 2

        private val DIFF = object : DiffUtil.ItemCallback<ConsumerVehicleList>() {
            // Rows are matched by id and redrawn when equals reports a difference, so a changed
            // item under the same id rebinds in place.
            override fun areItemsTheSame(oldItem: ConsumerVehicleList, newItem: ConsumerVehicleList) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ConsumerVehicleList, newItem: ConsumerVehicleList) = oldItem == newItem
        }
    }
}

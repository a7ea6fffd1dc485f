/*
 * Shows the consumer's vehicles as swipe-reveal rows and keeps each stored vehicle's default flag
 * in line with the user profile's default registration code. onBindViewHolder refreshes the shared
 * realm and defaultRegCode fields before each bind. The row's click listeners read those fields
 * later, when tapped. The delete and default actions change no data here: they send a local
 * "isEdit" broadcast whose "editmessage", "regcodeedited" and "regcodedefault" extras tell a
 * receiver what to do. Tapping the row body opens AddVehicleActivity in edit mode.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView

import com.chauthai.swipereveallayout.SwipeListener
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.modules.mygarage.addvehicle.AddVehicleActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.DialogHelper
import id.quadador.cariparkir.consumer.utils.savePref

import io.realm.Realm

import android.content.Intent

/**
 * Acts as the SwipeListener for every row, but all four callbacks are empty, so swipe events cause
 * no action here.
 */
class VehicleListAdapter(vehicleList: List<ConsumerVehicleList>) : RecyclerView.Adapter<VehicleListAdapter.ViewHolder>(), SwipeListener {
    private var mDataSet: List<ConsumerVehicleList>? = null
    /**
     * These counters only ever grow. Every bind, including rebinds after scrolling, advances them,
     * so the content-description suffix follows bind order, not list position.
     */
    private var indexMotor: Int = 0
    private var indexMobil: Int = 0
    /**
     * This is overwritten on each bind and can also be overwritten by a confirmed delete.
     * Listeners therefore see whatever value the latest bind of any row, or the latest delete,
     * left behind.
     */
    private var defaultRegCode: String? = null
    private var realm: Realm? = null

    private val binderHelper = ViewBinderHelper()

    init {
        mDataSet = vehicleList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.content_my_vehicle_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Reports an empty list when the data set is null.
        return mDataSet?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        binderHelper.setOpenOnlyOne(true)

        // A fresh default Realm and the profile's default code are fetched before bind, so the row
        // and its listeners compare against the current stored default.
        realm = Realm.getDefaultInstance()
        defaultRegCode = UserProfileRepository(realm!!).userProfile.defaultRegCode

        // Bounds guard: an invalid position leaves the holder showing whatever it was last bound
        // with.
        if (mDataSet != null && (position >= 0) && (position < mDataSet!!.size))
            holder.bind(mDataSet!![position], position)
    }

    override fun onClosed(view: SwipeRevealLayout) {

    }

    override fun onOpened(view: SwipeRevealLayout, dragEdge: Int) {

    }

    override fun onSlide(view: SwipeRevealLayout, slideOffset: Float) {

    }

    override fun onTouchUp(isUp: Boolean) {

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var swipeLayout: SwipeRevealLayout? = null
        private var tvCarBrand: TextView? = null
        private var tvCarPlatNumber: TextView? = null
        private var tvCarMerk: TextView? = null
        private var tvCarYear: TextView? = null
        private var deleteLayout: View? = null
        private var defaultLayout: View? = null
        var ivVehicle: ImageView? = null
        private var layoutVehicleImage: Drawable? = null
        private var fav: ImageView? = null
        private var mainLayout: View? = null

        init {
            swipeLayout = itemView.findViewById<View>(R.id.swipe_layout) as SwipeRevealLayout
            deleteLayout = itemView.findViewById(R.id.delete_layout)
            defaultLayout = itemView.findViewById(R.id.default_layout)
            mainLayout = itemView.findViewById(R.id.mainLayout)
            ivVehicle = itemView.findViewById<View>(R.id.ivVehicle) as ImageView
            // Keeps the layout's original image so rows that are not Motor can restore it after a
            // recycled holder showed the motor icon.
            layoutVehicleImage = ivVehicle!!.drawable
            tvCarBrand = itemView.findViewById<View>(R.id.tvCarBrand) as TextView
            tvCarPlatNumber = itemView.findViewById<View>(R.id.tvCarPlatNumber) as TextView
            tvCarMerk = itemView.findViewById<View>(R.id.tvCarMerk) as TextView
            tvCarYear = itemView.findViewById<View>(R.id.tvCarYear) as TextView
            fav = itemView.findViewById<View>(R.id.fav) as ImageView
            swipeLayout!!.setSwipeListener(this@VehicleListAdapter)
        }

        fun bind(data: ConsumerVehicleList, position: Int) {
            var index: Int

            // Tags the swipe layout with its holder so code holding only the layout can reach the
            // row.
            swipeLayout!!.tag = this

            deleteLayout!!.setOnClickListener {
                val settings = PreferenceManager.getDefaultSharedPreferences(Application.instance)
                settings.savePref("isedited", false)

                //Cek jumlah data list kendaraan
                if (itemCount != 1) {
                    val ctx = deleteLayout!!.rootView!!.context

                    // A delete needs confirmation only when more than one row exists. With a
                    // single row, the else branch reports "lastvehicle" instead.
                    val builder: Dialog = DialogHelper.showDialogConfirmation(ctx)

                    builder.findViewById<TextView>(R.id.buttonNo).setOnClickListener {
                        builder.dismiss()
                    }

                    builder.findViewById<TextView>(R.id.buttonOk).setOnClickListener {
                        builder.dismiss()

                        //Get last value default from Realm
                        var regcodeValue = UserProfileRepository(realm!!).userProfile.defaultRegCode


                        //Cek apakah default regcode yang dihapus
                        if (defaultRegCode == data.regCode) {

                            //Apakah default regcode pada posisi pertama di vehiclelist
                            defaultRegCode = if (defaultRegCode == UserProfileRepository(realm!!).userProfile.consumerVehicleList!![0]!!.regCode!!) {
                                // When the deleted vehicle is the default, the new default is the
                                // profile's first vehicle, or the second one if the first is the
                                // one being deleted. Example: list [A,B,C] with default A,
                                // deleting A gives B; with default B, deleting B gives A. This
                                // indexes two profile entries and relies on the itemCount check
                                // above.
                                UserProfileRepository(realm!!).userProfile.consumerVehicleList!![1]!!.regCode!!
                            } else {
                                UserProfileRepository(realm!!).userProfile.consumerVehicleList!![0]!!.regCode!!
                            }
                        } else {
                            // "regcodeedited" carries the deleted vehicle's code. In the default
                            // case it carries the profile default read at confirm time instead.
                            regcodeValue = data.regCode!!
                        }


                        val intent = Intent("isEdit")
                        intent.putExtra("regcodeedited", regcodeValue)
                        intent.putExtra("regcodedefault", defaultRegCode)
                        intent.putExtra("editmessage", "delete")
                        LocalBroadcastManager.getInstance(Application.instance).sendBroadcast(intent)
                    }
                    // The dialog is shown only after both buttons have listeners attached.
                    builder.show()

                } else {
                    val intent = Intent("isEdit")
                    intent.putExtra("regcodeedited", "")
                    intent.putExtra("regcodedefault", "")
                    intent.putExtra("editmessage", "lastvehicle")
                    LocalBroadcastManager.getInstance(Application.instance).sendBroadcast(intent)
                }

            }

            defaultLayout!!.setOnClickListener {
                val settings = PreferenceManager.getDefaultSharedPreferences(Application.instance)
                settings.savePref("isedited", false)
                // The profile list is indexed by adapterPosition, not by data, so this relies on
                // that list having the same order as the adapter.
                val updatedRegCode = UserProfileRepository(realm!!).userProfile.consumerVehicleList!![adapterPosition]!!.regCode

                // Picking the current default sends "alreadydefault" with empty codes. Otherwise
                // "default" sends the chosen code together with the previous default.
                if (defaultRegCode == updatedRegCode) {
                    val intent = Intent("isEdit")
                    intent.putExtra("editmessage", "alreadydefault")
                    intent.putExtra("regcodeedited", "")
                    intent.putExtra("regcodedefault", "")
                    LocalBroadcastManager.getInstance(Application.instance).sendBroadcast(intent)

                } else {
                    val intent = Intent("isEdit")
                    intent.putExtra("editmessage", "default")
                    intent.putExtra("regcodeedited", updatedRegCode)
                    intent.putExtra("regcodedefault", defaultRegCode)
                    LocalBroadcastManager.getInstance(Application.instance).sendBroadcast(intent)
                }

            }

            // Example with both counters at zero: a non-Motor row gets index 0 and indexMobil
            // becomes 1. A following Motor row gets index 1 and indexMobil becomes 2. A third,
            // non-Motor row gets index 2.
            index = this@VehicleListAdapter.indexMobil
            if (data.vehicleType == "Motor") {
                index = ++this@VehicleListAdapter.indexMotor
                ivVehicle!!.setImageResource(R.drawable.ic_motor)
            } else {
                ivVehicle!!.setImageDrawable(layoutVehicleImage)
            }
            this@VehicleListAdapter.indexMobil += 1


            mainLayout!!.contentDescription = "list-" + data.vehicleType + index

            // The star is hidden first so a recycled holder never keeps it from an earlier row.
            fav!!.visibility = View.GONE
            //Untuk default regcode pertama kali
            if (defaultRegCode == data.regCode) {
                fav!!.visibility = View.VISIBLE
                if (!data.isDefault) {
                    realm = Realm.getDefaultInstance()
                    UserProfileRepository(realm!!).updateDefaultorNot(adapterPosition, true)
                }
            }

            //Melaukan logic update default
            if (data.isDefault) {
                fav!!.visibility = View.VISIBLE
                if (defaultRegCode != data.regCode) {
                    fav!!.visibility = View.GONE
                    realm = Realm.getDefaultInstance()
                    UserProfileRepository(realm!!).updateDefaultorNot(adapterPosition, false)
                }
            }

            tvCarBrand!!.text = data.brandName
            tvCarPlatNumber!!.text = data.regCode
            tvCarYear!!.text = data.vehicleYear.toString()
            tvCarMerk!!.text = data.brandType

            // The activity is started from the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK. The "position" extra is the position captured at bind time.
            mainLayout!!.setOnClickListener {
                val intent = Intent(Application.instance, AddVehicleActivity::class.java)
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                intent.putExtra("evtype", data.brandType)
                intent.putExtra("evbrand", data.brandName)
                intent.putExtra("evyear", data.vehicleYear.toString())
                intent.putExtra("evvtype", data.vehicleType)
                intent.putExtra("editMode", true)
                intent.putExtra("position", position)
                intent.putExtra("regcode", data.regCode)
                Application.instance.startActivity(intent)
            }
        }
    }

}

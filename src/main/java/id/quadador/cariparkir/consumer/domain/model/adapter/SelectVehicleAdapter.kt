/*
 * Drives a RecyclerView for choosing a vehicle: each vehicle in mValues gets its own row, and one
 * extra row follows for adding a vehicle. getItemCount, getItemViewType and onBindViewHolder all
 * treat the position equal to mValues.size as that extra row, so their logic must change together.
 * Tapping a vehicle row notifies the listener, stores the vehicle's reg code in the "REGCODE"
 * preference and as the Realm default, and may log an AppsFlyer event. Tapping the extra row logs
 * an event and opens AddVehicleActivity.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.modules.mygarage.addvehicle.AddVehicleActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.savePref
import io.realm.Realm

class SelectVehicleAdapter(
        var  mContext: Context,
        var mValues: ArrayList<ConsumerVehicleList>,
        private var mListener : ItemListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

   /**
    * View type of the trailing add-vehicle row; every vehicle row uses 0.
    */
   private val LAST_TYPE =1

    /**
     * Called with the tapped vehicle before its reg code is saved to preferences and Realm.
     */
    interface ItemListener {
        fun onItemClick(item: ConsumerVehicleList)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // create a new view
        lateinit var holder: RecyclerView.ViewHolder

        if (viewType ==LAST_TYPE){
            val v = LayoutInflater
                    .from(mContext)
                    .inflate(R.layout.element_last_add_vehicle, parent, false)

            holder = LastViewHolder(v)
        }
        else {
            // create a new view
            val v = LayoutInflater
                    .from(mContext)
                    .inflate(R.layout.element_select_vehicle, parent, false)

            holder = ViewHolder(v)

        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // Uses the same test as getItemViewType, so each cast matches the holder type that
            // onCreateViewHolder built for this position.
            position != mValues.size -> {
                val holder = holder as ViewHolder
                val item = mValues[position]
                holder.setData(item)
            }
            else -> {
                // The add row has no data to bind; its click behaviour is set once when the holder
                // is created.
                val holder = holder as LastViewHolder
              }
        }
    }

    override fun getItemCount(): Int {
        // One slot more than the vehicle count. For example, 3 vehicles give 4 items: positions 0
        // to 2 are vehicles and position 3 is the add row.
        return mValues.size+1
    }

    override fun getItemViewType(position: Int): Int {
            return if (mValues.size == position) {
                LAST_TYPE
            } else {
                0
            }
    }

    // reference to the views for each data item
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v){

        /**
         * Set by setData on every bind and read by the click handler, so a recycled row acts on
         * the vehicle it shows now.
         */
        lateinit var item: ConsumerVehicleList
        private lateinit var checkList:ImageView
        var mDataSet:List<ConsumerVehicleList>? =  mValues
        private lateinit var mainLayout:RelativeLayout
        var textView:TextView
        private lateinit var textViewCar:TextView

        var imageView: ImageView

        init {
            // Define click listener for the ViewHolder's View.
            checkList = v.findViewById(R.id.ivChecklist)
            mainLayout = v.findViewById(R.id.mainLayout)
            textView = v.findViewById(R.id.tvPlat)
            textViewCar = v.findViewById(R.id.tvCarName)
            imageView = v.findViewById<View>(R.id.ivVehicle) as ImageView


            // The listener is called first, then the "REGCODE" preference is written and then the
            // Realm default. Code run by the listener can therefore still see the previous
            // preference value.
            v.setOnClickListener{
                mListener!!.onItemClick(item)
                val pref = PreferenceManager.getDefaultSharedPreferences(Application.instance)
                savePref(pref,"REGCODE",item.regCode)

                //Appsfly
                val realm = Realm.getDefaultInstance()
                val map = HashMap<String, Any?>()
                val repository = UserProfileRepository(realm)
                val user = repository.userProfile

                // The event is sent only when the SDK holds a profile. Contact fields come from
                // the Realm profile, while the vehicle string comes from the SDK profile.
                if (LibextSDK.instance.userProfile != null) {
                    map["user_id"] = user.id
                    map["phone_number"] = user.phone
                    map["email"] = user.username
                    map["name_customer"] = user.fullName
                    map["vehicle"] =LibextSDK.instance.userProfile!!.userVehicleString

                    AppsFlyerLib.getInstance().trackEvent(v.context, "scan_changevehicle", map)
                }

                UserProfileRepository(realm).updateDefaultRegCode(item.regCode!!)

            }
        }

        fun setData(item: ConsumerVehicleList){
            textView.text = item.regCode
            textViewCar.text  = item.brandType+", "+item.brandName

            // Highlights the row and shows the check mark when this reg code equals the one stored
            // in preferences. After a tap, the change shows only when the row is bound again.
            if (item.regCode.equals(PreferenceManager.getDefaultSharedPreferences(Application.instance)
                            .getString("REGCODE",""))){
                mainLayout.setBackgroundResource(R.drawable.bg_white_yellowstroke_overlay)
                checkList.visibility = View.VISIBLE
            }else{
                mainLayout.setBackgroundResource(R.drawable.bg_white_thick_gray_corner)
                checkList.visibility = View.GONE
            }
            // The comparison is case-sensitive, so only an exact "Mobil" gets the car icon and any
            // other value gets the motor icon.
            if(item.vehicleType.equals("Mobil",false)) imageView.setImageResource(R.drawable.ic_car)
            else imageView.setImageResource(R.drawable.ic_motor)

            this.item = item
        }

    }



    /**
     * Holder for the trailing add-vehicle row; it logs an event and opens AddVehicleActivity with
     * editMode false.
     */
    inner class LastViewHolder(v: View) : RecyclerView.ViewHolder(v){

        init {
            // Define click listener for the ViewHolder's View.
            v.setOnClickListener{

                val map = HashMap<String, Any?>()

                val realm = Realm.getDefaultInstance()
                val repository = UserProfileRepository(realm)
                val user = repository.userProfile
                map["user_id"] = user.id
                map["phone_number"] = user.phone
                map["email"] = user.username
                map["name_customer"] = user.fullName
                AppsFlyerLib.getInstance().trackEvent(v.context, "scan_changevehicle_tambahkendaraan", map)

                val intent = Intent(v.context, AddVehicleActivity::class.java)
                intent.putExtra("editMode", false)
                v.context.startActivity(intent)
            }
        }

    }

}

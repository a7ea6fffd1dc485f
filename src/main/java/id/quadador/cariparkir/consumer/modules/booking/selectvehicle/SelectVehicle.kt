/*
 * Shows the vehicles stored in the user's Realm profile in a two-column grid and returns the
 * tapped vehicle to the calling screen. onBindView builds the adapter over the array list, and
 * onResume refills that same list and notifies the adapter.
 */
package id.quadador.cariparkir.consumer.modules.booking.selectvehicle

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.adapter.SelectVehicleAdapter
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository

import io.realm.Realm

class SelectVehicle : BaseActivity(),SelectVehicleAdapter.ItemListener {

    private val array = ArrayList<ConsumerVehicleList>()
    private lateinit var adapter : SelectVehicleAdapter

    /**
     * The caller reads the chosen vehicle from the extras "name", "type", "vtype" and "regcode"
     * once it gets RESULT_OK.
     */
    override fun onItemClick(item: ConsumerVehicleList) {
        val intent = Intent()
        intent.putExtra("name",item.brandName)
        intent.putExtra("type",item.brandType)
        intent.putExtra("vtype",item.vehicleType)
        intent.putExtra("regcode",item.regCode)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBindView() {
        val realm = UserProfileRepository(Realm.getDefaultInstance()!!)
        val list = realm.getUserProfile().consumerVehicleList
        // Throws if the profile has no vehicle list, because of the force unwrap.
        array.addAll(list!!)
        adapter = SelectVehicleAdapter(this,array , this)
        findViewById<RecyclerView>(R.id.rvVehicle).adapter = adapter
        val layoutManager = GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvVehicle).layoutManager = layoutManager
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The adapter must already be set by onBindView, because reading the lateinit field earlier
     * throws.
     */
    override fun onResume() {
        super.onResume()
        val realm = UserProfileRepository(Realm.getDefaultInstance()!!)
        val list = realm.getUserProfile().consumerVehicleList
        // Clearing first means the reload replaces the rows loaded in onBindView instead of adding
        // a duplicate set.
        array.clear()
        array.addAll(list!!)
        adapter.notifyDataSetChanged()
    }

    override fun getActivityView(): Int {
        return R.layout.activity_select_vehicle
    }
}

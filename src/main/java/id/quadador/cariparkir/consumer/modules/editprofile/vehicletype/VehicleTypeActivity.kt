/*
 * Shows a searchable list of vehicle names and hands the one the user taps back to the activity
 * that started it. The launching intent's "isChooseModel" flag picks the mode. In model mode the
 * list comes from VehicleBrand rows in the local Realm. In brand mode it comes from an API call,
 * for cars or motorcycles depending on "iscar". Either way the list feeds a VehicleTypeAdapter
 * that the SearchView filters, the adapter's onItemClick callback records the tapped item in
 * modelType, and the save button returns it with RESULT_OK.
 */
package id.quadador.cariparkir.consumer.modules.editprofile.vehicletype

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.adapter.VehicleTypeAdapter
import id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Passed to every VehicleTypeAdapter as its ItemListener, so taps on list rows reach onItemClick.
 */
class VehicleTypeActivity : BaseActivity(), VehicleTypeAdapter.ItemListener {

    private var disposable: Disposable? = null
    /**
     * Set from the intent in onBindView and read again by the save button, so the result key
     * always matches the mode the list was built in.
     */
    private var isChooseModel = false
    private var realm: Realm? = null
    /**
     * Replaced by the parsed server array on each successful brand request before any adapter is
     * built from it.
     */
    private var vehicleType : Array<String> = arrayOf("Audi", "BMW", "CHRYSLER")
    private var isCar = true
    private val apiHelper = ApiHelper.getInstance(this)
    private var typeVehicle = "Mobil"
    /**
     * Holds the last tapped item; if the user saves without tapping anything, an empty string is
     * returned.
     */
    private var modelType = ""

    override fun getActivityView(): Int = R.layout.activity_select_vehicle_type

    @SuppressLint("SetTextI18n")
    override fun onBindView() {
        // The lost-connection notice does not stop setup, so the list requests below still run.
        if(!isInternetConnected())showConnLost()
        initView()

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatButton>(R.id.btSaveVehicleType).setOnClickListener {
            val intent = Intent()
            // Model mode returns the choice under "model" and brand mode under "type"; the caller
            // must read the matching key.
            if (isChooseModel){
                intent.putExtra("model", modelType)
            }
            else
                intent.putExtra("type", modelType)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // The click listeners above only fire on later user action, so reading the mode after
        // registering them is fine.
        isChooseModel = intent.getBooleanExtra("isChooseModel", false)
        if (isChooseModel){
            findViewById<TextView>(R.id.tvTitleList).text = "Pilih Model"
            findViewById<SearchView>(R.id.mSearch).queryHint = "Cari model"
            val vType = intent.getStringExtra("vehicleType")
            val vvType = intent.getStringExtra("vvehicleType")
            // A Realm instance is opened only in model mode; in brand mode realm stays null and
            // initVehicleBrand is never called.
            realm = Realm.getDefaultInstance()
            // Both extras are force-unwrapped, so a caller using model mode must supply
            // "vehicleType" and "vvehicleType" or this throws.
            initVehicleBrand(vType!!, vvType!!)
        }
        else{
            findViewById<TextView>(R.id.tvTitleList).text = "Pilih Merek"
            findViewById<SearchView>(R.id.mSearch).queryHint = "Cari merek"
            isCar = intent.getBooleanExtra("iscar", true)
            initVehicleList()
        }
    }

    override fun onItemClick(item: String) {
        modelType = item
    }

    /**
     * Builds the model list from Realm rows whose brandName equals type exactly and whose
     * vehicleType contains vtype as a substring.
     */
    private fun initVehicleBrand(type: String, vtype: String){
        val mArray = ArrayList<String>()
        val tyArray = ArrayList<String>()
        realm!!.apply {
            val operator = where(VehicleBrand::class.java)
                .equalTo("brandName", type)
                .contains("vehicleType", vtype)
                .findAll()
            // Fills two parallel lists from the same row index, so mArray[i] and tyArray[i] always
            // describe one VehicleBrand; a row with a null brandType or vehicleType throws here.
            for (i in 0 until operator.size){
                mArray.add(operator[i]!!.brandType!!)
                tyArray.add(operator[i]!!.vehicleType!!)
            }
        }
        // The adapter gets mutable copies, so filtering inside it cannot change mArray or tyArray.
        val adapter = VehicleTypeAdapter(mArray.toMutableList(), tyArray.toMutableList(), this)
        findViewById<RecyclerView>(R.id.myRecycler).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@VehicleTypeActivity, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<SearchView>(R.id.mSearch).apply {
            // Filtering runs on both every keystroke and submit, so the list narrows live as the
            // user types.
            setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                override fun onQueryTextSubmit(query: String): Boolean {
                    adapter.filter(query)
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    adapter.filter(newText)
                    return true
                }
            })
        }

    }

    @SuppressLint("SetTextI18n", "ShowToast")
    private fun initVehicleList() {
        if (isCar){
            typeVehicle = "Mobil"
            disposable = apiHelper.initVehicleTypeC(object : ApiDataSource.Callback<Response>{
                override fun onSuccess(value: Response) {
                    // value.result is serialized to a Gson tree and must be a JSON array; any
                    // other shape makes asJsonArray throw inside onSuccess.
                    val result = Gson().toJsonTree(value.result).asJsonArray
                    val vehicle = object : TypeToken<Array<String>>(){}.type
                    vehicleType = Gson().fromJson(result.toString(), vehicle)
                    // Brand mode passes an empty second list, because only model mode has per-item
                    // vehicle types.
                    val adapter = VehicleTypeAdapter(vehicleType.toMutableList(), arrayListOf(), this@VehicleTypeActivity)
                    findViewById<RecyclerView>(R.id.myRecycler).apply {
                        this.adapter = adapter
                        layoutManager = LinearLayoutManager(this@VehicleTypeActivity, LinearLayoutManager.VERTICAL, false)
                    }
                    findViewById<SearchView>(R.id.mSearch).apply {
                        setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                            override fun onQueryTextSubmit(query: String): Boolean {
                                adapter.filter(query)
                                return true
                            }

                            override fun onQueryTextChange(newText: String): Boolean {
                                adapter.filter(newText)
                                return true
                            }
                        })
                    }
                }

                override fun onFailure(e: Throwable) {
                    // Failures are sorted in order: HTTP 5xx shows the server-problem screen, a
                    // timeout shows the timeout notice, and anything else shows the error body's
                    // message as a short toast.
                    if (e is HttpException && e.code() >= 500) showProblemServer()
                    else if (e is SocketTimeoutException) showTimeoutRequest()
                    else Toast.makeText(Application.getInstance(), e.getErrorBodyMessage(), Toast.LENGTH_SHORT).show()
                    // Runs after whichever branch handled the error, so the loading indicator is
                    // cleared on every failure.
                    dismissLoading()
                }
            })
        }
        else{
            typeVehicle = "Motor"
            // Same flow as the car branch, except for how unclassified errors are reported.
            disposable = apiHelper.initVehicleTypeM(object : ApiDataSource.Callback<Response>{
                override fun onSuccess(value: Response) {
                    val result = Gson().toJsonTree(value.result).asJsonArray
                    val vehicle = object : TypeToken<Array<String>>(){}.type
                    vehicleType = Gson().fromJson(result.toString(), vehicle)
                    val adapter = VehicleTypeAdapter(vehicleType.toMutableList(), arrayListOf(), this@VehicleTypeActivity)
                    findViewById<RecyclerView>(R.id.myRecycler).apply {
                        this.adapter = adapter
                        layoutManager = LinearLayoutManager(this@VehicleTypeActivity, LinearLayoutManager.VERTICAL, false)
                    }
                    findViewById<SearchView>(R.id.mSearch).apply {
                        setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                            override fun onQueryTextSubmit(query: String): Boolean {
                                adapter.filter(query)
                                return true
                            }
                            override fun onQueryTextChange(newText: String): Boolean {
                                adapter.filter(newText)
                                return true
                            }
                        })
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) showProblemServer()
                    else if (e is SocketTimeoutException) showTimeoutRequest()
                    else if (e.toString() != "") Toast.makeText(this@VehicleTypeActivity, e.localizedMessage, Toast.LENGTH_SHORT).show()
                    else Toast.makeText(this@VehicleTypeActivity, "Sepertinya ada masalah jaringan", Toast.LENGTH_LONG).show()
                    dismissLoading()
                }
            })
        }
    }

    /**
     * Sets the Poppins regular font on the SearchView's internal text field, found through the
     * AppCompat search_src_text id, because the SearchView exposes no typeface setter of its own.
     */
    private fun initView() {
        findViewById<SearchView>(R.id.mSearch).apply {
            val searchEditText = this.findViewById<TextView>(androidx.appcompat.R.id.search_src_text)
            searchEditText.typeface = ResourcesCompat.getFont(this@VehicleTypeActivity, R.font.poppins_regular)
        }
    }
}

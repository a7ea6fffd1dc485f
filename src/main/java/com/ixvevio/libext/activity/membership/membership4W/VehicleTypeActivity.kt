/*
 * Shows a searchable list that the user picks either a vehicle brand or a brand's model from, then
 * returns the choice to the calling activity as a result Intent. The "isChooseModel" extra picks
 * the mode. Model mode loads models for the "vehicleType" extra. Brand mode loads car or
 * motorcycle brands depending on the "iscar" extra. Adapter click callbacks store the current pick
 * in modelType and modelTypeId, and the save button copies those fields into the result extras
 * before finishing.
 */
package com.ixvevio.libext.activity.membership.membership4W

import android.app.Activity
import android.content.Intent
import android.view.View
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
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership4W.activate.adapter.VehicleTypeAdapter
import com.ixvevio.libext.activity.membership.membership4W.activate.adapter.VehicleTypeModelAdapter
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ModelVehicleBrandList
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class VehicleTypeActivity : BaseActivity(), VehicleTypeAdapter.ItemListener,
	VehicleTypeModelAdapter.ItemListener {

	private val apiHelper: ApiLibextHelper = ApiLibextHelper.instance
	private var disposable: Disposable? = null
	/**
	 * Replaced by the server list in each brand-mode success callback. Only then is it handed to
	 * an adapter, so these defaults are not displayed by the shown code.
	 */
	private var vehicleType: Array<String> = arrayOf("Audi", "BMW", "CHRYSLER")
	/**
	 * Read from the "iscar" extra only in brand mode. True selects initVehicleTypeC, false selects
	 * initVehicleTypeM.
	 */
	private var isCar: Boolean = true
	/**
	 * Read once in onBindView. It decides which list is loaded and which result keys the save
	 * button writes.
	 */
	private var isChooseModel: Boolean = false
	private var vehicleTypeModel: ArrayList<ModelVehicleBrandList>? = null
	private var modelType: String = ""
	/**
	 * Stays "" until a model-mode click supplies an id. An empty value makes the save button omit
	 * "model_id".
	 */
	private var modelTypeId: String = ""
	private var typeVehicle: String = "Mobil"

	/**
	 * Outside model mode only the name is updated, so modelTypeId keeps whatever it held before.
	 */
	override fun onItemClickType(item: String, id: String) {
		if (isChooseModel) {
			modelType = item
			modelTypeId = id
		} else {
			modelType = item
		}
	}

	/**
	 * Updates only the name and leaves modelTypeId untouched.
	 */
	override fun onItemClick(item: String) {
		modelType = item
	}

	override fun getActivityView(): Int {
		return R.layout.activity_select_vehicle_type_mobipass
	}

	override fun onBindView() {
		// Only shows a notice; the view setup and the request below still run when offline.
		if (!isInternetConnected()) {
			showConnLost()
		}

		initView()

		findViewById<ImageView>(R.id.ivClose).setOnClickListener {
			onBackPressed()
		}

		findViewById<AppCompatButton>(R.id.btSaveVehicleType).setOnClickListener {
			// For example, in model mode a pick of name "X" with id "7" returns model=X and
			// model_id=7, while in brand mode it returns type=X. With no pick, modelType is "" and
			// is still returned with RESULT_OK.
			setResult(
				Activity.RESULT_OK,
				Intent()
					.apply {
						if (isChooseModel) {
							putExtra("model", modelType)
							if (modelTypeId != "") {
								putExtra("model_id", modelTypeId)
							}
						} else {
							putExtra("type", modelType)
						}
					}
			)
			finish()
		}

		// This is read after the save listener is attached, which works because the listener reads
		// the field at click time, not when it is created.
		isChooseModel = intent.getBooleanExtra("isChooseModel", false)
		if (isChooseModel) {
			findViewById<TextView>(R.id.tvTitleList).text = "Pilih Model"
			findViewById<SearchView>(R.id.mSearch).queryHint = "Cari model"
			val vehicleType = intent.getStringExtra("vehicleType")
			val vvehicleType = intent.getStringExtra("vvehicleType")
			// Both extras must be present, because !! throws a NullPointerException if the caller
			// omits either one.
			initVehicleBrand(vehicleType!!, vvehicleType!!)
		} else {
			findViewById<TextView>(R.id.tvTitleList).text = "Pilih Merek"
			findViewById<SearchView>(R.id.mSearch).queryHint = "Cari merek"
			isCar = intent.getBooleanExtra("iscar", true)
			initVehicleList()
		}

	}

	private fun initVehicleBrand(type: String, vtype: String) {
		ArrayList<ModelVehicleBrandList>()
		disposable = apiHelper.initVehicleBrandTypeC(
			type,
			object : ApiLibextDataSource.Callback<Response> {
				override fun onSuccess(value: Response) {
					// result must serialize to a JSON array; asJsonArray throws
					// IllegalStateException for an object or primitive.
					val getVehicleModel = Gson()
						.toJsonTree(value.result).asJsonArray
					val modelType = object : TypeToken<java.util.ArrayList<ModelVehicleBrandList>>() {}.type
					val vehicleModelData = Gson().fromJson<java.util.ArrayList<ModelVehicleBrandList>>(getVehicleModel, modelType)

					// The recycler adapter and search listener are attached only once data
					// arrives. Until then the list is empty and typing in the search box has no
					// handler.
					val myRecycler: RecyclerView = findViewById(R.id.myRecycler)
					vehicleTypeModel = vehicleModelData

					val adapter =
						VehicleTypeModelAdapter(vehicleTypeModel!!, this@VehicleTypeActivity)

					myRecycler.adapter = adapter
					myRecycler.layoutManager =
						LinearLayoutManager(this@VehicleTypeActivity, LinearLayoutManager.VERTICAL, false)

					// Both typing and submitting run the same adapter filter, so the list narrows
					// on every keystroke.
					findViewById<SearchView>(R.id.mSearch).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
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

				override fun onFailure(e: Throwable) {
					// Only status 500 and above shows the server-problem screen. Lower HTTP codes
					// fall through to a toast with the exception message.
					if (e is HttpException && e.code() >= 500) {
						showProblemServer()
					} else if (e is SocketTimeoutException) {
						showTimeoutRequest()
					} else {
						Toast.makeText(
							this@VehicleTypeActivity,
							e.message,
							Toast.LENGTH_SHORT
						).show()
					}
					dismissLoading()
				}

			}
		)
	}

	private fun initVehicleList() {
		if (isCar) {
			typeVehicle = "Mobil"
			disposable = apiHelper.initVehicleTypeC(
				object : ApiLibextDataSource.Callback<Response> {
					override fun onSuccess(value: Response) {
						val getVehicleModel = Gson()
							.toJsonTree(value.result).asJsonArray
						val modelType = object : TypeToken<Array<String>>() {}.type
						// The array is turned back into a JSON string and parsed as Array<String>,
						// so every element must be a JSON string.
						val vehicleModelData = Gson().fromJson(getVehicleModel.toString(), modelType) as Array<String>

						val myRecycler: RecyclerView = findViewById(R.id.myRecycler)
						vehicleType = vehicleModelData

						// toMutableList gives the adapter its own copy, so the adapter's list is a
						// separate object from vehicleType.
						val adapter = VehicleTypeAdapter(vehicleType.toMutableList(), this@VehicleTypeActivity)

						myRecycler.adapter = adapter
						myRecycler.layoutManager =
							LinearLayoutManager(this@VehicleTypeActivity, LinearLayoutManager.VERTICAL, false)

						findViewById<SearchView>(R.id.mSearch).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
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

					override fun onFailure(e: Throwable) {
						if (e is HttpException && e.code() >= 500) {
							showProblemServer()
						} else if (e is SocketTimeoutException) {
							showTimeoutRequest()
						} else {
							Toast.makeText(
								this@VehicleTypeActivity,
								e.message,
								Toast.LENGTH_SHORT
							).show()
						}
						dismissLoading()
					}

				}
			)
		} else {
			typeVehicle = "Motor"
			// Motorcycle brands go through the same display and search setup as the car branch;
			// only the endpoint and the failure handling differ.
			disposable = apiHelper.initVehicleTypeM(
				object : ApiLibextDataSource.Callback<Response> {
					override fun onSuccess(value: Response) {
						val getVehicleModel = Gson()
							.toJsonTree(value.result).asJsonArray
						val modelType = object : TypeToken<Array<String>>() {}.type
						val vehicleModelData = Gson().fromJson(getVehicleModel.toString(), modelType) as Array<String>

						val myRecycler: RecyclerView = findViewById(R.id.myRecycler)
						vehicleType = vehicleModelData

						val adapter = VehicleTypeAdapter(vehicleType.toMutableList(), this@VehicleTypeActivity)

						myRecycler.adapter = adapter
						myRecycler.layoutManager =
							LinearLayoutManager(this@VehicleTypeActivity, LinearLayoutManager.VERTICAL, false)

						findViewById<SearchView>(R.id.mSearch).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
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

					override fun onFailure(e: Throwable) {
						if (e is HttpException && e.code() >= 500) {
							showProblemServer()
						} else if (e is SocketTimeoutException) {
							showTimeoutRequest()
						} else if (e.toString() != "") {
							Toast.makeText(
								this@VehicleTypeActivity,
								e.localizedMessage,
								Toast.LENGTH_SHORT
							).show()
						} else {
							Toast.makeText(
								this@VehicleTypeActivity,
								getErrorBodyMessage(e),
								Toast.LENGTH_SHORT
							).show()
						}
						dismissLoading()
					}

				}
			)
		}

	}

	fun initView() {
		// The cast to TextView throws if the SearchView's inner search_src_text view is not found.
		// The font is applied only to the query text field.
		val searchEditText = findViewById<SearchView>(R.id.mSearch).findViewById<View>(R.id.search_src_text) as TextView
			searchEditText.typeface = ResourcesCompat.getFont(
				this
				, R.font.poppins_regular
			)
	}

}

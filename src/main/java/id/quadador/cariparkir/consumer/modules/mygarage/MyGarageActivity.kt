/*
 * Shows the signed-in user's vehicles in a paged list and keeps the Realm copy of the user profile
 * in step with the server. onBindView sets up the views, the view model observers and a local
 * broadcast receiver. getUserProfile runs at start, on every resume and after a successful save;
 * it stores the profile through setUserProfile, which then calls getVehicleList to choose the
 * default registration code. An "isEdit" broadcast can lead to saveVehicle, which deletes the
 * chosen vehicle by id and posts the profile with a new default code. saveVehicle reads the realm
 * field that getVehicleList opens, so it depends on a profile fetch having finished first.
 */
package id.quadador.cariparkir.consumer.modules.mygarage

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.adapter.VehicleListAdapter
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.EditProfileRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.UserProfileResponse
import id.quadador.cariparkir.consumer.modules.mygarage.adapter.VehicleListAdapterNew
import id.quadador.cariparkir.consumer.modules.mygarage.addvehicle.AddVehicleActivity
import id.quadador.cariparkir.consumer.modules.mygarage.data.State
import id.quadador.cariparkir.consumer.modules.mygarage.viewModel.VehicleListViewModel
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.LocalPreferences
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.savePref
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.RealmList
import java.net.SocketTimeoutException
import retrofit2.HttpException

class MyGarageActivity : BaseActivity() {
    private var adapter: VehicleListAdapter? = null
    private lateinit var adapterNew: VehicleListAdapterNew
    private var disposable: Disposable? = null
    private var realm: Realm? = null
    private lateinit var viewModel: VehicleListViewModel

    /**
     * Replaced in getVehicleList by the stored profile's vehicle list; setupAdapter binds the
     * older adapter to it.
     */
    private var myVehicle: RealmList<ConsumerVehicleList> = RealmList()
    /**
     * The first tap on the instruction overlay swaps in the swipe-to-delete hint, and the second
     * tap hides the overlay.
     */
    private var firstInstruction = true
    private var apiHelper = ApiHelper.getInstance(this)
    /**
     * Overwritten from the "isedited" preference on every broadcast; the broadcast is only handled
     * when that preference reads false.
     */
    private var isEdited = true
    /**
     * The last action received by broadcast; saveVehicle and its save callback branch on "delete",
     * "double" or anything else.
     */
    private var broadcastedActionMessage = ""
    /**
     * On delete, regCodeEdited is the vehicle removed and regCodeDefault becomes the new default;
     * for other actions regCodeEdited itself becomes the default.
     */
    private var regCodeEdited = ""
    private var regCodeDefault = ""
    /**
     * Read once in onBindView and reused by onResume and every API call; it falls back to an empty
     * string when no token is stored.
     */
    private var token = ""

    private val localPreferences = LocalPreferences.getInstance(Application.instance)

    override fun getActivityView(): Int = R.layout.activity_my_garage

    override fun onBindView() {
        setLightStatusBar()
        // An unset flag counts as a first visit; it is saved as false right after the overlay is
        // shown, so the overlay appears once.
        val isFirstOpenGarage = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isFirstOpenGarage", true)
        // Called with an empty string before paging starts; the matching isReadAllPagingVehicle
        // value is compared with the loaded count in initStateVehicleList.
        localPreferences.readAllPagingVehicle("")

        if(isFirstOpenGarage) {
            findViewById<RelativeLayout>(R.id.mainInstruction).visibility = View.VISIBLE
            val pref = PreferenceManager.getDefaultSharedPreferences(this);
            savePref(pref,"isFirstOpenGarage",false)
        }

        findViewById<RelativeLayout>(R.id.mainInstruction).setOnClickListener{
            if(firstInstruction) {
                firstInstruction = false
                findViewById<TextView>(R.id.tv_instruction).text = "Hapus? Ya kamu dapat menghapus kendaraan dengan geser ke kiri lalu klik hapus."
            } else {
                findViewById<RelativeLayout>(R.id.mainInstruction).visibility = View.GONE
            }

        }
        token = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "") ?: ""
        getUserProfile(token)

        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, IntentFilter("isEdit"));

        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<FloatingActionButton>(R.id.fab_addVehicle).setOnClickListener {
            val intent = Intent(this@MyGarageActivity, AddVehicleActivity::class.java)
            intent.putExtra("editMode", false)
            // The activity finishes before AddVehicleActivity starts, so it is not left on the
            // back stack; editMode false opens that screen for adding.
            finish()
            startActivity(intent)
        }

        // The view model must be assigned before the two init calls, because the retry lambda and
        // the observers both read it.
        viewModel = ViewModelProvider(this).get(VehicleListViewModel::class.java)
        initAdapterVehicleList()
        initStateVehicleList()
    }

    private fun initAdapterVehicleList() {
        adapterNew = VehicleListAdapterNew { viewModel.retry() }

        val list: RecyclerView = findViewById(R.id.viewRecycle)
        list.adapter = adapterNew

        findViewById<RecyclerView>(R.id.viewRecycle).layoutManager = LinearLayoutManager(this@MyGarageActivity)
        // Each new paged list from the view model replaces the adapter's contents.
        viewModel.newsList.observe(this@MyGarageActivity, Observer {
            adapterNew.submitList(it)
        })
    }


    private fun initStateVehicleList() {
        findViewById<TextView>(R.id.txt_error).setOnClickListener { viewModel.retry() }
        // The spinner and the error text show only while the list is empty; once items exist, the
        // state goes to the adapter instead, with null treated as DONE.
        viewModel.getState().observe(this@MyGarageActivity, Observer { state ->
            findViewById<ProgressBar>(R.id.progress_bar).visibility = if (viewModel.listIsEmpty()
                && state == State.LOADING
            )
                View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.txt_error).visibility = if (viewModel.listIsEmpty()
                && state == State.ERROR
            )
                View.VISIBLE else View.GONE
            if (!viewModel.listIsEmpty()) {
                adapterNew.setState(state ?: State.DONE)
            }


            val readAll = localPreferences.isReadAllPagingVehicle
            // Both sides are compared as strings, e.g. a stored "12" with 12 loaded items shows
            // the toast; a list that is not loaded yet turns into "null".
            if(readAll == "${viewModel.newsList.value?.size}") {
                Toast.makeText(this@MyGarageActivity,"Semua data telah ditampilkan.",Toast.LENGTH_SHORT).show()
            }

        })
    }

    private fun getVehicleList() {
        realm = Realm.getDefaultInstance()
        // The vehicle list comes from the profile saved by setUserProfile just before, and it is
        // taken with a non-null assertion.
        myVehicle = UserProfileRepository(realm!!).getUserProfile().consumerVehicleList!!
        val pref = PreferenceManager.getDefaultSharedPreferences(this).getString("REGCODE", "") ?: ""
        // Id of the vehicle whose code matches the stored REGCODE, or an empty string when no
        // vehicle matches.
        val mfVehicle = myVehicle.firstOrNull{it.regCode==pref}?.id ?: ""
        // With a single vehicle, or a stored code that matches none (e.g. REGCODE "B1" with
        // vehicles "B2","B3"), the first vehicle's code becomes the default.
        if(myVehicle.size == 1 || mfVehicle.isEmpty()){
            val pref = PreferenceManager.getDefaultSharedPreferences(Application.instance);
            savePref(pref, "REGCODE", myVehicle[0]?.regCode)
        }
    }
    private fun setupAdapter() {
        val recyclerView: RecyclerView = findViewById(R.id.viewRecycle)
        adapter = VehicleListAdapter(myVehicle)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this@MyGarageActivity)
    }


    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Returns RESULT_OK with fromGarage set to true, so the caller can tell that the user came
     * back from this screen.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("fromGarage", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    /**
     * Fetches the profile again on every resume, so changes made on other screens appear here.
     */
    override fun onResume() {
        super.onResume()
        getUserProfile(token)
    }

    private var mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The local flag is reset to true, but the preference itself is not written here.
            isEdited = PreferenceManager.getDefaultSharedPreferences(this@MyGarageActivity).getBoolean("isedited", true)
            if (!isEdited) {
                isEdited = true
                val broadcastedActionMessage = intent.getStringExtra("editmessage")
                // Both extras are asserted non-null, so a broadcast without them throws.
                regCodeEdited = intent.getStringExtra("regcodeedited")!!
                regCodeDefault = intent.getStringExtra("regcodedefault")!!
                this@MyGarageActivity.broadcastedActionMessage = broadcastedActionMessage!!
                // "lastvehicle" and "alreadydefault" only show a message; every other action goes
                // on to saveVehicle.
                if (broadcastedActionMessage == "lastvehicle") {
                    Toast.makeText(this@MyGarageActivity, "Tidak bisa menghapus kendaraan Terakhir", Toast.LENGTH_SHORT).show()
                }else if(broadcastedActionMessage == "alreadydefault"){
                    Toast.makeText(this@MyGarageActivity, "Kendaraan sudah default", Toast.LENGTH_SHORT).show()
                }
                else {
                    saveVehicle()
                }
            }
        }
    }

    /**
     * Builds an EditProfileRequest from the stored profile, deletes the matching vehicles, then
     * posts the profile; the success path shows a message and fetches the profile again.
     */
    fun saveVehicle() {
        val request = EditProfileRequest()
        val userProfile = UserProfileRepository(realm!!).getUserProfile()
        val myVehicleList = userProfile.consumerVehicleList!!
        // A delete moves the default to regCodeDefault; any other action makes regCodeEdited the
        // default.
        if(broadcastedActionMessage == "delete"){
            request.defaultRegCode = regCodeDefault
        }else{
            request.defaultRegCode = regCodeEdited
        }

        // Gathers the ids of the vehicles whose regCode equals regCodeEdited, and only when the
        // action is "delete"; a missing id is added as an empty string.
        val xx = ArrayList<String>()
        myVehicleList.forEachIndexed { _, register ->
            val regCode = register?.regCode ?: ""
            if(broadcastedActionMessage == "delete"){
                    if (regCodeEdited == regCode) {
                        xx.add(register?.id ?: "")
                    }
            }
        }
        // One delete request per id; success is ignored, and the profile save below is sent
        // without waiting for these calls.
        for(i in xx){
            apiHelper.deleteVehicle(token, i, object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                }
                override fun onFailure(e: Throwable) {
                    if (e is HttpException) {
                        if (e.code() >= 500) {
                            showProblemServer()
                        }
                    }

                    if (e is SocketTimeoutException) {
                        showTimeoutRequest()
                    }
                }
            })
        }

        // Maps the stored gender words to single letters; any other value leaves request.gender
        // unset.
        if (userProfile.gender == "None") {
            request.gender = "N"
        } else if (userProfile.gender == "Male") {
            request.gender = "M"
        } else if (userProfile.gender == "Female") {
            request.gender = "F"
        }
        request.fullName = userProfile.fullName
        request.birthDate = userProfile.birthDate
        val userId = userProfile.id
        showLoading()
        // Offline, no request is sent; the loading indicator is dismissed and the lost-connection
        // message shows.
        if (LibextSDK.instance.isConnectedInternet()) {
            disposable = apiHelper.saveProfile(token, userId, request, object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // The server can report status "400" inside a successful response; its result
                    // is then cast to String and shown.
                    if (value.status == "400") {
                        Toast.makeText(this@MyGarageActivity, value.result as String, Toast.LENGTH_LONG).show()

                    } else {
                        if (broadcastedActionMessage == "delete") {
                            Toast.makeText(this@MyGarageActivity, "Berhasil delete kendaraan", Toast.LENGTH_SHORT).show()
                            // After a delete the activity finishes and restarts itself with its
                            // own intent to reload the list.
                            finish()
                            startActivity(intent)
                        }else if (broadcastedActionMessage == "double") {
                            Toast.makeText(this@MyGarageActivity, "Set Default Kendaraan Berhasil", Toast.LENGTH_SHORT).show()
                        }else {
                            Toast.makeText(this@MyGarageActivity, "Berhasil ganti default kendaraan", Toast.LENGTH_SHORT).show()
                        }

                        getUserProfile(token)
                    }

                    dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        showTimeoutRequest()
                    } else {
                        Toast.makeText(this@MyGarageActivity, getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                    }

                    dismissLoading()
                }
            })
        } else {
            dismissLoading()
            showConnLost()
        }
    }

    /**
     * Saves the profile through a short-lived Realm instance that is closed at once, then writes
     * the token, username, QR code and default code to preferences; getVehicleList opens a fresh
     * instance and keeps it in realm.
     */
    fun setUserProfile(
        token: String,
        userProfile: UserProfile
    ) {
        realm = Realm.getDefaultInstance()
        val userProfileRepository = UserProfileRepository(realm!!)
        userProfileRepository.saveUserProfile(userProfile)
        realm?.close()

        val pref = PreferenceManager.getDefaultSharedPreferences(Application.instance);
        savePref(pref, "TOKEN", token)
        savePref(pref, "USERNAME", userProfile.username)
        savePref(pref, "QRCODE", userProfile.qrCode)
        // The server's default code is stored first; getVehicleList may overwrite it when no
        // vehicle matches.
        savePref(pref, "REGCODE", userProfile.defaultRegCode)
        getVehicleList()
    }


    fun getUserProfile(token: String) {
        if (LibextSDK.instance.isConnectedInternet()) {
            disposable = apiHelper.getUserProfile(token, object :
               ApiDataSource.Callback<UserProfileResponse> {
                override fun onSuccess(userProfileResponse: UserProfileResponse) {
                    // The result is turned into a JSON tree and parsed again, so its fields are
                    // mapped onto UserProfile.
                    val jsonObject = Gson().toJsonTree(userProfileResponse.result).asJsonObject
                    val userProfile = Gson().fromJson(jsonObject.toString(), UserProfile::class.java)
                    setUserProfile(token, userProfile)
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        showTimeoutRequest()
                    } else if (e.toString() != "") {
                        Toast.makeText(this@MyGarageActivity, e.localizedMessage, Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(this@MyGarageActivity, "Sepertinya ada masalah jaringan", Toast.LENGTH_LONG).show()
                    }

                    // Only the failure path dismisses loading; the success path hands off to
                    // setUserProfile without calling dismissLoading.
                    dismissLoading()
                }
            })
        } else {
            dismissLoading()
            showConnLost()
        }
    }

}

/*
 * Collects a gender, a birth date and at least one vehicle to complete the user's profile, then
 * submits them to the server. Binding reads the cached Realm profile for an analytics event, loads
 * the token from default shared preferences, prefills the birth date and asks the presenter for
 * the server profile. The contract callback setUserProfile(UserProfile) stores that profile and
 * rebuilds the vehicle list from Realm. Adding a vehicle opens AddVehicleActivity, and onResume
 * refetches so the new vehicle shows on return. Deleting and saving call apiHelper directly. The
 * shared state is myVehicle, genderOnClicked, token and the realm field.
 */
package id.quadador.cariparkir.consumer.modules.addinfo

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.adapter.MyVehicleAddInfoAdapter
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.EditProfileRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.mygarage.addvehicle.AddVehicleActivity
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.DialogHelper
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.dialog.DialogSuccessRegister
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.savePref

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Serves as the presenter's View, receives the picked birth date through DialogFragment.setDate,
 * and gets delete taps from the vehicle adapter through ItemListener.
 */
class AddInfoActivity : BaseActivity(), AddInfoContract.View, DialogFragment.setDate,
    MyVehicleAddInfoAdapter.ItemListener {
    override fun getActivityView(): Int  = R.layout.activity_add_info
    private lateinit var adapter: MyVehicleAddInfoAdapter
    private var disposable: Disposable? = null
    private var realm: Realm? = null
    /**
     * Used for the delete and save calls, while the presenter holds its own ApiHelper for fetching
     * the profile.
     */
    private var apiHelper = ApiHelper.getInstance(this)
    val presenter = AddInfoPresenter(this, ApiHelper.getInstance(this))
    /**
     * Backs the adapter and is refilled from Realm in getVehicleList; its size decides between the
     * empty and "add more" views and gates the save.
     */
    private val myVehicle = arrayListOf<ConsumerVehicleList>()
    /**
     * True sends "M" and false sends "F"; it starts true to match the male tick that initView
     * shows.
     */
    private var genderOnClicked = true
    /**
     * Read from the "TOKEN" preference in onBindView and passed to every API call here.
     */
    private var token = ""

    override fun onBindView() {
        // Only shows the connection-lost state; the rest of the binding still runs.
        if (LibextSDK.getInstance().isConnectedInternet == false) {
            showConnLost()
        }

        // This cached profile is used here only to fill the analytics properties.
        val userProfileRepo = UserProfileRepository(Realm.getDefaultInstance())
        val userProfile = userProfileRepo.getUserProfile()

        val properties = Properties()
        properties.addAttribute("id", userProfile.id)
        properties.addAttribute("fullname", userProfile.fullName)
        properties.addAttribute("username", userProfile.username)
        properties.addAttribute(
            "email",
            userProfile.username
        )

        // Each flag is true only when userVehicleType contains that exact text, so a type
        // containing both "Motor" and "Mobil" sets both flags; a null type sends both as false.
        if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
            if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor") == true) {
                properties.addAttribute("vehicle_type_2W", true)
            } else {
                properties.addAttribute("vehicle_type_2W", false)
            }

            if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil") == true) {
                properties.addAttribute("vehicle_type_4W", true)
            } else {
                properties.addAttribute("vehicle_type_4W", false)
            }
        } else {
            properties.addAttribute("vehicle_type_2W", false)
            properties.addAttribute("vehicle_type_4W", false)
        }

        MoEHelper.getInstance(this).trackEvent("profile_page_started", properties)

        // A missing or null preference becomes "", which is then sent as the token.
        token = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("TOKEN", "") ?: ""

        // Prefills the date from the cached profile before the fetch below can refresh it.
        getBirthDate()

        presenter.getUserProfile(token)

        initView()

        // This only has an effect if myVehicle already holds entries; getVehicleList sets both
        // views again on every refresh.
        if (myVehicle.size != 0) {
            findViewById<RelativeLayout>(R.id.zeroVehicle).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.addmore).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.icBackReg).setOnClickListener {
            onBackPressed()
        }

        // The gender buttons only change the flag and the visuals; the value is sent later with
        // the vehicle extras or the save request.
        findViewById<RelativeLayout>(R.id.buttonMan).setOnClickListener {
            genderOnClicked = true

            findViewById<RelativeLayout>(R.id.buttonMan).setBackgroundResource(R.drawable.bg_rounded_white_stroke)
            findViewById<ImageView>(R.id.tickMan).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.buttonWoman).setBackgroundResource(R.drawable.bg_rounded_white_solid)
            findViewById<ImageView>(R.id.tickWoman).visibility = View.GONE
        }

        findViewById<RelativeLayout>(R.id.buttonWoman).setOnClickListener {
            genderOnClicked = false

            findViewById<RelativeLayout>(R.id.buttonWoman).setBackgroundResource(R.drawable.bg_rounded_white_stroke)
            findViewById<ImageView>(R.id.tickWoman).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.buttonMan).setBackgroundResource(R.drawable.bg_rounded_white_solid)
            findViewById<ImageView>(R.id.tickMan).visibility = View.GONE
        }

        // The chosen date comes back later through sendBornDate; btnSave is darkened here only if
        // vehicles already exist.
        findViewById<AppCompatButton>(R.id.tanggalButton).setOnClickListener {
            val datePicker = DialogFragment()
            datePicker.show(supportFragmentManager, "date_dialog")
            if (myVehicle.size != 0) {
                findViewById<AppCompatButton>(R.id.btnSave).setBackgroundResource(R.drawable.bg_rounded_black_solid)
            }
        }

        findViewById<AppCompatButton>(R.id.kendaraanButton).setOnClickListener {

            // A vehicle can't be added without a birth date, because the date is passed on as an
            // extra.
            if (findViewById<TextView>(R.id.tanggaLahir).text == "") {
                Toast.makeText(
                    Application.getInstance(),
                    "Tanggal Lahir Tidak Boleh Kosong",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                findViewById<AppCompatButton>(R.id.btnSave).setBackgroundResource(R.drawable.bg_rounded_black_solid)

                // editMode false opens the screen in add mode, with gender and birth date
                // converted by TimeHelper.getDateFormated. The new vehicle appears here after
                // onResume refetches the profile.
                Intent(this, AddVehicleActivity::class.java).apply {
                    putExtra("editMode", false)
                    if (genderOnClicked) putExtra(
                        "genderfromaddinfo",
                        "M"
                    ) else putExtra(
                        "genderfromaddinfo",
                        "F"
                    )
                    putExtra("isfromaddinfo", true)
                    putExtra(
                        "birthdatefromaddinfo",
                        TimeHelper.getDateFormated(findViewById<TextView>(R.id.tanggaLahir).text.toString())
                    )
                    startActivity(this)
                }
            }
        }

        // Same checks and extras as kendaraanButton, but this path doesn't restyle btnSave.
        findViewById<RelativeLayout>(R.id.addmore).setOnClickListener {
            if (findViewById<TextView>(R.id.tanggaLahir).text == "") {
                Toast.makeText(
                    Application.getInstance(),
                    "Tanggal Lahir Tidak Boleh Kosong",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Intent(this, AddVehicleActivity::class.java).apply {
                    putExtra("editMode", false)
                    if (genderOnClicked) putExtra(
                        "genderfromaddinfo",
                        "M"
                    ) else putExtra(
                        "genderfromaddinfo",
                        "F"
                    )
                    putExtra("isfromaddinfo", true)
                    putExtra(
                        "birthdatefromaddinfo",
                        TimeHelper.getDateFormated(findViewById<TextView>(R.id.tanggaLahir).text.toString())
                    )
                    startActivity(this)
                }
            }
        }

        // Saving needs both a birth date and at least one vehicle. The non-empty list also keeps
        // the lastIndex lookup in saveAddInfo valid. Loading is dismissed in either saveProfile
        // callback.
        findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            if (findViewById<TextView>(R.id.tanggaLahir).text == "") {
                Toast.makeText(
                    Application.getInstance(),
                    "Tanggal Lahir Tidak Boleh Kosong",
                    Toast.LENGTH_LONG
                ).show()
            } else if (myVehicle.size == 0) {
                Toast.makeText(Application.getInstance(), "Kendaraan Tidak Boleh Kosong", Toast.LENGTH_LONG).show()
            } else {
                saveAddInfo()
                showLoading()
            }
        }
    }


    /**
     * Resets the ticks to male to match the default of genderOnClicked; the profile's stored
     * gender isn't applied.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.tickMan).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.tickWoman).visibility = View.GONE
    }

    /**
     * The text is shown as given and later parsed by TimeHelper.getDateFormated, so the dialog's
     * format must be one that helper accepts.
     */
    override fun sendBornDate(text: String) {
        findViewById<TextView>(R.id.tanggaLahir).text = text
    }

    /**
     * An empty stored birthDate leaves the field blank, so the empty-date toasts block adding and
     * saving until a date is picked.
     */
    private fun getBirthDate() {
        realm = Realm.getDefaultInstance()
        val userProfile =
            UserProfileRepository(realm!!).userProfile

        if (userProfile.birthDate != "") {
            findViewById<TextView>(R.id.tanggaLahir).text =
                TimeHelper.getDateFormatedFromAddInfo(userProfile.birthDate)
        }
    }

    /**
     * Replaces myVehicle's contents with the Realm profile's consumerVehicleList. The non-null
     * assertion throws if that list is null.
     */
    private fun getVehicleList() {
        realm = Realm.getDefaultInstance()

        myVehicle.clear()

        val userProfile =
            UserProfileRepository(realm!!).userProfile
        val myVehicleTemp = userProfile.consumerVehicleList
        myVehicle.addAll(myVehicleTemp!!)

        // Inside apply, adapter refers to the RecyclerView's own property; also stores the same
        // new adapter in the activity's lateinit field, which deleteVehicle notifies. Every
        // refresh builds a fresh adapter.
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = MyVehicleAddInfoAdapter(
                myVehicle
                , this@AddInfoActivity
            ).also { this@AddInfoActivity.adapter = it }
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@AddInfoActivity)
        }

        // Both views are set in each branch, so the screen stays consistent after deletions down
        // to zero.
        if (myVehicle.size != 0) {
            findViewById<RelativeLayout>(R.id.zeroVehicle).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.addmore).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.zeroVehicle).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.addmore).visibility = View.GONE
        }
    }

    /**
     * A null vehicle id is sent as "" after the user confirms the dialog.
     */
    override fun onItemClick(position: Int) {
        if (myVehicle.size != 0) {
            val dialog = DialogHelper.showDialogConfirmation(this)
            dialog.findViewById<TextView>(R.id.buttonNo).setOnClickListener { dialog.dismiss() }
            dialog.findViewById<TextView>(R.id.buttonOk).setOnClickListener {
                dialog.dismiss()
                deleteVehicle(myVehicle[position].id ?: "", position)
            }
            dialog.show()
        }
    }

    /**
     * onSuccess indexes myVehicle with the same position, which assumes the list order hasn't
     * changed while the request was pending.
     */
    private fun deleteVehicle(id: String, position: Int) {
        showLoading()
        apiHelper.deleteVehicle(token, id, object : ApiDataSource.Callback<Response> {
            override fun onFailure(e: Throwable) {
                // A response code of 500 or above shows the server-problem state and a timeout
                // shows the timeout state. Anything else, such as a 404, shows its
                // localizedMessage in a toast.
                if (e is HttpException && e.code() >= 500) {
                    showProblemServer()
                } else if (e is SocketTimeoutException) {
                    showTimeoutRequest()
                } else {
                    Toast.makeText(this@AddInfoActivity, e.localizedMessage, Toast.LENGTH_SHORT)
                        .show()
                }
                dismissLoading()
            }

            override fun onSuccess(data: Response) {
                dismissLoading()

                // If the deleted vehicle's plate matches the stored default after trimming and
                // ignoring case, REGCODE is cleared, so saveAddInfo later picks a new default. For
                // example, " b1234cd " matches "B1234CD".
                val sPref = PreferenceManager.getDefaultSharedPreferences(this@AddInfoActivity)
                val s = sPref.getString("REGCODE", "")?.trim() ?: ""
                if (s.equals(myVehicle[position].regCode?.trim() ?: "", true)) {
                    PreferenceManager.getDefaultSharedPreferences(this@AddInfoActivity)
                        .edit()
                        .putString("REGCODE", "")
                        .apply()
                }

                // Removes the vehicle locally for an immediate update; the refetch then replaces
                // the list through setUserProfile.
                myVehicle.removeAt(position)
                adapter.notifyDataSetChanged()

                presenter.getUserProfile(token)

            }
        })
    }

    /**
     * Builds the profile update from the screen's state and the cached profile; the server result
     * goes to setUserProfile(token, profile).
     */
    private fun saveAddInfo() {
        val request = EditProfileRequest()

        realm = Realm.getDefaultInstance()
        val userProfile =
            UserProfileRepository(realm!!).userProfile

        // Without a stored default plate, the last vehicle's plate becomes the default
        request.defaultRegCode = (PreferenceManager.getDefaultSharedPreferences(this)
            .getString("REGCODE", "") ?: "").run {
                // Example: with REGCODE empty and vehicles [A, B], B's regCode is sent and is also
                // written to REGCODE right away, before the request has succeeded.
                if (length == 0) {
                    (myVehicle[myVehicle.lastIndex].regCode ?: "").apply {
                        PreferenceManager
                            .getDefaultSharedPreferences(this@AddInfoActivity)
                            .edit().putString("REGCODE", this).apply()
                    }
                } else {
                    this
                }
            }
        // The full name is copied from the cached profile unchanged; this screen doesn't edit it.
        request.fullName = userProfile.fullName
        if (genderOnClicked == true) {
            request.gender = "M"
        } else {
            request.gender = "F"
        }
        // The shown date text is converted by the same helper used for the vehicle-screen extras.
        request.birthDate = TimeHelper.getDateFormated(findViewById<TextView>(R.id.tanggaLahir).text.toString())

        disposable = apiHelper.saveProfile(
            token,
            userProfile.id,
            request,
            object : ApiDataSource.Callback<Response> {
                // Same split as in deleteVehicle, except that other errors show the text from
                // getErrorBodyMessage instead of localizedMessage.
                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        showTimeoutRequest()
                    } else {
                        getErrorBodyMessage(e).apply {
                            Toast.makeText(
                                Application.getInstance(), this, Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    dismissLoading()
                }

                override fun onSuccess(data: Response) {
                    // Status is compared as the string "200". The untyped result goes through a
                    // Gson tree and back to become a UserProfile.
                    if (data.status == "200") {
                        val asJsonObject = Gson().toJsonTree(data.result).asJsonObject
                        setUserProfile(
                            token,
                            Gson().fromJson(asJsonObject.toString(), UserProfile::class.java)
                        )
                        val sPref =
                            PreferenceManager.getDefaultSharedPreferences(this@AddInfoActivity)
                        // DATA_COMPLETED is also written inside setUserProfile, so it ends up true
                        // either way on success.
                        sPref.savePref("DATA_COMPLETED", true)
                    } else {
                        // A non-200 status shows the result's string form in a toast and leaves
                        // the screen open.
                        Toast.makeText(this@AddInfoActivity, "${data.result}", Toast.LENGTH_LONG)
                            .show()
                    }
                    dismissLoading()
                }
            }
        )
    }

    /**
     * Persists the saved profile, mirrors its fields into preferences, tracks completion and shows
     * the success dialog. Unlike the contract callback below, it takes the token and finishes the
     * flow. REGCODE is overwritten with the server's defaultRegCode.
     */
    fun setUserProfile(token: String, userProfile: UserProfile) {
        realm = Realm.getDefaultInstance()
        UserProfileRepository(realm!!).saveUserProfile(userProfile)
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .savePref("TOKEN", token)
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .savePref("USERNAME", userProfile.username)
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .savePref("QRCODE", userProfile.qrCode)
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .savePref("NAME", userProfile.fullName)
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .savePref("GENDER", userProfile.gender)
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .savePref("REGCODE", userProfile.defaultRegCode)

        val properties = Properties()
        // The completion event uses different attribute keys from the start event in onBindView,
        // although it recomputes the vehicle flags the same way.
        properties.addAttribute("user_name", userProfile.username)
        properties.addAttribute("jenis_kelamin", userProfile.gender)
        properties.addAttribute("user_mobile_number", userProfile.phone)

        if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
            if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor") == true) {
                properties.addAttribute("vehicle_type_2W", true)
            } else {
                properties.addAttribute("vehicle_type_2W", false)
            }

            if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil") == true) {
                properties.addAttribute("vehicle_type_4W", true)
            } else {
                properties.addAttribute("vehicle_type_4W", false)
            }
        } else {
            properties.addAttribute("vehicle_type_2W", false)
            properties.addAttribute("vehicle_type_4W", false)
        }

        MoEHelper.getInstance(this).trackEvent("profile_page_completed", properties)

        val sPref =
            PreferenceManager.getDefaultSharedPreferences(this)
        sPref.savePref("DATA_COMPLETED", true)

        // Closes whichever instance the realm field holds, which is the one opened at the start of
        // this method.
        realm?.close()

        onSuccessInput()
    }

    /**
     * Either button finishes the activity, so the user leaves the screen only through this dialog
     * after a save.
     */
    private fun onSuccessInput() {
        val dialog = DialogSuccessRegister(this)
        dialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            finish()
            dialog.dismiss()
        }
        dialog.findViewById<ImageView>(R.id.icClose).setOnClickListener {
            finish()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Refetching on every resume is what brings a vehicle added in AddVehicleActivity into the
     * list.
     */
    override fun onResume() {
        super.onResume()

        realm = Realm.getDefaultInstance()
        presenter.getUserProfile(token)
    }

    /**
     * Saves the fetched profile to Realm before getVehicleList reads consumerVehicleList back from
     * the default Realm.
     */
    override fun setUserProfile(userProfile: UserProfile) {
        realm = Realm.getDefaultInstance()
        UserProfileRepository(realm!!).saveUserProfile(userProfile)
        realm?.close()

        getVehicleList()
    }
}

/*
 * Collects a vehicle registration number typed across three fields (prefix letters, middle part,
 * suffix letters), validates it, and saves it to the backend as a new or edited vehicle, followed
 * by a profile update. onBindView prefills the fields in edit mode and wires key and text
 * listeners that move focus between fields. The same listeners restart one shared two-second idle
 * timer, whose onFinish decides whether Next is enabled and whether the error text shows. Next
 * runs saveVehicle, which reads the vehicle extra and the stored Realm profile, settles the
 * default registration code, then calls addVehicle or editVehicle. On their expected status these
 * chain into saveProfile, and its success path ends in setUserProfile, which persists the returned
 * profile, sends an analytics event and opens MyGarageActivity.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.addvehicle

import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.ixvevio.libext.LibextSDK
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ahass_model.request.AddVehicleRequest
import id.quadador.cariparkir.consumer.domain.model.ahass_model.request.ConsumerVehicleReq
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.EditProfileRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.mygarage.MyGarageActivity
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.savePref
import id.quadador.cariparkir.consumer.utils.LocalPreferences
import id.quadador.cariparkir.consumer.utils.dialog.DefaultDialog

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_add_police_number.*

import okhttp3.ResponseBody

import org.jetbrains.anko.toast
import org.json.JSONObject

import retrofit2.HttpException

/**
 * Screen for entering or editing a vehicle's registration number; its layout comes from
 * getActivityView and its setup runs in onBindView.
 */
class AddPoliceNumberActivity :  BaseActivity(){

    private var disposable: Disposable? = null
    /**
     * Set from the "position" extra when an existing vehicle is edited; defaults to 0.
     */
    private var position = 0
    /**
     * Reassigned with Realm.getDefaultInstance() in saveVehicle and setUserProfile; setUserProfile
     * closes the instance it holds when it finishes.
     */
    private var realm: Realm? = null
    /**
     * Read from the "editMode" extra; it controls prefilling and whether saveVehicle edits rather
     * than adds when the profile already has vehicles.
     */
    private var editMode = false
    private var apiHelper: ApiHelper = ApiHelper.getInstance(this@AddPoliceNumberActivity)
    /**
     * Idle time in milliseconds before the fields are re-validated; the timer ticks every 1000 ms,
     * but its onTick does nothing.
     */
    private val DELAY: Long = 2000

    private val localPreferences = LocalPreferences.getInstance(Application.getInstance())
    /**
     * Space-separated code passed in edit mode, for example "B 1234 XYZ"; it is split across the
     * three fields below.
     */
    private var regCode = ""
    private var alreadyChanged = false
    override fun onBindView() {
        // The connection notice is only shown; setup continues either way.
        if (!isInternetConnected()) {
            showConnLost()
        }
        // Next starts disabled; in edit mode it is re-enabled straight away if a code was passed.
        setButton(false)
        editMode = intent.getBooleanExtra("editMode" , false)
        if(editMode) {
            // The !! throws if editMode is true but no "regcode" extra was supplied.
            regCode = intent.getStringExtra("regcode")!!
            setButton(regCode.isNotEmpty())
            // "B 1234 XYZ" splits into three parts and focuses the suffix with the cursor at its
            // end; "B 1234" gives two parts and focuses the middle. A code without a space leaves
            // all fields empty, and parts beyond the third are ignored.
            if(regCode.isNotEmpty() && regCode.contains(" ")) {
                val regs = regCode.split(" ")
                if (regs.size > 2) {
                    prefix.setText(regs[0])
                    middle.setText(regs[1])
                    suffix.setText(regs[2])
                    suffix.requestFocus()
                    suffix.setSelection(suffix.length())
                } else {
                    prefix.setText(regs[0])
                    middle.setText(regs[1])
                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }
            }
        } else {
            prefix.requestFocus()
        }

        // The inserted chunk is kept only if it is made entirely of letters or spaces; otherwise
        // it becomes "". A paste such as "AB1" is rejected as a whole, not trimmed.
        val textControlCharacters = InputFilter { source, start, end, dest, dstart, dend ->
            if (source.toString().matches("[a-zA-Z ]+".toRegex())) source.toString() else ""
        }

        // Filters are appended, so any filters already set on the fields keep working. AllCaps
        // runs first, so lowercase input reaches the letter filter already uppercased. The middle
        // field gets neither filter.
        prefix.filters = prefix.filters + InputFilter.AllCaps() + textControlCharacters
        suffix.filters = suffix.filters + InputFilter.AllCaps() + textControlCharacters

        // A space press in the prefix jumps to the middle field; returning false lets the key
        // event continue to normal handling.
        prefix.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if(keyCode == KeyEvent.KEYCODE_SPACE) {
                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }
                return false
            }

        })
        prefix.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // Every edit in any field disables Next and restarts the shared timer, so Next can
                // only come back two seconds after the last keystroke.
                setButton(false)
                startTimer()
            }

            override fun afterTextChanged(s: Editable?) {
                // Typing a second prefix letter moves the cursor to the middle field
                // automatically.
                if(prefix.length() == 2) {
                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }
                if(prefix.text.toString().contains(" ")) {
                    // The watcher is detached while the text is rewritten so that setText does not
                    // re-enter afterTextChanged. Typing "B " leaves "B" and moves to the middle
                    // field.
                    prefix.removeTextChangedListener(this)
                    prefix.setText(prefix.text.toString().replace(" ", ""))
                    prefix.addTextChangedListener(this)

                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }

                // The prefix is validated on every change, not only when the timer fires. "B"
                // hides the message, "Q" shows the invalid-number text and disables Next, and an
                // empty prefix shows the empty-field text.
                val isvalid = isPreFixValid(prefix.text.toString())
                setMessage(prefix.length() > 0, isvalid)


            }

        })

        middle.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Backspace on an empty middle field steps back into the prefix, so deleting can
                // cross fields.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if(middle.text.isNullOrEmpty()) {
                        prefix.requestFocus()
                        prefix.setSelection(prefix.length())
                    }

                }
                if(keyCode == KeyEvent.KEYCODE_SPACE) {
                    suffix.requestFocus()
                    suffix.setSelection(suffix.length())
                }
                return false
            }
        })
        middle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                setButton(false)
                startTimer()
            }

            override fun afterTextChanged(s: Editable?) {
                // The fourth middle character moves focus to the suffix.
                if(middle.length() == 4) {
                    suffix.requestFocus()
                    suffix.setSelection(suffix.length())
                }
                if(middle.text.toString().contains(" ")) {
                    // Same detach-rewrite-reattach pattern as the prefix; a typed space is
                    // stripped and focus moves on to the suffix.
                    middle.removeTextChangedListener(this)
                    middle.setText(middle.text.toString().replace(" ", ""))
                    middle.addTextChangedListener(this)

                    suffix.requestFocus()
                    suffix.setSelection(suffix.length())
                }
            }

        })

        suffix.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Backspace on an empty suffix steps back to the middle field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (suffix.text.isNullOrEmpty()) {
                        middle.requestFocus()
                        middle.setSelection(middle.length())
                    }
                }
                return false
            }
        })

        // The suffix is not validated on change; it only strips spaces and then drops focus.
        suffix.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                setButton(false)
                startTimer()
            }

            override fun afterTextChanged(s: Editable?) {
                if(suffix.text.toString().contains(" ")) {
                    suffix.removeTextChangedListener(this)
                    suffix.setText(suffix.text.toString().replace(" ", ""))
                    suffix.addTextChangedListener(this)
                    suffix.clearFocus()
                }

            }

        })

        icBack.setOnClickListener {
            onBackPressed()
        }

        // The parts are joined with single spaces, so an empty suffix yields a trailing space, for
        // example "B 1234 ".
        btnNext.setOnClickListener {
            dismissKeyboard()
            val regcode = "${prefix.text.toString()} ${middle.text.toString()} ${suffix.text.toString()}"
            showLoading()
            saveVehicle(regcode)
        }

        // Built from the fields as they stand after prefilling, so the checkbox starts checked
        // only when an edited code equals the saved default, ignoring case.
        val regcode = "${prefix.text.toString()} ${middle.text.toString()} ${suffix.text.toString()}"

        val prefs = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        val defRegcode: String? = prefs.getString("REGCODE", "")

        checkbox.isChecked = defRegcode.equals(regcode, true)

    }

    /**
     * Shared by all three fields; startTimer restarts it on each edit.
     */
    private val idleTimer = object: CountDownTimer(DELAY, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // Only the prefix and middle must be non-empty; the suffix is optional. Prefix "B",
            // middle "1234" and an empty suffix enable Next.
            val isValid = prefix.length() > 0 && middle.length() > 0
            val isPrefixValid = isPreFixValid(prefix.text.toString())

            setButton(isPrefixValid && isValid)

            // The message is hidden only when both the fields are filled and the prefix is valid.
            setMessage(isValid, isPrefixValid && isValid)
        }
    }

    private fun startTimer() {
        // Cancelling before starting resets the countdown to the full two seconds instead of
        // letting an earlier run finish.
        idleTimer.cancel()
        idleTimer.start()
    }

    private fun isPreFixValid(prefix: String): Boolean {
        // Accepts only the listed one- and two-letter region prefixes
        val pattern = Pattern.compile("^(AA|AB|AD|AE|AG|" +
                "BA|BB|BD|BE|BG|BH|BK|BL|BM|BN|BP|" +
                "DA|DB|DC|DD|DE|DG|DH|DK|DL|DM|DN|DP|DR|DT|DW|" +
                "EA|EB|ED|" +
                "KB|KH|KT|KU|" +
                "PA|PB|" +
                "A|B|D|E|F|G|H|K|L|M|N|P|R|S|T|W|Z)")
        val m = pattern.matcher(prefix)
        // matches() requires the whole string to match. "AB" and "B" pass, while "AC" and "ABC"
        // fail.
        return m.matches()
    }

    /**
     * isValid picks which text to show, and show hides it. Whenever the message becomes visible
     * Next is also disabled.
     */
    private fun setMessage(isValid: Boolean, show: Boolean) {
        tvErrorMessage.text = if(isValid) "Nomor Polisi yang di masukkan harus valid" else "Nomor kendaraan tidak boleh kosong"
        tvErrorMessage.visibility = if(show) View.GONE else {
            setButton(false)
            View.VISIBLE
        }
    }

    private fun setButton(valid: Boolean) {
        btnNext.isEnabled = valid
        // Enabled and disabled states differ only by background colour.
        btnNext.setBackgroundResource(if(valid) R.color.black70 else R.color.transparentBlack)
    }

    /**
     * Builds the profile update and chooses between add and edit. Each path sends a vehicle
     * request carrying the vehicle extra's type and year and the typed code.
     */
    private fun saveVehicle(regcode: String) {

        val data : EditProfileRequest = EditProfileRequest()

        var vehicleJson = intent.getStringExtra("vehicle")
        var obj = JSONObject(vehicleJson)

        val vId = obj.getString("vehicle_id")
        val vYear = obj.getString("vehicle_year").toInt()

        realm = Realm.getDefaultInstance()
        val resultUserProfile = UserProfileRepository(realm!!).getUserProfile()
        // The profile's current vehicles are used both to check the saved default and to find the
        // id of the vehicle being edited.
        var regcodeEdit = resultUserProfile.consumerVehicleList

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        var defRegcode: String = prefs.getString("REGCODE", "") ?: ""

        // With the box unchecked and a default saved, the default is kept unless no profile
        // vehicle has that code; then the new code replaces it. If the box is checked, or no
        // default exists, the new code always becomes the default. Example: saved "B 1 A" matches
        // no vehicle and the box is unchecked, so the typed code is stored.
        if (!checkbox.isChecked && defRegcode.isNotEmpty()) {
            val userVehicleId =
                regcodeEdit?.firstOrNull { it.regCode == defRegcode }?.id.orEmpty()
            if (userVehicleId.isEmpty()) {
                PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit()
                    .putString("REGCODE", regcode).apply()
                defRegcode = regcode
            }
        } else {
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit()
                .putString("REGCODE", regcode).apply()
            defRegcode = regcode
        }
        // The chosen default travels to the server with the profile update.
        data.defaultRegCode = defRegcode

        var vehicleId = ""

        // Coming from the add-info flow, gender and birth date come from extras and vehicleId
        // stays empty. Otherwise they come from the stored profile.
        if(this.intent?.extras?.getBoolean("isfromaddinfo",false) == true){
            data.gender = this.intent?.extras?.getString("genderfromaddinfo")?:""
            data.birthDate = this.intent?.extras?.getString("birthdatefromaddinfo")?:""
        }else{
            if (regcodeEdit != null) {
                // Looks up the vehicle by the code originally passed in, not the newly typed one;
                // no match leaves vehicleId empty.
                val item = regcodeEdit.firstOrNull { it.regCode == intent?.extras?.getString("regcode") }
                vehicleId = item?.id.orEmpty()
            }
            // Profile gender words are mapped to single letters; any other value leaves gender
            // unset on the request.
            if(resultUserProfile.gender == "None"){
                data.gender = "N"
            } else if(resultUserProfile.gender == "Male") {
                data.gender = "M"
            } else if(resultUserProfile.gender == "Female") {
                data.gender = "F"
            }
            data.birthDate = resultUserProfile.birthDate
        }

        data.fullName = resultUserProfile.fullName

        val token: String = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "") ?: ""
        val userId = resultUserProfile.id

        // With no vehicles in the profile a new vehicle is always added, even in edit mode.
        if(regcodeEdit!!.isEmpty() || regcodeEdit!!.size == 0){
            val vehicle = AddVehicleRequest()
            val vehicleReq = ConsumerVehicleReq().apply {
                vehicle_type = vId
                reg_code = regcode
                vehicle_year = vYear
            }
            vehicle.source_brand = "CP"
            // The ?. means the request is skipped silently if the list is null.
            vehicle.consumer_vehicle_list?.add(vehicleReq)
            addVehicle(token, vehicle, userId, data)
        } else {
            if (editMode) {
                position = intent.getIntExtra("position", 0)
                val editCrVReq = ConsumerVehicleReq().apply {
                    vehicle_type = vId
                    reg_code = regcode
                    vehicle_year = vYear
                }
                // Edits the vehicle found by the original code, sending the typed code, type and
                // year.
                editVehicle(token, vehicleId, editCrVReq, userId, data)
            } else {
                val vehicle = AddVehicleRequest()
                val vehicleReq = ConsumerVehicleReq().apply {
                    vehicle_type = vId
                    reg_code = regcode
                    vehicle_year = vYear
                }
                vehicle.source_brand = "CP"
                vehicle.consumer_vehicle_list?.add(vehicleReq)
                addVehicle(token, vehicle, userId, data)
            }
        }

    }

    /**
     * Sends the vehicle edit. Status "200" chains into saveProfile and leaves the loading
     * indicator up; any other status just dismisses it.
     */
    private fun editVehicle(
        token: String,
        vehicleId: String,
        editVehicleReq: ConsumerVehicleReq,
        userId: String,
        editProfileRequest: EditProfileRequest) {

        apiHelper.editVehicle(token, vehicleId, editVehicleReq, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(response: Response) {
                // The status is turned into a JSON element and read as a string, so a numeric 200
                // and a string "200" compare the same.
                if(Gson().toJsonTree(response.status).asString == "200") {
                    saveProfile(token, userId, editProfileRequest)
                } else {
                    dismissLoading()
                }
            }

            override fun onFailure(e: Throwable) {
                // The server-error check must come before the general HttpException branch, or 5xx
                // errors would be handled as ordinary error bodies.
                if (e is HttpException && e.code() >= 500) {
                    showProblemServer()
                } else if (e is SocketTimeoutException) {
                    showTimeoutRequest()
                } else if (e is HttpException) {
                    // The error body is parsed as a Response and its result text is shown in a
                    // toast.
                    val body: ResponseBody? = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter: TypeAdapter<Response> =
                        gson.getAdapter(Response::class.java)
                    try {
                        val error: Response = adapter.fromJson(body!!.string())
                        Toast.makeText(this@AddPoliceNumberActivity, "${error.result}", Toast.LENGTH_SHORT).show()
                        dismissLoading()
                    } catch (error1: IOException) {
                        error1.printStackTrace()
                    }
                } else {
                    getErrorBodyMessage(e).equals("Api hit more than max limit")
                }
                // Runs after every failure branch, so the loading indicator is always dismissed on
                // failure.
                dismissLoading()
            }
        })
    }

    /**
     * Same flow as editVehicle, except success here is status "201".
     */
    private fun addVehicle(token: String, vehicle: AddVehicleRequest, userId: String, editProfileRequest: EditProfileRequest) {

        apiHelper.addVehicle(token, vehicle, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(response: Response) {
                if(Gson().toJsonTree(response.status).asString == "201") {
                    saveProfile(token, userId, editProfileRequest)
                } else {
                    dismissLoading()
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    showProblemServer()
                } else if (e is SocketTimeoutException) {
                    showTimeoutRequest()
                } else if (e is HttpException) {
                    val body: ResponseBody? = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter: TypeAdapter<Response> =
                        gson.getAdapter(Response::class.java)
                    try {
                        val error: Response = adapter.fromJson(body!!.string())
                        // A result mentioning registration on three users opens a dialog instead
                        // of a toast; the dialog repeats the code as currently typed in the three
                        // fields.
                        if(error.result.toString().contains("Has Been Registered on 3 users")) {
                            val icon = ContextCompat.getDrawable(
                                this@AddPoliceNumberActivity,
                                R.drawable.ic_lahan_parkir_penuh
                            )
                            DefaultDialog(
                                this@AddPoliceNumberActivity,
                                icon!!,
                                "Kapasitas Penuh!",
                                "Saat ini kendaraan dengan nomor polisi \n" +
                                        "${prefix.text} ${middle.text} ${suffix.text} telah disimpan pada 3 akun berbeda. Hapus kendaraan di salah satu akun agar dapat menyimpan kembali.  ",
                                "Kembali").show()
                        } else {
                            toast("Silahkan tunggu beberapa saat lagi")
                        }
                        dismissLoading()
                    } catch (error1: IOException) {
                        error1.printStackTrace()
                    }
                } else {
                    toast("Silahkan tunggu beberapa saat lagi")
                }
                dismissLoading()
            }
        })
    }

    /**
     * Sends the profile update. Loading is dismissed first, "200" persists the result, "400" shows
     * the result text, and any other status does nothing further.
     */
    private fun saveProfile(
        token: String,
        userId: String,
        editProfileRequest: EditProfileRequest
    ) {
        apiHelper.saveProfile(token,userId,editProfileRequest,object:     ApiDataSource.Callback<Response> {
            override fun onSuccess(profile: Response) {
                dismissLoading()
                if (Gson().toJsonTree(profile.status).asString == "200") {
                    //save to realm
                    val realm = Realm.getDefaultInstance()
                    // The default code is written to Realm only when the box is checked.
                    if(checkbox.isChecked){
                        UserProfileRepository(realm).updateDefaultRegCode(editProfileRequest.defaultRegCode)
                    }
                    // The result is round-tripped through a JSON tree to convert it into a
                    // UserProfile.
                    val getUserProfile: JsonObject = Gson().toJsonTree(profile.result).asJsonObject
                    val userProfile: UserProfile =
                        Gson().fromJson(getUserProfile.toString(), UserProfile::class.java)
                    setUserProfile(token, userProfile)

                } else if (Gson().toJsonTree(profile.status).asString == "400") {
                    Toast.makeText(this@AddPoliceNumberActivity, "${profile.result}", Toast.LENGTH_LONG)
                        .show()
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    showProblemServer()
                } else if (e is SocketTimeoutException) {
                    showTimeoutRequest()
                } else {
                    Toast.makeText(this@AddPoliceNumberActivity, getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                }
                dismissLoading()
            }
        })
    }

    /**
     * Records analytics for the saved vehicles, stores the returned profile and key preferences,
     * then leaves for the garage screen.
     */
    fun setUserProfile(token:String,userProfile: UserProfile) {
        realm = Realm.getDefaultInstance()
        val resultUserProfile = UserProfileRepository(realm!!).getUserProfile()
        var properties = Properties()
        // One Properties instance is shared by every iteration; a null or empty vehicle list sends
        // the event with no attributes.
        userProfile.consumerVehicleList?.forEach { vehicle-> properties.apply {
            addAttribute("id",resultUserProfile.id)
            addAttribute("fullname",resultUserProfile.fullName)
            addAttribute("phone",resultUserProfile.phone)
            addAttribute("username",resultUserProfile.username)
            addAttribute("email",resultUserProfile.username)
            addAttribute("tipe_kendaraan",vehicle.vehicleType)
            addAttribute("model_kendraan",vehicle.brandName)
            addAttribute("merek_kendaraan",vehicle.brandType)
            addAttribute("tahun_kendaraan",vehicle.vehicleYear)
            // The two-wheel and four-wheel flags depend on whether LibextSDK's profile vehicle
            // type contains "Motor" or "Mobil"; a null type sets both to false.
            if(LibextSDK.getInstance().userProfile?.userVehicleType != null){
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                    addAttribute("vehicle_type_2W",true)
                } else{
                    addAttribute("vehicle_type_2W",false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                    addAttribute("vehicle_type_4W",true)
                } else{
                    addAttribute("vehicle_type_4W",false)
                }
            }
            else{
                addAttribute("vehicle_type_2W",false)
                addAttribute("vehicle_type_4W",false)
            }
        } }
        MoEHelper.getInstance(this).trackEvent("vehicle_page_completed", properties)
        realm = Realm.getDefaultInstance()
        // The server's profile replaces the stored Realm profile.
        UserProfileRepository(realm!!).saveUserProfile(userProfile)
        UserProfileRepository(realm!!).getUserProfile()

        // The token, username and QR code are refreshed in shared preferences from the server
        // response.
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .savePref("TOKEN",token)
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .savePref("USERNAME",userProfile.username)
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .savePref("QRCODE", userProfile.qrCode)

        // REGCODE is overwritten with the server's default only when the box is checked.
        if(checkbox.isChecked){
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
                .savePref("REGCODE", userProfile.defaultRegCode)
        }

        realm?.close()

        // Set here and cleared again in onDestroy.
        localPreferences.storeIsFromUpdateVehicle(true)

        // This screen is closed before MyGarageActivity is started, with no extra intent flags.
        onBackPressed()
        finish()

        startActivity(Intent(this, MyGarageActivity::class.java).apply {
            flags = 0
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag on every destroy, including the one that follows a successful save.
        localPreferences.storeIsFromUpdateVehicle(false)
    }

    /**
     * Layout inflated for this screen; the synthetic field references in onBindView come from it.
     */
    override fun getActivityView(): Int = R.layout.activity_add_police_number

}

/*
 * Collects a vehicle plate number in three input fields, checks it, then registers the vehicle and
 * updates the user's profile through a chain of network calls. Each field's key listener and
 * TextWatcher move focus between fields, strip spaces, and restart one shared idle timer. When the
 * timer expires, it decides whether the next button is enabled and which error text shows.
 * Pressing next joins the three parts and calls saveVehicle, which builds both requests from
 * intent extras, stored preferences and the SDK's current profile. It then calls addVehicle; on
 * success saveProfile runs, and on its success setUserProfile stores the token and username, logs
 * an analytics event and closes the screen.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate

import android.content.SharedPreferences
import android.os.CountDownTimer
import android.preference.PreferenceManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.chaos.view.PinView
import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership4W.activate.model.AddVehicleRequest
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ConsumerVehicleReq
import com.ixvevio.libext.model.UserProfile
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.dialog.DefaultDialog
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import io.reactivex.disposables.Disposable

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_add_police_number.*

import org.json.JSONObject

import retrofit2.HttpException

class AddPoliceNumberActivity : BaseActivity() {
    /**
     * Shared helper that sends the add, edit and save-profile requests; each result comes back
     * through a callback.
     */
    private var apiHelper = ApiLibextHelper.getInstance()
    private var disposable: Disposable? = null
    private var alreadyChanged = false
    /**
     * Read from the "editMode" extra; when true, the fields are filled from the "regcode" extra.
     */
    private var editMode = false
    private var position = 0

    /**
     * Idle time in milliseconds after the last edit before the fields are checked.
     */
    private val DELAY: Long = 2000
    private var regCode = ""


    /**
     * One instance shared by all three fields; startTimer restarts it on every edit, so onFinish
     * runs only after 2000 ms with no typing, and onTick does nothing.
     */
    private val idleTimer: CountDownTimer =
        object : CountDownTimer(DELAY, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // The suffix may be empty; only the prefix and middle parts must hold text for the
                // plate to count as filled.
                val isFilled = prefix.length() > 0 && middle.length() > 0
                val prefixBool = isPreFixValid(findViewById<PinView>(R.id.prefix)?.text.toString())
                setButton(prefixBool && isFilled)
                // Example: prefix "B", middle "1234" gives isFilled and prefixBool true, so the
                // message hides and the button turns on; prefix "X" keeps the button off and shows
                // the validity text; an empty middle shows the must-not-be-empty text.
                setMessage(isFilled, prefixBool && isFilled)
            }
        }

    override fun getActivityView(): Int {
        return R.layout.activity_add_police_number
    }

    /**
     * Starts with the button off; every later change to it comes from the watchers, the timer or
     * setMessage.
     */
    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        setButton(false)

        editMode = intent.getBooleanExtra("editMode", false)

        if (editMode) {
            // The "regcode" extra must be present in edit mode, or the non-null assertion throws.
            regCode = intent.getStringExtra("regcode")!!
            // This early enable is short-lived: the setText calls below fire onTextChanged, which
            // turns the button off and starts the timer, so the timer's check decides the final
            // state.
            setButton(regCode.isNotEmpty())

            // Example: "B 1234 XYZ" splits into three parts and puts the cursor at the end of the
            // suffix; "B 1234" splits into two and puts it in the middle field; a code with no
            // space fills no field.
            if (regCode.isNotEmpty() && regCode.contains(" ")) {
                val split = regCode.split(" ")
                if (split.size > 2) {
                    prefix.setText(split.get(0))
                    middle.setText(split.get(1))
                    suffix.setText(split.get(2))
                    suffix.requestFocus()
                    suffix.setSelection(suffix.length())
                } else {
                    prefix.setText(split.get(0))
                    middle.setText(split.get(1))
                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }
            }
        } else {
            prefix.requestFocus()
        }

        // Keeps an inserted chunk only if every character is a letter or space; otherwise the
        // whole chunk is replaced by nothing, so pasting "AB1" inserts nothing at all.
        val letter =
            InputFilter { source, start, end, dest, dstart, dend ->
                if (source.toString().matches(Regex("[a-zA-Z ]+"))) {
                    source.toString()
                } else ""
            }
        // The filters are added to any the view already has. Text is upper-cased before the letter
        // check runs. The middle field gets neither filter.
        prefix.filters = prefix.filters.plus(InputFilter.AllCaps()).plus(letter)
        suffix.filters = suffix.filters.plus(InputFilter.AllCaps()).plus(letter)

        // Returning false lets the space still reach the field; the prefix watcher then removes
        // it.
        prefix.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_SPACE) {
                middle.requestFocus()
                middle.setSelection(middle.length())
            }
            false
        }

        prefix.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A two-character prefix moves the cursor to the end of the middle field without
                // waiting for a space.
                if (prefix.length() == 2) {
                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }
                if (prefix.text.toString().contains(" ")) {
                    // The listener is detached around setText so that the replacement does not
                    // re-enter afterTextChanged.
                    prefix.removeTextChangedListener(this)
                    prefix.setText(prefix.text.toString().replace(" ", ""))
                    prefix.addTextChangedListener(this)
                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }
                val prefixBool = isPreFixValid(findViewById<PinView>(R.id.prefix)?.text.toString())
                // Gives immediate feedback on the prefix alone: an invalid prefix shows the
                // validity message and turns the button off.
                setMessage(prefix.length() > 0, prefixBool)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every edit turns the button off and restarts the idle timer, so the next button
            // comes back on only through the timer's check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)  {
                setButton(false)
                startTimer()
            }
        })

        middle.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (middle.text.isNullOrEmpty()) {
                    prefix.requestFocus()
                    prefix.setSelection(prefix.length())
                }
            }

            if (keyCode == KeyEvent.KEYCODE_SPACE) {
                suffix.requestFocus()
                suffix.setSelection(suffix.length())
            }
            false
        }

        middle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Four characters in the middle field move the cursor to the suffix.
                if (middle.length() == 4) {
                    suffix.requestFocus()
                    suffix.setSelection(suffix.length())
                }
                if (middle.text.toString().contains(" ")) {
                    middle.removeTextChangedListener(this)
                    middle.setText(middle.text.toString().replace(" ", ""))
                    middle.addTextChangedListener(this)
                    suffix.requestFocus()
                    suffix.setSelection(suffix.length())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButton(false)
                startTimer()
            }
        })

        suffix.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Delete on an empty suffix moves the cursor back to the end of the middle field.
                if (suffix.text.isNullOrEmpty()) {
                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }
            }
            false
        }
        suffix.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A space in the suffix is removed and focus leaves the field; there is no next
                // field to move to.
                if (suffix.text.toString().contains(" ")) {
                    suffix.removeTextChangedListener(this)
                    suffix.setText(suffix.text.toString().replace(" ", ""))
                    suffix.addTextChangedListener(this)
                    suffix.clearFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButton(false)
                startTimer()
            }
        })

        icBack.setOnClickListener {
            onBackPressed()
        }

        btnNext.setOnClickListener {
            dismissKeyboard()
            // The parts are joined with single spaces, so an empty suffix leaves a trailing space,
            // e.g. "B 1234 ".
            val policeNumber =
                "${prefix.text} ${middle.text} ${suffix.text}"
            showLoading()
            saveVehicle(policeNumber)
        }

        // The checkbox starts checked when the stored REGCODE equals the current fields, ignoring
        // case; saveVehicle later reads this box.
        val regcode = "${prefix.text} ${middle.text} ${suffix.text}"
        val isChecked = PreferenceManager.getDefaultSharedPreferences(this).getString("REGCODE", "").equals(regcode, true)
        checkbox.isChecked = (isChecked)
    }

    private fun startTimer() {
        // Cancelling before starting resets the countdown to the full DELAY.
        idleTimer.cancel()
        idleTimer.start()
    }

    /**
     * matches() needs the whole string to be one of the listed codes, and the check is
     * case-sensitive. Example: "AB" passes, while "AC" and "" fail.
     */
    private fun isPreFixValid(prefix: String): Boolean {
        return Pattern.compile("^(AA|AB|AD|AE|AG|BA|BB|BD|BE|BG|BH|BK|BL|BM|BN|BP|DA|DB|DC|DD|DE|DG|DH|DK|DL|DM|DN|DP|DR|DT|DW|EA|EB|ED|KB|KH|KT|KU|PA|PB|A|B|D|E|F|G|H|K|L|M|N|P|R|S|T|W|Z)").matcher(prefix).matches()
    }

    /**
     * isValid picks the text (validity when filled, emptiness when not), and show hides the view
     * when true; any call with show false also turns the button off.
     */
    private fun setMessage(isValid: Boolean, show: Boolean) {
        tvErrorMessage.text =
            if (isValid) "Nomor Polisi yang di masukkan harus valid" else "Nomor kendaraan tidak boleh kosong"
        tvErrorMessage.visibility = if (show) View.GONE else View.VISIBLE
        if (!show) setButton(false)
    }

    private fun setButton(isValid: Boolean) {
        btnNext.isEnabled = isValid
        // The background colour follows the enabled state.
        btnNext.setBackgroundResource(if (isValid) R.color.brightYellow else R.color.transparentYellow)
    }

    private fun saveVehicle(policeNumber: String) {
        val editProfileRequest = EditProfileRequest()
        val strVehicle = intent.getStringExtra("vehicle")
        // The "vehicle" extra must be JSON with "vehicle_id" and "vehicle_year". JSONObject and
        // getString throw on bad or missing data, and toInt throws on a year that is not a whole
        // number, e.g. "2019" becomes 2019.
        val jsonVehicle = JSONObject(strVehicle)
        val strV=(jsonVehicle.getString("vehicle_id"))
        val strYear=jsonVehicle.getString("vehicle_year")
        val strVehicleYear = strYear.toInt()

        val userProfile = LibextSDK.getInstance().userProfile
        // REGCODE is the default plate stored on this device. It also sets the checkbox's starting
        // state in onBindView.
        val regcode = PreferenceManager.getDefaultSharedPreferences(this).getString("REGCODE", "") ?: ""
        val isChecked = findViewById<CheckBox>(R.id.checkbox).isChecked
        var policeNumberFull: String = ""
        // When the box is unchecked and a REGCODE is already saved, the saved value is kept and
        // sent as the default. Otherwise the first apply() persists the new code asynchronously;
        // the outer apply block only sets the local default code.
        if (!isChecked && regcode.isNotEmpty()) {
            policeNumberFull = regcode
        } else PreferenceManager.getDefaultSharedPreferences(this).edit().putString("REGCODE", policeNumber).apply().apply {
            policeNumberFull = policeNumber
        }

        editProfileRequest.defaultRegCode = policeNumberFull

        // Gender and birth date are copied into the profile request only when the screen was
        // opened with "isfromaddinfo" set to true.
        val isFromAddInfo = intent?.extras?.getBoolean("isfromaddinfo", false) ?: false

        if (isFromAddInfo) {
            val gender = intent?.extras?.getString("genderfromaddinfo") ?: ""
            val birthDate = intent?.extras?.getString("birthdatefromaddinfo") ?: ""
            editProfileRequest.gender = gender
            editProfileRequest.birthDate = birthDate
        } else {
            intent?.extras?.getString("regcode")
        }

        // The SDK must already hold a user profile; otherwise the assertion throws.
        editProfileRequest.fullName = userProfile!!.fullName
        // The stored TOKEN authorises all three requests; when it is missing, an empty string is
        // sent.
        val userToken = PreferenceManager.getDefaultSharedPreferences(this).getString("TOKEN", "") ?: ""
        val id = userProfile.id


       val addVehicleRequest= AddVehicleRequest()
        val consumerVehicleReq= ConsumerVehicleReq()
        consumerVehicleReq.vehicle_type = strV
        // The vehicle always gets the typed plate, while defaultRegCode above may still hold the
        // stored one.
        consumerVehicleReq.reg_code= policeNumber
        consumerVehicleReq.vehicle_year = strVehicleYear
        addVehicleRequest.source_brand = "CP"
        // With a safe call on the list, the vehicle is added only when the list is not null.
        addVehicleRequest.consumer_vehicle_list?.add(consumerVehicleReq)

        // Call chain: add the vehicle, then save the profile on a 201 status; any other success
        // status dismisses the loading indicator.
        addVehicle(userToken, addVehicleRequest, id, editProfileRequest)

    }

    /**
     * Sends changes to an existing vehicle. Only a "200" status goes on to saveProfile; any other
     * success status takes no action here.
     */
    private fun editVehicle(userToken:String, vehicleId: String, editVehicleReq:ConsumerVehicleReq, id:String, editProfileRequest:EditProfileRequest) {
        apiHelper.editVehicle(userToken, vehicleId, editVehicleReq, object:ApiLibextDataSource.Callback<com.ixvevio.libext.model.response.Response>{
            override fun onSuccess(data: com.ixvevio.libext.model.response.Response) {
                // The status is turned into a JSON tree and read as a string, so a numeric 200 and
                // a text "200" both compare equal.
                val json = com.google.gson.Gson().toJsonTree(data.status)
                val status = json.asString
                if(status == "200"){
                    saveProfile(userToken, id, editProfileRequest)
                }
            }
            override fun onFailure(e: Throwable) {
                // Failures are handled in order: a 5xx server error, then a timeout, then any
                // other HTTP error whose body is parsed as a Response and its result shown, and
                // last any other exception's message.
                if (e is HttpException && e.code() >= 500) {
                    showProblemServer()
                } else if (e is SocketTimeoutException) {
                    showTimeoutRequest()
                } else if (e is HttpException) {
                    val body = e.response()?.errorBody()
                    val gson = com.google.gson.Gson()
                    val adapter = gson.getAdapter(com.ixvevio.libext.model.response.Response::class.java)
                    try {
                        // Reading the error body can throw IOException, which is caught and
                        // printed; a null body fails the non-null assertion.
                        val errorParser = adapter.fromJson(body!!.string())
                        Toast.makeText(this@AddPoliceNumberActivity, errorParser.result.toString(), Toast.LENGTH_SHORT).show()
                        dismissLoading()
                    } catch (e: IOException){ e.printStackTrace()
                    }
                }
                else {
                    Toast.makeText(this@AddPoliceNumberActivity, e.message, Toast.LENGTH_SHORT).show()
                }
                dismissLoading()
            }

        })
    }
    /**
     * First step of the save chain: "201" continues to saveProfile, and any other success status
     * just hides the loading indicator.
     */
    private fun addVehicle(userToken: String, addVehicleRequest: AddVehicleRequest, id:String,editProfileRequest: EditProfileRequest) {
        apiHelper.addVehicle(userToken, addVehicleRequest, object: ApiLibextDataSource.Callback<com.ixvevio.libext.model.response.Response>{
            override fun onSuccess(data: com.ixvevio.libext.model.response.Response) {
                val json = com.google.gson.Gson().toJsonTree(data.status)
                val status = json.asString
                if(status == "201"){
                    saveProfile(userToken,id, editProfileRequest)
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
                    val body = e.response()?.errorBody()
                    val gson = com.google.gson.Gson()
                    val adapter = gson.getAdapter(com.ixvevio.libext.model.response.Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        // A result text with this phrase gets a capacity dialog that shows the
                        // plate currently typed in the fields. Every other error result is shown
                        // as a short toast.
                        if(errorParser.result.toString().contains("Has Been Registered on 3 users")){
                            val icon = ContextCompat.getDrawable(
                                this@AddPoliceNumberActivity,
                                R.drawable.ic_lahan_parkir_penuh
                            )!!
                            DefaultDialog(
                                this@AddPoliceNumberActivity,
                                icon,
                                "Kapasitas Penuh!",
                                "Saat ini kendaraan dengan nomor polisi \n${prefix.text} ${middle.text} ${suffix.text} telah disimpan pada 3 akun berbeda. Hapus kendaraan di salah satu akun agar dapat menyimpan kembali.  ",
                                "Kembali"
                            ).show()
                        }else{
                        Toast.makeText(this@AddPoliceNumberActivity, errorParser.result.toString(), Toast.LENGTH_SHORT).show()}
                        dismissLoading()
                    } catch (e: IOException){ e.printStackTrace()
                    }
                }
                else {
                    Toast.makeText(this@AddPoliceNumberActivity, e.message, Toast.LENGTH_SHORT).show()
                }
                dismissLoading()
            }

        })
    }

    /**
     * Last network step: loading is hidden first, whatever the outcome. "200" turns the result
     * into a UserProfile, "400" shows the result as a toast, and other statuses take no action.
     */
    private fun saveProfile(userToken:String, userId:String,editProfileRequest: EditProfileRequest) {
        apiHelper.saveProfile(userToken, userId, editProfileRequest,
            object:ApiLibextDataSource.Callback<com.ixvevio.libext.model.response.Response>{
                override fun onSuccess(data: com.ixvevio.libext.model.response.Response) {
                    dismissLoading()
                    val json = com.google.gson.Gson().toJsonTree(data.status)
                    val status = json.asString
                    if(status == "200"){
                        val isChecked = findViewById<CheckBox>(R.id.checkbox).isChecked
                        // The result is re-serialised through Gson into a UserProfile;
                        // asJsonObject throws if the result is not a JSON object.
                        val jsonARR = com.google.gson.Gson().toJsonTree(data.result).asJsonObject
                        var userData = Gson().fromJson(
                            jsonARR.toString(),
                            UserProfile::class.java
                        )

                        setUserProfile(userToken,userData)
                    } else if(status == "400") {
                        Toast.makeText(this@AddPoliceNumberActivity, data.result.toString(), Toast.LENGTH_LONG).show()
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        showTimeoutRequest()
                    } else {
                        Toast.makeText(this@AddPoliceNumberActivity, e.message, Toast.LENGTH_SHORT).show()
                    }
                    dismissLoading()
                }

            })
    }

    /**
     * The analytics attributes come from the SDK's current profile, not from the userProfile
     * argument, which only supplies the username that is saved.
     */
    fun setUserProfile(token :String, userProfile: UserProfile) {
        val userProfileCP = LibextSDK.getInstance().userProfile
        val properties = Properties()
        properties.addAttribute("id", userProfileCP?.id)
        properties.addAttribute("fullname", userProfileCP?.fullName)
        properties.addAttribute("phone", userProfileCP?.phone)
        properties.addAttribute("username", userProfileCP?.username)
        properties.addAttribute("email", userProfileCP?.username)
        properties.addAttribute("model_kendraan", userProfileCP?.userVehicleString)
        // Example: a vehicle type of "Motor, Mobil" sets both flags true; a null type sets both
        // false.
        if(LibextSDK.getInstance().userProfile?.userVehicleType != null) {
            if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!) {
                properties.addAttribute("vehicle_type_2W", true)
            } else {
                properties.addAttribute("vehicle_type_2W", false)
            }

            if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!) {
                properties.addAttribute("vehicle_type_4W", true)
            } else {
                properties.addAttribute("vehicle_type_4W", false)
            }
        }else{
            properties.addAttribute("vehicle_type_2W", false)
            properties.addAttribute("vehicle_type_4W", false)
        }
        MoEHelper.getInstance(this).trackEvent("vehicle_page_completed", properties)
        val mapUserProfileCP= LibextSDK.getInstance().userProfile
        // savePref writes the value asynchronously and does nothing for a value that is not a
        // String, Int or Boolean.
        PreferenceManager.getDefaultSharedPreferences(this).savePref(
            "TOKEN",
            token
        )
        PreferenceManager.getDefaultSharedPreferences(this).savePref(
            "USERNAME",
            userProfile.username
        )
        val isChecked = findViewById<CheckBox>(R.id.checkbox).isChecked

        onBackPressed()
        finish()

    }
}

/**
 * Writes String, Int or Boolean values with apply(); null or any other type is silently skipped.
 */
fun SharedPreferences.savePref(key: String, value: Any?) {
    when (value) {
        is String -> edit().putString(key, value).apply()
        is Int -> edit().putInt(key, value).apply()
        is Boolean -> edit().putBoolean(key, value).apply()
    }
}

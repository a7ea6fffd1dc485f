/*
 * Collects a vehicle's type, brand, model, year and a plate number split into three parts, then
 * posts them to the backend as an add-vehicle request. onBindView reads intent extras to choose
 * between a prefilled, locked mode (when a plate arrives in "nopol_b2b") and a free-entry mode,
 * logs a MoEngage event, and wires the listeners. Brand and model come back from
 * VehicleTypeActivity through onActivityResult, and the year comes from DateDialogFragment through
 * sendDate. The plate parts share watchers that move focus and restart one idle timer, which
 * checks the prefix and enables or disables saving. Save runs saveUserVehicle, which builds the
 * request and hands it to addVehicle, whose callback shows success or maps each error to a dialog,
 * screen or toast.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.preference.PreferenceManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership4W.VehicleTypeActivity
import com.ixvevio.libext.activity.membership.membership4W.activate.model.AddVehicleRequest
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ConsumerVehicleReq
import com.ixvevio.libext.activity.membership.membership4W.activate.utils.DateDialogFragment
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.dialog.DialogSuccess
import com.ixvevio.libext.utils.dialog.DefaultDialog
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_add_vehicle_mobil.*

import retrofit2.HttpException

/**
 * Implements DateDialogFragment.setDate so the date picker can hand its chosen value back through
 * sendDate.
 */
class AddVehicleActivity : BaseActivity(), DateDialogFragment.setDate {
    /**
     * Tracks the selected type toggle; it is passed to VehicleTypeActivity as "iscar" when picking
     * a brand, and flipping it clears brand and model.
     */
    private var isCar = true
    private var isFromAddInfo = false
    private var genderFromAddInfo = ""
    private var birtdateFromAddInfo = ""
    /**
     * Read from the "editMode" extra; when true, the "regcode" extra must be present, because it
     * is unwrapped with !!.
     */
    private var editMode: Boolean = true
    private var regCode = ""
    /**
     * A non-empty value switches the screen to the prefilled mode and makes saveUserVehicle send
     * the intent-supplied plate, type id and year.
     */
    private var regCodeB2b: String? = ""
    private var apiHelper = ApiLibextHelper.getInstance()
    private var vehicleId: String? = null
    private var vehicleBrandName:String? = ""
    private var vehicleBrandType:String? = ""
    /**
     * Arrives as text such as "2019.0" or "0"; the values "0" and "0.0" mean no year was supplied,
     * and the user must pick one.
     */
    private var vehicleYear:String? = ""
    /**
     * Sent as vehicle_type in prefilled mode; in free-entry mode the id comes from tvModelId
     * instead.
     */
    private var vehicleBrandTypeId: String? = ""



    /**
     * Receives the picker's value and writes it into chooseAge, which saveUserVehicle later parses
     * with toInt.
     */
    override fun sendDate(text: String) {
        chooseAge.text = text
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Explicitly ends this activity after the default back handling.
        this.finish()
    }

    /**
     * Idle delay in milliseconds for idleTimer; typing must pause this long before the plate is
     * validated.
     */
    private val DELAY = 2000L

    override fun getActivityView(): Int {
        return R.layout.activity_add_vehicle_mobil
    }

    override fun onBindView() {
        // A lost connection only shows the notice; setup continues below.
        if (!isInternetConnected()) {
            showConnLost()
        }

        // The analytics event is sent only when a profile exists; the 2W and 4W flags come from
        // substring checks for "Motor" and "Mobil" on userVehicleType, and both are false when
        // that value is null.
        val userProfile = LibextSDK.getInstance().userProfile
        if (userProfile != null) {
            val properties = Properties()
            properties.addAttribute("id", userProfile.id)
            properties.addAttribute("fullname", userProfile.fullName)
            properties.addAttribute("phone", userProfile.phone)
            properties.addAttribute("username", userProfile.username)
            properties.addAttribute("email", userProfile.username)
            if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains(
                        "Motor"
                    )!!
                ) {
                    properties.addAttribute("vehicle_type_2W", true)
                } else {
                    properties.addAttribute("vehicle_type_2W", false)
                }
                if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains(
                        "Mobil"
                    )!!
                ) {
                    properties.addAttribute("vehicle_type_4W", true)
                } else {
                    properties.addAttribute("vehicle_type_4W", false)
                }
            } else {
                properties.addAttribute("vehicle_type_2W", false)
                properties.addAttribute("vehicle_type_4W", false)
            }
            MoEHelper.getInstance(this).trackEvent("vehicle_page_started", properties)
        }

        editMode = intent.getBooleanExtra("editMode", false)
        if (editMode) {
            regCode = intent.getStringExtra("regcode")!!
        }

        regCodeB2b = intent.getStringExtra("nopol_b2b")
        vehicleBrandName = intent.getStringExtra("merek_4w")
        vehicleBrandType = intent.getStringExtra("model_4w")
        vehicleYear = intent.getStringExtra("yearVehicle4w")
        vehicleBrandTypeId = intent.getStringExtra("vehicleBrandTypeId") // pakai ini

        // Prefilled mode: the arrow drawables are removed and brand, model and plate are shown but
        // disabled, so they cannot be reopened or edited.
        if(!regCodeB2b.isNullOrEmpty()){
            chooseMerek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            chooseModel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            chooseAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            chooseMerek.setText(vehicleBrandName)
            chooseMerek.setClickable(false)
            chooseMerek.setEnabled(false)
            chooseModel.setText(vehicleBrandType)
            chooseModel.setClickable(false)
            chooseModel.setEnabled(false)
            if(vehicleYear != "0.0" && vehicleYear != "0"){
                chooseAge.setText(vehicleYear!!.toDouble().toInt().toString())
                chooseAge.setClickable(false)
                chooseAge.setEnabled(false)
            }else{
                chooseAge.setText("0")
            }
            et_Nopol_Kendaraan.setText(regCodeB2b)
            et_Nopol_Kendaraan.setClickable(false)
            et_Nopol_Kendaraan.setEnabled(false)


        }else{
            // Free-entry mode starts with empty brand and model, so the hints show.
            chooseMerek.setText("")
            chooseModel.setText("")
            chooseMerek.setHint("Tentukan Merek ")
            chooseModel.setHint("Tentukan Model ")
            // When the "evtype" extra is set, the type toggle and the year, brand and model fields
            // are prefilled from the intent extras.
            if(!intent.getStringExtra("evtype").isNullOrEmpty()){
                if(intent.getStringExtra("evvtype")=="Mobil"){
                    buttonCar.setBackgroundResource(R.drawable.bg_rounded_white_stroke)
                    tickCar.visibility = View.VISIBLE
                    buttonMotor.setBackgroundResource(R.drawable.bg_rounded_grey)
                    tickMotor.visibility = View.GONE
                    isCar = true
                }else{
                    buttonMotor.setBackgroundResource(R.drawable.bg_rounded_white_stroke)
                    tickMotor.visibility = View.VISIBLE
                    buttonCar.setBackgroundResource(R.drawable.bg_rounded_grey)
                    tickCar.visibility = View.GONE
                    isCar = false
                }
                chooseAge.setText(intent.getStringExtra("evyear"))
                chooseMerek.setText(intent.getStringExtra("evbrand"))
                chooseModel.setText(intent.getStringExtra("evtype"))
            }
        }



        icBack.setOnClickListener {
            onBackPressed()
        }
        // Assumes the intent carries extras at all; the !! throws otherwise.
        isFromAddInfo = intent.extras!!.getBoolean("isfromaddinfo", false)
        if (isFromAddInfo) {
            genderFromAddInfo = intent.extras!!.getString("genderfromaddinfo").toString()
            birtdateFromAddInfo = intent.extras!!.getString("birthdatefromaddinfo").toString()
        }

        // Checks brand, model and year in that order and toasts the first one that is empty; only
        // when all three are set is the request built.
        saveVehicle.setOnClickListener {
            if(chooseMerek.text == ""){
                Toast.makeText(this,"Harus Tentukan Merek Terlebih Dahulu", Toast.LENGTH_LONG).show()
            }else
                if(chooseModel.text == ""){
                Toast.makeText(this,"Harus Tentukan Model Terlebih Dahulu", Toast.LENGTH_LONG).show()
            }else
                if(chooseAge.text == ""){
                Toast.makeText(this,"Harus Tentukan Tahun Kendaraan Terlebih Dahulu", Toast.LENGTH_LONG).show()
            }
            else{
                vehicleId = ""
                saveUserVehicle(vehicleId!!)
            }
        }

        chooseMerek.setOnClickListener {
            openVehicleType()
        }

        // A model list depends on the brand, so picking a model is blocked until a brand is shown.
        chooseModel.setOnClickListener {
            if(chooseMerek.text == ""){
                Toast.makeText(this,"Harus Tentukan Merek Terlebih Dahulu", Toast.LENGTH_LONG).show()
            }else{
                openVehicleModel()
            }
        }

        // Switching from motorcycle to car clears brand and model, since those picks belong to the
        // other type; tapping the already active toggle keeps them.
        buttonCar.setOnClickListener {
            if (!isCar) {
                chooseMerek.text = ""
                chooseModel.text = ""
                chooseMerek.hint = "Tentukan Merek "
                chooseModel.hint = "Tentukan Model "
            }
            buttonCar.setBackgroundResource(R.drawable.bg_rounded_white_stroke)
            tickCar.visibility = View.VISIBLE
            buttonMotor.setBackgroundResource(R.drawable.bg_rounded_grey)
            tickMotor.visibility = View.GONE
            isCar = true
        }

        buttonMotor.setOnClickListener {
            if (isCar) {
                chooseMerek.text = ""
                chooseModel.text = ""
                chooseMerek.hint = "Tentukan Merek "
                chooseModel.hint = "Tentukan Model "
            }
            buttonMotor.setBackgroundResource(R.drawable.bg_rounded_white_stroke)
            tickMotor.visibility = View.VISIBLE
            buttonCar.setBackgroundResource(R.drawable.bg_rounded_grey)
            tickCar.visibility = View.GONE
            isCar = false
        }

        // Opens the date dialog; its answer comes back through sendDate.
        chooseAge.setOnClickListener {
            supportFragmentManager.let { fragmentManager ->
                DateDialogFragment().show(
                    fragmentManager,
                    "date_dialog"
                )
            }

        }

        // Registers a new listener on chooseMerek that opens the brand picker, replacing the one
        // set earlier.
        chooseMerek.setOnClickListener {

            openVehicleType()
        }

        // Replaces the single plate field with the three-part input, then attaches the letter
        // filter and the focus and validation watchers.
        et_Nopol_Kendaraan.setOnClickListener {
            showAndFocusEditText()
            filterCasing()
            prefixWatcher()
            middleWatcher()
            suffixWatcher()
        }


        // Sets only the save button's colour, not its enabled state: black when brand, model and
        // year are set and the plate is complete in either the three parts or the single field,
        // grey otherwise.
        if (chooseMerek.text.toString()
                .isNotEmpty() && chooseModel.text.toString()
                .isNotEmpty() && chooseAge.text.toString()
                .isNotEmpty() && prefix.text.toString()
                .isNotEmpty() && middle.text.toString()
                .isNotEmpty() && suffix.text.toString()
                .isNotEmpty()
        ) {
            saveVehicle.setBackgroundResource(R.color.black)
        } else if (chooseMerek.text.toString()
                .isNotEmpty() && chooseModel.text.toString()
                .isNotEmpty() && chooseAge.text.toString()
                .isNotEmpty() && et_Nopol_Kendaraan.text.toString()
                .isNotEmpty()
        ) {
            saveVehicle.setBackgroundResource(R.color.black)
        } else {
            saveVehicle.setBackgroundResource(R.color.Gray)
        }


    }


    /**
     * Hides the single plate field, shows the three-part layout, focuses prefix with the soft
     * keyboard, and posts the scroll so it runs after the layout change.
     */
    private fun showAndFocusEditText() {
        lyTvNopol.visibility = View.VISIBLE
        lyEtNopol.visibility = View.VISIBLE
        et_Nopol_Kendaraan.visibility = View.GONE
        prefix.requestFocus()
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(
            prefix,
            InputMethodManager.SHOW_IMPLICIT
        )
        scrollview.post {
            scrollview.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Appends upper-casing and a letters-only filter to prefix and suffix, keeping their existing
     * filters; middle gets neither.
     */
    private fun filterCasing() {
        // Only letters and spaces are accepted; anything else is dropped
        val noSpecialCharacter = InputFilter { source, _, _, _, _, _ ->
            if (source.matches(Regex("[a-zA-Z ]+"))) source.toString() else ""
        }
        // With AllCaps placed before the letter filter, typing "b" reaches the letter check as
        // "B", and typing "1" is replaced with an empty string.
        prefix.setFilters(
            prefix.getFilters() + InputFilter.AllCaps() + noSpecialCharacter
        )
        suffix.setFilters(
            suffix.getFilters() + InputFilter.AllCaps() + noSpecialCharacter

        )
    }

    private fun prefixWatcher() {
        // Space jumps to middle; returning false lets the field still handle the key itself.
        prefix.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_SPACE) {
                middle.requestFocus()
                middle.setSelection(middle.length())
            }
            false
        }

        prefix.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each change disables saving and restarts the idle timer, so validation only runs
            // after a pause.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButton(false)
                startTimer()
            }

            override fun afterTextChanged(s: Editable?) {
                // Two characters is the longest prefix the pattern accepts, so focus moves on
                // automatically.
                if (prefix.length() == 2) {
                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }
                if (prefix.text.toString().contains(" ")) {
                    // The watcher is detached while the spaces are stripped so that setText does
                    // not fire this same callback again; a typed space is treated as a move to
                    // middle.
                    prefix.removeTextChangedListener(this)
                    prefix.setText(prefix.text.toString().replace(" ", ""))
                    prefix.addTextChangedListener(this)
                    middle.requestFocus()
                    middle.setSelection(middle.length())
                }

                // Checks the prefix at once on every edit: an empty prefix shows the must-fill
                // message, and a non-empty one that fails the pattern, such as "BX", shows the
                // mismatch message.
                val isPrefix = isPreFixValid(prefix.text.toString())
                val isLengthCorrect = prefix.length() > 0
                setMessage(isLengthCorrect, isPrefix)
            }

        })
    }

    private fun middleWatcher() {
        // Delete on an empty middle goes back to prefix, and space advances to suffix; false keeps
        // the key's normal effect.
        middle.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL && middle.text.isNullOrEmpty()) {
                prefix.requestFocus()
                prefix.setSelection(prefix.length())
            }
            if (keyCode == KeyEvent.KEYCODE_SPACE) {
                suffix.requestFocus()
                suffix.setSelection(suffix.length())
            }
            false
        }

        middle.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButton(false)
                startTimer()
            }

            override fun afterTextChanged(s: Editable?) {
                // After four characters the cursor moves on to suffix.
                if (middle.length() == 4) {
                    suffix.requestFocus()
                    suffix.setSelection(suffix.length())
                }
                // Same detach, strip and re-attach sequence as prefix, with the space acting as a
                // move to suffix.
                if (middle.text.toString().contains(" ")) {
                    middle.removeTextChangedListener(this)
                    middle.setText(middle.text.toString().replace(" ", ""))
                    middle.addTextChangedListener(this)
                    suffix.requestFocus()
                    suffix.setSelection(suffix.length())
                }
            }

        })
    }

    private fun suffixWatcher() {
        // Delete on an empty suffix steps back into middle.
        suffix.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL && suffix.text.isNullOrEmpty()) {
                middle.requestFocus()
                middle.setSelection(middle.length())
            }
            false
        }

        suffix.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do Nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setButton(false)
                startTimer()
            }

            override fun afterTextChanged(s: Editable?) {
                // Spaces are stripped without re-triggering this watcher; since suffix is the last
                // part, focus is just cleared.
                if (suffix.text.toString().contains(" ")) {
                    suffix.removeTextChangedListener(this)
                    suffix.setText(suffix.text.toString().replace(" ", ""))
                    suffix.addTextChangedListener(this)
                    suffix.clearFocus()
                }
            }

        })
    }

    // Validates the plate number once typing has paused
    private val idleTimer = object : CountDownTimer(DELAY, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        // Requires non-empty prefix and middle and an accepted prefix; suffix is not checked here.
        // For example "B" and "1234" enables save, "BX" and "1234" disables it and shows the
        // mismatch message, and an empty middle shows the must-fill message.
        override fun onFinish() {
            val isLengthCorrect = prefix.length() > 0 && middle.length() > 0
            val isPrefix = isPreFixValid(prefix.text.toString())
            setButton(isLengthCorrect && isPrefix)
            setMessage(isLengthCorrect, isLengthCorrect && isPrefix)
        }
    }

    /**
     * Cancelling before starting resets the countdown, so onFinish fires only once, DELAY after
     * the last edit.
     */
    private fun startTimer() {
        idleTimer.cancel()
        idleTimer.start()
    }

    private fun isPreFixValid(prefix: String): Boolean {
        // matches() needs the whole string to fit, so only one of the listed one- or two-letter
        // codes passes: "B" and "AB" pass, while "BX", "AB1" and "" fail.
        return Pattern.compile("^(AA|AB|AD|AE|AG|BA|BB|BD|BE|BG|BH|BK|BL|BM|BN|BP|DA|DB|DC|DD|DE|DG|DH|DK|DL|DM|DN|DP|DR|DT|DW|EA|EB|ED|KB|KH|KT|KU|PA|PB|A|B|D|E|F|G|H|K|L|M|N|P|R|S|T|W|Z)")
            .matcher(prefix).matches()
    }

    /**
     * isValid picks the text (mismatch when true, must-fill when false), and show hides the
     * message; a shown message also disables save.
     */
    private fun setMessage(isValid: Boolean, show: Boolean) {
        tvErrorMessagePlat.text =
            if (isValid) "Nomor polisi tidak sesuai" else "Nomor polisi harus diisi"
        if (!show) {
            setButton(false)
        }
        tvErrorMessagePlat.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * The enabled state comes from the argument, but the colour depends only on whether all six
     * fields are non-empty, so the two can differ.
     */
    private fun setButton(isValid: Boolean) {

        saveVehicle.isEnabled = isValid

        if (chooseMerek.text.toString()
                .isNotEmpty() && chooseModel.text.toString()
                .isNotEmpty() && chooseAge.text.toString()
                .isNotEmpty() && prefix.text.toString()
                .isNotEmpty() && middle.text.toString()
                .isNotEmpty() && suffix.text.toString()
                .isNotEmpty()) {
            saveVehicle.setBackgroundResource(R.color.black)
        } else {
            saveVehicle.setBackgroundResource(R.color.Gray)
        }
    }


    override fun onResume() {
        super.onResume()
        // Recomputes the save button colour on every resume, for example after returning from the
        // brand or model picker, with the same rules as in onBindView.
        if (chooseMerek.text.toString()
                .isNotEmpty() && chooseModel.text.toString()
                .isNotEmpty() && chooseAge.text.toString()
                .isNotEmpty() && prefix.text.toString()
                .isNotEmpty() && middle.text.toString()
                .isNotEmpty() && suffix.text.toString()
                .isNotEmpty()
        ) {
            saveVehicle.setBackgroundResource(R.color.black)
        } else if (chooseMerek.text.toString()
                .isNotEmpty() && chooseModel.text.toString()
                .isNotEmpty() && chooseAge.text.toString()
                .isNotEmpty() && et_Nopol_Kendaraan.text.toString()
                .isNotEmpty()
        ) {
            saveVehicle.setBackgroundResource(R.color.black)
        } else {
            saveVehicle.setBackgroundResource(R.color.Gray)
        }
    }

    /**
     * Request code 1 marks a brand pick in onActivityResult; "iscar" tells the picker which type
     * is active.
     */
    private fun openVehicleType() {
        val intent = Intent(this, VehicleTypeActivity::class.java)
        intent.putExtra("iscar", isCar)
        intent.putExtra("isChooseModel", false)
        startActivityForResult(intent, 1)
    }

    /**
     * Request code 2 (any code other than 1) marks a model pick; the current brand text is passed
     * so the picker can list that brand's models.
     */
    private fun openVehicleModel() {
        val intent = Intent(this, VehicleTypeActivity::class.java)
        intent.putExtra("isChooseModel", true)
        intent.putExtra("vehicleType", chooseMerek.text)
        intent.putExtra("vvehicleType", "Mobil")
        startActivityForResult(intent, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A new brand clears the model, because the old model may not belong to it; a cancelled
        // pick changes nothing.
        if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    val result = data!!.extras!!.getString("type")!!
                    chooseMerek.text = result
                    chooseModel.text = ""
                }
        } else {
                if (resultCode == RESULT_OK) {
                    // The model id is kept in tvModelId, which saveUserVehicle sends as
                    // vehicle_type in free-entry mode.
                    val result = data!!.extras!!.getString("model")!!
                    val modelId = data.extras!!.getString("model_id")!!
                    chooseModel.text = result
                    tvModelId.text = modelId
            }
        }
    }

    private fun saveUserVehicle(vehicleId: String) {
        val req = ConsumerVehicleReq()
        // Prefilled mode is used only when a plate came from the intent and the user has not
        // started typing a prefix.
        if(!regCodeB2b.isNullOrEmpty() && prefix.text.toString() == ""){
            req.reg_code = regCodeB2b.orEmpty()
            req.vehicle_type = vehicleBrandTypeId.orEmpty()
            // A missing year from the intent falls back to the picker's value; otherwise "2019.0"
            // becomes 2019.
            if(vehicleYear == "0.0" || vehicleYear == "0"){
                req.vehicle_year = chooseAge.text.toString().toInt()
            }else{
                req.vehicle_year = vehicleYear?.toDouble()?.toInt()
            }

        }else{
            // The plate is joined with single spaces, for example "B", "1234", "XYZ" gives "B 1234
            // XYZ".
            req.reg_code = "${prefix.text} ${middle.text} ${suffix.text}"
            req.vehicle_type = tvModelId.text.toString()
            req.vehicle_year = chooseAge.text.toString().toInt()
        }
        val request = AddVehicleRequest()
        request.source_brand = "CP"
        request.consumer_vehicle_list?.add(req)

        // The auth token is read from default SharedPreferences under "TOKEN"; if it is missing,
        // an empty string is sent.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val token = prefs.getString("TOKEN", "")
        addVehicle(token ?: "", request)
    }

    private fun addVehicle(token: String, request: AddVehicleRequest) {
        apiHelper.addVehicle(token, request, object :
            ApiLibextDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                // The status is turned into a JSON tree and read as a string, so a numeric or
                // string 201 both match "201"; any other status shows nothing.
                if (Gson().toJsonTree(value.status).asString == "201") {
                    DialogSuccess(this@AddVehicleActivity).show()
                }
            }

            override fun onFailure(e: Throwable) {
                // The order matters: server errors of 500 and above are handled first, then
                // timeouts, then the remaining HTTP errors, whose body is parsed as a Response.
                if (e is HttpException && e.code() >= 500) {
                    showProblemServer()
                } else if (e is SocketTimeoutException) {
                    showTimeoutRequest()
                } else if (e is HttpException) {
                    val response = e.response()
                    val errorBody = response?.errorBody()

                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val events = adapter.fromJson(errorBody!!.string())
                        // A result containing the three-users text gets a full-capacity dialog
                        // showing the typed plate; any other server message is shown as a toast.
                        if (events.result.toString()
                                .contains("Has Been Registered on 3 users")
                        ) {
                            val d =
                                ContextCompat.getDrawable(
                                    this@AddVehicleActivity,
                                    R.drawable.ic_lahan_parkir_penuh
                                )
                            val msg =
                                "Saat ini kendaraan dengan nomor polisi \n${prefix.text} ${middle.text} ${suffix.text} telah disimpan pada 3 akun berbeda. Hapus kendaraan di salah satu akun agar dapat menyimpan kembali.  "
                            val defaultDialog = DefaultDialog(
                                this@AddVehicleActivity,
                                d!!,
                                "Kapasitas Penuh!",
                                msg,
                                "Kembali"
                            )
                            defaultDialog.show()
                        } else {
                            Toast.makeText(
                                this@AddVehicleActivity,
                                events.result.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        dismissLoading()
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                } else {
                    Toast.makeText(this@AddVehicleActivity, e.message, Toast.LENGTH_SHORT).show()
                }
                // Runs after every failure branch, so any loading indicator is dismissed whatever
                // the error type.
                dismissLoading()
            }
        })
    }
}

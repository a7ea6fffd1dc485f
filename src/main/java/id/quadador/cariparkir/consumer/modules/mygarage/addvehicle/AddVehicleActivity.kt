/*
 * Collects a vehicle's type (car or motorcycle), brand, model and year, then passes them as JSON
 * to AddPoliceNumberActivity. onBindView reads the user profile from Realm to send a
 * "vehicle_page_started" MoEngage event, fills fields from intent extras and wires every click
 * handler. Brand and model come back from VehicleTypeActivity through onActivityResult with
 * request codes 1 and 2, and the year comes from DateDialogFragment through sendDate. On save, the
 * brand and model pair is looked up in Realm to get the vehicle id, and this screen finishes
 * before the next one starts. The realm field serves both lookups and is closed in onDestroy.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.addvehicle

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand
import id.quadador.cariparkir.consumer.modules.editprofile.vehicletype.VehicleTypeActivity
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.LocalPreferences

import io.realm.Realm

/**
 * Implements DateDialogFragment.setDate because the year dialog casts its host activity to that
 * interface to report the chosen year.
 */
class AddVehicleActivity : BaseActivity(), DateDialogFragment.setDate {

    /**
     * When true, the gender and birth date extras received here are forwarded to the next screen.
     */
    private var isFromAddInfo: Boolean = false
    private var realm: Realm? = null
    private var vehicleId: String? = null
    /**
     * True means "Mobil" and false means "Motor". It picks the list VehicleTypeActivity shows and
     * the vehicleType that is saved, and switching it clears brand and model.
     */
    private var isCar: Boolean = true
    private var genderFromAddInfo: String = ""
    private var birtdateFromAddInfo: String = ""
    /**
     * The default is always replaced in onBindView by the "editMode" extra, which itself defaults
     * to false.
     */
    private var editMode: Boolean = true
    /**
     * Read from extras and forwarded only in edit mode.
     */
    private var regCode: String = ""
    private val localPreferences =
        LocalPreferences.getInstance(id.quadador.cariparkir.consumer.Application.getInstance())

    /**
     * Called when the dialog's OK is tapped. The text written here is what saving later parses as
     * an Int.
     */
    override fun sendDate(text: String) {
        findViewById<TextView>(R.id.chooseAge).text = text
    }

    override fun getActivityView(): Int = R.layout.activity_add_vehicle

    override fun onBindView() {
        // Opened here and closed in onDestroy. The profile query below needs it.
        realm = Realm.getDefaultInstance()

        // Only shows a notice, and binding carries on while offline.
        if (!isInternetConnected()) {
            showConnLost()
        }

        val data = UserProfileRepository(realm!!).getUserProfile()

        val properties = Properties()

        properties.addAttribute("id", data.id)
        properties.addAttribute("fullname", data.fullName)
        properties.addAttribute("phone", data.phone)
        properties.addAttribute("username", data.username)
        properties.addAttribute("email", data.username)

        // Both attributes are set in every branch, so the event always carries them. A type list
        // containing both "Motor" and "Mobil" yields true for both.
        if (LibextSDK.getInstance().userProfile?.userVehicleType != null) {
            if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Motor")!!)
                properties.addAttribute("vehicle_type_2W", true) else properties.addAttribute(
                "vehicle_type_2W",
                false
            )
            if (LibextSDK.getInstance().userProfile?.userVehicleType?.contains("Mobil")!!)
                properties.addAttribute("vehicle_type_4W", true) else properties.addAttribute(
                "vehicle_type_4W",
                false
            )
        } else {
            properties.addAttribute("vehicle_type_2W", false)
            properties.addAttribute("vehicle_type_4W", false)
        }

        MoEHelper.getInstance(this).trackEvent("vehicle_page_started", properties)

        // When editMode is true, the "regcode" extra must be present, or the !! below throws.
        editMode = intent.getBooleanExtra("editMode", false)

        if (editMode) {
            regCode = intent.getStringExtra("regcode")!!
        }

        // Clearing the fields makes the hints show, and the save checks compare against "" to
        // detect a missing choice.
        findViewById<TextView>(R.id.chooseMerek).text = ""
        findViewById<TextView>(R.id.chooseModel).text = ""

        findViewById<TextView>(R.id.chooseMerek).hint = "Tentukan Merek "
        findViewById<TextView>(R.id.chooseModel).hint = "Tentukan Model "

        // Prefill path: the toggle and all three fields are set from extras. Any "evvtype" other
        // than "Mobil", including a missing one, selects motorcycle.
        if (!intent.getStringExtra("evtype").isNullOrEmpty()) {
            if (intent.getStringExtra("evvtype") == "Mobil") {
                findViewById<AppCompatButton>(R.id.buttonCar).setBackgroundResource(R.drawable.bg_rounded_white_stroke)
                findViewById<ImageView>(R.id.tickCar).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.buttonMotor).setBackgroundResource(R.drawable.bg_rounded_grey)
                findViewById<ImageView>(R.id.tickMotor).visibility = View.GONE
                isCar = true
            } else {
                findViewById<AppCompatButton>(R.id.buttonMotor).setBackgroundResource(R.drawable.bg_rounded_white_stroke)
                findViewById<ImageView>(R.id.tickMotor).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.buttonCar).setBackgroundResource(R.drawable.bg_rounded_grey)
                findViewById<ImageView>(R.id.tickCar).visibility = View.GONE
                isCar = false
            }
            findViewById<TextView>(R.id.chooseAge).text = intent.getStringExtra("evyear")
            findViewById<TextView>(R.id.chooseMerek).text = intent.getStringExtra("evbrand")
            findViewById<TextView>(R.id.chooseModel).text = intent.getStringExtra("evtype")
        }

        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }

        // extras!! requires the activity to be started with at least one extra.
        isFromAddInfo = intent.extras!!.getBoolean("isfromaddinfo", false)

        if (isFromAddInfo) {
            // A missing extra becomes the text "null" here, not an empty string.
            genderFromAddInfo = intent.extras!!.getString("genderfromaddinfo").toString()
            birtdateFromAddInfo = intent.extras!!.getString("birthdatefromaddinfo").toString()
        }

        // Checks run in order: brand, model, year. The first empty field shows a toast and nothing
        // is saved.
        findViewById<AppCompatButton>(R.id.saveVehicle).setOnClickListener {
            if (findViewById<TextView>(R.id.chooseMerek).text == "") {
                Toast.makeText(
                    id.quadador.cariparkir.consumer.Application.getInstance(),
                    "Harus Tentukan Merek Terlebih Dahulu",
                    Toast.LENGTH_LONG
                ).show()
            } else if (findViewById<TextView>(R.id.chooseModel).text == "") {
                Toast.makeText(
                    id.quadador.cariparkir.consumer.Application.getInstance(),
                    "Harus Tentukan Model Terlebih Dahulu",
                    Toast.LENGTH_LONG
                ).show()
            } else if (findViewById<TextView>(R.id.chooseAge).text == "") {
                Toast.makeText(
                    id.quadador.cariparkir.consumer.Application.getInstance(),
                    "Harus Tentukan Tahun Kendaraan Terlebih Dahulu",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // The brand and model texts must exactly match one VehicleBrand row, because
                // findFirst()!! throws when nothing matches.
                realm = Realm.getDefaultInstance()
                vehicleId =
                    realm!!.where(VehicleBrand::class.java).equalTo(
                        "brandName",
                        findViewById<TextView>(R.id.chooseMerek).text.toString()
                    ).equalTo("brandType", findViewById<TextView>(R.id.chooseModel).text.toString())
                        .findFirst()!!.id
                saveUserVehicle(vehicleId)
            }
        }

        findViewById<TextView>(R.id.chooseMerek).setOnClickListener {
            openVehicleType()
        }

        findViewById<TextView>(R.id.chooseModel).setOnClickListener {
            // A brand is required first because openVehicleModel passes the brand text to the
            // picker.
            if (findViewById<TextView>(R.id.chooseMerek).text == "") {
                Toast.makeText(
                    id.quadador.cariparkir.consumer.Application.getInstance(),
                    "Harus Tentukan Merek Terlebih Dahulu",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                openVehicleModel()
            }
        }

        findViewById<AppCompatButton>(R.id.buttonCar).setOnClickListener {
            // Brand and model are cleared only when the type actually changes, since they belong
            // to the old type. Tapping the type that is already selected keeps them.
            if (!isCar) {
                findViewById<TextView>(R.id.chooseMerek).text = ""
                findViewById<TextView>(R.id.chooseModel).text = ""

                findViewById<TextView>(R.id.chooseMerek).hint = "Tentukan Merek "
                findViewById<TextView>(R.id.chooseModel).hint = "Tentukan Model "
            }
            findViewById<AppCompatButton>(R.id.buttonCar).setBackgroundResource(R.drawable.bg_rounded_white_stroke)
            findViewById<ImageView>(R.id.tickCar).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.buttonMotor).setBackgroundResource(R.drawable.bg_rounded_grey)
            findViewById<ImageView>(R.id.tickMotor).visibility = View.GONE
            isCar = true
        }

        findViewById<AppCompatButton>(R.id.buttonMotor).setOnClickListener {
            if (isCar) {
                findViewById<TextView>(R.id.chooseMerek).text = ""
                findViewById<TextView>(R.id.chooseModel).text = ""

                findViewById<TextView>(R.id.chooseMerek).hint = "Tentukan Merek "
                findViewById<TextView>(R.id.chooseModel).hint = "Tentukan Model "
            }
            findViewById<AppCompatButton>(R.id.buttonMotor).setBackgroundResource(R.drawable.bg_rounded_white_stroke)
            findViewById<ImageView>(R.id.tickMotor).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.buttonCar).setBackgroundResource(R.drawable.bg_rounded_grey)
            findViewById<ImageView>(R.id.tickCar).visibility = View.GONE
            isCar = false
        }

        // The chosen year comes back through sendDate.
        findViewById<TextView>(R.id.chooseAge).setOnClickListener {
            val datePickerFragment = DateDialogFragment()
            datePickerFragment.show(supportFragmentManager, "date_dialog")
        }

        findViewById<TextView>(R.id.chooseMerek).setOnClickListener {
            openVehicleType()
        }

    }

    override fun onResume() {
        super.onResume()

        // The stored flag closes this screen on return and is reset to false, so later resumes
        // keep the screen open.
        if (localPreferences.isFromUpdateVehicle) {
            finish()
            localPreferences.storeIsFromUpdateVehicle(false)
        }
    }

    /**
     * Request code 1 marks a brand result in onActivityResult, and "iscar" tells the picker which
     * kind to list.
     */
    private fun openVehicleType() {
        val intent = Intent(this, VehicleTypeActivity::class.java)
        intent.putExtra("iscar", isCar)
        intent.putExtra("isChooseModel", false)
        startActivityForResult(intent, 1)
    }

    /**
     * Request code 2 is for the model. The chosen brand text and the type label narrow the list.
     */
    private fun openVehicleModel() {
        val vehicleBrand = if (isCar) {
            "Mobil"
        } else {
            "Motor"
        }
        val intent = Intent(this, VehicleTypeActivity::class.java)
        intent.putExtra("isChooseModel", true)
        intent.putExtra("vehicleType", findViewById<TextView>(R.id.chooseMerek).text)
        intent.putExtra("vvehicleType", vehicleBrand)
        startActivityForResult(intent, 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code other than 1 is handled as a model result. Only RESULT_OK changes the
        // fields, so a cancelled pick leaves them as they were.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val merek = data!!.extras!!.getString("type")!!
                findViewById<TextView>(R.id.chooseMerek).text = merek
                // A new brand clears the model, since the old model may not belong to it.
                findViewById<TextView>(R.id.chooseModel).text = ""
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                val model = data!!.extras!!.getString("model")!!
                findViewById<TextView>(R.id.chooseModel).text = model
            }
        }
    }

    /**
     * Builds a ConsumerVehicleList and sends it to the next screen as a Gson JSON string in the
     * "vehicle" extra.
     */
    private fun saveUserVehicle(vehicleId: String?) {
        val consumerVehicleList = ConsumerVehicleList()
        consumerVehicleList.vehicleId = vehicleId!!
        consumerVehicleList.brandName = findViewById<TextView>(R.id.chooseMerek).text as String
        consumerVehicleList.brandType = findViewById<TextView>(R.id.chooseModel).text as String
        if (isCar) {
            consumerVehicleList.vehicleType = "Mobil"
        } else {
            consumerVehicleList.vehicleType = "Motor"
        }
        // The year text must be integer text: "2015" becomes 2015, and any other text throws
        // NumberFormatException.
        consumerVehicleList.vehicleYear = findViewById<TextView>(R.id.chooseAge).text.toString().toInt()
        val intent = Intent(this, AddPoliceNumberActivity::class.java)
        intent.putExtra("vehicle", (Gson()).toJson(consumerVehicleList))
        if (isFromAddInfo) {
            intent.putExtra("genderfromaddinfo", genderFromAddInfo)
            intent.putExtra("isfromaddinfo", isFromAddInfo)
            intent.putExtra("birthdatefromaddinfo", birtdateFromAddInfo)
            intent.putExtra("editMode", editMode)
        }
        // editMode is always sent. regcode and position go only in edit mode, and position
        // defaults to 0.
        intent.putExtra("editMode", editMode)
        if (editMode) {
            intent.putExtra("regcode", regCode)
            intent.putExtra("position", this.intent.extras?.getInt("position", 0) ?: 0)
        }
        // This screen finishes, and FLAG_ACTIVITY_NO_HISTORY keeps the started screen out of
        // history once the user leaves it.
        finish()
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the instance currently held in the realm field.
        if (realm != null) {
            realm?.close()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}

/*
 * Lets the user activate a 4W membership package, or edit one already active. Everything it needs
 * arrives in the launch intent: the membership, a transaction id, a code and an edit flag. From
 * that it shows either one fixed vehicle card or a scrollable list of vehicles to pick from. It
 * collects up to two extra contact numbers and checks their format locally, then again through the
 * presenter, before calling activate or update. Presenter callbacks fill the shared `request`: the
 * vehicle list, the vehicle check and item clicks all add to it before the button submits.
 * Returning to the screen reloads the list and repeats the vehicle check.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.membership.membership4W.activate.adapter.SelectVehicleAdapter
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ModelCheckVehicle
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ValidatePhoneNumberRequest
import com.ixvevio.libext.activity.membership.membership4W.dialog_mobipass.DialogCheckVehicle
import com.ixvevio.libext.model.request.Activate4WRequest
import com.ixvevio.libext.model.request.CheckVehicleRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.ActivateMembership
import com.ixvevio.libext.model.response.membership.Membership4WMine
import com.ixvevio.libext.model.response.membership.request.ConsumerVehicleListAhass
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.IntentKey
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import kotlinx.android.synthetic.main.activity_membership4w_activate.*

class Membership4wActivatedActivity : BaseActivity(), Membership4wActivatedContract.View, SelectVehicleAdapter.ItemListener {
    // Receives this activity as its view, so every network result comes back through the
    // overridden View callbacks below.
    private val presenter: Membership4wActivatedContract.Presenter = Membership4wActivatedPresenter(this, ApiLibextHelper.instance)
    // Built up step by step: subscriber id and plate in onBindView, plate in onItemClick, year and
    // brand type id in checkVehicleSucces4w, contacts in activateM4w. It is then sent by
    // activate4w or updateActivate4w.
    private var request = Activate4WRequest()

    // Backs the vehicle list adapter and is rebuilt on each drawListVehicle. Index 0 is always the
    // synthetic "Tambah Kendaraan" entry, so each server vehicle sits one index higher than in the
    // presenter's list.
    private val array = ArrayList<ConsumerVehicleListAhass>()
    private var modelData4w: Membership4WMine? = null
    private var modelCheckVehicle4w: ModelCheckVehicle? = null
    // Set only by drawListVehicle, for an empty list while the button still reads "Aktivasi". When
    // true, activateM4w shows a toast instead of submitting.
    private var noVehicleActivation = false
    // Filled only on the B2B path in onBindView. A subscriberId other than empty is what lets
    // onResume and onRestart repeat the vehicle check.
    private var requestCheckVehicle = CheckVehicleRequest()

    // Rebuilt from the non-empty contact fields on every submit. The validation request gets its
    // own copy.
    private var contactList = ArrayList<String>()
    private var defaultContact = ""
    // Holds the membership type. "B2B" makes activateM4w take the plate from the vehicle card text
    // rather than from the list selection.
    private var paketType = ""
    private lateinit var adapter: SelectVehicleAdapter
    private var editMode = false
    // Plate of the membership being edited, matched against the list in drawListVehicle to find
    // positionPlat.
    private var platNoEdit = ""
    // Index in `array`, counting the synthetic first entry, of the vehicle to preselect and scroll
    // to in edit mode.
    private var positionPlat = 0
    override fun getActivityView(): Int = R.layout.activity_membership4w_activate

    override fun onBindView() {
        // Only shows the lost-connection view; binding continues either way.
        if (!isInternetConnected()) showConnLost()
        lyTambahKendaraan.setOnClickListener {
            val intent = Intent(this, AddVehicleActivity::class.java)
            intent.putExtra("editMode", false)
            startActivity(intent)
        }

        icBack.setOnClickListener { onBackPressed() }

        // Read before the list request so that drawListVehicle can see the edit flag when the list
        // arrives.
        editMode = getEditMode()
        presenter.getListVehicle("C")
        if (getDataM4wMine() != null) {
            modelData4w = getDataM4wMine()

            // Switching the label to "Simpan" also means drawListVehicle's "Aktivasi" check fails,
            // so an empty garage does not block saving an edit.
            if (editMode) {
                btnActivate.text = "Simpan"
                platNoEdit = modelData4w?.vehicle_req_code.toString()
                request.vehicleRegCode = modelData4w?.vehicle_req_code.toString()
                tvTitleCar.text = "${modelData4w?.brand} ${modelData4w?.brandType}"
                tvPlatCar.text = modelData4w?.vehicle_req_code
                // Index 0 of phoneNumbers is the user's own number; extra contacts sit at 1 and 2.
                // With any size other than 2 or 3 the contact fields stay empty, and a null list
                // throws on `!!`.
                if (modelData4w?.phoneNumbers!!.size == 2) {
                    txtContact1.setText(modelData4w?.phoneNumbers?.get(1).toString())
                } else if (modelData4w?.phoneNumbers!!.size == 3) {
                    txtContact1.setText(modelData4w?.phoneNumbers?.get(1).toString())
                    txtContact2.setText(modelData4w?.phoneNumbers?.get(2).toString())

                }

            }

            // A B2B membership with a plate and own number gets one vehicle card, confirmed by the
            // server. Edit mode otherwise shows the card from the intent data. Every other case
            // shows the list to pick from.
            if (modelData4w?.type == "B2B" && modelData4w?.vehicle_req_code != "" && modelData4w?.myPhoneNumber != "") {
                requestCheckVehicle.phoneNumber = modelData4w?.myPhoneNumber.toString()
                requestCheckVehicle.regCode = modelData4w?.vehicle_req_code.toString()
                requestCheckVehicle.subscriberId = modelData4w?.subscriberId.toString()
                presenter.checkVehicle4w(requestCheckVehicle)
                lySingleVehicle.visibility = View.VISIBLE
                ly_outer_line.visibility = View.VISIBLE
                ly_list_vehicle.visibility = View.GONE
            } else if (editMode) {
                lySingleVehicle.visibility = View.VISIBLE
                ly_outer_line.visibility = View.VISIBLE
                ly_list_vehicle.visibility = View.GONE
            } else {
                lySingleVehicle.visibility = View.GONE
                ly_outer_line.visibility = View.GONE
                ly_list_vehicle.visibility = View.VISIBLE

            }
            // Expects at least one number in phoneNumbers.
            txtNumber.text = modelData4w?.phoneNumbers?.get(0).toString()
            setAutoComplete(modelData4w)
            defaultContact = modelData4w?.phoneNumbers?.get(0).toString()
            // Throws if the membership carries no subscriberId.
            request.subscriberId = modelData4w?.subscriberId!!
            paketType = modelData4w?.type.toString()
        }

        getTransactionId()
        var vCode = getVCode()
        // A code passed in the intent is shown and locked against editing.
        if (vCode != null && vCode.isNotEmpty()) {
            txtV.text = vCode
            txtV.isEnabled = false
        }
        // When a profile is loaded, an activation event is tracked with the profile attributes.
        // activateM4w runs in both cases.
        btnActivate.setOnClickListener {
            if (LibextSDK.instance.userProfile != null) {
                val userP = Properties()

                userP.addAttribute("id", LibextSDK.instance.userProfile!!.id)
                userP.addAttribute("fullname", LibextSDK.instance.userProfile!!.fullName)
                userP.addAttribute("phone", LibextSDK.instance.userProfile!!.phone)
                userP.addAttribute("username", LibextSDK.instance.userProfile!!.username)
                userP.addAttribute("email", LibextSDK.instance.userProfile!!.username)
                userP.addAttribute("userVehicle", LibextSDK.instance.userProfile!!.userVehicleString)

                val phoneAttributes = LibextSDK.instance.userProfile!!.userVehicleType
                // With no vehicle type both flags are false; otherwise each flag is true when the
                // string contains "Motor" or "Mobil".
                phoneAttributes.apply {
                    if (phoneAttributes != null) {
                        userP.addAttribute("vehicle_type_2W", phoneAttributes!!.contains("Motor"))
                        userP.addAttribute("vehicle_type_4W", phoneAttributes!!.contains("Mobil"))

                    } else {
                        userP.addAttribute("vehicle_type_2W", false)
                        userP.addAttribute("vehicle_type_4W", false)

                    }
                }

                val moEHelper = MoEHelper.getInstance(this)
                moEHelper.trackEvent(
                    "Mobipass_Aktivasi_completed",
                    userP)
            }
            activateM4w()
        }

        // Each field gets its own watcher, so the format error updates on every keystroke.
        txtContact1.addTextChangedListener(textWatcher)

        txtContact2.addTextChangedListener(textWatcher1)
    }

    private fun setAutoComplete(data4w: Membership4WMine?) {
        // phoneNumbersHistory must be non-null. One adapter serves both fields, and threshold 1
        // offers suggestions after the first character.
        val data = data4w?.phoneNumbersHistory!!
        val adapterz: ArrayAdapter<String> = ArrayAdapter<String>(this,
            android.R.layout.select_dialog_item, data)
        txtContact1.threshold = 1
        txtContact1.setAdapter(adapterz)
        txtContact2.threshold = 1
        txtContact2.setAdapter(adapterz)
    }

    // Gathers the contacts and picks a path. If no contact is filled it submits directly. If any
    // is filled, each filled field must start with "08" and be at least 10 long before the server
    // validation runs, and success there submits. For example "0812345678" passes, "081234567"
    // fails on length and "628123456789" fails on prefix.
    private fun activateM4w() {
        contactList.clear()
        if (txtContact1.text.toString() != "") {
            contactList.add(txtContact1.text.toString())
        }
        if (txtContact2.text.toString() != "") {
            contactList.add(txtContact2.text.toString())
        }
        val validatePhoneNumberRequest: ValidatePhoneNumberRequest = ValidatePhoneNumberRequest()
        validatePhoneNumberRequest.phoneNumbers = ArrayList(contactList)

        request.contact = contactList
        // For B2B the plate comes from tvPlatCar, set by the edit prefill or by
        // checkVehicleSucces4w.
        if (paketType == "B2B") {
            request.vehicleRegCode = tvPlatCar.text.toString()
        }
        // Order of checks: an empty garage blocks first, then delete-account mode, which also
        // disables the button; only after both does contact validation run.
        if (noVehicleActivation) {
            Toast.makeText(this,
                "belum ada kendaraan di garasi, silahkan tambahkan terlebih dahulu",
                Toast.LENGTH_SHORT).show()
        } else if (LibextSDK.instance.isDeleteAccountMode) {
            btnActivate.isEnabled = false
            Toast.makeText(this,
                "Paket Anda tidak bisa di aktivasi karena akun anda sedang dalam masa 30 hari penghapusan akun",
                Toast.LENGTH_SHORT).show()
        } else {
            btnActivate.isEnabled = true
            if (txtContact1.text.toString() != "" && txtContact2.text.toString() == "") {
                if (txtContact1.text.toString().startsWith("08") && txtContact1.text.toString().length >= 10) {
                    presenter.validatePhoneNumber(validatePhoneNumberRequest)
                } else {
                    txtContact1.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
                    txtErrorContact1.text = "Nomor ponsel tidak sesuai"
                }

            } else if (txtContact2.text.toString() != "" && txtContact1.text.toString() == "") {
                if (txtContact2.text.toString().startsWith("08") && txtContact2.text.toString().length >= 10) {
                    presenter.validatePhoneNumber(validatePhoneNumberRequest)
                } else {
                    txtContact2.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
                    txtErrorContact2.text = "Nomor ponsel tidak sesuai"
                }

            } else if (txtContact1.text.toString() != "" && txtContact2.text.toString() != "") {
                if (txtContact1.text.toString().startsWith("08") && txtContact1.text.toString().length >= 10) {
                    if (txtContact2.text.toString().startsWith("08") && txtContact2.text.toString().length >= 10) {
                        presenter.validatePhoneNumber(validatePhoneNumberRequest)
                    } else {
                        txtContact2.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
                        txtErrorContact2.text = "Nomor ponsel tidak sesuai"
                    }
                } else {
                    txtContact1.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
                    txtErrorContact1.text = "Nomor ponsel tidak sesuai"
                }

            } else {
                txtContact1.setBackgroundResource(R.drawable.bg_rounded_light_blue_solid)
                txtErrorContact1.text = ""
                txtContact2.setBackgroundResource(R.drawable.bg_rounded_light_blue_solid)
                txtErrorContact2.text = ""

                if (editMode) {
                    presenter.updateActivate4w(request)
                } else {
                    presenter.activate4w(request)
                }
            }
        }
    }

    private fun getTransactionId(): String? =
        intent?.getStringExtra(IntentKey.TRANSCTION_ID_M4W)

    fun getEditMode(): Boolean =
        intent?.getBooleanExtra(IntentKey.EDIT_MODE_MOBIPASS, false) ?: false

    private fun getVCode(): String? =
        intent?.getStringExtra(IntentKey.TRANSCTION_V_CODE_M4W)

    // Yields null when the extra is absent.
    private fun getDataM4wMine(): Membership4WMine? =
        intent?.getSerializableExtra(IntentKey.TRANSCTION_DATA_M4W) as Membership4WMine?

    override fun successActivate4w(value: ActivateMembership) {
        // Closing the screen is the only reaction to success.
        finish()
    }

    override fun failedActivate4w() {
        Toast.makeText(this, "Silahkan coba lagi", Toast.LENGTH_SHORT).show()
        // The fields keep their text, so the user can press the button again and contactList is
        // rebuilt.
        contactList.clear()
    }

    override fun viewFailed(mes: String) {
        Toast.makeText(this, mes, Toast.LENGTH_SHORT).show()
    }

    // The loop body does not use its index, so each pass rebuilds the same list and adapter. With
    // an empty `arr` the body never runs and the RecyclerView keeps its previous adapter.
    override fun drawListVehicle(arr: ArrayList<ConsumerVehicleListAhass>) {
        if (arr.size == 0) {
            ly_no_vehicle.visibility = View.VISIBLE
            // Only blocks activation while the label reads "Aktivasi"; edit mode has already
            // changed it to "Simpan".
            if (btnActivate.text == "Aktivasi") {
                btnActivate.setBackgroundResource(R.drawable.bg_rounded_gray_solid)
                noVehicleActivation = true
            }

        } else {
            noVehicleActivation = false
            ly_no_vehicle.visibility = View.GONE
            btnActivate.setBackgroundResource(R.drawable.bg_m4_w_activate)
        }

        for (i in 0 until arr.size) {

            array.clear()
            array.addAll(arr)


            // leading entry that offers adding a new vehicle
            val tambahKendaraan = ConsumerVehicleListAhass()
            tambahKendaraan.uuid = ""
            tambahKendaraan.reg_code = ""
            tambahKendaraan.vehicle_type = ""
            tambahKendaraan.brand_name = "Tambah Kendaraan"
            tambahKendaraan.brand_type = ""

            array.add(0, tambahKendaraan)

            if (editMode) {
                for (i in 0 until array.size) {
                    // If several entries match, the last one wins. For example, a plate second in
                    // `arr` ends at index 2 because of the inserted first entry.
                    if (array[i].reg_code.equals(platNoEdit)) {
                        positionPlat = i
                    }
                }
            }

            if (editMode) {
                // The adapter receives positionPlat in edit mode and 0 otherwise.
                adapter = SelectVehicleAdapter(this, array, this, positionPlat)
            } else {
                adapter = SelectVehicleAdapter(this, array, this, 0)
            }
            rvVehicleList.adapter = adapter


            val horizontalLayoutManager =
                LinearLayoutManager(this)
            // LinearLayoutManager defaults to vertical, so the orientation is set before the
            // manager is attached.
            horizontalLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

            if (editMode) {
                horizontalLayoutManager.scrollToPosition(positionPlat)
            }


            rvVehicleList.layoutManager = horizontalLayoutManager


        }

    }

    // Fills the single vehicle card from the server's record, which replaces the intent's brand
    // and plate text.
    override fun checkVehicleSucces4w(value: ModelCheckVehicle, messageValue: String) {
        modelCheckVehicle4w = value

        tvTitleCar.text = "${value.vehicleBrandName} ${value.vehicleBrandType}"
        tvPlatCar.text = value.regCode

        if (getDataM4wMine()?.type == "B2B") {
            // A year such as 2019.0 becomes "2019". A null year becomes the string "null", because
            // toString is called on a null Int.
            request.vehicleYear = value.vehicleYear?.toDouble()?.toInt().toString()
            request.vehicleBrandTypeId = value.vehicleBrandTypeId.toString()
        }

        // Only this exact message text opens the add-to-garage dialog.
        if (messageValue == "Vehicle hasn't been registered") {
            callDialog(value)
        }

    }

    // The server accepted the contacts, so errors are cleared and the request is sent, as in the
    // no-contact path of activateM4w.
    override fun successValidatePhoneNumber(value: Response) {
        txtContact1.setBackgroundResource(R.drawable.bg_rounded_light_blue_solid)
        txtErrorContact1.text = ""
        txtContact2.setBackgroundResource(R.drawable.bg_rounded_light_blue_solid)
        txtErrorContact2.text = ""
        if (editMode) {
            presenter.updateActivate4w(request)
        } else {
            presenter.activate4w(request)
        }
    }

    override fun failedValidatePhoneNumber(message: String?) {
        // Marks whichever fields hold text with the server's message; with both filled, both are
        // marked because the server returns one message.
        if (txtContact1.text.toString() != "" && txtContact2.text.toString() == "") {
            txtContact1.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
            txtErrorContact1.text = message
        } else if (txtContact2.text.toString() != "" && txtContact1.text.toString() == "") {
            txtContact2.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
            txtErrorContact2.text = message
        } else if (txtContact1.text.toString() != "" && txtContact2.text.toString() != "") {
            txtContact1.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
            txtErrorContact1.text = message
            txtContact2.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
            txtErrorContact2.text = message
        }
    }

    // Its add button opens AddVehicleActivity prefilled with the B2B vehicle. Its close icon
    // finishes this activity, so without adding the vehicle the package cannot be activated here.
    // The icon drawable must exist because of `!!`.
    private fun callDialog(value: ModelCheckVehicle) {
        val icon: Drawable? = ContextCompat.getDrawable(this, R.drawable.undraw_notify_re_65_on)

        val title: String = "Belum ada di garasi!"
        val description: String =
            "${value.vehicleBrandName} ${value.vehicleBrandType.toString()} ${value.regCode.toString()} belum tersimpan di garasi. Tambahkan untuk dapat menggunakan paket ini."
        val textButton: String = "Tambahkan"
        val dialog = DialogCheckVehicle(this, icon!!, title, description, textButton)
        dialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            val intent = Intent(this, AddVehicleActivity::class.java)
            intent.putExtra("tipePaket", "B2B")
            intent.putExtra("nopol_b2b", value.regCode)
            intent.putExtra("merek_4w", value.vehicleBrandName)
            intent.putExtra("model_4w", value.vehicleBrandType)
            intent.putExtra("yearVehicle4w", value.vehicleYear)
            intent.putExtra("vehicleBrandTypeId", value.vehicleBrandTypeId)
            startActivity(intent)
            dialog.dismiss()

        }
        dialog.findViewById<ImageView>(R.id.icClose).setOnClickListener {
            finish()
            dialog.dismiss()
        }

        dialog.show()
    }

    // Applies the same "08" prefix and 10-length rule as activateM4w, so the field shows an error
    // from the first keystroke until ten valid characters are in.
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (txtContact1.text.toString().startsWith("08") && txtContact1.text.toString().length >= 10) {
                txtContact1.setBackgroundResource(R.drawable.bg_rounded_light_blue_solid)
                txtErrorContact1.text = ""
            } else {
                txtContact1.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
                txtErrorContact1.text = "Nomor ponsel tidak sesuai"
            }

        }

        override fun afterTextChanged(s: Editable?) {}
    }
    private val textWatcher1 = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (txtContact2.text.toString().startsWith("08") && txtContact2.text.toString().length >= 10) {
                txtContact2.setBackgroundResource(R.drawable.bg_rounded_light_blue_solid)
                txtErrorContact2.text = ""
            } else {
                txtContact2.setBackgroundResource(R.drawable.bg_rounded_red_stroke_solid)
                txtErrorContact2.text = "Nomor ponsel tidak sesuai"
            }

        }

        override fun afterTextChanged(s: Editable?) {}
    }

    override fun onItemClick(item: ConsumerVehicleListAhass) {
        // reg_code must be non-null. If the synthetic first entry is reported, the plate becomes
        // empty.
        request.vehicleRegCode = item.reg_code!!
    }

    override fun onResume() {
        super.onResume()
        // After returning from AddVehicleActivity this picks up a newly added vehicle. For B2B it
        // repeats the check, which may show the dialog again if the vehicle is still missing.
        presenter.getListVehicle("C")
        if (requestCheckVehicle.subscriberId != "") {
            presenter.checkVehicle4w(requestCheckVehicle)
        }
    }

    override fun onRestart() {
        super.onRestart()
        presenter.getListVehicle("C")
        if (requestCheckVehicle.subscriberId != "") {
            presenter.checkVehicle4w(requestCheckVehicle)
        }
    }

    companion object {
        private const val TAG = "AM4W"
        @JvmStatic
        fun newIntent(context: Context, transactionId: String, vCode: String, membership: Membership4WMine, editMode: Boolean): Intent {
            val intent = Intent(context, Membership4wActivatedActivity::class.java)
            intent.putExtra(IntentKey.TRANSCTION_ID_M4W, transactionId)
            intent.putExtra(IntentKey.TRANSCTION_V_CODE_M4W, vCode)
            intent.putExtra(IntentKey.TRANSCTION_DATA_M4W, membership)
            intent.putExtra(IntentKey.EDIT_MODE_MOBIPASS, editMode)
            return intent
        }
    }

}

/*
 * Runs the screen where the user picks a lockey slot at one location and reserves it. Location
 * data comes from the intent extras, or, when the SDK holds a lockey id, from
 * presenter.detailLockey, whose success callback sets up the same listeners. Both paths then call
 * getListByLocationLowkey, and its result fills the floor selector and the slot grid. The shared
 * request is filled in steps: device fields at bind time, the advertising id in the background,
 * the location when the list is requested, the slot on tap, and the check-in time from the timer
 * dialog or the per-second clock. bookProcess sends it; success opens the order screen and failure
 * reloads the list.
 */
package com.ixvevio.libext.activity.lockey.chose

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.maps.model.LatLng
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.lockey.close.LockeyCloseActivity
import com.ixvevio.libext.activity.lockey.order.OrderLowkeyActivity
import com.ixvevio.libext.adapter.lockey.ItemLowkeyAdapter
import com.ixvevio.libext.adapter.lockey.ItemLowkeyAdapterNew
import com.ixvevio.libext.adapter.lockey.ItemStatusNumberAdapter
import com.ixvevio.libext.model.param.LowkeyByPositionParam
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.lockey.ItemLockey
import com.ixvevio.libext.model.response.lockey.ItemLockeyNew
import com.ixvevio.libext.model.response.lockey.ItemNumberStatus
import com.ixvevio.libext.model.response.lockey.ListByLocationResponse
import com.ixvevio.libext.model.response.lockey.Lockey
import com.ixvevio.libext.model.response.lockey.LockeyStatus
import com.ixvevio.libext.model.response.lockey.LockeysResponse
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.lockey.PositionLockey
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.dialog.DialogPaymentConfirmation
import com.ixvevio.libext.ui.dialog.DialogTimer
import com.ixvevio.libext.ui.position_lowkey.PostionLowkeyBottonViewKG
import com.ixvevio.libext.utils.Helpers
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.dialog.DefaultDialogWithClose
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import kotlinx.android.synthetic.main.activity_lockey_chose.*

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Receives floor picks from the bottom position view and slot taps from both grid adapters, and
 * acts as the presenter's view for list, detail, reserve and account-recovery results.
 */
class LockeyChoseActivity : BaseActivity(), LockeyChoseContract.View,
    PostionLowkeyBottonViewKG.PostionLowkeyBottonViewKGListener,
    ItemLowkeyAdapter.ItemLowkeyAdapterListener, ItemLowkeyAdapterNew.ItemLowkeyAdapterListenerNew {

    private lateinit var presenter: LockeyChoseContract.Presenter
    private lateinit var adapter: ItemLowkeyAdapter
    private lateinit var adapterNew: ItemLowkeyAdapterNew
    /**
     * Gets a fixed set of entries appended in successGetListByLocationLowkey each time a list
     * result arrives.
     */
    private var lockeys = arrayListOf<ItemLockeyNew>()
    /**
     * Floor of the slots now in the grid. It prefixes the chosen slot's label, and a change of
     * floor clears the current selection.
     */
    private var flor: String = ""
    /**
     * Last list result received from the presenter.
     */
    private var valueRefresh: ListByLocationResponse? = null
    /**
     * Price of the tapped slot, kept as Int and copied onto the location data when the reservation
     * succeeds.
     */
    private var price = 0
    private lateinit var adapterNumberStatus: ItemStatusNumberAdapter

    private var itemStatusNumbers: ArrayList<ItemNumberStatus> = ArrayList()
    /**
     * Reservation payload that several callbacks fill step by step before bookProcess sends it; a
     * field's value is whatever the latest step wrote.
     */
    var request: LowkeyReserveRequest = LowkeyReserveRequest()
    /**
     * Mirrors request.lockeyId after each slot tap, and bookProcess saves it to preferences before
     * reserving.
     */
    var lockeyId: String = ""
        private set
    /**
     * Starts empty rather than null, so if the Play services lookup throws IOException the field
     * keeps that value for the copy in onPostExecute.
     */
    private var advertisingId: String? = ""
    /**
     * Holds the booking window strings. dynamicTime rewrites them every second and
     * successGetListByLocationLowkey also writes them.
     */
    var modelListParking: ListByLocationResponse = ListByLocationResponse()
    /**
     * Set only by succesDetailLockey, so it stays null on the intent path; several methods fall
     * back from lowkeyData to this.
     */
    private var lockeyDetailModel: LockeysResult? = null
    private var myThread: Thread? = null
    /**
     * Main-looper handler that drives the per-second clock; onDestroy removes its callbacks.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "LockeyChose"

        // Builds the launch intent. Its three extra keys must match the ones read by lowkeyData,
        // getLocation/getLocationString and getLowkeyDetailData.
        @JvmStatic
        fun newIntent(
            context: Context,
            data: LockeysResult?,
            location: String?,
            detailLockey: LockeysResult
        ) =
            Intent(context, LockeyChoseActivity::class.java)
                .putExtra(IntentKey.LOWKEY_DATA, data)
                .putExtra(IntentKey.LOCATION_LOCKEY, location)
                .putExtra(IntentKey.LOWKEY_DETAIL_DATA, detailLockey)
    }

    /**
     * Creates the presenter and adapters at construction, so onBindView and the view callbacks can
     * use them without null checks.
     */
    init {
        presenter =
            LockeyChosePresenter(
                this,
                ApiLibextHelper.getInstance()
            )
        adapter = ItemLowkeyAdapter(this, this)
        adapterNew = ItemLowkeyAdapterNew(this, this)
        adapterNumberStatus = ItemStatusNumberAdapter()
    }

    override fun getActivityView(): Int {
        return R.layout.activity_lockey_chose
    }

    /**
     * Builds the step indicator and the device part of the request, then takes one of two paths.
     * With an SDK lockey id it waits for the detail result to set up the screen; otherwise it sets
     * up listeners from the intent data at once. The info icon and the clock are set up on both
     * paths.
     */
    override fun onBindView() {
        // Shows the no-connection notice but keeps binding, so the list request below still runs.
        if (!isInternetConnected) {
            showConnLost()
        }

        // Four step entries numbered 0 to 3. Only entry 1 has status true, and entries 0 and 1
        // share the same wording.
        itemStatusNumbers.add(
            ItemNumberStatus().apply {
                number = 0
                status = false
                wording = "Pilih Slot Parkir"
            }
        )

        itemStatusNumbers.add(
            ItemNumberStatus().apply {
                number = 1
                status = true
                wording = "Pilih Slot Parkir"
            }
        )

        itemStatusNumbers.add(
            ItemNumberStatus().apply {
                number = 2
                status = false
                wording = "Pembayaran"
            }
        )

        itemStatusNumbers.add(
            ItemNumberStatus().apply {
                number = 3
                status = false
                wording = "Status Pembayaran"
            }
        )

        // Passes 1, the same number as the one entry whose status is true.
        adapterNumberStatus.initData(itemStatusNumbers, 1)

        rvStatusNumber.apply {
            layoutManager = LinearLayoutManager(this@LockeyChoseActivity, RecyclerView.HORIZONTAL, false)
            adapter = adapterNumberStatus
        }

        // Device identity fields are set once per bind and stay the same for every reservation
        // sent from this screen.
        request.platform = "ANDROID"
        request.userUuid = Helpers.getUniqueId(this)
        request.securePlatformId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        request.serialNumber = Helpers.getSerialNumber()
        // Runs in the background; request.advertisingId is only written when the lookup finishes,
        // which may be after the user has already tapped book.
        getAdId()

        // A non-empty SDK lockey id selects the detail path. On that path the refresh, back, timer
        // and book listeners are only attached in succesDetailLockey, so until that callback runs
        // these views have no handlers.
        if (LibextSDK.getInstance().getIdLockey() != "") {
            presenter.detailLockey(LibextSDK.getInstance().getIdLockey())
        } else {
            // Pull to refresh empties txtTime, so dynamicTime goes back to writing checkInTime
            // from the clock, then reloads the list. The spinner is stopped at once because the
            // list request completes later through the presenter callbacks.
            refreshChooseLockey.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                txtTime.text = ""
                initItemLockey()
                if (lowkeyData != null) {
                    request.locationId = lowkeyData?.locationId.orEmpty()
                    txtTitle.text = lowkeyData?.name
                    txtTopTitle.text = lowkeyData?.name
                    val lowkeyByPositionParam = LowkeyByPositionParam()
                    lowkeyByPositionParam.locationId = lowkeyData?.locationId.orEmpty()
                    presenter.getListByLocationLowkey(lowkeyByPositionParam)
                }
                refreshChooseLockey.isRefreshing = false
            })
            icBack.setOnClickListener {
                onBackPressed()
            }


            initItemLockey()

            // The timer dialog sets an explicit check-in time. Once txtTime holds text,
            // dynamicTime stops overwriting request.checkInTime.
            btnTimer.setOnClickListener {
                val dialog = DialogTimer(
                    this, object : DialogTimer.DialogTimerListener {
                        override fun onClickChoseDialogTimerListener(hour: Int, minute: Int) {
                            var realHour: String
                            var realMinute: String

                            // The hour stays in 24-hour form and only the suffix changes: hour 9,
                            // minute 5 gives "09 : 05 AM" and checkInTime "09:05", while hour 14,
                            // minute 30 gives "14 : 30 PM" and "14:30".
                            val am_pm: String = if (hour >= 12) "PM" else "AM"

                            realHour = hour.toString()
                            realMinute = minute.toString()

                            if (hour < 10) realHour = "0$hour"
                            if (minute < 10) realMinute = "0$minute"

                            txtTime.text = "$realHour : $realMinute $am_pm"
                            txtTimeSecon.text = "$realHour:$realMinute $am_pm"

                            // The request gets the zero-padded 24-hour time without a suffix,
                            // unlike the two labels above.
                            request.checkInTime = "$realHour:$realMinute"
                        }
                    }
                )
                dialog.show()
            }

            btnBook.setOnClickListener {
                bookProcess()
            }

            // First load on the intent path; the same steps run again on refresh and after a
            // failed reservation.
            if (lowkeyData != null) {
                request.locationId = lowkeyData?.locationId.orEmpty()
                txtTitle.text = lowkeyData?.name
                txtTopTitle.text = lowkeyData?.name
                val lowkeyByPositionParam =  LowkeyByPositionParam()
                lowkeyByPositionParam.locationId = lowkeyData?.locationId.orEmpty()
                presenter.getListByLocationLowkey(lowkeyByPositionParam)

                // Sends the page-view event to MoEngage only when the SDK has a user profile; the
                // location name comes from the intent data.
                if (LibextSDK.getInstance().getUserProfile() != null) {
                    val props = Properties()
                    props.addAttribute("id", LibextSDK.getInstance().getUserProfile()!!.id)
                    props.addAttribute("fullname", LibextSDK.getInstance().getUserProfile()!!.fullName)
                    props.addAttribute("phone", LibextSDK.getInstance().getUserProfile()!!.phone)
                    props.addAttribute("username", LibextSDK.getInstance().getUserProfile()!!.username)
                    props.addAttribute("email", LibextSDK.getInstance().getUserProfile()!!.username)
                    props.addAttribute("userVehicle",
                        LibextSDK.getInstance().getUserProfile()!!.getUserVehicleString())
                    props.addAttribute("platform_type", "Android")
                    props.addAttribute("selected_location", lowkeyData?.name)
                    MoEHelper.getInstance(this).trackEvent("Pilih_parkirlockey_page", props)
                }

            }
        }
        // Info dialog about the one-hour window; its window background is made transparent so only
        // the themed dialog content is drawn.
        ivTimeInfo.setOnClickListener {
            val builder: android.app.AlertDialog.Builder =
                android.app.AlertDialog.Builder(this, R.style.baseAlertDialogTheme)
            builder.setMessage("Kamu hanya bisa membuka Lockey dalam waktu 1 jam ke depan setelah pembayaran.")

            val alertDialog: android.app.AlertDialog = builder.create()
            val window = alertDialog.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            }
            alertDialog.show()
        }

        // Time Range Auto Adjust
        initDynamicTime()
    }

    // < For Auto Adjust Time >
    /**
     * Updates the current time and the start and end booking time every second.
     */
    private fun initDynamicTime() {
        // post runs the first update right away instead of waiting one second.
        mMainHandler.post(object : Runnable {
            override fun run() {
                // The runnable reposts itself every 1000 ms on the main looper until its
                // callbacks are removed in onDestroy.
                dynamicTime()
                mMainHandler.postDelayed(this, 1000)
            }
        })
    }

    /**
     * Computes a one-hour booking window from now in "H:mm". At 9:07 the start is "9:07" and the
     * end "10:07" (no leading zero on the hour); at 23:30 the end wraps to "0:30".
     */
    private fun dynamicTime() {
        val c: Date? = Calendar.getInstance().time

        val df = SimpleDateFormat("H:mm")
        val formattedDate: String = df.format(c).toString()

        val inputFormat = SimpleDateFormat("H:mm")
        // Formatting and parsing the current time back drops the seconds and the date, so the
        // Calendar below holds only hour and minute before an hour is added.
        val d: Date? = inputFormat.parse(inputFormat.format(Date()))
        val instance: Calendar = Calendar.getInstance()
        instance.time = d

        instance.add(Calendar.HOUR, 1)
        val newTime: Date = instance.getTime()
        val newFormatedDate: String = df.format(newTime).toString()

        // Overwrites any window copied from the list response within a second of it arriving.
        modelListParking.setBookingTime = formattedDate
        modelListParking.setEndBookingTime = newFormatedDate
        // The check-in time follows the clock until a time is picked in the timer dialog, which
        // shows it in txtTime; a refresh or a failed reservation empties txtTime again.
        if (txtTime.text.isEmpty()) request.checkInTime = formattedDate
        // The visible range label is refreshed on every tick, together with the model fields
        // above.
        tvTimeRange.text = "Pukul $formattedDate - $newFormatedDate"
    }

    /**
     * Fetches the advertising id off the main thread with AsyncTask. Only IOException is caught;
     * then the field keeps its earlier value.
     */
    private fun getAdId() {
        object : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg voids: Void): String? {
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                    advertisingId = adInfo!!.id
                } catch (e: IOException) {
                    // Unrecoverable error connecting to Google Play services.
                }
                return advertisingId
            }

            override fun onPostExecute(advertisingId: String?) {
                super.onPostExecute(advertisingId)
                // onPostExecute already runs on the main thread. The copy reads the activity
                // field, not the parameter, and both hold the same value here.
                runOnUiThread {
                    request.advertisingId = this@LockeyChoseActivity.advertisingId!!
                }
            }
        }.execute()
    }

    /**
     * In delete-account mode it offers account recovery and sends no reservation. Otherwise it
     * checks for a selected slot and a check-in time, logs an AppsFlyer event, saves the lockey id
     * and asks the presenter to reserve.
     */
    private fun bookProcess() {
        // The flag comes from the SDK; successCancelDeleteAccount clears it once recovery
        // succeeds.
        if (LibextSDK.getInstance().isDeleteAccountMode()) {
            val dialog = DialogPaymentConfirmation(
                this,
                ContextCompat.getDrawable(this, R.drawable.ic_delete_account)!!,
                "Akun kamu dalam masa tenggang, penghapusan secara permanen",
                "Kamu memiliki waktu selama 30 hari untuk dapat memulihkan akun dan melakukan transaksi di KotaSlot",
                "Kembali",
                "Pulihkan",
            )

            // The dialog's own layout supplies these views: btnRefresh confirms and btnBatal
            // closes. Hiding icClose leaves only the two buttons as ways out.
            val icClose: ImageView = dialog.findViewById(R.id.icClose)
            val btnRefresh: AppCompatButton = dialog.findViewById(R.id.btnRefresh)
            val btnBatal: AppCompatButton = dialog.findViewById(R.id.btnBatal)

            icClose.visibility = View.INVISIBLE
            // Confirming opens a second confirmation dialog and closes the first one after the
            // second is shown.
            btnRefresh.setOnClickListener {
                val recoverDialog =
                    DialogPaymentConfirmation(
                        this,
                        ContextCompat.getDrawable(this, R.drawable.ic_recover_account)!!,
                        "Kamu ingin memulihkan akun?",
                        "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
                        "Kembali",
                        "Lanjutkan",
                    )

                val icClose: ImageView = recoverDialog.findViewById(R.id.icClose)
                val btnRefresh: AppCompatButton = recoverDialog.findViewById(R.id.btnRefresh)
                val btnBatal: AppCompatButton = recoverDialog.findViewById(R.id.btnBatal)

                icClose.visibility = View.INVISIBLE
                btnRefresh.setOnClickListener {
                    // The outcome comes back through successCancelDeleteAccount or
                    // failedCancelDeleteAccount.
                    presenter.recoverDeleteAccount()
                    recoverDialog.dismiss()
                }
                btnBatal.setOnClickListener {
                    recoverDialog.dismiss()
                }
                recoverDialog.show()

                dialog.dismiss()
            }
            btnBatal.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        } else {
            // A lockey must be selected and a check-in time set before reserving. In practice
            // checkInTime is always filled, by the timer dialog or the per-second updater.
            if (request.lockeyId.isNullOrEmpty()) {
                Toast.makeText(
                    this@LockeyChoseActivity,
                    "Silahkan pilih lockey",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                if (request.checkInTime.isNullOrEmpty()) {
                    Toast.makeText(
                        this@LockeyChoseActivity,
                        "Silahkan isi jam anda memesan lockey",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The AppsFlyer event is sent only when a user profile exists; the reservation
                    // below goes ahead either way.
                    val param = java.util.HashMap<String, Any?>()
                    if (LibextSDK.getInstance().getUserProfile() != null) {
                        param["user_id"] = LibextSDK.getInstance().getUserProfile()!!.id
                        param["fullname"] = LibextSDK.getInstance().getUserProfile()!!.fullName
                        param["phone"] = LibextSDK.getInstance().getUserProfile()!!.phone
                        param["username"] = LibextSDK.getInstance().getUserProfile()!!.username
                        param["username"] = LibextSDK.getInstance().getUserProfile()!!.username

                        // On the detail path lowkeyData is null, so the name comes from
                        // lockeyDetailModel instead.
                        var locationName = lowkeyData?.name
                        if (locationName == null) {
                            locationName = lockeyDetailModel!!.name
                        }
                        param["lockey_name"] = locationName

                        AppsFlyerLib.getInstance().trackEvent(this, "lockey_lanjutkan", param)
                    }
                    // Saves the chosen lockey id under KeyPrefs.LOCKEY_ID before the request.
                    // apply writes to disk asynchronously, so the save does not block the
                    // reservation call.
                    val editor =
                        getApplicationContext()?.let { PreferenceHelper.defaultPrefs(it) }?.edit()
                    editor?.putString(KeyPrefs.LOCKEY_ID, lockeyId);
                    editor?.apply()
                    // The result comes back through successReserveLockey or failedReserveLockey.
                    presenter.reserveLockey(false, request)
                }
            }
        }
    }

    /**
     * Sets the same adapter instance on the grid again; the grid keeps its current data until
     * initData is called on the adapter.
     */
    private fun initItemLockey() {
        grid_view.setAdapter(adapter)
    }

    /**
     * Read from the intent on each access. It is null when the extra is absent, and the code uses
     * that to tell the detail path from the intent path.
     */
    val lowkeyData: LockeysResult?
        get() {
            val intent: Intent = intent ?: return null
            return intent.getSerializableExtra(IntentKey.LOWKEY_DATA) as LockeysResult?
        }

    fun getLowkeyDetailData(): LockeysResult? {
        val intent: Intent = intent ?: return null
        return intent.getSerializableExtra(IntentKey.LOWKEY_DETAIL_DATA) as LockeysResult?
    }

    /**
     * Expects "longitude,latitude" and swaps the order for LatLng: "106.8,-6.2" gives LatLng(-6.2,
     * 106.8). A string without a comma throws IndexOutOfBoundsException, and a non-numeric part
     * throws NumberFormatException.
     */
    fun getLocation(): LatLng? {
        val intent: Intent = intent ?: return null
        val location: String? = intent.getStringExtra(IntentKey.LOCATION_LOCKEY) ?: return null
        val locationArray: List<String> = location!!.split(",")
        return LatLng(locationArray[1].toDouble(), locationArray[0].toDouble())
    }

    fun getLocationString(): String? {
        val intent: Intent = intent ?: return null
        return intent.getStringExtra(IntentKey.LOCATION_LOCKEY)

    }

    /**
     * Choosing another floor clears the label, the price and request.lockeyId, so a slot from the
     * old floor cannot be booked. Tapping the same floor again keeps the selection.
     */
    override fun onClickItemPostionLowkeyBottonViewKG(item: PositionLockey) {
        if (flor != item.floor) {
            txtNameLockey.text = ""
            txtPrice.text = ""
            request.lockeyId = ""
        }
        flor = item.floor
        adapter.initData(item.lockeys)
        // Shows the empty placeholder when the floor has no slots.
        if (item.lockeys.size > 0) {
            lytEmpty.visibility = View.GONE
        } else {
            lytEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * Slot tap from the main grid adapter. The price is converted with toInt for the stored value
     * and with toLong for the rupiah label, and the label pairs the current floor with the slot
     * position.
     */
    override fun onClickItemItemLowkeyAdapterr(LowKeyItem: ItemLockey, position: Int) {
        request.lockeyId = LowKeyItem.id
        lockeyId = request.lockeyId!!
        txtNameLockey.text = "$flor - ${LowKeyItem.position}"
        price = LowKeyItem.price.toInt()
        txtPrice.text = LowKeyItem.price.toLong().convertToRp()
    }

    /**
     * A failed list load shows the message and closes the screen.
     */
    override fun failedGetListByLocationLowkey(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Stores the result, sends a "full" event when the server reports it, gives all floors to the
     * bottom selector, shows the first floor's slots and copies the booking window.
     */
    override fun successGetListByLocationLowkey(value: ListByLocationResponse) {

        // Appends twenty fixed entries: ids 1 to 14, four named entries with id 0, then ids 19 and
        // 20.
        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 1"
            this.lockeyId = "1"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 2"
            this.lockeyId = "2"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 3"
            this.lockeyId = "3"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 4"
            this.lockeyId = "4"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 5"
            this.lockeyId = "5"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 6"
            this.lockeyId = "6"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 7"
            this.lockeyId = "7"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 8"
            this.lockeyId = "8"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 9"
            this.lockeyId = "9"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 10"
            this.lockeyId = "10"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 11"
            this.lockeyId = "11"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 12"
            this.lockeyId = "12"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 13"
            this.lockeyId = "13"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 14"
            this.lockeyId = "14"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        lockeys.add(ItemLockeyNew().apply {
            this.name = "Gedung A Timur"
            this.lockeyId = "0"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "Entry"
            this.lockeyId = "0"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "Exit"
            this.lockeyId = "0"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "Jalan Basement 2"
            this.lockeyId = "0"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 19"
            this.lockeyId = "19"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })
        lockeys.add(ItemLockeyNew().apply {
            this.name = "lockey 20"
            this.lockeyId = "20"
            this.type = ""
            this.position = arrayListOf()
            this.lockey = Lockey().also {
                it.lockeyStatus = LockeyStatus()
            }
        })

        val isFull = value.fullStatus

            // fullStatus is compared with fixed text, ignoring case; the AppsFlyer event, sent
            // only when a user profile exists, includes the current checkInTime.
            if(isFull.equals("Lockey is Full", ignoreCase = true)){
                val param = java.util.HashMap<String, Any?>()
                if (LibextSDK.getInstance().getUserProfile() != null) {
                    param["user_id"] = LibextSDK.getInstance().getUserProfile()!!.id
                    param["fullname"] = LibextSDK.getInstance().getUserProfile()!!.fullName
                    param["phone"] = LibextSDK.getInstance().getUserProfile()!!.phone
                    param["username"] = LibextSDK.getInstance().getUserProfile()!!.username
                    param["email"] = LibextSDK.getInstance().getUserProfile()!!.username
                    var locationName = lowkeyData?.name
                    if (locationName == null) {
                        locationName = lockeyDetailModel!!.name
                    }
                    param["lokasi_lockey"] = locationName
                    param["waktu_kedatangan"] = request.checkInTime
                    AppsFlyerLib.getInstance().trackEvent(this, "Lockey_Full", param)
                }
            }

        valueRefresh = value

        // The bottom view gets every floor, and later floor taps come back through
        // onClickItemPostionLowkeyBottonViewKG.
        findViewById<PostionLowkeyBottonViewKG>(R.id.positionLowkey).setPostionLowkeyBottonViewKGListener(
            this, value.results
        )

        // The first floor is shown by default. With no results, flor and the grid keep their
        // earlier contents.
        if (value.results.size > 0) {
            flor = value.results.get(0).floor
            adapter.initData(value.results.get(0).lockeys)
        }

        // The server window is kept only until the next dynamicTime tick rewrites both fields.
        modelListParking?.setBookingTime = value.setBookingTime
        modelListParking?.setEndBookingTime = value.setEndBookingTime

    }

    /**
     * Detail-path result. It keeps the first result, sends the user to the closed screen when the
     * status is "Tutup", logs the page view, then attaches the same listeners as the intent path
     * and loads the list.
     */
    override fun succesDetailLockey(value: LockeysResponse) {
        lockeyDetailModel = value.results[0]
        if (value.results == null) {
            Toast.makeText(this, "Maaf, lockey tidak tersedia untuk saat ini", Toast.LENGTH_SHORT)
                .show()
            LibextSDK.getInstance().setIdLockey("")
            startActivity(Intent(this, LockeyCloseActivity::class.java))
            finish()
        } else {
            // finish() does not return, so after the closed screen is started the rest of this
            // method still runs.
            if (lockeyDetailModel!!.status == "Tutup") {
                Toast.makeText(
                    this,
                    "Lokasi LOCKEY dapat di-scan pada jam operasional",
                    Toast.LENGTH_SHORT
                ).show()
                LibextSDK.getInstance().setIdLockey("")
                startActivity(Intent(this, LockeyCloseActivity::class.java))
                finish()
            }
        }
        //moengage
        if (LibextSDK.getInstance().getUserProfile() != null) {
            val props = Properties()
            props.addAttribute("id", LibextSDK.getInstance().getUserProfile()!!.id)
            props.addAttribute("fullname", LibextSDK.getInstance().getUserProfile()!!.fullName)
            props.addAttribute("phone", LibextSDK.getInstance().getUserProfile()!!.phone)
            props.addAttribute("username", LibextSDK.getInstance().getUserProfile()!!.username)
            props.addAttribute("email", LibextSDK.getInstance().getUserProfile()!!.username)
            props.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().getUserProfile()!!.getUserVehicleString()
            )
            props.addAttribute("platform_type", "Android")
            props.addAttribute("selected_location", lockeyDetailModel?.name)
            MoEHelper.getInstance(this).trackEvent("Pilih_parkirlockey_page", props)
        }
        // Same refresh steps as on the intent path, but the location comes from lockeyDetailModel.
        refreshChooseLockey.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            txtTime.text = ""
            initItemLockey()
            if (lockeyDetailModel != null) {
                request.locationId = lockeyDetailModel?.locationId.orEmpty()
                txtTitle.text = lockeyDetailModel?.name
                txtTopTitle.text = lockeyDetailModel?.name
                val lowkeyByPositionParam = LowkeyByPositionParam()
                lowkeyByPositionParam.locationId = lockeyDetailModel?.locationId.orEmpty()
                presenter.getListByLocationLowkey(lowkeyByPositionParam)
            }
            refreshChooseLockey.isRefreshing = false
        })
        icBack.setOnClickListener {
            onBackPressed()
        }
        initItemLockey()

        btnTimer.setOnClickListener {
            val dialog = DialogTimer(
                this, object : DialogTimer.DialogTimerListener {
                    override fun onClickChoseDialogTimerListener(hour: Int, minute: Int) {
                        var realHour: String
                        var realMinute: String

                        val am_pm: String = if (hour >= 12) "PM" else "AM"

                        realHour = hour.toString()
                        realMinute = minute.toString()
                        if (hour < 10) realHour = "0$hour"
                        if (minute < 10) realMinute = "0$minute"
                        txtTime.text = "$realHour : $realMinute $am_pm"
                        txtTimeSecon.text = "$realHour:$realMinute $am_pm"
                        request.checkInTime = "$realHour:$realMinute"
                    }
                }
            )
            dialog.show()
        }

        btnBook.setOnClickListener {
            bookProcess()
        }
        // First list load on the detail path.
        if (lockeyDetailModel != null) {
            request.locationId = lockeyDetailModel?.locationId.orEmpty()
            txtTitle.text = lockeyDetailModel?.name
            txtTopTitle.text = lockeyDetailModel?.name
            val lowkeyByPositionParam = LowkeyByPositionParam()
            lowkeyByPositionParam.locationId = lockeyDetailModel?.locationId.orEmpty()
            presenter.getListByLocationLowkey(lowkeyByPositionParam)
        }

    }

    /**
     * Only shows a message and leaves the screen open.
     */
    override fun failedDetailLockey() {
        Toast.makeText(
            this,
            "Maaf terjadi kesalahan, silahkan coba lagi",
            Toast.LENGTH_SHORT
        ).show()

    }

    /**
     * Clears the SDK's delete-account flags first, so the next bookProcess goes straight to
     * reserving.
     */
    override fun successCancelDeleteAccount(value: Response) {
        LibextSDK.getInstance().setDeleteAccountMode(false)
        LibextSDK.getInstance().setDeleteAccountModeRemaining(0)

        val dialog = DefaultDialogWithClose(
            this,
            ContextCompat.getDrawable(this, R.drawable.ic_recover_account)!!,
            "Berhasil",
            "Kamu berhasil membatalkan penghapusan akun secara permanen",
            "Selesai",
        )

        val icClose: ImageView = dialog.findViewById(R.id.icClose)
        val btnOkay: AppCompatButton = dialog.findViewById(R.id.btnOkay)

        icClose.visibility = View.INVISIBLE
        // Finishing and then starting the same intent relaunches the screen, so onBindView runs
        // again with the flag cleared.
        btnOkay.setOnClickListener {
            finish()
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun failedCancelDeleteAccount(message: String) {
        Toast.makeText(
            this,
            message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onDestroy() {
        // Removing the handler's callbacks stops the self-reposting clock runnable, which would
        // otherwise keep touching views after destroy.
        mMainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // Clearing the SDK id makes the next launch take the intent path unless the id is set
        // again.
        LibextSDK.getInstance().setIdLockey("")
    }


    /**
     * Back also clears the SDK id; onDestroy clears it again when the activity finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        LibextSDK.getInstance().setIdLockey("")
    }

    /**
     * Shows the error, empties txtTime so checkInTime follows the clock again, and reloads the
     * list from whichever source this screen used: the intent data if present, otherwise
     * lockeyDetailModel.
     */
    override fun failedReserveLockey(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        txtTime.text = ""
        initItemLockey()
        if (lowkeyData != null) {
            if (lowkeyData != null) {
                request.locationId = lowkeyData?.locationId.orEmpty()
                txtTitle.text = lowkeyData?.name
                txtTopTitle.text = lowkeyData?.name
                val lowkeyByPositionParam = LowkeyByPositionParam()
                lowkeyByPositionParam.locationId = lowkeyData?.locationId.orEmpty()
                presenter.getListByLocationLowkey(lowkeyByPositionParam)
            }
        } else {
            if (lockeyDetailModel != null) {
                request.locationId = lockeyDetailModel?.locationId.orEmpty()
                txtTitle.text = lockeyDetailModel?.name
                txtTopTitle.text = lockeyDetailModel?.name
                val lowkeyByPositionParam = LowkeyByPositionParam()
                lowkeyByPositionParam.locationId = lockeyDetailModel?.locationId.orEmpty()
                presenter.getListByLocationLowkey(lowkeyByPositionParam)
            }
        }
    }

    /**
     * Puts the chosen price on the location data, logs MoEngage and AppsFlyer events when a
     * profile exists, then opens the order screen.
     */
    override fun successReserveLockey(value: LowkeyReserveResponse) {

        // The intent data takes priority over the detail model, in the same order used by
        // bookProcess and failedReserveLockey.
        var dataLockey = if (lowkeyData != null) lowkeyData else lockeyDetailModel
        if (dataLockey != null) {
            dataLockey?.price = price
        }

        if (LibextSDK.getInstance().getUserProfile() != null) {
            val props = Properties()
            props.addAttribute("id", LibextSDK.getInstance().getUserProfile()!!.id)
            props.addAttribute("fullname", LibextSDK.getInstance().getUserProfile()!!.fullName)
            props.addAttribute("phone", LibextSDK.getInstance().getUserProfile()!!.phone)
            props.addAttribute("username", LibextSDK.getInstance().getUserProfile()!!.username)
            props.addAttribute("email", LibextSDK.getInstance().getUserProfile()!!.username)
            props.addAttribute(
                "userVehicle",
                LibextSDK.getInstance().getUserProfile()!!.getUserVehicleString()
            )
            props.addAttribute("platform_type", "Android")
            // On success the MoEngage location name comes from the reservation response, not from
            // the local location data.
            props.addAttribute("selected_location", value.results.lockeyDetail.locationName)
            props.addAttribute("arrive_time", request.checkInTime)
            MoEHelper.getInstance(this).trackEvent("Lockey_slot_lanjutkan", props)
        }

        val param = HashMap<String, Any?>()
        if (LibextSDK.getInstance().getUserProfile() != null) {
            param["user_id"] = LibextSDK.getInstance().getUserProfile()!!.id
            param["fullname"] = LibextSDK.getInstance().getUserProfile()!!.fullName
            param["phone"] = LibextSDK.getInstance().getUserProfile()!!.phone
            param["username"] = LibextSDK.getInstance().getUserProfile()!!.username
            param["username"] = LibextSDK.getInstance().getUserProfile()!!.username
            // Defaults to an empty name when neither location source has one.
            var locationName = ""
            dataLockey?.let {
                val name = it.name
                if(name != null)
                locationName = name
            }
            param["lockey_name"] = locationName
            AppsFlyerLib.getInstance().trackEvent(this, "lockey_pembayaransukses", param)
        }
        // The order screen receives the response, the location data, the visible slot label, the
        // request and the raw detail extra.
        if (lowkeyData != null) {
            startActivity(
                OrderLowkeyActivity.newIntent(
                    this, value, lowkeyData, txtNameLockey.text.toString(), request,
                    getLowkeyDetailData()
                )
            )
        } else {
            startActivity(
                OrderLowkeyActivity.newIntent(
                    this, value, lockeyDetailModel,
                    txtNameLockey.text.toString(), request, getLowkeyDetailData()
                )
            )
        }

    }

    /**
     * When the SDK reports a completed lockey flow, it starts a home activity found by class name;
     * if that class is not on the classpath the exception is only printed.
     */
    override fun onResume() {
        super.onResume()
        if (LibextSDK.getInstance().getSuccessLockey()) {
            try {
                val intent = Intent(this, Class.forName("id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity"))
                startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Slot tap from the newer adapter. Both lockeyId and lockey use !!, so entries must have them
     * set; the label uses the entry name instead of a position.
     */
    override fun onClickItemItemLowkeyAdapterNew(LowKeyItem: ItemLockeyNew, position: Int) {
        request.lockeyId = LowKeyItem.lockeyId!!
        lockeyId = request.lockeyId!!
        txtNameLockey.text = "$flor - ${LowKeyItem.name}"
        price = LowKeyItem.lockey!!.price.toInt()
        txtPrice.text = LowKeyItem.lockey!!.price.convertToRp()
    }

    /**
     * Equals row * 4 + column for rows 0 to 4: [2, 1] gives 1 * 4 + 2 = 6 and [3, 4] gives 19.
     * Lists of another length and rows past 4 also return 0, the same as [0, 0].
     */
    fun convertFromRowColumnToIndex(data: ArrayList<Int>): Int {
        // Maps a (column, row) pair of a 4-column grid to its zero-based index;
        // unknown pairs map to 0.

        if (data.toList() == listOf(0, 0)) {
            return 0
        } else if (data.toList() == listOf(1, 0)) {
            return 1
        } else if (data.toList() == listOf(2, 0)) {
            return 2
        } else if (data.toList() == listOf(3, 0)) {
            return 3
        } else if (data.toList() == listOf(0, 1)) {
            return 4
        } else if (data.toList() == listOf(1, 1)) {
            return 5
        } else if (data.toList() == listOf(2, 1)) {
            return 6
        } else if (data.toList() == listOf(3, 1)) {
            return 7
        } else if (data.toList() == listOf(0, 2)) {
            return 8
        } else if (data.toList() == listOf(1, 2)) {
            return 9
        } else if (data.toList() == listOf(2, 2)) {
            return 10
        } else if (data.toList() == listOf(3, 2)) {
            return 11
        } else if (data.toList() == listOf(0, 3)) {
            return 12
        } else if (data.toList() == listOf(1, 3)) {
            return 13
        } else if (data.toList() == listOf(2, 3)) {
            return 14
        } else if (data.toList() == listOf(3, 3)) {
            return 15
        } else if (data.toList() == listOf(0, 4)) {
            return 16
        } else if (data.toList() == listOf(1, 4)) {
            return 17
        } else if (data.toList() == listOf(2, 4)) {
            return 18
        } else if (data.toList() == listOf(3, 4)) {
            return 19
        } else {
            return 0
        }

    }

}

/*
 * Shows the booking screen for one parking location and sends the chosen booking on to payment.
 * The location's ParkingDetail comes either from the launching Intent or from the presenter, whose
 * result openDetailParking copies in before running settingView. settingView draws the location,
 * picks a vehicle from Realm, works out a default arrival time, and stores it in timeStamp and the
 * "bookingtime" preference. ConfirmationDialog can later replace the arrival text and timestamp
 * through sendConfirmation and sendTimeStamp, and SelectVehicle's result fills regCode and vType,
 * which the Book button then checks before opening PaymentMethodParkingActivity.
 */
package id.quadador.cariparkir.consumer.modules.booking

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.Toast

import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.modules.booking.paymentmethod.PaymentMethodParkingActivity
import id.quadador.cariparkir.consumer.modules.booking.selectvehicle.SelectVehicle
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.savePref

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_booking.*

class BookingActivity : BaseActivity(), ConfirmationDialog.setConfirmation,
    ConfirmationDialog.setTimeStamp, BookingContract.View {
    // A text of "no" leaves the arrival text as it is; any other text is shown as the arrival
    // time, which the Book button later reads for the opening-hours check.
    override fun sendConfirmation(text: String) {
        if (text != "no") {
            var newNumber = text
            if (text.subSequence(0, 1) == "00")
                newNumber = text.replaceFirst("00", "12")

            dateTimeArrival.text = newNumber
        }
    }

    // Epoch milliseconds of the chosen arrival. settingView sets a default, sendTimeStamp
    // overwrites it, and the Book button rejects any value earlier than the current time,
    // including the initial 0.
    private var timeStamp: Long = 0
    private lateinit var realm: Realm
    // The presenter gets this Activity as its View, so its results come back through the
    // BookingContract.View overrides below.
    private var bookingPresenter:BookingContract.Presenter = BookingPresenter(this,ApiHelper.getInstance(this))
    // regCode stays empty until SelectVehicle returns a result, and the Book button reads an empty
    // regCode as "use the vehicle settingView picked".
    private var regCode: String = ""
    private var vType: String = ""


    // Uses the same "d MMMM yyyy, HH:mm" format that settingView writes, so "bookingtime" follows
    // the latest timestamp from either source.
    override fun sendTimeStamp(timeStamp: Long) {
        this.timeStamp = timeStamp
        savePref(PreferenceManager.getDefaultSharedPreferences(this), "bookingtime", TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", timeStamp))
    }

    // Starts empty and is either replaced from the Intent or filled by openDetailParking before
    // settingView reads it.
    private var detail = ParkingDetail()


    // With isFromTicketFragment false, the Intent must carry a ParkingDetail under
    // "detailParking", or the !! throws. An optional "valetprice" of 0 keeps the detail's own
    // price. With the flag true, only "qrParkingLocation" is read, and settingView waits for the
    // presenter's result.
    override fun onBindView() {
        if (!intent.getBooleanExtra("isFromTicketFragment", false)) {
            detail = intent!!.extras!!["detailParking"] as ParkingDetail
            val valetPrice = intent.getIntExtra("valetprice", 0)
            if (valetPrice != 0) {
                detail.valetPrice = valetPrice
            }
            settingView()
        } else {
            bookingPresenter.getDetailParking(intent.getStringExtra("qrParkingLocation")!!)

        }
    }

    // On each resume, the first vehicle whose regCode matches the profile's defaultRegCode sets
    // the label and vType, and any type other than "Mobil" becomes "Motor". If no vehicle matches,
    // both are left unchanged.
    override fun onResume() {
        super.onResume()
        val realmX = Realm.getDefaultInstance()
        val vehicles =
            UserProfileRepository(realmX).getUserProfile().consumerVehicleList
        val defaultRegcode = UserProfileRepository(realmX).getUserProfile().defaultRegCode
        var x = 0
        while (x < vehicles!!.size) {
            val vehicle = vehicles!![x]!!
            if (vehicle.regCode == defaultRegcode) {
                tvVehicle.text =
                    vehicle.vehicleType.toString() + " " + vehicle.brandName + ", " + vehicle.regCode
                vType =
                    if (vehicle.vehicleType.toString() == "Mobil") {
                        "Mobil"
                    } else {
                        "Motor"
                    }
                break
            }
            x++


        }
    }

    private fun settingView() {
        // This spinner is Glide's placeholder while the first image loads. An empty imageList
        // loads the bundled parking background instead.
        val circularProgress = CircularProgressDrawable(this@BookingActivity)
        circularProgress.strokeWidth = 5f
        circularProgress.centerRadius = 30f
        circularProgress.start()
        if (detail.imageList.isNotEmpty()) {
            Glide.with(this)
                .load(detail.imageList[0])
                .placeholder(circularProgress)
                .centerCrop()
                .into(ivImage)
        } else {
            Glide.with(this)
                .load(R.drawable.ic_background_parking)
                .placeholder(circularProgress)
                .centerCrop()
                .into(ivImage)
        }


        tvParkingName.text = detail.name
        tvJamOperation.text = "Hari ini buka jam ${detail.open} - ${detail.close}"


        // The Realm instance is kept in the field; onBookingSuccess later reassigns it.
        realm = Realm.getDefaultInstance()
        var oprs = detail.maxBookingTime
        var regcodeDef = UserProfileRepository(realm).getUserProfile().defaultRegCode
        var vehiclesDetail: ConsumerVehicleList
        // An empty defaultRegCode falls back to the first vehicle in the profile, so the list must
        // not be empty. Otherwise the Realm query must find that regCode, or the !! throws.
        if (regcodeDef == "") {
            var vehicles = UserProfileRepository(realm).getUserProfile().consumerVehicleList
            vehiclesDetail = vehicles!![0]!!
        } else {
            vehiclesDetail = realm.where(ConsumerVehicleList::class.java)
                .equalTo("regCode", regcodeDef).findFirst()!!

        }
        var qrCode = UserProfileRepository(realm).getUserProfile().qrCode
        // "Mobil" maps to "C" and every other type to "M". The Book click listener captures both
        // this code and vehiclesDetail.
        var vtype = vehiclesDetail!!.vehicleType!!
        if (vtype == "Mobil") {
            vtype = "C"

        } else {
            vtype = "M"
        }

        tvVehicle.text =
            vehiclesDetail.brandName + " " + vehiclesDetail?.brandType + ", " + vehiclesDetail?.regCode

        var dateFormat = TimeHelper.getDateFormated("d MMMM yyyy, ", System.currentTimeMillis())
        // Minute within the hour taken from epoch milliseconds, e.g. 10:42:30 gives 42.
        val minutes = System.currentTimeMillis() / (1000 * 60) % 60
        // current hour shifted by +7 hours from UTC
        var hours = ((System.currentTimeMillis() / (1000 * 60 * 60)) % 24) + 7
        // The shifted hour runs from 7 to 30, so only values above 24 wrap. UTC 20 gives 27 and
        // then 3, while UTC 17 gives 24 and stays 24, so local hours here run from 1 to 24.
        if (hours > 24) {
            hours -= 24
        }

        val m = detail.open
        // Drops a trailing three-character ":mm", e.g. an open value of "08:00" gives "08" and ni
        // 8. Any other shape makes toLong throw.
        var n = m!!.dropLast(3)

        val ni = n.toLong()
        // The default arrival is chosen from the current local hour. At 23 it shows 23:59, and at
        // 24 (00 local) it shows 01 with the current minute, one hour ahead as in the other hours.
        if (hours.toString() == "23") {
            dateTimeArrival.text = "$hours:59"
        } else if (hours.toString() == "24") {
            dateTimeArrival.text = "01:${"$minutes".padStart(2, '0')}"
        } else if (hours < ni) {
            // Before the opening hour, the default is the opening hour at :00, zero-padded, e.g.
            // hours 6 with ni 8 gives "08:00".
            if (ni in 0..9) {
                dateTimeArrival.text = "0$ni:00"
            } else {
                dateTimeArrival.text = "$ni:00"
            }
        } else if (hours == ni) {
            // During the opening hour, the default is that hour with the current minute plus 5,
            // e.g. ni 8 at 08:07 gives "08:12".
            if (ni in 0..9) {
                if (minutes + 5 in 0..9) {
                    dateTimeArrival.text = "0${ni}:0${minutes + 5}"
                } else if (minutes + 5 >= 60) {
                    dateTimeArrival.text = "0${ni}:60"
                } else {
                    dateTimeArrival.text = "0${ni}:${minutes + 5}"
                }
            } else {
                if (minutes + 5 >= 60) {
                    dateTimeArrival.text = "${ni}:60"
                } else {
                    if (minutes + 5 in 0..9) {
                        dateTimeArrival.text = "${ni}:0${minutes + 5}"
                    } else {
                        dateTimeArrival.text = "${ni}:${minutes + 5}"
                    }
                }
            }
        } else {
            // In all other hours, the default is the next hour at the current minute, e.g. 14:42
            // gives "15:42" and 9:05 gives "10:05".
            if (hours + 1 in 0..9) {
                if (minutes in 0..9) {
                    dateTimeArrival.text = "0${hours + 1}:0${minutes}"

                } else {
                    dateTimeArrival.text = "0${hours + 1}:${minutes}"

                }
            } else {
                if (minutes in 0..9) {
                    dateTimeArrival.text = "${hours + 1}:0${minutes}"

                } else {
                    dateTimeArrival.text = "${hours + 1}:${minutes}"

                }
            }

        }
        // Joins today's date prefix with the displayed "HH:mm" and parses the result back into
        // milliseconds, so timeStamp matches the shown text.
        timeStamp = TimeHelper.getDate("${dateFormat}${dateTimeArrival.text}", "d MMMM yyyy, HH:mm")
        savePref(
            PreferenceManager.getDefaultSharedPreferences(this@BookingActivity),
            "bookingtime",
            TimeHelper.getDateFormated("d MMMM yyyy, HH:mm", timeStamp)
        )




        // A nonzero valet price hides the special-request line and the valet info.
        if (detail.valetPrice != 0) {
            tvSpecialRequest.visibility = View.GONE
            infoVallet.visibility = View.GONE
        }
        // Writes the maximum booking time and the opening hour into preferences right before
        // ConfirmationDialog is shown.
        viewArrival.setOnClickListener {
            savePref(
                PreferenceManager.getDefaultSharedPreferences(this@BookingActivity),
                "maxbooktime",
                oprs
            )
            savePref(
                PreferenceManager.getDefaultSharedPreferences(this@BookingActivity),
                "openhour",
                ni
            )
            ConfirmationDialog().show(
                supportFragmentManager,
                "confirmation_datetime"
            )

        }
        icBack.setOnClickListener {
            onBackPressed()
        }
        btnBook.setOnClickListener {
            // A past time only shows a toast. Otherwise, the displayed arrival text must fall
            // between detail.open and detail.close before payment opens.
            if (timeStamp < System.currentTimeMillis()) {
                Toast.makeText(this, "Tidak dapat melakukan booking pada waktu yang sudah lewat", Toast.LENGTH_LONG).show()
            } else {
                // An empty regCode means SelectVehicle gave no result, so the vehicle and code
                // captured when settingView ran are used.
                if (regCode == "") {
                    if (Helpers.checkIfInBetweenTime(detail.open!!, detail.close!!, dateTimeArrival.text as String)) {
                        gotoPaymentMethod(detail.parkingLocation!!, qrCode, vehiclesDetail.regCode!!, timeStamp, vtype)
                    } else {
                        Toast.makeText(this, "Tempat parkir tutup pada waktu yang anda pilih", Toast.LENGTH_LONG).show()
                    }
                } else {
                    // The vType returned by SelectVehicle is converted to the same "C" or "M"
                    // code in a local, so a second tap converts the same vType again.
                    val vCode = if (vType == "Mobil") "C" else "M"
                    if (Helpers.checkIfInBetweenTime(detail.open!!, detail.close!!, dateTimeArrival.text as String)) {
                        gotoPaymentMethod(detail.parkingLocation!!, qrCode, regCode, timeStamp, vCode)
                    } else {
                        Toast.makeText(this, "Tempat parkir tutup pada waktu yang anda pilih", Toast.LENGTH_LONG).show()
                    }
                }


            }
        }
        // Html.fromHtml renders the label underlined.
        tvUbahVehicle.text = Html.fromHtml("<font><u>Ubah</u></font>")

        viewVehicle.setOnClickListener {
            var i = Intent(this, SelectVehicle::class.java)
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(i, 1)

        }


    }

    // Packs the booking into extras for the payment screen. isValet is true only when valetPrice
    // is above 0 and vType is "C", so a valet price of 20000 with "M" sends the price but isvalet
    // false.
    private fun gotoPaymentMethod(
        parkingLocation: String,
        consumerQrCode: String,
        regCode: String,
        timestamp: Long,
        vType: String
    ) {
        var i = Intent(this, PaymentMethodParkingActivity::class.java)
        i.putExtra("parkinglocation", parkingLocation)
        i.putExtra("consumerqrcode", consumerQrCode)
        i.putExtra("timestamp", timestamp)
        i.putExtra("regcode", regCode)
        i.putExtra("vtype", vType)
        i.putExtra("vehicle", tvVehicle.text.toString())
        i.putExtra("locationid",detail.id)
        val isValet = detail.valetPrice!!>0 && vType=="C"
        i.putExtra("valetprice",detail.valetPrice!!)
        i.putExtra("isvalet",isValet)
        startActivity(i)
    }

    // Copies the fetched fields into the existing detail one at a time, then draws the screen with
    // them.
    override fun openDetailParking(result: ParkDetail) {
        detail.imageList = result.imageList
        detail.name = result.name
        detail.open = result.open
        detail.close = result.close
        detail.valetPrice = result.valetPrice
        detail.maxBookingTime = result.maxBookingTime
        detail.id = result.id
        detail.parkingLocation = result.parkingLocation
        settingView()
    }

    // When the location cannot be loaded, the screen closes through back navigation.
    override fun onFailureGetParkingDetailbyQr() {
        onBackPressed()
    }

    // Logs an AppsFlyer "booking" event with the profile's user id and the location id, then shows
    // the success dialog with the ticket.
    override fun onBookingSuccess(result: Ticket, transactionCode: String) {
        var map = HashMap<String,Any>()


        realm = Realm.getDefaultInstance()
        var detailUser = UserProfileRepository(realm).getUserProfile()
        map["user_id"] = detailUser.id
        map["location_id"] = detail.id.toString()
        AppsFlyerLib.getInstance().trackEvent(
            this,
            "booking",
            map
        )
        SuccessBookingDialog(this,result).show()

    }

    override fun onFailedBooking() {
        var strYou = tvVehicle.text as String
        FailedBookingDialog(this,strYou).show()

    }

    override fun getActivityView(): Int = R.layout.activity_booking

    // A successful SelectVehicle result must hold "name", "type", "vtype" and "regcode" extras, or
    // the !! throws. The label is built in the order type, brand, registration code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val strBrand = data!!.extras!!.getString("name")!!
                val strType = data!!.extras!!.getString("type")!!
                vType = data!!.extras!!.getString("vtype")!!
                regCode = data!!.extras!!.getString("regcode")!!

                tvVehicle.text = strType + " " + strBrand + ", " + regCode
            }

        }
    }
}

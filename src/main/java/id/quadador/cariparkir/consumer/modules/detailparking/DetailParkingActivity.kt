/*
 * Shows the detail screen of one parking location and lets the user navigate there, share, scan a
 * QR code or start a booking. onBindView reads a ParkingDetail from the launching intent and fills
 * the screen from it at once. It then asks the presenter for the server detail, which comes back
 * through reloadDetail (or viewFailed). reloadDetail copies the ParkDetail onto that same
 * ParkingDetail and redraws pictures, prices, capacities, promo and opening state. Click handlers
 * read the shared fields detail, detailPark and valetprice at tap time, so the booking path only
 * proceeds after reloadDetail has run.
 */
package id.quadador.cariparkir.consumer.modules.detailparking

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import com.viewpagerindicator.CirclePageIndicator
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.FacilityModel
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.ParkingDetail
import id.quadador.cariparkir.consumer.domain.model.adapter.FacilityAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.ListInfoDetaiParkAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.OperationHourAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.SlidingImageAdapter
import id.quadador.cariparkir.consumer.modules.booking.BookingActivity
import id.quadador.cariparkir.consumer.modules.direction.DirectionActivity
import id.quadador.cariparkir.consumer.modules.parkingrules.ParkingRulesActivity
import id.quadador.cariparkir.consumer.modules.scanner.ScanActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.currencyFormatter
import io.realm.Realm
import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Implements the view side of DetailParkingContract: the presenter reports back through
 * reloadDetail, viewFailed and loadTnC, and onDestroy forwards presenter.onDestroy.
 */
class DetailParkingActivity : BaseActivity(), DetailParkingContract.View {
    /**
     * Built during construction with the activity itself as view and as the ApiHelper argument,
     * before any lifecycle method has run.
     */
    val presenter: DetailParkingContract.Presenter = DetailParkingPresenter(this, ApiHelper.getInstance(this))
    /**
     * Set in onBindView from the "detailParking" extra and then changed in place by reloadDetail.
     * The same object is handed to DirectionActivity and BookingActivity, so they see the server
     * values once reloadDetail has copied them in.
     */
    private lateinit var detail: ParkingDetail
    /**
     * Assigned only in reloadDetail. The booking buttons read it, so a tap before the server
     * detail arrives does nothing.
     */
    private lateinit var detailPark: ParkDetail
    /**
     * Day names filled by checkIfOpen and read by initOperationHour. It stays empty until the
     * first reloadDetail, so opening the hours sheet earlier finds no day and shows a closed
     * state.
     */
    private val listOperationHour = ArrayList<String>()
    private lateinit var adapter: OperationHourAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var arrayList: ArrayList<FacilityModel>
    /**
     * Holds the first non-zero valet_price found by initView. It is sent to BookingActivity as the
     * "valetprice" extra and decides whether layoutBiayaMobil is shown. initView never resets it,
     * so a value from the intent pass survives into the server pass.
     */
    private var valetprice: Int = 0
    /**
     * Becomes true once any type with valet_price above 0 has been seen and is never set back to
     * false. Inside initView, a local String also named valet hides it after the fee loop starts.
     */
    private var valet: Boolean = false
    /**
     * Stays null until reloadDetail sets it from the server, and initPromoView treats null like
     * false.
     */
    private var isPromo2w: Boolean? = null
    /**
     * HTML for the promo terms. It starts from the "promo2wTnC" intent extra, is replaced by the
     * server value only when that value is not null, and is replaced again by loadTnC.
     */
    private var promo2wTnC: String? = null
    /**
     * Read from the intent with a default of 0, so after onBindView it is never null; reloadDetail
     * only overwrites it with a non-empty server value.
     */
    private var promo2wDiscountValue: Int? = null
    /**
     * Assigned only inside initPromoView when the promo is on, which is why loadTnC checks
     * isInitialized before using it.
     */
    private lateinit var webviewTnc: WebView

    /**
     * Wires every click handler once from onBindView. The handlers read detail, detailPark and the
     * button texts when tapped, not when wired, so they pick up what initView and reloadDetail set
     * later.
     */
    @SuppressLint("SetTextI18n")
    private fun clickListener() {
        // Tapping the OTS instruction overlay hides all three instruction overlays, not only
        // itself.
        findViewById<RelativeLayout>(R.id.instOTS).setOnClickListener {
            findViewById<RelativeLayout>(R.id.instBooking).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.instOTS).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.instValet).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.linearTime).setOnClickListener {
            initOperationHour()
        }
        // Scrolls the detail back to the top, then shows the OTS instruction overlay and hides the
        // booking and valet ones.
        findViewById<RelativeLayout>(R.id.layout_ots).setOnClickListener {
            findViewById<ScrollView>(R.id.scrollDetail).smoothScrollTo(0, 0)
            findViewById<RelativeLayout>(R.id.instOTS).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.instBooking).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.instValet).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.ivDirection).setOnClickListener {
            val intent = Intent(this, DirectionActivity::class.java)
            // The cast throws ClassCastException unless ParkingDetail implements Serializable; the
            // same holds for the booking intents below.
            intent.putExtra("detailParking", detail as Serializable)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.icBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tvReadRules).setOnClickListener {
            startActivity(Intent(this, ParkingRulesActivity::class.java))
            overridePendingTransition(R.anim.slide_bottom, R.anim.stay)
        }

        findViewById<AppCompatButton>(R.id.btnNavigate).setOnClickListener {
            // The !! throws if the detail has no location, so this button needs loc to be set.
            val loc = detail.loc!!
            // Builds a directions link with the location as destination and driving mode.
            // ACTION_VIEW lets whichever installed app handles the link open it.
            val navigationIntentUri: Uri = Uri.parse(
                "https://www.google.com/maps/dir/?api=1&destination=${loc.latitude},${loc.longitude}" +
                        "&travelmode=driving"
            )
            val mapIntent = Intent(Intent.ACTION_VIEW, navigationIntentUri)
            startActivity(mapIntent)
        }

        // When initView has labelled the buttons "Ok" (reservation disabled), this only dismisses
        // the booking overlay. Otherwise it runs the same capacity check as btnBooking.
        findViewById<AppCompatButton>(R.id.btnInstBookingB).setOnClickListener {

            // Reads the text of btnInstBooking, not of this button. initView always gives both
            // buttons the same label, so the result matches.
            val t = findViewById<AppCompatButton?>(R.id.btnInstBooking)?.text.toString()
            if (t.equals("ok", ignoreCase = true)) {
                findViewById<RelativeLayout>(R.id.instBooking).visibility = View.GONE
            } else {
                if (!::detailPark.isInitialized) return@setOnClickListener
                // For example, parking types [C capacity 0, MG capacity 5] give cMobil 0 and
                // cMotor 0, because only "C" and "M" entries are counted. The tap then ends in the
                // unavailable toast.
                var cMobil = 0
                var cMotor = 0
                if (detailPark.parkingTypes.isNotEmpty()) {
                    // When several entries share a code, the last one wins.
                    for (i in detailPark.parkingTypes.indices) {
                        if (detailPark.parkingTypes[i].type == "C") {
                            // The !! throws if a "C" or "M" entry has no currentCapacity.
                            cMobil = detailPark.parkingTypes[i].currentCapacity!!
                        }
                        if (detailPark.parkingTypes[i].type == "M") {
                            cMotor = detailPark.parkingTypes[i].currentCapacity!!
                        }
                    }
                } else {
                    // This branch runs only for an empty type list, where getOrNull(0) is null, so
                    // cMobil ends at 0.
                    cMobil = if (detailPark.parkingTypes.getOrNull(0)?.currentCapacity != null) {
                        detailPark.parkingTypes[0].currentCapacity!!
                    } else {
                        0
                    }
                    if (detail.parkingTypes.getOrNull(0)?.currentCapacity != null) {
                        cMotor = detailPark.parkingTypes[0].currentCapacity!!
                    }
                }
                // Booking opens when either count is at least 1. For example, cMobil 0 and cMotor
                // 3 opens BookingActivity.
                if (cMobil < 1 && cMotor < 1) {
                    Helpers.showToast(this, "Kapasitas Tidak Tersedia")
                } else {
                    val intent = Intent(this, BookingActivity::class.java)
                    // Passes detail rather than detailPark; reloadDetail has already copied the
                    // server fields onto detail.
                    intent.putExtra("detailParking", detail as Serializable)
                    intent.putExtra("valetprice", valetprice)
                    startActivity(intent)
                }

            }

        }
        // Same flow as btnInstBookingB, except that the "Ok" label dismisses the valet overlay
        // instead of the booking overlay.
        findViewById<AppCompatButton>(R.id.btnInstBooking).setOnClickListener {
            val t = findViewById<AppCompatButton?>(R.id.btnInstBooking)?.text.toString()
            if (t.equals("ok", ignoreCase = true)) {
                findViewById<RelativeLayout>(R.id.instValet).visibility = View.GONE
            } else {
                if (!::detailPark.isInitialized) return@setOnClickListener
                var cMobil = 0
                var cMotor = 0
                if (detailPark.parkingTypes.isNotEmpty()) {
                    for (i in detailPark.parkingTypes.indices) {
                        if (detailPark.parkingTypes[i].type == "C") {
                            cMobil = detailPark.parkingTypes[i].currentCapacity!!
                        }
                        if (detailPark.parkingTypes[i].type == "M") {
                            cMotor = detailPark.parkingTypes[i].currentCapacity!!
                        }
                    }
                } else {
                    cMobil = if (detailPark.parkingTypes.getOrNull(0)?.currentCapacity != null) {
                        detailPark.parkingTypes[0].currentCapacity!!
                    } else {
                        0
                    }
                    if (detail.parkingTypes.getOrNull(0)?.currentCapacity != null) {
                        cMotor = detailPark.parkingTypes[0].currentCapacity!!
                    }
                }
                if (cMobil < 1 && cMotor < 1) {
                    Helpers.showToast(this, "Kapasitas Tidak Tersedia")
                } else {
                    val intent = Intent(this, BookingActivity::class.java)
                    intent.putExtra("detailParking", detail as Serializable)
                    intent.putExtra("valetprice", valetprice)
                    startActivity(intent)
                }

            }

        }
        findViewById<AppCompatButton>(R.id.btnInstScanQr).setOnClickListener {
            startActivity(Intent(this, ScanActivity::class.java))
        }
        // Has no "Ok" branch. initView hides this button when reservation is disabled or the
        // current time falls outside opening hours.
        findViewById<AppCompatButton>(R.id.btnBooking).setOnClickListener {
            if (!::detailPark.isInitialized) return@setOnClickListener
            var cMobil = 0
            var cMotor = 0
            if (detailPark.parkingTypes.isNotEmpty()) {
                for (i in detailPark.parkingTypes.indices) {
                    if (detailPark.parkingTypes[i].type == "C") {
                        cMobil = detailPark.parkingTypes[i].currentCapacity!!
                    }
                    if (detailPark.parkingTypes[i].type == "M") {
                        cMotor = detailPark.parkingTypes[i].currentCapacity!!
                    }
                }
            } else {
                cMobil = if (detailPark.parkingTypes.getOrNull(0)?.currentCapacity != null) {
                    detailPark.parkingTypes[0].currentCapacity!!
                } else {
                    0
                }
                if (detail.parkingTypes.getOrNull(0)?.currentCapacity != null) {
                    cMotor = detailPark.parkingTypes[0].currentCapacity!!
                }
            }
            if (cMobil < 1 && cMotor < 1) {
                Helpers.showToast(this, "Kapasitas Tidak Tersedia")
            } else {
                val intent = Intent(this, BookingActivity::class.java)
                intent.putExtra("detailParking", detail as Serializable)
                intent.putExtra("valetprice", valetprice)
                startActivity(intent)
            }
        }
        // Shares the app's store link as plain text through the system chooser.
        findViewById<ImageView>(R.id.icShare).setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=id.quadador.cariparkir.consumer&hl=en"
            )
            startActivity(
                Intent.createChooser(
                    sendIntent,
                    "Share"
                )
            )
        }
    }

    /**
     * Runs twice: from onBindView with intent data and from reloadDetail with server data. It
     * mostly sets visibilities without undoing earlier ones, so a view hidden in the first run
     * stays hidden in the second.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        // opt takes close and clt takes open. They are passed as checkIfInBetween(clt, opt), which
        // is (open, close), the same order checkIfOpen uses.
        val opt = detail.close
        val clt = detail.open
        // With reservation disabled, the main booking button is hidden and the instruction buttons
        // read "Ok", which their click handlers treat as dismiss.
        if (!(detail.isEnableReservation)) {
            findViewById<AppCompatButton>(R.id.btnBooking).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.btnInstBooking).text = "Ok"
            findViewById<AppCompatButton>(R.id.btnInstBookingB).text = "Ok"
        } else {
            // With reservation enabled, a null open or close throws here. Outside opening hours
            // the main booking button is hidden while the instruction buttons still offer booking.
            if (!Helpers.checkIfInBetween(clt!!, opt!!)) {
                findViewById<AppCompatButton>(R.id.btnBooking).visibility = View.GONE
            }
            findViewById<AppCompatButton>(R.id.btnInstBooking).text = "Ayo Pesan"
            findViewById<AppCompatButton>(R.id.btnInstBookingB).text = "Ayo Pesan"
        }
        // Picks the first type whose valet_price is above 0, treating null as 0. For example, [C
        // valet 0, M valet 7000] sets valetprice 7000 and valet true.
        for (i in detail.parkingTypes) {
            val s = i.valet_price ?: 0
            if (s > 0) {
                valetprice = i.valet_price ?: 0
                valet = true
                break
            }
        }
        // Without valet, the general fee block is shown; with valet, the other-fee block replaces
        // it.
        if (!valet) {
            findViewById<RelativeLayout>(R.id.layoutBiaya).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.layoutBiayaLain).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvValetPrice).text = "Valet"
            findViewById<RelativeLayout>(R.id.layoutBiaya).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layoutBiayaLain).visibility = View.VISIBLE
        }

        // Italian number format groups with dots and uses a comma for decimals, and the pattern
        // keeps at most two decimals. For example, 15000.0 becomes "15.000" and 2500.5 becomes
        // "2.500,5".
        val formatter = NumberFormat.getNumberInstance(Locale.ITALY) as DecimalFormat
        formatter.applyPattern("###,###.##")
        val tv_name_parking = findViewById<TextView>(R.id.tvNameParking)
        tv_name_parking.text = detail.name
        // "-" stays in place for any vehicle kind with no matching type.
        var capacityMotor = "-"
        var capacityMotorMG = "-"
        var capacityCar = "-"

        var i = 0
        // 10 marks that no parking type of that kind was found
        var mp = 10
        var mg = 10
        var mc = 10
        val len = detail.parkingTypes.size

        var priceMotor = "-"
        var valet = "-"
        // Every "M" entry is processed, so with duplicates the last one sets priceMotor,
        // capacityMotor and mp.
        while (i < len) {
            if (detail.parkingTypes[i].type == "M") {
                findViewById<RelativeLayout>(R.id.lyMotorKecil).visibility = View.VISIBLE

                // A per_day or empty priceType uses the flat price.
                if (detail.parkingTypes[i].price != 0.0 && (detail.parkingTypes[i].priceType == "per_day" || detail.parkingTypes[i].priceType == "")
                ) {
                    priceMotor = formatter.format(detail.parkingTypes[i].price)
                }
                // A per_hour type prefers priceFirstHour and falls back to price. For example,
                // priceFirstHour 3000 and price 2000 give "3.000".
                if (detail.parkingTypes[i].priceFirstHour != 0 &&
                    detail.parkingTypes[i].priceType == "per_hour"
                ) {
                    priceMotor = formatter.format(detail.parkingTypes[i].priceFirstHour)
                } else if (detail.parkingTypes[i].price != 0.0 && detail.parkingTypes[i].priceType == "per_hour"
                ) {
                    priceMotor = formatter.format(detail.parkingTypes[i].price)
                }
                // pricePerHour fills the local valet string, which is later shown as the next-hour
                // price.
                if (detail.parkingTypes[i].pricePerHour != null && detail.parkingTypes[i].pricePerHour != 0
                ) {
                    valet = formatter.format(detail.parkingTypes[i].pricePerHour)
                }
                // A null currentCapacity becomes the text "null" through toString.
                capacityMotor =
                    detail.parkingTypes[i].currentCapacity.toString()
                mp = i
            }
            i++
        }

        // Stops at the first type whose valet_price is set and not 0. When it stops there,
        // the general and car fee blocks are hidden in favour of the valet price.
        if (detail.parkingTypes.isNotEmpty()) {
            for (i in detail.parkingTypes.indices) {
                if (detail.parkingTypes[i].valet_price != null && detail.parkingTypes[i].valet_price != 0) {
                    if (detail.parkingTypes[i].valet_price == null || detail.parkingTypes[i].valet_price != 0
                    ) {
                        val pricevale = formatter.format(detail.parkingTypes[i].valet_price)
                        valetprice = detail.parkingTypes[i].valet_price!!
                        findViewById<RelativeLayout>(R.id.layoutBiaya).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.layoutBiayaMobil)
                            .visibility = View.GONE
                        findViewById<TextView>(R.id.tvPriceValet).text = "Rp $pricevale"
                        break
                    } else {
                        findViewById<TextView>(R.id.tvPriceValet).text = "Rp -"
                        valetprice = detail.parkingTypes[i].valet_price!!
                    }
                } else {
                    // Writes "Rp -" for a type without a valet price; a later type with one
                    // overwrites it before the break.
                    findViewById<TextView>(R.id.tvPriceValet).text = "Rp -"
                }
            }
        } else {
            findViewById<TextView>(R.id.tvPriceValet).text = "Rp -"
        }

        if (mp != 10) {
            // Hourly types show a first-hour price and a next price. A per_day or empty priceType
            // relabels the row "Biaya per Hari" and hides the next-price line.
            if (detail.parkingTypes[mp].priceType != "per_day" && detail.parkingTypes[mp].priceType != ""
            ) {
                findViewById<TextView>(R.id.tvPriceFirst).text = "Rp $priceMotor"
                findViewById<TextView>(R.id.tvPriceNext).text = "Rp $valet"
            } else {
                findViewById<TextView>(R.id.tvFirst).text = "Biaya per Hari"
                findViewById<TextView>(R.id.tvPriceFirst).text = "Rp $priceMotor"
                findViewById<TextView>(R.id.tvNext).visibility = View.GONE
                findViewById<TextView>(R.id.tvPriceNext).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.capacityMotor).text = "$capacityMotor"

        // The MG pass reuses i and writes into the same tvPriceFirst and tvPriceNext views. When
        // both M and MG types exist, the MG values are the ones left on screen.
        i = 0
        val len2 = detail.parkingTypes.size
        var priceMG = "-"
        var valetMG = "-"
        while (i < len2) {
            if (detail.parkingTypes[i].type == "MG") {
                findViewById<ImageView>(R.id.thirdLine).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lyMotorBesar).visibility = View.VISIBLE
                // When an MG row appears, the caption of the M capacity row is changed.
                findViewById<TextView>(R.id.tvKapasitasMotor).text = "Kapasitas Motor Kecil"
                if (detail.parkingTypes[i].price != 0.0 && (detail.parkingTypes[i].priceType == "per_day" || detail.parkingTypes[i].priceType == "")
                ) {
                    priceMG = formatter.format(detail.parkingTypes[i].price)
                }
                if (detail.parkingTypes[i].priceFirstHour != 0 &&
                    detail.parkingTypes[i].priceType == "per_hour"
                ) {
                    priceMG = formatter.format(detail.parkingTypes[i].priceFirstHour)
                } else if (detail.parkingTypes[i].price != 0.0 && detail.parkingTypes[i].priceType == "per_hour"
                ) {
                    priceMG = formatter.format(detail.parkingTypes[i].price)
                }
                if (detail.parkingTypes[i].pricePerHour != null && detail.parkingTypes[i].pricePerHour != 0
                ) {
                    valetMG = formatter.format(detail.parkingTypes[i].pricePerHour)
                }
                capacityMotorMG =
                    detail.parkingTypes[i].currentCapacity.toString()
                mg = i
            }
            i++
        }
        // Repeats the valet scan above on unchanged data, so it yields the same valetprice and
        // tvPriceValet text.
        if (detail.parkingTypes.isNotEmpty()) {
            for (i in detail.parkingTypes.indices) {
                if (detail.parkingTypes[i].valet_price != null && detail.parkingTypes[i].valet_price != 0) {
                    if (detail.parkingTypes[i].valet_price == null || detail.parkingTypes[i].valet_price != 0
                    ) {
                        val pricevale = formatter.format(detail.parkingTypes[i].valet_price)
                        valetprice = detail.parkingTypes[i].valet_price!!
                        findViewById<RelativeLayout>(R.id.layoutBiaya).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.layoutBiayaMobil)
                            .visibility = View.GONE
                        findViewById<TextView>(R.id.tvPriceValet).text = "Rp $pricevale"
                        break
                    } else {
                        findViewById<TextView>(R.id.tvPriceValet).text = "Rp -"
                        valetprice = detail.parkingTypes[i].valet_price!!
                    }
                } else {
                    findViewById<TextView>(R.id.tvPriceValet).text = "Rp -"
                }
            }
        } else {
            findViewById<TextView>(R.id.tvPriceValet).text = "Rp -"
        }
        if (mg != 10) {
            if (detail.parkingTypes[mg].priceType != "per_day" && detail.parkingTypes[mg].priceType != ""
            ) {
                findViewById<TextView>(R.id.tvPriceFirst).text = "Rp $priceMG"
                findViewById<TextView>(R.id.tvPriceNext).text = "Rp $valetMG"
            } else {
                findViewById<TextView>(R.id.tvFirst).text = "Biaya per Hari"
                findViewById<TextView>(R.id.tvPriceFirst).text = "Rp $priceMG"
                findViewById<TextView>(R.id.tvNext).visibility = View.GONE
                findViewById<TextView>(R.id.tvPriceNext).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.capacityMotorMG).text = "$capacityMotorMG"

        // The car section runs only for a non-empty list; otherwise the car views keep whatever
        // they held before.
        var priceCar = "-"
        var valetCar = "-"
        var c = 0
        if (detail.parkingTypes.isNotEmpty()) {
            for (i in detail.parkingTypes.indices) {
                if (detail.parkingTypes[i].type == "C") {
                    findViewById<RelativeLayout>(R.id.lyCar).visibility = View.VISIBLE
                    if (detail.parkingTypes[i].price != 0.0 && (detail.parkingTypes[i].priceType == "per_day" || detail.parkingTypes[i].priceType == "")
                    ) {
                        priceCar = formatter.format(detail.parkingTypes[i].price)
                    }
                    if (detail.parkingTypes[i].priceFirstHour != 0 &&
                        detail.parkingTypes[i].priceType == "per_hour"
                    ) {
                        priceCar = formatter.format(detail.parkingTypes[i].priceFirstHour)
                    } else if (detail.parkingTypes[i].price != 0.0 && detail.parkingTypes[i].priceType == "per_hour"
                    ) {
                        priceCar = formatter.format(detail.parkingTypes[i].price)
                    }
                    if (detail.parkingTypes[i].pricePerHour != null && detail.parkingTypes[i].pricePerHour != 0
                    ) {
                        valetCar = formatter.format(detail.parkingTypes[i].pricePerHour)
                    }
                    capacityCar =
                        detail.parkingTypes[i].currentCapacity.toString()
                    // c is 1 when price or priceFirstHour is above 0, with null treated as 0. For
                    // example, price 0.0 and priceFirstHour 5000 give c 1.
                    if (!((detail.parkingTypes[i].price ?: 0.0) > 0.0) && (detail.parkingTypes[i].priceFirstHour ?: 0) <= 0) {
                        c = 0
                    } else {
                        c = 1
                    }
                    mc = i
                }
            }

            // The car fee block shows only for a priced car type with no valet price. For example,
            // c 1 with valetprice 10000 hides it.
            findViewById<RelativeLayout>(R.id.layoutBiayaMobil).visibility =
                if (c == 1 && valetprice <= 0
                ) View.VISIBLE else View.GONE
            if (mc != 10) {
                if (detail.parkingTypes[mc].priceType != "per_day" && detail.parkingTypes[mc].priceType != ""
                ) {
                    findViewById<TextView>(R.id.tvPriceFirstCar).text = "Rp $priceCar"
                    findViewById<TextView>(R.id.tvPriceNextCar).text = "Rp $valetCar"
                } else {
                    findViewById<TextView>(R.id.tvFirstCar).text = "Biaya per Hari"
                    findViewById<TextView>(R.id.tvPriceFirstCar).text = "Rp $priceCar"
                    findViewById<TextView>(R.id.tvNextCar).visibility = View.GONE
                    findViewById<TextView>(R.id.tvPriceNextCar).visibility = View.GONE
                }
            }
            findViewById<TextView>(R.id.CapacityCar).text = "$capacityCar"
        }
        // The cast throws if the "radius" extra is missing or is not a Float.
        val bundle = intent.extras
        val float = bundle?.get("radius") as Float

        // Distances under 1000 are shown in metres and larger ones in whole kilometres, truncated.
        // For example, 999.9 gives "999 m" and 1500 gives "1 km".
        if (float < 1000) {
            findViewById<TextView>(R.id.radiusDetail).text = "${float.toInt()} m"
        } else {
            val v = float.div(1000)
            findViewById<TextView>(R.id.radiusDetail).text = "${v.toInt()} km"
        }
        // The user profile from Realm supplies the identity attributes of the analytics event
        // below.
        val realm = Realm.getDefaultInstance()!!
        val userProfile = UserProfileRepository(realm).getUserProfile()
        // A MoEngage event is tracked each time initView runs, which means once from onBindView
        // and again on every reloadDetail.
        var getpark = Properties()
        getpark.addAttribute("id", userProfile.id)
        getpark.addAttribute("fullname", userProfile.fullName)
        getpark.addAttribute("phone", userProfile.phone)
        getpark.addAttribute("username", userProfile.username)
        getpark.addAttribute("email", userProfile.username)
        getpark.addAttribute("nama_parkiran", detail.name)
        getpark.addAttribute("jam_buka", detail.open)
        getpark.addAttribute("jam_tutup", detail.close)
        // The car cost attribute takes valetprice. The vehicle-type text is built from valetprice
        // and priceMotor: valetprice 0 with priceMotor "2.000" gives " motor", and both set gives
        // "mobil motor".
        getpark.addAttribute("biaya_parkir_mobil", valetprice)
        getpark.addAttribute("biaya_parkir_motor", priceMotor)
        getpark.addAttribute(
            "tipe_kendaraan",
            "${if (valetprice != 0) "mobil" else ""} ${if (priceMotor != "-") "motor" else ""}"
        )
        getpark.addAttribute("kapasitas_mobil", capacityCar)
        getpark.addAttribute("kapasitas_motor", capacityMotor)
        getpark.addAttribute("jarak", float)
        MoEHelper.getInstance(this).trackEvent("parkinglocation_info_detail", getpark)

    }

    /**
     * Does real work only once reloadDetail has set isPromo2w to true. It sets up the terms bottom
     * sheet and the discount text, and otherwise hides both texts.
     */
    private fun initPromoView() {
        if (isPromo2w == true) {
            val bottomSheet = findViewById<LinearLayout>(R.id.sheetTnC)
            // BottomSheetBehavior.from throws IllegalArgumentException unless sheetTnC's layout
            // params carry a BottomSheetBehavior.
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

            bottomSheet.findViewById<ImageView>(R.id.closeSheet).setOnClickListener {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
            }

            webviewTnc = bottomSheet.findViewById(R.id.webViewTnc)

            // JavaScript, overview mode and wide viewport are enabled so the terms page is laid
            // out to the view width, and WebViewClient keeps link loads inside this view.
            webviewTnc.let {
                it.getSettings().setJavaScriptEnabled(true);
                it.getSettings().setLoadWithOverviewMode(true);
                it.getSettings().setUseWideViewPort(true);
                it.setWebViewClient(WebViewClient());
                it.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                // Consuming ACTION_MOVE stops drags from reaching the WebView, while returning
                // false lets taps and other events through.
                it.setOnTouchListener { _, event ->
                    if (event?.action == MotionEvent.ACTION_MOVE) {
                        return@setOnTouchListener true // Disable scrolling when scrolling the WebView
                    }
                    return@setOnTouchListener false
                }
                // The !! throws if neither the intent nor the server nor loadTnC has supplied
                // terms by now.
                it.loadDataWithBaseURL(null, promo2wTnC!!, "text/html", "UTF-8", null)
            }

            findViewById<RelativeLayout>(R.id.layoutBiaya).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDiskon).visibility = View.VISIBLE

            // A missing discount is shown as 0 through currencyFormatter.
            findViewById<TextView>(R.id.tvDiskon).text =
                getString(
                    R.string.text_promo_2w_diskon_potensi,
                    (this.promo2wDiscountValue ?: 0).toLong().currencyFormatter()
                )

            // Html.fromHtml renders the markup held in the string resource.
            findViewById<TextView>(R.id.tvTnC).text =
                Html.fromHtml(
                    getString(R.string.text_syarat_dan_ketentuan_berlaku)
                )
            findViewById<TextView>(R.id.tvTnC).visibility = View.VISIBLE

            // Tapping the terms text expands the sheet, and closeSheet hides it again.
            findViewById<TextView>(R.id.tvTnC).setOnClickListener {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        } else {
            findViewById<TextView>(R.id.tvDiskon).visibility = View.GONE
            findViewById<TextView>(R.id.tvTnC).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.specialOffer).visibility =
            if (isPromo2w == true) View.VISIBLE else View.GONE
    }

    /**
     * detail must be read before initViewPager and initView, because both dereference it.
     * showConnLost does not stop the flow, so the request is still sent while offline. The reply
     * comes back through reloadDetail or viewFailed, and both dismiss the loading shown here.
     */
    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }
        // The cast throws if the "detailParking" extra is missing.
        detail = intent?.extras?.get("detailParking") as ParkingDetail
        this.promo2wTnC = getIntent().getStringExtra("promo2wTnC")
        this.promo2wDiscountValue = getIntent().getIntExtra("promo2wDiscountValue", 0)
        clickListener()

        initViewPager()
        initView()

        showLoading()

        val realm = Realm.getDefaultInstance()!!
        val userProfile = UserProfileRepository(realm).getUserProfile()
        // The !! throws if the intent detail has no id. The user's qrCode goes along with the
        // request.
        presenter.getDetail(detail.id!!, userProfile.qrCode)

    }

    /**
     * Builds a fresh bottom-sheet dialog on each tap from the current listOperationHour and the
     * open and close times.
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun initOperationHour() {
        // contains is case-sensitive, so entries in listOperationHour must match this day name,
        // taken in the "id" locale, exactly.
        val currentDay = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale("id"))
        val isOpenOperation = listOperationHour.contains(currentDay)
        val modalBottomSheet = BottomSheetDialog(this)
        val view = this.layoutInflater.inflate(R.layout.dialog_bottom_operationhour, null)
        val rv_oh = view.findViewById<RecyclerView>(R.id.rvOperationHour)
        adapter = OperationHourAdapter(listOperationHour, "${detail.open} - ${detail.close}")
        // This text is overwritten in every branch below.
        view.findViewById<TextView>(R.id.tvJamOperation)
            .setText(" ${detail.open} - ${detail.close}")
        rv_oh.adapter = adapter
        rv_oh.layoutManager = LinearLayoutManager(this)
        // There are four outcomes. Within hours on a listed day shows "Buka" with the hours.
        // Within hours on an unlisted day shows "Tutup" with a day-off note. Outside hours on a
        // listed day shows "Tutup" with the opening hours, and on an unlisted day "Tutup" with the
        // day-off note.
        if (Helpers.checkIfInBetween(detail.open!!, detail.close!!)) {
            if (isOpenOperation) {
                view.findViewById<TextView>(R.id.tvIsOpenOperation)
                    .text = Html.fromHtml("<font color=#469d77>Buka</font>")
                view.findViewById<TextView>(R.id.tvJamOperation)
                    .text =
                    ", Jam ${detail.open} -  ${detail.close}"
            } else {
                view.findViewById<TextView>(R.id.tvIsOpenOperation)
                    .text = Html.fromHtml("<font color=#ec2256>Tutup</font>")
                view.findViewById<TextView>(R.id.tvJamOperation)
                    .text = ", Hari ini libur"
            }

        } else {
            if (isOpenOperation) {
                view.findViewById<TextView>(R.id.tvIsOpenOperation)
                    .text = Html.fromHtml("<font color=#ec2256>Tutup</font>")
                view.findViewById<TextView>(R.id.tvJamOperation)
                    .text =
                    ", Buka jam ${detail.open} -  ${detail.close}"
            } else {
                view.findViewById<TextView>(R.id.tvIsOpenOperation)
                    .text = Html.fromHtml("<font color=#ec2256>Tutup</font>")
                view.findViewById<TextView>(R.id.tvJamOperation)
                    .text = ", Hari ini libur"
            }
        }
        view.findViewById<ImageView>(R.id.icClose).setOnClickListener {
            modalBottomSheet.dismiss()
        }
        modalBottomSheet.setContentView(view)
        modalBottomSheet.show()

    }
    /**
     * Fills listOperationHour and sets tvIsOpen and tvJam with the same four-case logic
     * initOperationHour uses in its sheet. The !! calls throw if operationalDayNames, open or
     * close is null. It only appends, so each reloadDetail adds the names again; the contains
     * checks are unaffected.
     */
    private fun checkIfOpen(){
        val arrayOfOperationalDays: List<String> = detail.operationalDayNames!!
        // A single entry of "setiap hari", in any case, expands to the seven day names listed
        // below; any other list is copied as it is.
        if (arrayOfOperationalDays.size == 1 && arrayOfOperationalDays[0].equals("setiap hari", true)) {
            listOperationHour.add("Senin")
            listOperationHour.add("Selasa")
            listOperationHour.add("Rabu")
            listOperationHour.add("Kamis")
            listOperationHour.add("Jumat")
            listOperationHour.add("Sabtu")
            listOperationHour.add("Minggu")
        } else {
            listOperationHour.addAll(arrayOfOperationalDays)
        }

        val currentDay: String = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale("id"))

        val isOpenOperation = listOperationHour.contains(currentDay)
        if (Helpers.checkIfInBetween(detail.open!!,detail.close!!)){
            if (isOpenOperation){
                findViewById<TextView>(R.id.tvIsOpen).text = Html.fromHtml("<font color=#469d77>Buka</font>")
                findViewById<TextView>(R.id.tvJam).text = ", Jam ${detail.open} -  ${detail.close}"
            }else{
                findViewById<TextView>(R.id.tvIsOpen).text = Html.fromHtml("<font color=#ec2256>Tutup</font>")
                findViewById<TextView>(R.id.tvJam).text = ", Hari ini libur"
            }

        }else{
            if (isOpenOperation){
                findViewById<TextView>(R.id.tvIsOpen).text = Html.fromHtml("<font color=#ec2256>Tutup</font>")
                findViewById<TextView>(R.id.tvJam).text = ", Buka jam ${detail.open} -  ${detail.close}"
            }else{
                findViewById<TextView>(R.id.tvIsOpen).text = Html.fromHtml("<font color=#ec2256>Tutup</font>")
                findViewById<TextView>(R.id.tvJam).text = ", Hari ini libur"
            }
        }
    }

    /**
     * An empty image list shows a placeholder loaded with Glide and hides the pager and indicator.
     * Otherwise a sliding adapter is attached and the indicator is bound to the pager. It runs
     * again from reloadDetail with the server list.
     */
    private fun initViewPager() {
        if (detail.imageList.isEmpty()) {
            Glide.with(this).load(R.drawable.ic_background_parking)
                .centerCrop()
                .into(findViewById(R.id.emptyImage))
            findViewById<ViewPager>(R.id.pager).visibility = View.GONE
            findViewById<CirclePageIndicator>(R.id.indicator).visibility = View.GONE
            findViewById<ImageView>(R.id.emptyImage).visibility = View.VISIBLE
        } else {
            val viewpager = findViewById<ViewPager>(R.id.pager)
            // The cast throws unless imageList actually is an ArrayList.
            viewpager.adapter = SlidingImageAdapter(this, detail.imageList as ArrayList<String>, ParkingDetail())
            val indicator = findViewById<CirclePageIndicator>(R.id.indicator)
            indicator.setViewPager(viewpager)
        }
    }

    /**
     * Maps facility letter codes to icon entries in a single horizontal row. A "N" anywhere leaves
     * the list empty. For example, "PTM" gives Counter Pulsa, Toilet and the worship-place entry,
     * and "V" adds two entries.
     */
    private fun initViewFacility() {
        recyclerView = findViewById(R.id.recyclerView)
        arrayList = arrayListOf()
        val facility: String = detail.facilities!!
        if (!facility.contains("N")) {
            if (facility.contains("P")) {
                arrayList.add(FacilityModel("Counter Pulsa", R.drawable.counterpulsa))
            }

            if (facility.contains("V")) {
                arrayList.add(FacilityModel("Cuci Steam", R.drawable.cucisteam))
            }

            if (facility.contains("V")) {
                arrayList.add(FacilityModel("Cuci Helm", R.drawable.cucihelm))
            }

            if (facility.contains("T")) {
                arrayList.add(FacilityModel("Toilet", R.drawable.wcumum))
            }
            if (facility.contains("M")) {
                arrayList.add(FacilityModel(getString(R.string.tempat_ibadah), R.drawable.musholla))
            }
            if (facility.contains("O")) {
                arrayList.add(FacilityModel("Lain-Lain", R.drawable.lainlain))
            }
        }
        val adaptor = FacilityAdapter(this, arrayList)
        recyclerView.adapter = adaptor
        val layoutManager =
            GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Copies the server detail onto detail, then redraws the screen. The order matters:
     * loadAdapterInfo needs detailPark, initPromoView needs isPromo2w and promo2wTnC set first,
     * and checkIfOpen needs the copied days and hours. Loading is dismissed last.
     */
    @SuppressLint("SetTextI18n")
    override fun reloadDetail(parkDetail: ParkDetail) {
        detailPark = parkDetail
        detail.id = detailPark.id
        detail.name = detailPark.name
        detail.valetPrice = detailPark.valetPrice
        detail.contactPersonName = detailPark.contactPersonName
        detail.contactPersonPhone = detailPark.contactPersonPhone
        detail.operationalDayNames = detailPark.operationalDayNames
        detail.address = detailPark.address
        detail.latLon = detailPark.latLon
        detail.open = detailPark.open
        detail.close = detailPark.close
        detail.parkingTypes = detailPark.parkingTypes
        detail.isPromo2w = detailPark.isPromo2w
        detail.promo2wTnc = detailPark.promo2wTnc
        // A null or empty server value keeps the intent discount. Otherwise the string is parsed
        // with toInt, which throws NumberFormatException on non-numeric text.
        detail.promo2wDiscountValue = if (detailPark.promo2wDiscountValue.isNullOrEmpty())
            this.promo2wDiscountValue else detailPark.promo2wDiscountValue?.toInt()
        detail.imageList = detailPark.imageList
        detail.isEnableReservation = detailPark.isEnableReservation
        detail.maxBookingTime = detailPark.maxBookingTime
        detail.qrcode = detailPark.qrcode
        detail.radius = detailPark.radius
        detail.status = detailPark.status
        isPromo2w = detailPark.isPromo2w
        this@DetailParkingActivity.promo2wTnC = if(detailPark.promo2wTnc==null) this@DetailParkingActivity.promo2wTnC else detailPark.promo2wTnc
        // Same rule applied to the field: "5000" gives 5000, while null or "" keeps the current
        // value.
        this@DetailParkingActivity.promo2wDiscountValue = if (detailPark.promo2wDiscountValue != null) if (detailPark.promo2wDiscountValue.isNullOrEmpty()) this@DetailParkingActivity.promo2wDiscountValue else detailPark.promo2wDiscountValue?.toInt() ?: 0 else this@DetailParkingActivity.promo2wDiscountValue
        val ratings = parkDetail.ratings
        // An empty rating is shown as "5.0 / 5.0".
        val stars = if (ratings == "") "5.0" else ratings
        findViewById<TextView>(R.id.tvStars).text = "$stars / 5.0"
        initViewPager()
        initView()
        loadAdapterInfo()
        initPromoView()
        checkIfOpen()
        dismissLoading()
    }

    /**
     * The screen keeps the intent data, and detailPark stays unassigned, so the booking buttons
     * keep doing nothing.
     */
    override fun viewFailed(message: String) {
        dismissLoading()
        Helpers.showToast(this, message)
    }

    /**
     * Stores the terms HTML and reloads the WebView only if initPromoView has already created it.
     * A later initPromoView call loads the stored text instead.
     */
    override fun loadTnC(html: String) {
        this.promo2wTnC = html
        if (::webviewTnc.isInitialized) {
            webviewTnc.loadDataWithBaseURL(null, promo2wTnC!!, "text/html", "UTF-8", null)
        }
    }

    override fun getActivityView(): Int = R.layout.activity_detail_parking

    /**
     * The presenter is told before the activity finishes its own teardown.
     */
    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Shows the info header and a horizontal product list only when the server sent products. With
     * an empty list, those views stay as the layout left them.
     */
    private fun loadAdapterInfo() {
        if (detailPark.arrayProduct.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_info_menarik).visibility = View.VISIBLE
            val adapter = ListInfoDetaiParkAdapter(detailPark.arrayProduct)
            findViewById<RecyclerView>(R.id.rv_info).adapter = adapter
            findViewById<RecyclerView>(R.id.rv_info).layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
        }
    }
}

/*
 * Shows the detail screen for one LOCKEY location passed in the launching Intent and lets the user
 * go on to book it. onBindView drives setup: it wires the back and hours buttons and sizes the
 * main bottom sheet after the first layout. It then fills the image slider, banner pager, checkout
 * button and both maps, copies the Intent's LockeysResult into the text views, and asks the
 * presenter for that location's detail by locationId. The detail arrives through
 * drawOperationHour, which stores it in detailLockey, rechecks open status against today's day
 * name and fills the promo list; checkout, the promo screen and the hours sheet all read the state
 * it leaves. A Timer pages the banner until onPause or onDestroy cancels it, and finish first
 * collapses the full-height map sheet while isFull is set.
 */
package com.ixvevio.libext.activity.lockey.detail

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Html
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.lockey.chose.LockeyChoseActivity
import com.ixvevio.libext.activity.lockey.detail.adapter.SliderAdapterExample
import com.ixvevio.libext.activity.promo.PromoVoucherAvailable
import com.ixvevio.libext.adapter.lockey.DiscountLockeyAdapter
import com.ixvevio.libext.adapter.lockey.MyCustomPagerAdapter
import com.ixvevio.libext.adapter.lockey.OperationHourAdapter
import com.ixvevio.libext.fragment.lockey.BannerFragment
import com.ixvevio.libext.model.response.lockey.LockeysResponse
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.model.response.lockey.PromosLockey
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.Helpers
import com.ixvevio.libext.utils.IntentKey
import com.ixvevio.libext.utils.KeyPrefs
import com.ixvevio.libext.utils.PreferenceHelper
import com.ixvevio.libext.utils.convertToRp
import com.ixvevio.libext.utils.converMeterToKilometer
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import kotlinx.android.synthetic.main.activity_lockey_detail.*

import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class LockeyDetailActivity : BaseActivity(),
    LockeyDetailContract.View,
    DiscountLockeyAdapter.DiscountAdapterListener {

    /**
     * Whether the lower map sheet is at full screen height; initActtionBtnMap inverts it on each
     * call, and finish reads it to decide between collapsing the sheet and closing the screen.
     */
    private var isFull = false
    /**
     * Banner auto-scroll timer created by autoScrollViewPager; it stays null when the Intent has
     * no location data, so the lifecycle hooks check it before cancelling.
     */
    var timer: Timer? = null
    /**
     * Full promo list from the detail response, handed to PromoVoucherAvailable when the discount
     * row is tapped; it stays empty until drawOperationHour runs with a non-empty promosShow.
     */
    private var valuePromos = ArrayList<PromosLockey>()
    /**
     * Adapter for the inline discount rows; this activity is its listener and receives row taps
     * through onClickLowkeyAdapter.
     */
    private val adapterPromoLockey = DiscountLockeyAdapter(this)

    override fun getActivityView(): Int {
        return R.layout.activity_lockey_detail
    }

    companion object {

        private const val TAG = "LockeyClose"

        /**
         * Builds an Intent with no extras, so getLowkeyData and getLocation return null and
         * onBindView skips everything tied to the location data.
         */
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, LockeyDetailActivity::class.java)
        }

        /**
         * Puts the location under LOWKEY_DATA and the user position under LOCATION_LOCKEY;
         * getLocation later expects that string as "lat,lng", and a null location makes
         * getLocation return null.
         */
        @JvmStatic
        fun newIntent(context: Context, data : LockeysResult, location : String?): Intent {
            val intent = Intent(context, LockeyDetailActivity::class.java)
            intent.putExtra(IntentKey.LOWKEY_DATA, data)
            intent.putExtra(IntentKey.LOCATION_LOCKEY, location)
            return intent
        }


    }

    /**
     * Detail record for the location: a blank LockeysResult until drawOperationHour replaces it
     * with the first result. Checkout passes this value to LockeyChoseActivity and
     * showOperationHour reads its day list.
     */
    private var detailLockey = LockeysResult()
    /**
     * Final price formatted by convertToRp, while txtPrice shows the original price.
     */
    private var priceLockey = ""
    private var nameLockey = ""
    /**
     * Built with this view and the shared API helper when the activity object is created;
     * onDestroy releases it after super.onDestroy.
     */
    private val presenter: LockeyDetailContract.Presenter =
        LockeyDetailPresenter(this, ApiLibextHelper.getInstance())

    /**
     * Maps and banner are set up before the text fields, and presenter.detailLockey is requested
     * only when Intent data exists. A lost connection only shows the notice; setup still
     * continues.
     */
    override fun onBindView() {
        if (!isInternetConnected()) {
            showConnLost()
        }

        icBack.setOnClickListener {
            onBackPressed()
        }

        open_hour.setOnClickListener {
            showOperationHour()
        }

        // The coordinator has no height until it is laid out, so the peek height is computed in a
        // global layout listener that removes itself on its first call and therefore runs once.
        coordinator.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    coordinator.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Leaves 216dp of the coordinator uncovered by the collapsed sheet; at 480 dpi
                    // that is 216 × 3 = 648 px, so a 2000 px coordinator gives a peek height of
                    // 1352 px.
                    val height = coordinator.height - convertDpToPixel(216f, this@LockeyDetailActivity).toInt()

                    val bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet);
                    bottomSheetBehavior.peekHeight = height;
                    // Dragging, expanded and collapsed all show the back icon; settling and any
                    // other state leave its visibility unchanged.
                    bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            when (newState) {
                                BottomSheetBehavior.STATE_DRAGGING -> icBack.visibility = View.VISIBLE
                                BottomSheetBehavior.STATE_EXPANDED -> icBack.visibility = View.VISIBLE
                                BottomSheetBehavior.STATE_COLLAPSED -> icBack.visibility = View.VISIBLE
                                BottomSheetBehavior.STATE_SETTLING -> {
                                }

                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                    })
                }
            })
        initImage()
        initBanner()
        initFunction()
        initAllMap()

        val lowkeyData = getLowkeyData()
        if (lowkeyData != null){
            txtType.text = lowkeyData.type
            txtTitle.text = lowkeyData.name
            nameLockey = lowkeyData.name
            txtDistance.text = converMeterToKilometer(lowkeyData.distance)
            txtStatus.text = lowkeyData.status
            txtTime.text = "${lowkeyData.open} - ${lowkeyData.close}"
            // With a discount description the text badge is shown and the promo row hidden;
            // drawOperationHour can show the promo row again if the detail has promos to display.
            if (lowkeyData.discountDesc.isNullOrEmpty()) {
            }else{
                txtDiscount.visibility = View.VISIBLE
                txtDiscount.text = lowkeyData.discountDesc
                lyDiskonTersedia.visibility = View.GONE
            }
            val finalPrice = lowkeyData.price

            // txtPrice gets originalPrice, while priceLockey keeps price, the amount after any
            // discount.
            txtPrice.text = convertToRp(lowkeyData.originalPrice)
            priceLockey = convertToRp(finalPrice)
            val actualPrice = lowkeyData.originalPrice

            presenter.detailLockey(lowkeyData.locationId)

            // valuePromos is read when the row is tapped, not now, so the promo screen gets
            // whatever drawOperationHour has stored by then.
            lyDiskonTersedia.setOnClickListener {
                startActivity(
                    PromoVoucherAvailable.newIntent(this@LockeyDetailActivity,
                        valuePromos,
                        getLocationString(),
                        txtTitle.text.toString(),
                        actualPrice
                    )
                )
            }

            if (lowkeyData.isNew) {
                lyLabelNew.visibility = View.VISIBLE
            }else lyLabelNew.visibility = View.GONE


        }

        initInfo()

    }

    /**
     * Sets up the auto-cycling slider, which moves every 4 seconds with gray unselected
     * indicators; nothing is set up when the Intent carries no location.
     */
    private fun initImage() {



        val lowkeyData = getLowkeyData()
        if (lowkeyData != null){
            val adapter = SliderAdapterExample(this)

            sliderView.setSliderAdapter(adapter)

            sliderView.startAutoCycle()
            sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM)
            sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
            sliderView.scrollTimeInSec = 4
            sliderView.setIndicatorUnselectedColor(Color.GRAY)

            // Indicator clicks are ignored
            sliderView.setOnIndicatorClickListener {
            }

            // The adapter is filled only after the slider is configured, then told to redraw.
            adapter.addItem(lowkeyData.image)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Fills two info panels with fixed text; the first gets isAturan set to true and the second
     * false. Each initDataDesc call adds one entry, shown in call order.
     */
    private fun initInfo() {

        txtInfo1.initDataTitle("Aturan Parkir LOCKEY")
        txtInfo1.isAturan = true
        txtInfo1.initDataDesc("Pencarian, pemesanan dan pembayaran LOCKEY dilakukan melalui aplikasi SlotFinder")
        txtInfo1.initDataDesc("LOCKEY hanya dapat digunakan pada jam operasional gedung/mall")
        txtInfo1.initDataDesc("Biaya LOCKEY berlaku untuk pemakaian slot yang telah dipesan, belum termasuk biaya parkir oleh gedung/mall")
        txtInfo1.initDataDesc("Pemakaian LOCKEY memiliki penomoran slot, parkir kendaraan mobil harus sesuai dengan slot dan plat nomor kendaraan yang dipesan melalui aplikasi")
        txtInfo1.initDataDesc("LOCKEY yang dipesan dan telah dibayarkan tidak bisa ditukar, diuangkan atau pun dikembalikan")
        txtInfo1.initDataDesc("Pemesanan LOCKEY tidak dapat dipindahtangankan kepada pihak lain")
        txtInfo1.initDataDesc("Keterlambatan dikarenakan oleh pelanggan sendiri akan mengakibatkan pemesanan LOCKEY hangus")
        txtInfo1.initDataDesc("Kerusakaan dan kehilangan kendaraan di lokasi ataupun setelah layanan berakhir bukan merupakan tanggung jawab SlotFinder")
        txtInfo1.initDataDesc("Promo LOCKEY tidak dapat digabungkan dengan promo lain")
        txtInfo1.initDataDesc("Seluruh syarat dan ketentuan berlaku dapat berubah sewaktu-waktu\n\nTekan satu kali SWIPE to OPEN, nikmati ekstra tambahan 15 menit secara otomatis dari jam kedatangan. Parkir tepat waktu karena e-tiket akan berakhir dan tidak bisa ditukar, diuangkan atau pun dikembalikan.\n\nHubungi Customer Service (line) 1500 000 atau melalui Whatsapp 0800 0000 000 jika mengalami kendala saat parkir pada Senin - Minggu Pukul 08.00-18.00 WIB")

        txtInfo2.initDataTitle("Cara Penggunaan LOCKEY")
        txtInfo2.isAturan = false
        txtInfo2.initDataDesc("Temukan LOCKEY di aplikasi SlotFinder")
        txtInfo2.initDataDesc("Cari dan pilih slot LOCKEY terdekat")
        txtInfo2.initDataDesc("Tentukan waktu kedatangan (1 jam lebih awal) dan posisi nomor slot LOCKEY")
        txtInfo2.initDataDesc("Pesan dan bayar LOCKEY dapatkan E-tiket")
        txtInfo2.initDataDesc("Satu kali SWIPE TO OPEN, LOCKEY akan terbuka")
        txtInfo2.initDataDesc("Spesial! Ekstra 15 menit penambahan waktu pada jam kedatangan\n\nHubungi Customer Service (line) 1500 000 atau melalui Whatsapp 0800 0000 000 jika mengalami kendala saat parkir Senin - Minggu Pukul 08.00-18.00 WIB")

    }

    /**
     * Stores the user position from LOCATION_LOCKEY and the location's lat/lon on the presenter
     * before either map is requested, so both points are set when the map callbacks call
     * actionRoute. Either point is skipped when its Intent extra is missing.
     */
    private fun initAllMap() {
        val pickup = getLocation()
        if (pickup != null){
            presenter.setPickUpLatLng(pickup)
        }

        val pickdrop = getLowkeyData()
        if (pickdrop != null){
            presenter.setLocationLatLng(LatLng(pickdrop.lat, pickdrop.lon))
        }

        initMapDefault()
        initMapBottom()
    }

    /**
     * Builds the banner pager from the location's image URLs and starts the timer that pages
     * through them; without Intent data no timer is created.
     */
    private fun initBanner() {
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        val lowkeyData = getLowkeyData()
        if (lowkeyData != null){
            val adapter = ViewPagerAdapter(getSupportFragmentManager(), lowkeyData.image)
            viewPager.setAdapter(adapter)
            adapter.notifyDataSetChanged()
            autoScrollViewPager(lowkeyData.image.size)
        }

    }

    /**
     * Creates one BannerFragment per URL up front, in list order, so the page count equals the URL
     * count; a null manager makes the !! throw NullPointerException.
     */
    inner class ViewPagerAdapter(
        manager: FragmentManager?,
        bannerList: ArrayList<String>
    ) : FragmentPagerAdapter(manager!!) {
        private var mFragmentList = ArrayList<Fragment>()

        init {
            mFragmentList.clear()
            for (url in bannerList) {
                val fragment: Fragment = BannerFragment.newInstance(url)
                mFragmentList.add(fragment)
            }
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }
    }

    /**
     * Checkout is refused when the status text equals "tutup" in any letter case, which
     * drawOperationHour writes when it finds the location closed. Otherwise the tap is logged with
     * MoEHelper and AppsFlyerLib, each only when a user profile exists, and LockeyChoseActivity is
     * opened.
     */
    private fun initFunction() {
        btnCheckout.setOnClickListener {


            if (txtStatus.text.toString().equals("tutup", true)){
                Toast.makeText(this,"Maaf, lockey sedang tidak tersedia", Toast.LENGTH_SHORT).show()
            }else{

                val properties: MutableMap<String, Any?> = HashMap()

                if (LibextSDK.getInstance().userProfile != null) {
                    val mProperties = Properties()
                    mProperties.addAttribute("id", LibextSDK.getInstance().userProfile!!.id)
                        .addAttribute("fullname", LibextSDK.getInstance().userProfile!!.fullName)
                        .addAttribute("phone", LibextSDK.getInstance().userProfile!!.phone)
                        .addAttribute("username", LibextSDK.getInstance().userProfile!!.username)
                        .addAttribute("email", LibextSDK.getInstance().userProfile!!.username)
                        .addAttribute("userVehicle", LibextSDK.getInstance().userProfile!!.userVehicleString)
                        .addAttribute("platform_type", "Android")
                        .addAttribute("selected_location", getLowkeyData()?.name)

                    MoEHelper.getInstance(this@LockeyDetailActivity).trackEvent("Lockey_click_pesan", mProperties)
                }

                if (LibextSDK.getInstance().userProfile != null) {
                    properties["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    properties["fullname"] = LibextSDK.getInstance().userProfile!!.fullName
                    properties["phone"] = LibextSDK.getInstance().userProfile!!.phone
                    properties["username"] = LibextSDK.getInstance().userProfile!!.username
                    properties["username"] = LibextSDK.getInstance().userProfile!!.username
                    // Falls back to an empty string when the Intent carries no location.
                    properties["lockey_name"] = getLowkeyData()?.name ?: ""

                    AppsFlyerLib.getInstance().trackEvent(this, "lockey_pesan", properties)
                }


                // Passes detailLockey as it stands now, which is a blank LockeysResult if the
                // detail request has not answered yet.
                startActivity(LockeyChoseActivity.newIntent(this, getLowkeyData(), getLocationString(), detailLockey))
            }

        }
    }

    /**
     * Switches the lower map sheet's peek height between 0 and the full display height, then
     * inverts isFull. finish calls it only while isFull is true, so on that path it sets the peek
     * height to 0.
     */
    private fun initActtionBtnMap() {
        val context = this@LockeyDetailActivity
        val prefs = PreferenceHelper.defaultPrefs(context)
        var startAdress: String? = ""
        var endAddress: String? = ""
        if (prefs != null) {
            startAdress = prefs.getString(KeyPrefs.START_ADDRESS, "")
        }

        if (prefs != null) {
            endAddress = prefs.getString(KeyPrefs.END_ADDRESS, "")
        }
        val bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_bottom)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        if (isFull) {
            bottomSheetBehavior.peekHeight = 0
        } else {
            val height = displayMetrics.heightPixels
            bottomSheetBehavior.peekHeight = height

        }
        isFull = !isFull
    }

    /**
     * Scales by densityDpi / 160 (DENSITY_DEFAULT); at 320 dpi, 10dp gives 20 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Reads the location from the Intent again on every call; returns null when the extra is
     * absent.
     */
    fun getLowkeyData(): LockeysResult? {
        return if (intent == null) null
        else intent.getSerializableExtra(IntentKey.LOWKEY_DATA) as LockeysResult?
    }

    /**
     * Parses LOCATION_LOCKEY as "lat,lng": "-6.2,106.8" gives LatLng(-6.2, 106.8). A missing extra
     * returns null, a string without a comma throws IndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    fun getLocation(): LatLng? {
        return if (intent == null) null
        else {
            val location = intent.getStringExtra(IntentKey.LOCATION_LOCKEY) ?: return null
            val j = location.split(",")
            LatLng(j[0].toDouble(), j[1].toDouble())
        }
    }

    /**
     * Raw form of the same extra, forwarded unchanged to the promo and booking screens.
     */
    fun getLocationString(): String? {
        return if (intent == null) null
        else {
            intent.getStringExtra(IntentKey.LOCATION_LOCKEY)
        }
    }

    /**
     * The Timer runs on its own thread, so each tick posts to a Handler bound to the calling
     * thread's Looper, where the page change happens. The first tick comes after 1000 ms, then
     * every 3000 ms. All ticks share currentPage: with size 3 the pages go 0, 1, 2, then it resets
     * to 0.
     */
    private fun autoScrollViewPager(size: Int) {
        val handler = Handler()
        var currentPage = 0
        val update = Runnable {
            if (currentPage == size) {
                currentPage = 0
            }
            // viewpager can be null once the view is gone, and the tick does nothing then.
            if (viewpager != null)
                viewpager.setCurrentItem(currentPage++, true)
        }
        timer = Timer() // This will create a new Thread
        timer!!.schedule(object : TimerTask() {
            // task to be scheduled
            override fun run() {
                handler.post(update)
            }
        }, 1000, 3000)
    }

    /**
     * Stops the banner timer when the screen leaves the foreground; cancel stops further runs, and
     * purge drops the cancelled tasks from the timer's queue.
     */
    override fun onPause() {
        super.onPause()
        if (null != timer) {
            timer!!.cancel()
            timer!!.purge()
        }
    }

    /**
     * The timer is stopped before super.onDestroy so no tick posts page changes to a destroyed
     * screen; the presenter is released last.
     */
    override fun onDestroy() {
        if (null != timer) {
            timer!!.cancel()
            timer!!.purge()
        }
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * Requests the upper map asynchronously. The callback asks the presenter to draw the route,
     * and any exception is printed, not rethrown, so a failed route does not crash the screen.
     */
    fun initMapDefault() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragmentView) as SupportMapFragment?
        if (mapFragment != null) {
            mapFragment.getMapAsync { googleMap ->
                try {
                    presenter.actionRoute(googleMap, this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Draws the same route on the lower map. Its close button calls finish, which first collapses
     * the full-height sheet when isFull is set.
     */
    fun initMapBottom() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragmentBottomView) as SupportMapFragment?
        if (mapFragment != null) {
            mapFragment.getMapAsync { googleMap ->
                try {
                    presenter.actionRoute(googleMap, this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        findViewById<ImageView>(R.id.btnCloseMap).setOnClickListener(View.OnClickListener { finish() })

    }

    /**
     * Every finish call first collapses a full-height map sheet, and the screen closes only when
     * isFull is false.
     */
    override fun finish() {
        if (isFull) initActtionBtnMap() else super.finish()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Handles the detail response. Only results[0] is used, and an empty result list changes
     * nothing. The server status is shown first, then replaced with red "Tutup" when the day list
     * is non-empty and either Helpers.checkIfInBetween returns false, or today's day name is
     * missing from the list and no entry reads "Setiap Hari". An empty day list keeps the server
     * status.
     */
    override fun drawOperationHour(value: LockeysResponse) {

        if (value.results.size > 0) {
            detailLockey = value.results[0]
            txtCity.text = detailLockey.city
            initImageMaps(value.results[0])
            txtInfoLockey.initDataInfoLockey(value.results[0].tnc, value.results[0].howToUse)
            val isOpen = Helpers.checkIfInBetween(value.results[0].open, value.results[0].close)
            // Today's day name in the "id" locale, compared as an exact string against the
            // operationalDayName entries.
            val dayOfWeek =
                Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale("id"))
            txtStatus.text = value.results[0].status
            if (value.results[0].operationalDayName.size > 0) {
                if (isOpen) {
                    //cek operasional day nya
                    if (value.results[0].operationalDayName.contains(dayOfWeek) || value.results[0].operationalDayName.contains(
                            "Setiap Hari"
                        )
                    ) {
                    } else {
                        txtStatus.setTextColor(ContextCompat.getColor(this, R.color.red_tua))
                        txtStatus.text = "Tutup"
                    }

                } else {

                    if (value.results[0].operationalDayName.contains(dayOfWeek)) {

                        txtStatus.setTextColor(ContextCompat.getColor(this, R.color.red_tua))
                        txtStatus.text = "Tutup"
                    } else {
                        txtStatus.setTextColor(ContextCompat.getColor(this, R.color.red_tua))
                        txtStatus.text = "Tutup"
                    }
                }
            }

            // promosShow decides whether the row appears and feeds the inline list, while the full
            // promos list is kept for the promo screen; totalPromo is shown as received, not
            // counted here.
            if (value.results[0].promosShow.size > 0) {
                valuePromos = value.results[0].promos
                lyDiskonTersedia.visibility = View.VISIBLE
                tvTotalPromo.text = "${value.results[0].totalPromo} diskon tersedia untukmu"
                adapterPromoLockey.initData(value.results[0].promosShow, value.results[0].name)
                rvDiskon.layoutManager = LinearLayoutManager(this)
                rvDiskon.adapter = adapterPromoLockey

            } else {
                lyDiskonTersedia.visibility = View.GONE
            }


        }

    }

    /**
     * Shows the first map image, if there is one, and opens the full list in a zoom dialog on tap;
     * the click listener is attached even when the list is empty.
     */
    private fun initImageMaps(resultDetail: LockeysResult) {

        if (resultDetail.imageLockey.size != 0) {
            Glide.with(this)
                .load(resultDetail.imageLockey[0])
                .into(ivMaps)
        }

        ivMaps.setOnClickListener {
            initZoomMaps(resultDetail)
        }

    }

    /**
     * Full-screen dialog with a pager over all imageLockey entries; a null argument gives the
     * adapter a null list. The window is resized to match its parent only after show, and the
     * close icon dismisses the dialog.
     */
    private fun initZoomMaps(lowkeyData: LockeysResult?) {

        val context = this
        val builder = AlertDialog.Builder(context, R.style.ThemeDialogFullScreenNoBorder)
        val inflater = LayoutInflater.from(context)
        val promptsView = inflater.inflate(R.layout.dialog_zoom_image, null)

        val ivClose = promptsView.findViewById<ImageView>(R.id.icClose)
        val viewPager = promptsView.findViewById<View>(R.id.viewPager) as ViewPager

        val adapter = MyCustomPagerAdapter(context, lowkeyData?.imageLockey)
        viewPager.adapter = adapter


        builder.setView(promptsView)
        val dialog = builder.create()
        dialog.show()
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ivClose.setOnClickListener { dialog.dismiss() }

    }

    /**
     * Does nothing until detailLockey has a non-empty day list, which only drawOperationHour
     * supplies. If the entry at index 0 is "setiap hari" in any case, it expands to all seven day
     * names; otherwise the list is used as is. The hours text comes from the Intent data, while
     * the open check uses detailLockey's open and close.
     */
    private fun showOperationHour() {
        val dayName = ArrayList<String>()
        if (detailLockey.operationalDayName.size > 0) {
            if (detailLockey.operationalDayName[0].equals("setiap hari", true)) {
                dayName.add("Senin")
                dayName.add("Selasa")
                dayName.add("Rabu")
                dayName.add("Kamis")
                dayName.add("Jumat")
                dayName.add("Sabtu")
                dayName.add("Minggu")
            } else {
                dayName.addAll(detailLockey.operationalDayName)
            }

            val context: Context = this
            val dialog = BottomSheetDialog(context)
            val convertView =
                layoutInflater.inflate(R.layout.dialog_bottom_operation_hour, null)
            val rvOperationHour = convertView.findViewById<View>(R.id.rvOperationHour) as RecyclerView
            val operationHourAdapter = OperationHourAdapter(
                dayName,
                "${getLowkeyData()?.open} - ${getLowkeyData()?.close}"
            )
            rvOperationHour.adapter = operationHourAdapter
            convertView.findViewById<TextView>(R.id.tvJamOperation).text =
                " ${getLowkeyData()?.open} - ${getLowkeyData()?.close}"
            rvOperationHour.layoutManager = LinearLayoutManager(context)
            convertView.findViewById<ImageView>(R.id.icClose).setOnClickListener { dialog.dismiss() }

            val isOpen = Helpers.checkIfInBetween(detailLockey.open, detailLockey.close)
            val dayOfWeek =
                Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale("id"))
            // There are three outcomes. Open with today listed shows green "Buka" and today's
            // hours. Not open with today listed shows red "Tutup" and the opening hours. Today not
            // listed shows red "Tutup" and the day-off text, whether open or not. The match needs
            // the locale's day names spelled exactly like the list entries.
            if (isOpen) {
                if (dayName.contains(dayOfWeek)) {
                    convertView.findViewById<TextView>(R.id.tvIsOpenOperation).text =
                        Html.fromHtml("<font color=#469d77>Buka</font>")
                    convertView.findViewById<TextView>(R.id.tvJamOperation).text =
                        ", Jam ${getLowkeyData()?.open} -  ${getLowkeyData()?.close}"
                } else {
                    convertView.findViewById<TextView>(R.id.tvIsOpenOperation).text =
                        Html.fromHtml("<font color=#ec2256>Tutup</font>")
                    convertView.findViewById<TextView>(R.id.tvJamOperation).text = ", Hari ini libur"
                }
            } else {

                if (dayName.contains(dayOfWeek)) {
                    convertView.findViewById<TextView>(R.id.tvIsOpenOperation).text =
                        Html.fromHtml("<font color=#ec2256>Tutup</font>")
                    convertView.findViewById<TextView>(R.id.tvJamOperation).text =
                        ", Buka jam ${getLowkeyData()?.open} -  ${getLowkeyData()?.close}"
                } else {
                    convertView.findViewById<TextView>(R.id.tvIsOpenOperation).text =
                        Html.fromHtml("<font color=#ec2256>Tutup</font>")
                    convertView.findViewById<TextView>(R.id.tvJamOperation).text = ", Hari ini libur"
                }
            }

            dialog.setContentView(convertView)
            dialog.show()
        }
    }

    override fun onClickLowkeyAdapter(item: PromosLockey) {
        // Promo items are only displayed on this screen
    }


}

/*
 * Shows one promo category: it reads the category id, name and location from the launching intent,
 * asks the presenter for the search hint, cart, highlights, nearby list, newest list and nearest
 * POI, and fills the banner pager, lists, grid and cart badge from the presenter's success and
 * failure callbacks. A POI result starts a second request for that POI's promos. Three flags on
 * the shared LibextSDK instance record which of the nearby, POI and newest sections still have
 * content. Each empty result clears its own flag, and once all three are false the whole content
 * area is replaced by the empty view. onBackPressed sets them to true again. The banner
 * auto-scrolls on a Timer that posts to the main thread and is cancelled on pause and destroy.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.ixvevio.libext.LibextSDK

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoTerbaru
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoDetailCategoryPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.ButtonMoreListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoDetailCategoryContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.setupViewPagerIndicator

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_detail_category.*

import org.jetbrains.anko.toast

class CariPromoDetailCategory : BaseActivity(), CariPromoDetailCategoryContract.Callback, AddToCartListener, ButtonMoreListener {


    private var idCategory: String? = null
    private var nameCategory: String? = null
    /**
     * Set from the first POI result in succesGetListPoi, so it stays null if the "more" actions
     * run before that result arrives or when none is found.
     */
    private var namePOI: String? = null

    private lateinit var presenter: CariPromoDetailCategoryPresenter

    /**
     * Replaced each time autoScrollViewPager runs; resetTimer cancels the previous instance first,
     * so only one schedule drives the pager.
     */
    var timer: Timer? = null

    /**
     * May be null when the extra is missing; later calls use latLon.toString(), which then passes
     * the text "null" instead of a location.
     */
    private var latLon: String? = null

    /**
     * One request object is reused for every add-to-cart; addToChart overwrites quantity and note
     * before each send.
     */
    private val requestAddCart = RequestAddCartCariPromo()

    /**
     * Holds the current highlight items; its size drives the indicator loop and the wrap-around
     * point of the auto-scroll.
     */
    private var urlImageBanner = arrayListOf<ItemProductCariPromo>()



    /**
     * Starts every data request and wires the click handlers. The POI request needs latLon, and
     * the highlights and list requests need the category name and id respectively, so a missing
     * extra skips that request.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindView() {

        // These sections stay hidden until their callbacks find results, so empty sections never
        // flash on screen.
        lySekitarmu.visibility = View.GONE
        lyPoi.visibility = View.GONE
        tvTitleNewList.visibility = View.GONE

        presenter = CariPromoDetailCategoryPresenter(this, ApiHelper.getInstance(this))

        idCategory = intent.getStringExtra("idCategory")
        nameCategory = intent.getStringExtra("nameCategory")
        latLon = intent.getStringExtra("latLon")


        presenter.getPlaceholder("")

        presenter.getListCartCariPromo()

        if (latLon != null){
            presenter.getListPoi("", 0, 2, latLon.toString())
        }

        if (nameCategory != null){

            presenter.getHighlights(nameCategory.toString())

            tvCategoryName.text = nameCategory.toString()

            tvTitleNewList.text = "CariPromo ${nameCategory.toString()} yang terbaru"

        }

        if (idCategory != null){

            presenter.getListCariPromo(  idCategory.toString(), latLon.toString() )


            presenter.getListCariPromoTerbaru(  idCategory.toString(), "", latLon.toString(), true )
        }






        icBack.setOnClickListener {
            onBackPressed()
        }




        // Focusing the search field opens the search screen instead of typing here; clearing focus
        // lets the next tap change focus again and fire this listener.
        searchM.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val list = Intent(this, CariPromoSearchResult::class.java)
                list.putExtra("searchType", "currentLocation")
                startActivity(list)
                searchM.clearFocus()
            }
        }

        // Shares a fixed text through the system chooser, which is shown every time rather than
        // reusing a default app.
        ic_share_item.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(
                    Intent.EXTRA_TEXT,
                    "Cek ini deh, promonya oke banget:\n" +
                            "yang di share apa. Klik linknya dan ambil vouchernya, super hemat banget\n" +
                            "https://play.google.com/store/apps/details?id=com.example.promoapp&hl=en"
                )
                type = "text/plain"
            }

            val shareIntent = Intent.createChooser(sendIntent, "Share")
            startActivity(shareIntent)
        }


        cly_cart.setOnClickListener {
            val list = Intent(this, CariPromoCart::class.java)
            startActivity(list)
        }

        // Opens the full nearby list for this category; tvDetailListPromo2 below differs in
        // searchType and also sends the POI name.
        tvDetailListPromo.setOnClickListener {
            val list = Intent(this, CariPromoSearchResult::class.java)
            list.putExtra("searchType", "sekitarlokasimu")
            list.putExtra("categoryId", idCategory)
            list.putExtra("merchantId", "")
            list.putExtra("latLon", latLon)
            startActivity(list)
        }

        tvDetailListPromo2.setOnClickListener {
            val list = Intent(this, CariPromoSearchResult::class.java)
            list.putExtra("searchType", "detailPoi")
            list.putExtra("categoryId", idCategory)
            list.putExtra("merchantId", "")
            list.putExtra("latLon", latLon)
            list.putExtra("poiName", namePOI)
            startActivity(list)
        }



    }

    override fun getActivityView(): Int = R.layout.activity_detail_category

    /**
     * On failure the search field keeps the hint it already has.
     */
    override fun failedGetPlaceholder(message: String?) {

    }


    @SuppressLint("SetTextI18n")
    override fun successGetPlaceholder(hint: String) {
        searchM.queryHint = "Cari Promo $hint"
    }

    override fun showLoadingDetailCategory() {
        showLoading()
    }

    override fun dismissLoadingDetailCategory() {
        dismissLoading()
    }

    /**
     * Without highlights the banner and its dot indicator are hidden so no empty pager takes up
     * space.
     */
    override fun failedGetHighlights(message: String?) {
        vpBanner.visibility = View.GONE
        lin_vp_indicator.visibility = View.GONE
    }

    override fun successGetHighlights(value: ListCariPromoProduct) {

        if (value.results.isEmpty()){

            vpBanner.visibility = View.GONE
            lin_vp_indicator.visibility = View.GONE

        } else{

            // The cast requires the results list to be an ArrayList at runtime; the same list then
            // backs the adapter and the auto-scroll.
            urlImageBanner = value.results as ArrayList<ItemProductCariPromo>

            lin_vp_indicator.setupViewPagerIndicator(value.results.size)
            vpBanner.adapter = ViewPagerAdapter(supportFragmentManager, urlImageBanner)

            // Looks up the indicator row through the pager's parent, centers it and marks the
            // first dot active, since page 0 shows first and onPageSelected has not run yet.
            val ln = (vpBanner.parent as View).findViewById<LinearLayout>(R.id.lin_vp_indicator)
            ln.gravity = Gravity.CENTER_HORIZONTAL

            if (ln.childCount > 0) {
                var v = ln.getChildAt(0) as ImageView
                v.setImageDrawable(
                    ContextCompat.getDrawable(
                        v.context,
                        R.drawable.ic_active_indicator
                    )
                )
            }

            vpBanner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Sets every dot to inactive, then activates the selected one; with 3 banners and
                // position 2, dots 0 and 1 become inactive and dot 2 active. The loop expects one
                // child view per banner in the indicator row.
                override fun onPageSelected(position: Int) {
                    if (ln.childCount > 0) {
                        for (i in 0..urlImageBanner.size -1) {
                            var v = ln.getChildAt(i) as ImageView
                            v.setImageDrawable(
                                ContextCompat.getDrawable(
                                    v.context,
                                    R.drawable.ic_inactive_indicator_caripromo
                                )
                            )
                        }

                        var v = ln.getChildAt(position) as ImageView
                        v.setImageDrawable(
                            ContextCompat.getDrawable(
                                v.context,
                                R.drawable.ic_active_indicator_caripromo
                            )
                        )
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            vpBanner.adapter?.notifyDataSetChanged()

            // Starts auto-scroll only after the adapter is set, because the timer's runnable moves
            // vpBanner through urlImageBanner's pages.
            autoScrollViewPager()

            dismissLoading()

        }

    }

    /**
     * Non-empty results fill a horizontal list tagged "sekitar". An empty result clears the nearby
     * flag, and the screen shows the empty state only if the POI and newest flags are also false.
     */
    override fun succesGetListCariPromo(value: ListCariPromoProduct) {

        if (value.results.isNotEmpty()){
            lySekitarmu.visibility = View.VISIBLE
            rvListPromo.visibility = View.VISIBLE
            var sekitarMu = AdapterCariPromoProduct(this, value.results as ArrayList<ItemProductCariPromo>, this, this, "sekitar")
            var layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rvListPromo.layoutManager = layoutManager
            rvListPromo.adapter = sekitarMu
        } else {
            lySekitarmu.visibility = View.GONE
            rvListPromo.visibility = View.GONE

            LibextSDK.getInstance().isCariPromoSekitarmuCategory = false

            if( !LibextSDK.getInstance().isCariPromoSekitarmuCategory && !LibextSDK.getInstance().isCariPromoPoiCategory && !LibextSDK.getInstance().isCariPromoTerbaruCategory ){
                vpBanner.visibility = View.GONE
                lin_vp_indicator.visibility = View.GONE

                emptyCariPromo.visibility = View.VISIBLE
                lyContentList.visibility = View.GONE
            }

        }

    }

    override fun failedGetListCariPromo(message: String?) {

    }

    /**
     * Fills the POI row when results exist; whether lyPoi is visible was already decided in
     * succesGetListPoi from the mall name.
     */
    override fun succesGetListCariPromoPoi(value: ListCariPromoProduct) {

        if (value.results.isNotEmpty()){
            var sekitarMu = AdapterCariPromoProduct(this, value.results as ArrayList<ItemProductCariPromo>, this, this, "poi")
            var layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rvListPromoMerchants.layoutManager = layoutManager
            rvListPromoMerchants.adapter = sekitarMu
        } else {
            lyPoi.visibility = View.GONE
            rvListPromoMerchants.visibility = View.GONE

            LibextSDK.getInstance().isCariPromoPoiCategory = false

            if( !LibextSDK.getInstance().isCariPromoSekitarmuCategory && !LibextSDK.getInstance().isCariPromoPoiCategory && !LibextSDK.getInstance().isCariPromoTerbaruCategory ){
                vpBanner.visibility = View.GONE
                lin_vp_indicator.visibility = View.GONE

                emptyCariPromo.visibility = View.VISIBLE
                lyContentList.visibility = View.GONE
            }
        }


    }

    override fun failedgetListPoi(message: String?) {

    }

    /**
     * Non-empty results appear in a two-column grid under the category title set in onBindView. An
     * empty result clears the newest flag and runs the same all-sections-empty check.
     */
    override fun succesGetListCariPromoTerbaru(value: ListCariPromoProduct) {
        if (value.results.isNotEmpty()){
            tvTitleNewList.visibility = View.VISIBLE
            rvListPromoNew.visibility = View.VISIBLE
            var terbaru = AdapterCariPromoTerbaru(this, value, this )
            var layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rvListPromoNew.layoutManager = GridLayoutManager(this, 2)
            rvListPromoNew.adapter = terbaru

        } else {
            tvTitleNewList.visibility = View.GONE
            rvListPromoNew.visibility = View.GONE

            LibextSDK.getInstance().isCariPromoTerbaruCategory = false

            if( !LibextSDK.getInstance().isCariPromoSekitarmuCategory && !LibextSDK.getInstance().isCariPromoPoiCategory && !LibextSDK.getInstance().isCariPromoTerbaruCategory ){
                vpBanner.visibility = View.GONE
                lin_vp_indicator.visibility = View.GONE

                emptyCariPromo.visibility = View.VISIBLE
                lyContentList.visibility = View.GONE
            }
        }
    }

    /**
     * The badge shows the summed quantity of all cart products, capped as "99+". For quantities 60
     * and 50, the text reads "60" after the first item and "99+" after the second, since the total
     * reaches 110.
     */
    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {


        if (value.results.product.isNotEmpty()) {
            lyCountCariPromo.visibility = View.VISIBLE
            var total_qty: Long = 0
            for (i in 0..value.results.product.size - 1) {
                total_qty += value.results.product[i].quantity
                if (total_qty.toInt() > 99) {
                    countCartCariPromo.text = "99+"
                } else {
                    countCartCariPromo.text = total_qty.toString()
                }
            }
        } else {
            lyCountCariPromo.visibility = View.GONE
        }

    }

    /**
     * A failed cart load hides the badge rather than showing a stale count.
     */
    override fun failedGetListCartCariPromo() {
        lyCountCariPromo.visibility = View.GONE
    }

    /**
     * Only the type argument is used: "sekitar" opens the nearby list as tvDetailListPromo does,
     * any other type opens the same POI search as tvDetailListPromo2, built from this activity's own fields.
     */
    override fun toPageListMore(type: String, categoryId: String, merchantId: String, poiName: String) {
        val list = Intent(this, CariPromoSearchResult::class.java)
        list.putExtra("searchType", if (type == "sekitar") "sekitarlokasimu" else "detailPoi")
        list.putExtra("categoryId", idCategory)
        list.putExtra("merchantId", "")
        list.putExtra("latLon", latLon)
        list.putExtra("poiName", namePOI)
        startActivity(list)
    }

    /**
     * Only the first POI is used: it names the POI section, and its mall name sets the title. A
     * blank mall name hides the section. Its coordinates are joined as "lat, lng", for example
     * "-6.2, 106.8", for the follow-up promo request.
     */
    override fun succesGetListPoi(value: ListCariPromoPoi) {

        if (value.results.isNotEmpty()){
            namePOI = value.results[0].name
            tvTitleMerchant.text = "CariPromo ${nameCategory} di ${value.results[0].mall_name}!"

            if (value.results[0].mall_name == ""){
                lyPoi.visibility = View.GONE
                rvListPromoMerchants.visibility = View.GONE
            } else {
                lyPoi.visibility = View.VISIBLE
                rvListPromoMerchants.visibility = View.VISIBLE
            }

            presenter.getListCariPromoPoi(  idCategory.toString(), "", "${value.results[0].lat}, ${value.results[0].lng}", value.results[0].id )
        } else {
            // No POI found means no follow-up request, so the POI flag is cleared here and the
            // empty-state check runs.
            LibextSDK.getInstance().isCariPromoPoiCategory = false

            if( !LibextSDK.getInstance().isCariPromoSekitarmuCategory && !LibextSDK.getInstance().isCariPromoPoiCategory && !LibextSDK.getInstance().isCariPromoTerbaruCategory ){
                vpBanner.visibility = View.GONE
                lin_vp_indicator.visibility = View.GONE

                emptyCariPromo.visibility = View.VISIBLE
                lyContentList.visibility = View.GONE
            }
        }
    }



    /**
     * Builds one banner fragment per highlight up front, and the pager then serves those fragments
     * by position. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is
     * moved to the resumed state.
     */
    inner class ViewPagerAdapter(manager: FragmentManager, bannerList: ArrayList<ItemProductCariPromo>) : FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val mFragmentList = ArrayList<Fragment>()

        init {
            mFragmentList.clear()

            for (e in bannerList){
                val fragment = BannerFragmentCariPromo.newInstance(e.highlight_image, e, null)
                mFragmentList.add(fragment)
            }


        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList.get(position)
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

    }

    /**
     * currentPage is captured by the runnable and advances once per tick. With 3 banners it shows
     * pages 0, 1, 2, then resets to 0 when it reaches 3. The first tick comes after 1000 ms and
     * the rest every 3000 ms. Timer runs on its own thread, so each tick is posted to a Handler
     * created on the calling thread, which is where the pager is touched.
     */
    private fun autoScrollViewPager() {
        var currentPage = 0
        resetTimer()
        val handler: Handler = Handler()
        var runnable: Runnable = Runnable {
            if (urlImageBanner.size != 0) {
                if (currentPage == urlImageBanner.size) {
                    currentPage = 0
                }

                if (vpBanner != null) {
                    vpBanner.setCurrentItem(currentPage++, true)
                }
            }
        }

        // add schedule to timer
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post(runnable)
            }
        }, 1000, 3000)
    }


    /**
     * cancel stops future ticks and purge drops cancelled tasks. The field is not cleared, so a
     * second call just cancels the same timer again.
     */
    private fun resetTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
    }

    /**
     * Sets all three section flags back to true so the next category screen starts by assuming
     * every section has content.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        LibextSDK.getInstance().isCariPromoSekitarmuCategory = true
        LibextSDK.getInstance().isCariPromoPoiCategory = true
        LibextSDK.getInstance().isCariPromoTerbaruCategory = true
    }

    /**
     * Stops the banner ticks while the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        resetTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        resetTimer()
    }

    /**
     * Every add from a list adds one unit with an empty note for the given product.
     */
    override fun addToChart(productId: String) {
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        presenter.addCartCariPromo(productId, requestAddCart)
    }

    /**
     * Reloads the cart after a successful add so the badge count includes the new item.
     */
    override fun succesAddCartCariPromo(result: String?) {
        toast("Dimasukkan ke Keranjang")

        presenter.getListCartCariPromo()
    }

    override fun failedAddCartCariPromo(message: String?) {
        toast(message.toString())
    }

}

/*
 * Shows one mall's promo products in a two-column grid, with category tabs, a search hand-off and
 * a cart badge, and sends every data request through the presenter. The presenter answers through
 * the success and failure callbacks here. Startup loads the cart and the categories, and the
 * categories callback then picks the first tab and loads page one of the products. Scrolling to
 * the bottom loads the next page, gated by shouldLoadMore, which only the product success
 * callbacks set back to true after a one-second delay. querySearch decides on each load whether
 * products are fetched by search text across all categories or by the selected categoryId.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.jelajah_mall

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCart
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCollectionTabsCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.DetailJelajahMallPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoCollectionTabsListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.DetailJelajahMallContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import kotlinx.android.synthetic.main.activity_detail_jelajah_mall.*
import org.jetbrains.anko.toast

class DetailJelajahMallActivity : BaseActivity(), DetailJelajahMallContract.CallBack,
    CariPromoCollectionTabsListener, AddToCartListener {
    private lateinit var presenter: DetailJelajahMallPresenter
    /**
     * Starts false so nothing pages before the first product list arrives; it is cleared before
     * each next-page request to stop repeated scroll events from firing duplicate loads.
     */
    private var shouldLoadMore = false

    /**
     * A non-empty value puts the screen in search mode: every product request then passes an empty
     * category id, and the header shows a result count.
     */
    private var querySearch: String? = ""
    private var idMall: String? = ""
    private var nameMall: String? = ""
    private var imageMall: String? = ""
    private var addressMall: String? = ""
    private var latMall: String? = ""
    private var lngMall: String? = ""
    /**
     * The id of the selected tab, set to the first category whenever categories load and changed
     * by onClickService; next-page loads reuse it.
     */
    private var categoryId = ""
    /**
     * One request object is reused for every add-to-cart call, with its fields reset each time.
     */
    private val requestAddCart = RequestAddCartCariPromo()
    /**
     * Holds the accumulated rows; the next-page callback appends into this same object, which is
     * the one handed to the grid adapter.
     */
    private var listProductMall: ListCariPromoProductMall = ListCariPromoProductMall()
    private var currentPage: Int = 1
    private var adapterTabsCollectionCariPromo = AdapterCollectionTabsCariPromo(this)
    private var services = ArrayList<ItemCategory>()

    /**
     * Receives the search text chosen on CariPromoSearchDetailMall and reloads page 1 either in
     * search mode or back in category mode.
     */
    var resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            querySearch = result.data?.getStringExtra("querySearch").toString()
            if (querySearch.isNullOrEmpty()){
                searchM.setQuery("",false)
                tvMallAddress.visibility = View.VISIBLE
                rvCariPromoCollectionTabs.visibility = View.VISIBLE
                Log.i("presenter1", "msk")
                // An empty result reloads the current category with the same "10" size used
                // elsewhere.
                presenter.getListProductMall(querySearch.toString(), 1,"10",categoryId,"$latMall,$lngMall",idMall.toString())
            } else {
                searchM.setQuery(querySearch,false)
                searchM.setQuery(querySearch,false)
                tvMallAddress.visibility = View.GONE
                rvCariPromoCollectionTabs.visibility = View.GONE
                Log.i("presenter2", "msk")
                presenter.getListProductMall(querySearch.toString(), 1,"10","","$latMall,$lngMall",idMall.toString())
            }
        }
    }

    override fun onBindView() {
        presenter = DetailJelajahMallPresenter(this, ApiHelper.getInstance(this))
        icBack.setOnClickListener {
            super.onBackPressed()
        }
        idMall = intent.getStringExtra("id")
        nameMall = intent.getStringExtra("name")
        imageMall = intent.getStringExtra("image")
        addressMall = intent.getStringExtra("address")
        latMall = intent.getStringExtra("lat")
        lngMall = intent.getStringExtra("lng")

        searchM.queryHint = "Cari di $nameMall"
        if (querySearch.isNullOrEmpty()){
            searchM.setQuery("",false)
            tvMallAddress.visibility = View.VISIBLE
            rvCariPromoCollectionTabs.visibility = View.VISIBLE
        }
        // Focusing the search field opens the dedicated search screen instead
        searchM.setOnQueryTextFocusChangeListener { v, hasFocus ->
                if (hasFocus){
                    // Passes the mall identity, its coordinates and the current query so the
                    // search screen searches within this mall.
                    val intent = Intent(this,CariPromoSearchDetailMall::class.java)
                    intent.putExtra("name",nameMall)
                    intent.putExtra("id",idMall)
                    intent.putExtra("lat",latMall)
                    intent.putExtra("lng",lngMall)
                    intent.putExtra("query",querySearch)
                    resultLauncher.launch(intent)
                    // The query is cleared once the search screen opens, so unless it returns
                    // RESULT_OK with a new query, later loads run in category mode.
                    querySearch = ""
                    searchM.clearFocus()
                }

        }
        // No product request is made here; products load from successGetCategories once a first
        // category id is known.
        presenter.getListCartCariPromo()
        presenter.getCategories()
        Glide.with(this).load(imageMall).into(ivImgProduct)
        tvMallName.text  = nameMall
        tvMallAddress.text = addressMall

        val scroller = lyDetailJelalahMall
        // Load the next page once the bottom of the scroll content is reached
        scroller.viewTreeObserver.addOnScrollChangedListener {
            // The last child is the scroll content. diff is its bottom minus the visible bottom
            // edge, e.g. 2000 - (800 + 1250) = -50, so a negative value means the end was reached.
            val view = scroller.getChildAt(scroller.childCount - 1) as View
            val diff: Int = view.bottom - (scroller.height + scroller.scrollY)
            if (diff < 0) {
                if (shouldLoadMore) {
                    shouldLoadMore = false
                    loadNextData(currentPage + 1, categoryId,idMall)
                }
            }
        }
        cly_cart.setOnClickListener {
            val intent = Intent(this, CariPromoCart::class.java)
            startActivity(intent)
        }
    }
    override fun getActivityView(): Int = R.layout.activity_detail_jelajah_mall

    override fun onResume() {
        super.onResume()
        // Because categories are fetched again on every resume, successGetCategories runs again,
        // resetting the selected tab to the first and reloading page 1.
        presenter.getListCartCariPromo()
        presenter.getCategories()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun successGetCategories(value: CariPromoCategories) {
        // Marks only the first category active and makes it the current categoryId; an empty
        // result leaves categoryId unchanged.
        services.clear()
        services = value.results
        if (services.isNotEmpty()) {
            services[0].active = true
            categoryId = services[0].id
        }
        adapterTabsCollectionCariPromo.initData(services)
        rvCariPromoCollectionTabs.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        rvCariPromoCollectionTabs.adapter = adapterTabsCollectionCariPromo

        // In search mode the category filter is dropped (empty id) so results come from the whole
        // mall.
        if (querySearch?.isNotEmpty() == true){
            Log.i("presenter5", "msk")
            presenter.getListProductMall(querySearch.toString(), 1,"10","","$latMall,$lngMall",idMall.toString())
        }else{
            Log.i("presenter6", "msk")
            presenter.getListProductMall("", 1,"10",services.firstOrNull()?.id ?: "","$latMall,$lngMall",idMall.toString())
        }
    }

    override fun onClickService(item: ItemCategory) {

        categoryId = item.id
        Log.i("presenter7", "msk")
        // A tab change restarts at page 1 without search text.
        presenter.getListProductMall("", 1,"10",item.id,"$latMall,$lngMall",idMall.toString())

    }

    override fun failedGetCategories(message: String?) {
        TODO("Not yet implemented")
    }

    override fun addToChart(idProduct: String) {
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        // Each tap adds one unit with no note; the cart badge is refreshed on success.
        presenter.addCartCariPromo(idProduct,requestAddCart)
    }

    override fun succesAddCartCariPromo(result: String?) {
        toast("Dimasukkan ke Keranjang")
        presenter.getListCartCariPromo()
    }

    override fun failedAddCartCariPromo(message: String?) {
        toast(message.toString())
    }
    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        // The badge shows the total quantity over all cart products, not the number of distinct
        // products, capped at "99+" once the running total passes 99.
        if (value.results.product.isNotEmpty()) {
            lyCountCariPromo.visibility = View.VISIBLE
            var countCart: Long = 0
            value.results.product.forEach {
                countCart += it.quantity
                if (countCart.toInt()>99){
                    countCartCariPromo.text = "99+"
                }else{
                    countCartCariPromo.text = countCart.toString()
                }
            }

        } else {
            lyCountCariPromo.visibility = View.GONE
        }
    }

    override fun failedGetListCartCariPromo() {
        lyCountCariPromo.visibility = View.GONE
    }

    override fun succesGetListProductMall(value: ListCariPromoProductMall) {
            if (value.results.isNotEmpty()) {
                if (querySearch?.isNotEmpty() == true){
                    // In search mode the mall name is replaced by the number of results on this
                    // page, e.g. "10 Product".
                    tvMallName.text = value.results.size.toString() + " Product"
                }else{
                    tvMallName.text  = nameMall
                    tvMallAddress.text = addressMall
                    tvMallAddress.visibility = View.VISIBLE
                    rvCariPromoCollectionTabs.visibility = View.VISIBLE
                }
                notExist.visibility = View.GONE
                rvCaripromoTerbaru.visibility = View.VISIBLE
                // A first-page response replaces the whole list and builds a new adapter, dropping
                // any rows appended by earlier pages.
                listProductMall = value
                val promoTerbaru =
                        AdapterCariPromoProductMall(this, listProductMall,this)
                val layoutManager =
                        LinearLayoutManager(this)
                layoutManager.orientation =
                        RecyclerView.VERTICAL

                rvCaripromoTerbaru.layoutManager = GridLayoutManager(this, 2)
                rvCaripromoTerbaru.isNestedScrollingEnabled = false
                rvCaripromoTerbaru.adapter = promoTerbaru
                updateRvHeight()

                // Paging resumes only one second after the grid is rebuilt, and currentPage
                // returns to 1 so the next scroll asks for page 2.
                Handler().postDelayed({
                    currentPage = 1
                    shouldLoadMore = true
                }, 1000)
            } else {
                rvCaripromoTerbaru.visibility = View.GONE
                notExist.visibility = View.VISIBLE
            }

    }

    override fun succesGetListProductMallNextPage(value: ListCariPromoProductMall) {
        // Rows are appended in place, so the grid is notified and resized instead of receiving a
        // new adapter.
        listProductMall.results.addAll(value.results)

        val adapter = rvCaripromoTerbaru.adapter
        adapter?.notifyDataSetChanged()
        updateRvHeight()
                Handler().postDelayed({
                    shouldLoadMore = true
                }, 1000)

    }

    override fun failedListProductMall(message: String) {
        Log.i("kehitkesini","hit")
    // An empty state replaces the grid; shouldLoadMore is not touched here.
    rvCaripromoTerbaru.visibility = View.GONE
    notExist.visibility = View.VISIBLE
    }

    /**
     * Pages after the first keep using the 10-item size and, outside a search, the current category.
     */
    private fun loadNextData(page : Int, categoryId : String, mallId : String?) {
        if (querySearch?.isNotEmpty() == true){
            Log.i("presenter3", "msk")
            presenter.getListProductMallNextPage(querySearch.toString(),page,"10","","$latMall,$lngMall",mallId.toString())
            // currentPage advances as soon as the request is sent, before any response arrives.
            currentPage = page
        }else{
            Log.i("presenter4", "msk")
            presenter.getListProductMallNextPage("",page,"10",categoryId,"$latMall,$lngMall",mallId.toString())
            currentPage = page
        }
    }

    // Grows the grid to fit all rows, since it scrolls inside the NestedScrollView
    fun updateRvHeight(){
        // Fallback row height in dp, used when the first row has not been measured yet.
        val newHeightValue = 350f
        val newHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, newHeightValue, resources.displayMetrics
        )
        val firstItem = rvCaripromoTerbaru.layoutManager?.findViewByPosition(0)
        val firstItemHeight = firstItem?.measuredHeight ?: 0
        // A measured first row is enlarged by 7%, presumably to leave room for spacing; e.g. 300
        // px becomes 321 px per row.
        val newHeightFirst = if (firstItemHeight != 0) {
            (firstItemHeight * 1.07).toFloat()
        } else {
            newHeight
        }
        val layoutParams = rvCaripromoTerbaru.layoutParams
        // Rows are half the item count rounded up: 5 items give ceil(2.5) = 3 rows, so 3 × 321 =
        // 963 px.
        layoutParams.height = (newHeightFirst * Math.ceil((listProductMall.results.size / 2f).toDouble()).toFloat()).toInt()
        rvCaripromoTerbaru.layoutParams = layoutParams
    }
}

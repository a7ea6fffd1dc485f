/*
 * Drives a mall-browsing screen: a grid of malls, horizontal category tabs, a paged two-column
 * grid of promo products and a cart badge, all fed by JelajahMallPresenter callbacks. onBindView
 * fires the cart, mall and category requests. The category callback picks the first category and
 * requests product page 1. The product callback builds the grid and, a second later, arms paging,
 * after which the scroll listener requests further pages that are appended to the same list.
 * currentPage, shouldLoadMore, categoryId and listProductMall are shared across these callbacks,
 * and both grids get explicit heights computed from their item counts.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.jelajah_mall

import android.content.Intent
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.hieupt.android.standalonescrollbar.StandaloneScrollBar
import com.hieupt.android.standalonescrollbar.attachTo

import id.quadador.cariparkir.consumer.BuildConfig
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoCart
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoSearchResult
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCollectionTabsCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterMallMenu
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoCategories
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProductMall
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.MallList
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.JelajahMallPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoCollectionTabsListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.JelajahMallContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailJelajahMall
import id.quadador.cariparkir.consumer.network.ApiHelper

import org.jetbrains.anko.toast

import kotlin.math.ceil

class JelajahMallActivity : BaseActivity(), JelajahMallContract.CallBack, CariPromoCollectionTabsListener, AddToCartListener,
    NavToDetailJelajahMall {

    private lateinit var presenter : JelajahMallPresenter
    /**
     * Gate for paging: cleared just before a next-page request and set again only one second after
     * a product response, so at most one next-page request is issued per response.
     */
    private var shouldLoadMore : Boolean = false
    /**
     * Filled from the "latlon" extra and sent as latLon.toString(), so a missing extra goes out as
     * the text "null".
     */
    private var latLon: String? = ""
    /**
     * Category used for next-page requests; set from the first category or from a tapped tab.
     */
    private var categoryId = ""
    /**
     * One request object reused for every add-to-cart, overwritten each time with quantity 1 and
     * an empty note.
     */
    private val requestAddCart = RequestAddCartCariPromo()
    /**
     * Holds the first page's response; later pages are appended into its results, and
     * updateRvHeight sizes the grid from its count.
     */
    private var listProductMall = ListCariPromoProductMall()
    /**
     * Advanced when a next page is requested, not when it arrives.
     */
    private var currentPage = 1

    private val listsMall = mutableListOf<MallList.ItemMall>()
    /**
     * Created once; successGetCategories refills it through initData.
     */
    private var adapterTabsCollectionCariPromo = AdapterCollectionTabsCariPromo(this)
    private var services = ArrayList<ItemCategory>()

    override fun getActivityView(): Int {
        return R.layout.activity_jelajah_mall
    }

    override fun onDestroy() {
        super.onDestroy()
        // presenter is lateinit and assigned in onBindView, so this relies on onBindView having
        // run.
        presenter.onDestroy()
    }

    override fun onBindView() {

        // Built before the flavor check, because the refresh listener and onDestroy use it in both
        // branches.
        presenter = JelajahMallPresenter(this, ApiHelper.getInstance(this))

        // The mall content is only available on prod, or on staging debug builds
        val type = BuildConfig.FLAVOR
        // For example, a "staging" flavor with a "release" build type takes the else branch and
        // shows only the coming-soon layout.
        if (type.equals("prod", true) || (type.equals("staging", true) && BuildConfig.BUILD_TYPE.equals("debug", true))) {
            findViewById<SearchView>(R.id.searchCariPromoMall).clearFocus()
            findViewById<SearchView>(R.id.searchCariPromoMall).isFocusable = false

            latLon = intent.getStringExtra("latlon")
            // The search view and all its children stay disabled until succesGetListMall receives
            // a non-empty list.
            enableSearchView(findViewById<SearchView>(R.id.searchCariPromoMall), false)

            // The search field never takes typed input here; gaining focus opens the search
            // screen, and clearing focus lets the next focus gain fire this again.
            findViewById<SearchView>(R.id.searchCariPromoMall).setOnQueryTextFocusChangeListener { _, isFocus ->
                if (isFocus) {
                    val intent = Intent(this, CariPromoSearchResult::class.java)
                    intent.putExtra("searchType", "jelajahMall")
                    startActivity(intent)
                    findViewById<SearchView>(R.id.searchCariPromoMall).clearFocus()
                }
            }

            // The three requests are independent; products are requested only after categories
            // arrive.
            presenter.getListCartCariPromo()
            presenter.getListMall()
            presenter.getCategories()


            findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                super.onBackPressed()
            }

            // Load the next page once the scroll view reaches its bottom
            val scroller = findViewById<NestedScrollView>(R.id.lyContentJelalahMall)
            scroller.viewTreeObserver.addOnScrollChangedListener {
                // The last child holds the content, so its bottom is the content's full height.
                val childView = scroller.getChildAt(scroller.childCount - 1)
                val curDiff = childView.bottom - (scroller.height + scroller.scrollY)
                // Example: child bottom 2000, height 800, scrollY 1250 gives curDiff -50, so a
                // request goes out; clearing the flag first stops later scroll events from
                // repeating it.
                if (curDiff < 0 && shouldLoadMore) {
                    shouldLoadMore = false
                    loadNextData(currentPage + 1, categoryId, "")
                }
            }
        } else {
            findViewById<View>(R.id.lyContentJelalahMallComing).visibility = View.VISIBLE
        }


        // Reissues the same requests as onBindView, even when the coming-soon layout is showing,
        // and stops the spinner at once rather than waiting for the responses.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            currentPage = 1
            presenter.getListCartCariPromo()
            presenter.getListMall()
            presenter.getCategories()
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        }

        findViewById<ConstraintLayout>(R.id.cly_cart).setOnClickListener {
            val intent = Intent(this, CariPromoCart::class.java)
            startActivity(intent)
        }
    }

    private fun loadNextData(i: Int, categoryId: String, mallId : String) {
        // Page size is sent as the string "10"; an empty mallId means no mall filter is passed.
        presenter.getListProductMallNextPage("", i, "10", categoryId, latLon.toString(), mallId)
        currentPage = i

    }

    override fun succesAddCartCariPromo(result: String?) {
        toast("Dimasukkan ke Keranjang")
        // Reloads the cart so the badge reflects the new item.
        presenter.getListCartCariPromo()
    }

    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        // The badge sums quantities rather than counting rows: quantities 60 and 50 give 110,
        // shown as "99+"; an empty cart hides the badge.
        if (value.results.product.isNotEmpty()) {
            findViewById<CardView>(R.id.cvCart).visibility = View.VISIBLE
            var total = 0L
            for (item in value.results.product) {
                total += item.quantity
            }
            if (total.toInt() > 99) {
                findViewById<TextView>(R.id.tvCountCart).text = "99+"
            } else {
                findViewById<TextView>(R.id.tvCountCart).text = total.toString()
            }

        } else {
            findViewById<CardView>(R.id.cvCart).visibility = View.GONE
        }
    }

    override fun succesGetListMall(value: MallList) {
        // A null result throws here. More than six malls use a two-row horizontal grid with a
        // standalone scroll bar; six or fewer use a three-column vertical grid with a fixed
        // height.
        if (value.result?.size!! > 6) {
            findViewById<RecyclerView>(R.id.rvMall).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)

            findViewById<StandaloneScrollBar>(R.id.horizontalScrollbar).attachTo(findViewById<RecyclerView>(R.id.rvMall))
            findViewById<RecyclerView>(R.id.rvMall).adapter = AdapterMallMenu(
                value.result, this)

        } else {
            findViewById<RecyclerView>(R.id.rvMall).layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rvMall).adapter = AdapterMallMenu(
                value.result, this)
            var itemHeight = resources.displayMetrics.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    112f,
                    it
                )
            }

            // findViewByPosition returns null while item 0 isn't laid out, leaving the 112dp
            // default; otherwise the measured height plus 7% is used.
            findViewById<RecyclerView>(R.id.rvMall).layoutManager?.findViewByPosition(0)?.measuredHeight?.let {
                if (it != 0) {
                    itemHeight = (1.07 * it).toFloat()
                }
            }

            val params: ViewGroup.LayoutParams = findViewById<RecyclerView>(R.id.rvMall).layoutParams
            // Example: 5 malls gives ceil(5/3f) = 2 rows, so 2 × 112dp = 224dp.
            val gridHeight = itemHeight * ceil((value.result?.size!! / 3f))

            params.height = gridHeight.toInt()
            findViewById<RecyclerView>(R.id.rvMall).layoutParams = params
        }

        // An empty list takes the vertical branch above with a height of zero, then shows the
        // coming-soon layout with the search still disabled.
        if (value.result?.size == 0) {
            findViewById<View>(R.id.lyContentJelalahMallComing).visibility = View.VISIBLE
            enableSearchView(findViewById<SearchView>(R.id.searchCariPromoMall), false)
        } else {
            findViewById<View>(R.id.lyContentJelalahMall).visibility = View.VISIBLE
            enableSearchView(findViewById<SearchView>(R.id.searchCariPromoMall), true)
        }
    }

    override fun successGetCategories(value: CariPromoCategories) {
        services.clear()
        // The response list replaces the field; the first entry is marked active so its tab starts
        // selected and its id becomes categoryId.
        services = value.results
        if (services.isNotEmpty()) {
            services[0].active = true
            categoryId = services[0].id
        }

        adapterTabsCollectionCariPromo.initData(services)
        findViewById<RecyclerView>(R.id.rvCariPromoCollectionTabs).layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvCariPromoCollectionTabs).adapter = adapterTabsCollectionCariPromo

        // With no categories the tabs stay empty and no products are requested.
        if (services.isNotEmpty()) {
            presenter.getListProductMall("", 1, "10", services[0].id, latLon.toString(), "")
        }
    }

    override fun succesGetListProductMall(value: ListCariPromoProductMall) {
        // An empty first page shows the notExist layout and leaves shouldLoadMore as it was.
        if (value.results.isNotEmpty()) {

            findViewById<LinearLayout>(R.id.notExist).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).visibility = View.VISIBLE

            // Kept so next pages can be appended to its results.
            listProductMall = value
            val adapter = AdapterCariPromoProductMall(this, listProductMall, this)
            val llm = LinearLayoutManager(this)
            llm.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).layoutManager =
                GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)

            // With nested scrolling off, the NestedScrollView does the scrolling and the grid
            // height comes from updateRvHeight.
            findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).adapter = adapter
            updateRvHeight()
            // Resetting currentPage here also resets paging after a tab change; the one-second
            // delay keeps the scroll listener from paging before the grid is sized.
            Handler().postDelayed({
                currentPage = 1
                shouldLoadMore = true
            }, 1000)
        } else {
            findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).visibility = View.GONE
            findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
        }
    }

    override fun succesGetListProductMallNextPage(value: ListCariPromoProductMall) {
        // Appends to the list held by listProductMall and refreshes the existing adapter instead
        // of building a new one.
        listProductMall.results.addAll(value.results)
        findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).adapter?.notifyDataSetChanged()
        updateRvHeight()
        Handler().postDelayed({
            shouldLoadMore = true
        }, 1000)
    }

    override fun failedGetListCartCariPromo() {
        findViewById<CardView>(R.id.cvCart).visibility = View.GONE
    }

    override fun failedGetCategories(message: String?) {

    }

    override fun failedAddCartCariPromo(message: String?) {
        toast(message.toString())
    }

    /**
     * Sizes the product grid to show every row: two columns, each row 350dp by default or 1.07 ×
     * the measured height of item 0 when it is laid out.
     */
    fun updateRvHeight() {
        var itemHeight = resources.displayMetrics.let {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                350f,
                it
            )
        }

        findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).layoutManager?.findViewByPosition(0)?.measuredHeight?.let {
            if (it != 0) {
                itemHeight = (1.07 * it).toFloat()
            }
        }

        val params: ViewGroup.LayoutParams = findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).layoutParams
        // Example: 7 products gives ceil(3.5) = 4 rows, so 4 × 350dp = 1400dp.
        val gridHeight = itemHeight * ceil(listProductMall.results.size / 2.0f)

        params.height = gridHeight.toInt()
        findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).layoutParams = params
    }

    override fun failedListMall(message: String) {
        // Only the coming-soon layout is shown; the content layout's visibility is left unchanged.
        findViewById<View>(R.id.lyContentJelalahMallComing).visibility = View.VISIBLE
    }

    override fun failedListProductMall(message: String) {
        findViewById<RecyclerView>(R.id.rvCaripromoTerbaru).visibility = View.GONE
        findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
    }

    override fun onClickService(item: ItemCategory) {
        // Stored so later pages use the tapped category; page 1 is requested again, and its
        // response resets currentPage.
        categoryId = item.id
        presenter.getListProductMall("", 1, "10", item.id, latLon.toString(), "")
    }

    override fun addToChart(idProduct: String) {
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        // Each tap adds one unit; success shows a toast and reloads the cart badge.
        presenter.addCartCariPromo(idProduct, requestAddCart)
    }

    override fun toDetailJelajahMall(
        idMall: String,
        imageMall: String,
        nameMall: String,
        address: String,
        lat: String,
        lng: String,
    ) {
        // Passes the mall fields as string extras under the keys "id", "name", "image", "address",
        // "lat" and "lng".
        val intent = Intent(this, DetailJelajahMallActivity::class.java)
        intent.putExtra("id", idMall)
        intent.putExtra("name", nameMall)
        intent.putExtra("image", imageMall)
        intent.putExtra("address", address)
        intent.putExtra("lat", lat)
        intent.putExtra("lng", lng)

        startActivity(intent)
    }

    /**
     * Recurses through child views so the inner text field and icons are toggled along with the
     * container.
     */
    private fun enableSearchView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (idx in 0 until view.childCount) {
                val innerView = view.getChildAt(idx)
                enableSearchView(innerView, enabled)
            }
        }
    }
}

/*
 * Shows promo products near a location passed in the launching intent, together with a cart badge.
 * On bind it asks the presenter for the cart and for the promo list, and the presenter answers
 * through the callback methods: one fills a two-column grid, the other updates the badge. The
 * adapter reports add-to-cart taps back through addToChart. A successful add refetches the cart so
 * the badge count keeps up. The search field and the cart badge open other screens.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoSekitarmu
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProductCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCariPromoProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoSekitarmuPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.AddToCartListener
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoSekitarmuContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import kotlinx.android.synthetic.main.activity_caripromo_lokasimu.*
import org.jetbrains.anko.toast

class CariPromoSekitarmu : BaseActivity(), CariPromoSekitarmuContract.Callback, AddToCartListener {
    /**
     * One request object is reused for every add, and addToChart overwrites its quantity and note
     * before each send.
     */
    private val requestAddCart = RequestAddCartCariPromo()
    private var poiName: String? = null
    private var poiAddress: String? = null
    private var latlon: String? = null
    private var items: ArrayList<ItemProductCariPromo> = arrayListOf()
    private lateinit var presenter: CariPromoSekitarmuPresenter
    private lateinit var adapter: AdapterCariPromoSekitarmu

    override fun onBindView() {
        poiAddress = intent.getStringExtra("poiAddress")
        poiName = intent.getStringExtra("poiName")
        latlon = intent.getStringExtra("latLon")
        presenter = CariPromoSekitarmuPresenter(this, ApiHelper.getInstance(this))
        presenter.getListCartCariPromo()
        // latlon is asserted non-null, so starting this screen without the "latLon" extra throws
        // here.
        presenter.getListCariPromo("", "", latlon!! , false)
        tvAddress.text = poiName
        ic_back_caripromo_sekitarmu.setOnClickListener { onBackPressed() }
        // The search field acts as a button: gaining focus opens the search screen with the
        // location, and clearing focus afterwards lets the next tap trigger the focus change
        // again.
        searchCariPromo.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                with(Intent(this, CariPromoSearchResult::class.java)) {
                    putExtra("", latlon)
                    startActivity(this)
                }
                searchCariPromo.clearFocus()
            }
        }
        cly_cart.setOnClickListener {
            startActivity(Intent(this, CariPromoCart::class.java))
        }
    }

    override fun succesGetListCartCariPromo(value: ListCartCariPromo) {
        // The badge shows the total quantity across all cart products, not the number of cart
        // lines.
        if (value.results.product.isNotEmpty()) {
            cvCart.visibility = View.VISIBLE

            var countCart: Long = 0

            for (itemCart in value.results.product) {
                countCart += itemCart.quantity

                // The text is rewritten on every pass, so it ends up reflecting the full sum. For
                // example, quantities 60 and 50 give 110, which shows as "99+", while 40 and 50
                // show as "90".
                if (countCart.toInt() > 99) {
                    tvCountCart.text = "99+"
                } else {
                    tvCountCart.text = countCart.toString()
                }
            }
        } else {
            cvCart.visibility = View.GONE
        }
    }

    /**
     * A failed cart fetch hides the badge, the same as an empty cart.
     */
    override fun failedGetListCartCariPromo() {
        cvCart.visibility = View.GONE
    }

    override fun successGetListCariPromo(result: ListCariPromoProduct) {
        // Each successful load builds a fresh adapter on a two-column grid, replacing any earlier
        // list.
        items = result.results as ArrayList<ItemProductCariPromo>
        adapter = AdapterCariPromoSekitarmu(
            this, items, this
        )
        rvCariPromoSekitarmu.layoutManager = GridLayoutManager(this, 2)
        rvCariPromoSekitarmu.adapter = adapter
    }

    override fun failedGetListCariPromo(message: String?) {
        // Nothing is shown when the promo list fails to load.
    }

    override fun getActivityView(): Int {
        return R.layout.activity_caripromo_lokasimu
    }

    override fun addToChart(id: String) {

        // Every tap adds exactly one unit with no note.
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        presenter.addCartCariPromo(id,requestAddCart)

    }

    override fun succesAddCartCariPromo(result: String?) {
        toast("Dimasukkan ke Keranjang")
        // The cart is refetched so the badge count includes the item just added.
        presenter.getListCartCariPromo()
    }

    override fun failedAddCartCariPromo(message: String?) {
        toast(message.toString())
    }
}

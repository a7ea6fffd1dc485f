/*
 * Lists the user's wishlisted promo vouchers and lets each one be removed after confirmation or
 * added to the cart. Every load goes through initApi to the presenter, whose success callback
 * replaces the stored list and rebuilds the screen in initDetail. Adapter events come back through
 * onDeleteWishlist and onAddToCart. A successful delete reloads the list, while a successful add
 * only shows a snackbar linking to the cart. The list is fetched in onBindView and again on every
 * onResume.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterCariPromoWishlist
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemWishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.WishlistCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddCartCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoWishlistPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoWishlistContract
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.dialog.DialogDeleteVoucher
import kotlinx.android.synthetic.main.activity_caripromo_wishlist.*
import org.jetbrains.anko.toast

class CariPromoWishlistActivity : BaseActivity(), CariPromoWishlistContract.View, AdapterCariPromoWishlist.ItemListener {

    private var apiHelper = ApiHelper.getInstance(this)
    private val presenter = CariPromoWishlistPresenter(
        this, apiHelper
    )
    /**
     * Each successful fetch replaces this list entirely, and its size drives both the empty state
     * and the count label.
     */
    private var itemWishlist: ArrayList<ItemWishlistCariPromo> = arrayListOf()

    private val requestAddCart = RequestAddCartCariPromo()

    override fun onBindView() {
        initApi()

        icBack.setOnClickListener {
            onBackPressed()
        }
        btnBelanjaSekarang.setOnClickListener {
            // The shop-now button also just closes this screen, like the back icon.
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // Refetching on every resume keeps the list current after returning from other screens
        // such as the cart.
        initApi()
    }

    @SuppressLint("SetTextI18n")
    private fun initDetail() {
        // An empty list hides the scroll view and shows the not-found layout; a non-empty list
        // does the reverse.
        if (itemWishlist.size == 0) {
            scrollViewMain.visibility = View.GONE
            lyNotFound.visibility = View.VISIBLE
        } else {
            scrollViewMain.visibility = View.VISIBLE
            lyNotFound.visibility = View.GONE
        }
        // A new adapter is created on each load rather than updating the existing one.
        val wishlistAdapter = AdapterCariPromoWishlist(
            this,
            itemWishlist, this
        )
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvWishlist.layoutManager = layoutManager
        rvWishlist.adapter = wishlistAdapter
        // For example, three items give "3 Voucher yang disukai".
        tvCountLikedVoucher.text = "${itemWishlist.size} Voucher yang disukai"
    }

    override fun getActivityView(): Int {
        return R.layout.activity_caripromo_wishlist
    }

    private fun initApi() {
        presenter.getWishlistCariPromo()
    }

    override fun successGetWishlistCariPromo(value: WishlistCariPromo) {
        itemWishlist = value.results
        initDetail()
    }

    override fun failedGetWishlistCariPromo(message: String?) {
        toast(message.toString())
    }

    override fun successDeleteWishlist(message: String?) {
        // The match against the server's message ignores case, so "data deleted" also gets the
        // local success text; any other message is shown as received.
        if ("Data Deleted".equals(message, true)){
            toast("Anda berhasil menghapus Wishlist")
        } else{
            toast(message.toString())
        }
        // The list reloads whether or not the message matched, so both the list and the count drop
        // the removed item.
        initApi()
    }

    override fun failedDeleteWishlist(message: String?) {
        toast(message.toString())
    }

    override fun succesAddCartCariPromo(message: String) {
        // No reload happens here because the wishlist itself is unchanged; the "Lihat" action
        // opens the cart.
        Snackbar.make(findViewById(android.R.id.content), "Anda berhasil menambahkan ke Keranjang", Snackbar.LENGTH_LONG).setAction("Lihat") {
            startActivity(Intent(this, CariPromoCart::class.java))
        }.show()
    }

    override fun failedAddCartCariPromo(message: String?) {
        toast(message.toString())
    }

    override fun onDeleteWishlist(item: ItemWishlistCariPromo) {
        val dialog = DialogDeleteVoucher(
            this, "Hapus Voucher dari Wishlist?", "Yakin mau menghapus produk ini dari wishlist?")

        // The buttons are looked up by id on the dialog's own layout. The delete is sent only on
        // confirm, and the dialog closes either way.
        dialog.findViewById<AppCompatButton>(R.id.btnDelete).setOnClickListener {
            presenter.deleteWishlistCariPromo(item.id)
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatButton>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onAddToCart(item: ItemWishlistCariPromo) {
        requestAddCart.quantity = 1
        requestAddCart.note = ""
        // The cart request uses the item's productId, while deletion uses the wishlist entry's id.
        presenter.addCartCariPromo(item.productId,requestAddCart)
    }
}

/*
 * Binds the products of one promo order to e-ticket rows and decides for each row whether to show
 * a redeem button, a QR-code link or an expired label. The constructor keeps the whole order, for
 * its statusPayment, and the order's products list as the rows. onBindViewHolder combines that
 * order-level status with each product's redeemToken and isExpired. Taps on the redeem button and
 * on the QR-code link go back through ItemListener, while taps elsewhere on the row do nothing.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemDetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemProducts

class AdapterListProductCariPromoEticket(
    mContext: Context,
    listProducts: ItemDetailCariPromo,
    mListener: ItemListener?
) :
    RecyclerView.Adapter<AdapterListProductCariPromoEticket.ViewHolder>() {

    private var listProducts: ArrayList<ItemProducts>? = ArrayList()
    /**
     * Optional receiver of row actions; while it is null, the redeem button and the QR-code link
     * do nothing when tapped.
     */
    var mListener: ItemListener? = null
    private var detailProducts: ItemDetailCariPromo? = null
    private var mContext: Context

    init {
        this.mListener = mListener
        detailProducts = ItemDetailCariPromo()
        this.mContext = mContext
        this.detailProducts = listProducts
        this.listProducts = listProducts.products
    }

    /**
     * Callbacks for row actions: onItemClick comes from the redeem button and onItemClickQrCode
     * from the QR-code link, each passed that row's product.
     */
    interface ItemListener {
        fun onItemClick(item: ItemProducts?)
        fun onItemClickQrCode(item: ItemProducts?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_list_cari_promo_eticket, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listProducts!!.size
    }

    override fun onBindViewHolder(viewHolder: AdapterListProductCariPromoEticket.ViewHolder, position: Int) {

        val products = listProducts!![position]

        // For these three order statuses the redeem button and the validity date are hidden,
        // whatever the product's own token or expiry says.
        if (detailProducts!!.statusPayment == "Transaksi Kadaluarsa"
            || detailProducts!!.statusPayment == "Transaksi Batal"
            || detailProducts!!.statusPayment == "Menunggu Pembayaran") {

            viewHolder.btnRedeem?.visibility = View.GONE
            viewHolder.tvExpiredDate?.visibility = View.GONE

        } else {

            viewHolder.tvExpiredDate?.visibility = View.VISIBLE

            // Otherwise the product decides: a non-empty redeemToken shows only the QR-code link,
            // and an empty one falls through to isExpired. For example, an empty redeemToken with
            // isExpired false leaves only the redeem button visible.
            if (products.redeemToken != "") {
                viewHolder.btnRedeem?.visibility = View.GONE
                viewHolder.tvExpired?.visibility = View.GONE
                viewHolder.tvLihatQrCode?.visibility = View.VISIBLE
            } else {
                if (products.isExpired) {
                    viewHolder.btnRedeem?.visibility = View.GONE
                    viewHolder.tvLihatQrCode?.visibility = View.GONE
                    viewHolder.tvExpired?.visibility = View.VISIBLE
                } else {
                    viewHolder.tvExpired?.visibility = View.GONE
                    viewHolder.btnRedeem?.visibility = View.VISIBLE
                    viewHolder.tvLihatQrCode?.visibility = View.GONE
                }
            }
        }

        viewHolder.tvNameProducts?.text = products.productName
        viewHolder.tvMerchantName?.text = products.merchantName
        // Each row shows a fixed quantity of one, whatever the product holds.
        viewHolder.tvQuantityProducts?.text =  "x " + "1"

        viewHolder.tvExpiredDate?.text = "Berlaku hingga " + products.expiredTime

        // DiskCacheStrategy.ALL makes Glide keep both the downloaded source and the decoded result
        // on disk, so rebinding a row can load from the cache.
        viewHolder.ivProducts?.let {
            Glide.with(mContext)
                .load(products.productImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(it)
        }

        // Listeners are set again on every bind, so a recycled holder always reports the product
        // at its current position.
        viewHolder.btnRedeem?.setOnClickListener {
            if (mListener !=null) {
                mListener!!.onItemClick(products)
            }
        }

        viewHolder.tvLihatQrCode?.setOnClickListener {
            if (mListener !=null) {
                mListener!!.onItemClickQrCode(products)
            }
        }

        // An empty listener means a tap on the row outside the button and the QR link triggers
        // nothing.
        viewHolder.itemView.setOnClickListener {  }
    }

    /**
     * Views are looked up once per holder; if the layout lacks any of these ids, the cast of a
     * null result throws.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        // Holds the item's views
        var tvNameProducts: TextView? = itemView.findViewById(R.id.tvNameProducts) as TextView
        var ivProducts: ImageView? = itemView.findViewById(R.id.ivProducts) as ImageView
        var tvMerchantName: TextView? = itemView.findViewById(R.id.tvMerchantName) as TextView
        var tvQuantityProducts: TextView? = itemView.findViewById(R.id.tvQuantityProducts) as TextView
        var tvExpiredDate: TextView? = itemView.findViewById(R.id.tvExpiredDate) as TextView
        var btnRedeem: Button? = itemView.findViewById(R.id.btnRedeem) as Button
        var tvLihatQrCode: TextView? = itemView.findViewById(R.id.tvLihatQrCode) as TextView
        var tvExpired: TextView? = itemView.findViewById(R.id.tvExpired) as TextView
    }

}

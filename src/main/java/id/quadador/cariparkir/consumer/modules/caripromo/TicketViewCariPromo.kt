/*
 * Loads a CariPromo voucher through TicketPresenter, shows its first product, and redeems it after
 * a confirmation dialog. Replies come back through the TicketContract.View overrides:
 * successGetDetailCariPromo stores the detail and fills the screen, and
 * successRedeemVoucherCaripromo decides where to send the user. Redeeming needs the stored detail,
 * so it does nothing until loading has succeeded.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.google.gson.JsonObject
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.TransactionOrderByOrderIdResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher
import id.quadador.cariparkir.consumer.modules.ticket.TicketContract
import id.quadador.cariparkir.consumer.modules.ticket.TicketPresenter
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.dialog.DialogRedeemCariPromo

/**
 * E-voucher of a CariPromo purchase (extra "idTicket": the transaction or product id). Shows the
 * voucher and its state; an unused, unexpired voucher can be redeemed, which opens the partner
 * page (Gila Diskon) or the merchant's redeem screen.
 */
class TicketViewCariPromo : BaseActivity(), TicketContract.View {

    /**
     * This activity is the presenter's view, and each reply comes back through the overrides
     * below.
     */
    private val presenter = TicketPresenter(this, ApiHelper.getInstance(this))
    /**
     * Null until the detail arrives; while it is null, confirmRedeem returns at once.
     */
    private var detail: DetailCariPromo? = null

    override fun getActivityView(): Int = R.layout.activity_ticket_view_caripromo

    override fun onBindView() {
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }
        findViewById<AppCompatButton>(R.id.btnRedeemVoucher).setOnClickListener { confirmRedeem() }
        // A missing extra sends an empty id; the second argument is always passed empty here.
        presenter.getDetailEticketCariPromo(intent.getStringExtra("idTicket") ?: "", "")
    }

    override fun successGetDetailCariPromo(value: DetailCariPromo) {
        // Stored before the product check, so a detail with no products still lets confirmRedeem
        // run, which then sends an empty product id.
        detail = value
        // With no products the method returns, and the views keep their layout values, including
        // the redeem button's visibility.
        val product = value.results.products.firstOrNull() ?: return
        findViewById<TextView>(R.id.tvProductName).text = product.productName
        findViewById<TextView>(R.id.tvMerchantName).text = product.merchantName
        findViewById<TextView>(R.id.tvExpiredTime).text = product.expiredTime
        findViewById<TextView>(R.id.tvRedeemCode).text = product.redeemToken
        // Expired takes priority over used: an expired voucher with a redeem code still reads
        // Kadaluwarsa, and otherwise any non-empty redeem code counts as used.
        findViewById<TextView>(R.id.tvVoucherStatus).text = when {
            product.isExpired -> "Kadaluwarsa"
            product.redeemToken != "" -> "Sudah digunakan"
            else -> "Aktif"
        }
        // The button follows the same two checks, so it is visible only in the Aktif state.
        findViewById<AppCompatButton>(R.id.btnRedeemVoucher).visibility =
            if (product.isExpired || product.redeemToken != "") View.GONE else View.VISIBLE
    }

    /**
     * Failures appear as a short toast with the presenter's message, and the screen stays as it
     * is.
     */
    override fun failedGetDetailCariPromo(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * btnRefresh in the dialog's own layout confirms and btnBatal cancels; both dismiss the dialog
     * first.
     */
    private fun confirmRedeem() {
        val value = detail ?: return
        val dialog = DialogRedeemCariPromo(this)
        dialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            dialog.dismiss()
            // The request names the first product and the voucher's transaction.
            presenter.redeemVoucherCariPromo(RequestRedeemVoucher().apply {
                productId = value.results.products.firstOrNull()?.productId ?: ""
                transactionId = value.results.transactionId
            })
        }
        dialog.findViewById<AppCompatButton>(R.id.btnBatal).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun successRedeemVoucherCaripromo(message: RedeemCariPromoResponse) {
        // A reply without results leaves the user on this screen.
        val result = message.getResults() ?: return
        // Only an exact partner-name match opens the in-app web view at the partner voucher path
        // plus the redeem code; any other partner goes to the merchant screen, which gets web_link
        // both as urlRedeem and as link_web.
        if (result.partnerName == "Gila Diskon") {
            startActivity(Intent(this, RedeemCariPromoActivity::class.java)
                .putExtra("urlRedeem", "https://www.giladiskon.com/vouchers/partner/" + result.redeemCode))
        } else {
            startActivity(Intent(this, CariPromoDirectMerchantActivity::class.java)
                .putExtra("urlRedeem", result.web_link)
                .putExtra("link_wa", result.whatsapp)
                .putExtra("link_web", result.web_link)
                .putExtra("redeemCode", result.redeemCode)
                .putExtra("promoName", detail?.results?.products?.firstOrNull()?.productName ?: ""))
        }
        // Both routes close this screen, so back from the next screen does not return to this
        // voucher.
        finish()
    }

    override fun failedRedeemVoucherCaripromo(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun viewFailed(mes: String) {
        Toast.makeText(this, mes, Toast.LENGTH_SHORT).show()
    }

    /**
     * Empty bodies: this screen takes no action on these TicketContract.View callbacks.
     */
    override fun updateInvoice(result: Invoice) {}
    override fun updateFromNotif(result: String) {}
    override fun onUpdateStatusPayment(result: String) {}
    override fun successCancel() {}
    override fun failedGetDetail() {}
    override fun successGetDetail(result: DetailOrderFourW) {}
    override fun failedCheckVa(mes: String) {}
    override fun successGetDetailMotoPass(result: DetailOrderTwoW) {}
    override fun successCancelTransaction(result: Response) {}
    override fun failedCancelTransaction(message: String) {}
    override fun successGetDetailLockey(result: DetailOrderLockey) {}
    override fun successChangePaymentLockey(result: LowkeyReserveResponse) {}
    override fun failedChangePaymentLockey(message: String) {}
    override fun successChangeOrderCariPromo(result: AddTransactionOrder) {}
    override fun failedChangeOrderCariPromo(message: String) {}
    override fun successCancelPaymentCariPromo(message: String) {}
    override fun failedCancelPaymentCariPromo(message: String) {}
    override fun successGetTransactionOrderByOrderId(result: TransactionOrderByOrderIdResponse) {}
    override fun failedGetTransactionOrderByOrderId(message: String) {}
    override fun loadTnC(text: String) {}
    override fun promo2wValidity(result: JsonObject) {}
    override fun successReedemGilaDiskon(value: ReedemGilaDiskon) {}
    override fun failedReedemGilaDiskon(message: String) {}
    override fun rotateAnimation(isStart: Boolean) {}
}

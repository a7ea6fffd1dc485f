/*
 * Declares the contract between a ticket screen and its presenter. Presenter lists the requests a
 * screen can start: invoices, ticket details by id or by code, payment status, cancellations,
 * payment-method changes, promo terms and voucher redemption. View lists the callbacks through
 * which the results come back. Most View callbacks come in success and failure pairs, where the
 * success side receives a typed result and the failure side receives only a message string.
 */
package id.quadador.cariparkir.consumer.modules.ticket

import android.content.Context

import com.google.gson.JsonObject
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.TransactionOrderByOrderIdResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ChangePaymentCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher

interface TicketContract {
    /**
     * Implemented by the screen. A failure callback carries no more than a text message, and
     * failedGetDetail carries nothing, so the screen has no structured error data to react to.
     * Some results have no paired failure method here, such as updateInvoice and
     * successGetDetailLockey.
     */
    interface View : BaseView {
        fun updateInvoice(result: Invoice)
        fun updateFromNotif(result: String)
        fun onUpdateStatusPayment(result: String)
        fun viewFailed(mes: String)
        fun successCancel()
        fun failedGetDetail()
        fun successGetDetail(result: DetailOrderFourW)
        fun failedCheckVa(mes: String)
        fun successGetDetailMotoPass(result: DetailOrderTwoW)
        fun successCancelTransaction(result: Response)
        fun failedCancelTransaction(message: String)
        fun successGetDetailLockey(result: DetailOrderLockey)
        fun successChangePaymentLockey(result: LowkeyReserveResponse)
        fun failedChangePaymentLockey(message: String)
        fun successChangeOrderCariPromo(result: AddTransactionOrder)
        fun failedChangeOrderCariPromo(message: String)
        fun successCancelPaymentCariPromo(message: String)
        fun failedCancelPaymentCariPromo(message: String)
        fun successGetTransactionOrderByOrderId(result: TransactionOrderByOrderIdResponse)
        fun failedGetTransactionOrderByOrderId(message: String)
        fun loadTnC(text: String)
        fun promo2wValidity(result: JsonObject)
        fun successGetDetailCariPromo(value: DetailCariPromo)
        fun failedGetDetailCariPromo(message: String)
        fun successRedeemVoucherCaripromo(message: RedeemCariPromoResponse)
        fun failedRedeemVoucherCaripromo(message: String)
        fun successReedemGilaDiskon(value: ReedemGilaDiskon)
        fun failedReedemGilaDiskon(message: String)
        /**
         * One boolean drives the animation both ways: true starts it and false stops it.
         */
        fun rotateAnimation(isStart:Boolean)
    }

    /**
     * Every request is declared with a Unit return, so a caller gets results only through the View
     * callbacks and never from the call itself.
     */
    interface Presenter {
        fun getInvoice(token: String, id: String)
        fun checkOkToGiveRating(order_id: String, qr_code: String)
        fun getDetailTicket(ticketId: String)
        fun getDetailTicketMobiPay(token: String, id: String)
        fun getDetailTicketFromCode(token: String, tx_key: String)
        fun getStatusPayment(token: String, orderId: String)
        fun cancelTransBooking(token: String, orderId: String, vehicleType: String)
        fun getDetailTicketMotoPass(id: String)
        /**
         * The motopass cancellation and the Lockey calls below take an Android Context, unlike the
         * CariPromo calls, which need only ids or request objects.
         */
        fun cancelMotoPass(context: Context, id: String)
        fun getDetailOrderLockey(context: Context, billIid: String, vehicleType: String)
        fun changePaymentLockey (context: Context, step3: Boolean, request: LowkeyReserveRequest)
        /**
         * CariPromo calls are keyed by order id. Success or failure comes back through the
         * matching successX/failedX pair on View.
         */
        fun changeOrderCariPromo (orderId: String, request: ChangePaymentCariPromoRequest)
        fun cancelPaymentCariPromo (orderId: String)
        fun cancelLockey (context: Context)
        fun getTransactionOrderByOrderIdCariPromo (orderId: String)
        fun getPromoTnC(orderId: String)
        fun getPromo2wValidity(code: String, promoId: String)
        fun getDetailEticketCariPromo(referenceId: String, orderId: String)
        fun redeemVoucherCariPromo(request: RequestRedeemVoucher)
        fun reedemGilaDiskon(request: RequestGilaDiskon)
    }
}

/*
 * Turns the e-ticket screens' actions into ApiHelper requests and routes each reply back to the
 * TicketContract.View. Three private callback factories hold the shared handling: the untyped
 * Response one leaves success to its lambda and on failure resets both the spinner animation and
 * the loading dialog, the typed one dismisses loading before success or failure, and the libext
 * one reports every failure through failedGetDetail. Every subscription is added to one
 * CompositeDisposable. Most requests read the auth token from the default shared preferences, a
 * few take it from the caller, and untyped results are turned into JSON with one shared Gson.
 */
package id.quadador.cariparkir.consumer.modules.ticket

import android.content.Context

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.response.lockey.DetailOrderLockey
import com.ixvevio.libext.model.response.lockey.LowkeyReserveResponse
import com.ixvevio.libext.model.response.order.DetailOrderFourW
import com.ixvevio.libext.model.response.order.DetailOrderTwoW
import com.ixvevio.libext.network.ApiLibextDataSource

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.request.EarnAstrakuReq
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.TransactionOrderByOrderIdResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ChangePaymentCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNew
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the e-ticket screens (TicketViewActivity*, TicketViewMobiPay/MotoPay,
 * TicketViewMobiPass/MotoPass, TicketViewLockey). Ticket details that arrive as untyped results
 * are handed to the view as JSON.
 */
class TicketPresenter(private var view: TicketContract.View, private var apiHelper: ApiHelper) :
    BasePresenter(), TicketContract.Presenter {

    /**
     * Collects the subscription each request returns, so they can be disposed together.
     */
    private val disposable = CompositeDisposable()
    /**
     * Shared converter: untyped results are first turned into a JsonElement tree or a JSON string
     * before anything reads them.
     */
    private val gson = Gson()

    /**
     * Reads the token saved under "TOKEN" in the default shared preferences of
     * Application.instance; a missing entry or a stored null both give an empty string, which is
     * then sent as is.
     */
    private fun token(): String =
        PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "") ?: ""

    /**
     * A callback for the untyped Response endpoints: failures end the loading and go to viewFailed.
     */
    private fun callback(success: (Response) -> Unit) = object : ApiDataSource.Callback<Response> {
        // Success neither dismisses loading nor stops the animation, so each lambda passed in must
        // undo whatever its request started, as cancelTransBooking and getDetailTicketMobiPay do.
        override fun onSuccess(value: Response) {
            success(value)
        }

        // Both the animation and the loading dialog are reset whichever one the request started,
        // so a caller that showed only one still has both reset.
        override fun onFailure(e: Throwable) {
            view.rotateAnimation(false)
            view.dismissLoading()
            view.viewFailed(e.getErrorBodyMessage())
        }
    }

    /**
     * Typed overload, picked when both a success and a failure lambda are given; calls with a
     * single lambda resolve to the Response version above, and loading is dismissed here before
     * either lambda runs.
     */
    private fun <T> callback(success: (T) -> Unit, failure: (String) -> Unit) = object : ApiDataSource.Callback<T> {
        override fun onSuccess(value: T) {
            view.dismissLoading()
            success(value)
        }

        // The failure lambda gets only the message from getErrorBodyMessage, not the Throwable,
        // and the animation is left untouched.
        override fun onFailure(e: Throwable) {
            view.dismissLoading()
            failure(e.getErrorBodyMessage())
        }
    }

    /**
     * Callback for the libext data-source calls: success hands the typed detail to the lambda
     * after dismissing loading.
     */
    private fun <T> libextCallback(success: (T) -> Unit) = object : ApiLibextDataSource.Callback<T> {
        override fun onSuccess(value: T) {
            view.dismissLoading()
            success(value)
        }

        // The error itself is dropped, so every libext failure shows the same failedGetDetail
        // state.
        override fun onFailure(e: Throwable) {
            view.dismissLoading()
            view.failedGetDetail()
        }
    }

    /**
     * Fetches the latest VA invoice with the token the caller supplies and without showing
     * loading.
     */
    override fun getInvoice(token: String, id: String) {
        disposable.add(apiHelper.getLatestVa(token, id, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                // The untyped result is turned into a JSON tree and read back as Invoice, so a
                // map-shaped result becomes the typed model.
                view.updateInvoice(gson.fromJson(gson.toJsonTree(value.result), Invoice::class.java))
            }

            // Failures go to failedCheckVa here rather than viewFailed, and nothing is dismissed
            // because no loading was shown.
            override fun onFailure(e: Throwable) {
                view.failedCheckVa(e.getErrorBodyMessage())
            }
        }))
    }

    /**
     * When the server allows a rating for the ticket, the rating dialog opens with the rating id
     * from the result.
     */
    override fun checkOkToGiveRating(order_id: String, qr_code: String) {
        disposable.add(apiHelper.checkOkToGiveRating(token(), qr_code, callback { value ->
            val result = gson.toJsonTree(value.result)
            // Only an object result with an "id" opens the dialog, and only when the view is
            // TicketViewActivityNew; any other result or view does nothing.
            if (result.isJsonObject && result.asJsonObject.has("id")) {
                (view as? TicketViewActivityNew)?.showDialog(result.asJsonObject.get("id").asString)
            }
        }))
    }

    override fun getDetailTicket(ticketId: String) {
        // The loading shown here is dismissed by libextCallback on both success and failure.
        view.showLoading()
        disposable.add(apiHelper.getDetailOrderSubs4w(token(), ticketId,
            libextCallback<DetailOrderFourW> { view.successGetDetail(it) }))
    }

    override fun getDetailTicketMobiPay(token: String, id: String) {
        // The animation started here is stopped by the success lambda or, on failure, by the
        // Response callback's onFailure.
        view.rotateAnimation(true)
        disposable.add(apiHelper.getDetailTicketMobiPay(token, id, callback { value ->
            view.rotateAnimation(false)
            // The result reaches the view as JSON text, so a result map with key "id" and value
            // "7" arrives as the string {"id":"7"}.
            view.updateFromNotif(gson.toJson(value.result))
        }))
    }

    override fun getDetailTicketFromCode(token: String, tx_key: String) {
        // Same flow as getDetailTicketMobiPay, but the ticket is looked up by its tx_key code.
        view.rotateAnimation(true)
        disposable.add(apiHelper.getTicketFromCode(token, tx_key, callback { value ->
            view.rotateAnimation(false)
            view.updateFromNotif(gson.toJson(value.result))
        }))
    }

    /**
     * The result is either the status itself or an object holding it under "payment_status".
     */
    override fun getStatusPayment(token: String, orderId: String) {
        disposable.add(apiHelper.getUpdateStatus(token, orderId, callback { value ->
            val result = gson.toJsonTree(value.result)
            // Accepts both result shapes: {"payment_status":"PAID"} and "PAID" both give "PAID",
            // while a null result, an array or an object without the key gives an empty string.
            val status = when {
                result.isJsonObject -> result.asJsonObject.get("payment_status")?.asString ?: ""
                result.isJsonPrimitive -> result.asString
                else -> ""
            }
            view.onUpdateStatusPayment(status)
        }))
    }

    override fun cancelTransBooking(token: String, orderId: String, vehicleType: String) {
        // The Response callback does not dismiss loading on success, so the lambda below does it
        // before successCancel.
        view.showLoading()
        disposable.add(apiHelper.cancelTransBooking(token, orderId, vehicleType, callback {
            view.dismissLoading()
            view.successCancel()
        }))
    }

    /**
     * Same loading flow as getDetailTicket, with the detail typed as DetailOrderTwoW and sent to
     * successGetDetailMotoPass.
     */
    override fun getDetailTicketMotoPass(id: String) {
        view.showLoading()
        disposable.add(apiHelper.getDetailOrderSubs2w(token(), id,
            libextCallback<DetailOrderTwoW> { view.successGetDetailMotoPass(it) }))
    }

    override fun cancelMotoPass(context: Context, id: String) {
        view.showLoading()
        // The typed callback dismisses loading before successCancelTransaction or
        // failedCancelTransaction runs.
        disposable.add(apiHelper.cancelMotoPass(token(), id,
            callback<Response>({ view.successCancelTransaction(it) }, { view.failedCancelTransaction(it) })))
    }

    override fun getDetailOrderLockey(context: Context, billIid: String, vehicleType: String) {
        view.showLoading()
        disposable.add(apiHelper.getDetailOrderLockey(token(), billIid, vehicleType,
            libextCallback<DetailOrderLockey> { view.successGetDetailLockey(it) }))
    }

    /**
     * step3 is handed to ApiHelper unchanged; either outcome reaches the view after loading is
     * dismissed.
     */
    override fun changePaymentLockey(context: Context, step3: Boolean, request: LowkeyReserveRequest) {
        view.showLoading()
        disposable.add(apiHelper.changePaymentLockey(token(), step3, request,
            callback<LowkeyReserveResponse>({ view.successChangePaymentLockey(it) }, { view.failedChangePaymentLockey(it) })))
    }

    override fun changeOrderCariPromo(orderId: String, request: ChangePaymentCariPromoRequest) {
        view.showLoading()
        disposable.add(apiHelper.changeOrderCariPromo(token(), orderId, request,
            callback<AddTransactionOrder>({ view.successChangeOrderCariPromo(it) }, { view.failedChangeOrderCariPromo(it) })))
    }

    override fun cancelPaymentCariPromo(orderId: String) {
        view.showLoading()
        // A successful Response with no message still reaches the view, as an empty string.
        disposable.add(apiHelper.cancelPaymentCariPromo(token(), orderId,
            callback<Response>({ view.successCancelPaymentCariPromo(it.message ?: "") }, { view.failedCancelPaymentCariPromo(it) })))
    }

    override fun cancelLockey(context: Context) {
        view.showLoading()
        // Takes no id and shares successCancelTransaction and failedCancelTransaction with
        // cancelMotoPass, so the view cannot tell which cancel finished.
        disposable.add(apiHelper.cancelLockey(token(),
            callback<Response>({ view.successCancelTransaction(it) }, { view.failedCancelTransaction(it) })))
    }

    override fun getTransactionOrderByOrderIdCariPromo(orderId: String) {
        // No loading is shown, yet the typed callback still calls dismissLoading on either
        // outcome.
        disposable.add(apiHelper.getTransactionOrderByOrderId(token(), orderId,
            callback<TransactionOrderByOrderIdResponse>({ view.successGetTransactionOrderByOrderId(it) },
                { view.failedGetTransactionOrderByOrderId(it) })))
    }

    override fun getPromoTnC(orderId: String) {
        disposable.add(apiHelper.getPromoTnC(token(), callback { value ->
            val result = gson.toJsonTree(value.result)
            // The terms are shown only when the result is an object with a "tnc" key; otherwise
            // nothing reaches the view.
            if (result.isJsonObject && result.asJsonObject.has("tnc")) view.loadTnC(result.asJsonObject.get("tnc").asString)
        }))
    }

    override fun getPromo2wValidity(code: String, promoId: String) {
        // Sent without the stored token.
        disposable.add(apiHelper.getPromo2wValidity(code, promoId, callback { value ->
            val result = gson.toJsonTree(value.result)
            // The view always gets an object: a non-object result, including a null one, becomes
            // an empty JsonObject.
            view.promo2wValidity(if (result.isJsonObject) result.asJsonObject else JsonObject())
        }))
    }

    override fun getDetailEticketCariPromo(referenceId: String, orderId: String) {
        view.showLoading()
        disposable.add(apiHelper.getDetailEticketCariPromo(token(), referenceId, orderId,
            callback<DetailCariPromo>({ view.successGetDetailCariPromo(it) }, { view.failedGetDetailCariPromo(it) })))
    }

    override fun redeemVoucherCariPromo(request: RequestRedeemVoucher) {
        view.showLoading()
        disposable.add(apiHelper.redeemVoucherCariPromo(token(), request,
            callback<RedeemCariPromoResponse>({ view.successRedeemVoucherCaripromo(it) }, { view.failedRedeemVoucherCaripromo(it) })))
    }

    override fun reedemGilaDiskon(request: RequestGilaDiskon) {
        view.showLoading()
        disposable.add(apiHelper.reedemGilaDiskon(token(), request,
            callback<ReedemGilaDiskon>({ view.successReedemGilaDiskon(it) }, { view.failedReedemGilaDiskon(it) })))
    }

    /**
     * Earns the Astraku points of a finished parking; on success TicketViewActivityNew shows its
     * points dialog.
     */
    fun earnPointAstraku(idAstraku: String, orderId: String) {
        // The request carries the Astraku id, the order id and the fixed text "CariParkir";
        // failures go through the Response callback to viewFailed.
        disposable.add(apiHelper.earnPointAstraku(token(), EarnAstrakuReq(idAstraku, orderId, "CariParkir"), callback {
            (view as? TicketViewActivityNew)?.showDialogEarnAstra()
        }))
    }

    fun editRating(idRating: String, rating: Int) {
        // Success needs no view update, so the lambda is empty; a failure still stops the
        // animation, dismisses loading and calls viewFailed.
        disposable.add(apiHelper.editRating(token(), idRating, rating, callback { }))
    }
}

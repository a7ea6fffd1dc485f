/*
 * Drives the screen for ordering and paying a 4W membership. Each method shows the loading state
 * and starts one call through ApiLibextHelper, and its callback dismisses loading and reports
 * success, a business failure or an error back to the view. Order and payment-change calls return
 * an OrderMembership4W, which the pay methods take to build invoice requests for e-wallet and
 * virtual-account payments, with or without promo. The same callback pattern serves promo
 * validation, auto-applied promo lookup, balance checks, AstraPay registration and account
 * recovery. Most calls share one CompositeDisposable and clear it first, so a new call cancels
 * whatever was still running there, and onDestroy disposes both containers.
 */
package com.ixvevio.libext.activity.membership.order_4w

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.Order4WRequest
import com.ixvevio.libext.model.request.OrderMembership4WRequest
import com.ixvevio.libext.model.request.PayMembership4WRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.membership.MembershipsPay4W
import com.ixvevio.libext.model.response.membership.OrderMembership4W
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.getErrorBodyMessage
import com.ixvevio.libext.utils.getErrorResultsMessage

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * The view is cast to BaseActivity in every failure callback to show the server-problem and
 * timeout dialogs, so a View that is not a BaseActivity makes those branches throw
 * ClassCastException.
 */
class OrderMembership4WPresenter(val view: OrderMembership4WContract.View, val apiHelper: ApiLibextHelper) : BasePresenter(), OrderMembership4WContract.Presenter {

    /**
     * Holds the request of whichever order, payment, balance or registration call ran last.
     * clear() disposes what it holds but leaves the container usable for the next add, while
     * dispose() in onDestroy makes it reject everything afterwards.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Kept apart from disposable so that clear() in the other methods never cancels an
     * auto-applied promo lookup that is still running; only onDestroy ends it.
     */
    private var disposableAutoApplied: CompositeDisposable = CompositeDisposable()
    /**
     * Starts true, and every outcome of checkValidOfPromo (accepted, rejected or failed) sets it
     * to false; nothing in this class sets it back to true.
     */
    private var isAuto = true

    /**
     * Parses the error body as JSON and returns its results string; for example a body of
     * {"results":"Promo not found"} gives Promo not found. A missing body becomes an empty string,
     * which fails to parse, and any parse failure or absent key yields null, which callers replace
     * with the exception message.
     */
    private fun errorResults(e: HttpException): String? = try {
        JSONObject(e.response()?.errorBody()?.string()?.trim() ?: "").getString("results")
    } catch (ex: Exception) {
        null
    }


    override fun orderSubscription4w(
        dummy: Boolean,
        id: String,
        advertisingId: String,
        platform: String,
        serialNumber: String,
        securePlatformId: String,
        userUuid: String
    ) {
        // Cancels any request still held in disposable, so the answer of an earlier order or
        // payment can no longer reach the view once this one starts.
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.orderSubscription4w(
                dummy,
            OrderMembership4WRequest(
                id,
                "",
                advertisingId,
                platform,
                serialNumber,
                securePlatformId,
                userUuid
            ), object : ApiLibextDataSource.Callback<OrderMembership4W> {
                override fun onSuccess(value: OrderMembership4W) {
                    view.dismissLoading()
                    // isSuccess false is a rejection sent back in a normal response and goes to
                    // failedOrder; transport and HTTP errors arrive in onFailure instead.
                    if (value.isSuccess) {
                        view.successOrder(value)
                    }else{
                        view.failedOrder()
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    // Only 5xx responses and timeouts get a dialog here, and they are tested by
                    // two separate ifs; any other error ends with the loading state dismissed and
                    // no further view callback.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    }
                    if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest()
                }

            })
        )

    }

    /**
     * Sends the ready-built Order4WRequest to the change-payment endpoint and answers through the
     * same successOrder and failedOrder callbacks as a new order, so the view handles both results
     * alike.
     */
    override fun changePaymentMobiPass(dummy: Boolean, request: Order4WRequest) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.changePayment4w(dummy, request, object : ApiLibextDataSource.Callback<OrderMembership4W> {
            override fun onSuccess(value: OrderMembership4W) {
                view.dismissLoading()
                if (value.isSuccess) {
                    view.successOrder(value)
                }else{
                    view.failedOrder()
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // Error ladder used by most methods: an HttpException with code 500 or above shows
                // the server dialog, a SocketTimeoutException shows the timeout dialog, and
                // anything else, such as a 400 or an UnknownHostException, falls through to the
                // view's failure callback.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                    view.failedOrder()
                }
            }

        })
        )
    }

    override fun paySubscription4w(request: PayMembership4WRequest) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.paySubscription4w(request, object : ApiLibextDataSource.Callback<MembershipsPay4W> {
            override fun onSuccess(value: MembershipsPay4W) {
                view.dismissLoading()
                // Only a successful result reaches the view; with isSuccess false the loading
                // state is dismissed and no other callback runs.
                if (value.isSuccess) {
                    view.successPay(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                    // Errors that are neither 5xx nor timeouts, for example a 401, reach failedpay
                    // with the text getErrorResultsMessage derives from the throwable.
                    view.failedpay(e.getErrorResultsMessage())
                }
            }

        })
        )
    }

    /**
     * Builds the e-wallet invoice from two inputs. The amount and transaction code come from the
     * order result (its subscription price and booking code), while source, bank code, bank name
     * as type and membership id come from the payment request, and the promo code is given
     * separately.
     */
    override fun paySubscription4wEwallet(
        value: OrderMembership4W,
        request: PayMembershipRequest,
        promoCode: String
    ) {
        disposable.clear()
        view.showLoading()
        var  requests = InvoiceEwalletRequest()
        requests.amount = value.results.subscription.price.toInt()
        requests.source = request.source
        requests.bankCode = request.bankCode
        requests.transactionCode = value.results.bookingCode
        requests.type = request.bankName
        requests.membership_id = request.membershipId
        requests.promo_code = promoCode
        // The bank name is compared ignoring case, so AstraPay or astrapay also select the webview
        // product code; for any other bank, product_code is not assigned here.
        if(request.bankName.equals("ASTRAPAY",true)) requests.product_code = "ASTRAPAYWEBVIEW"
        disposable.add(
            apiHelper.payByWallet(
                requests,
                object : ApiLibextDataSource.Callback<StringResponse> {
                    override fun onSuccess(value: StringResponse) {
                        view.dismissLoading()
                        if (value.isSuccess) {
                            // The string in results is handed to goToUrl for the view to open; a
                            // non-success answer only dismisses loading.
                            view.goToUrl(value.results)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                            view.failedpay(e.getErrorResultsMessage())
                        }
                    }

                })
        )
    }
    /**
     * Builds the same invoice fields as paySubscription4wEwallet, but on
     * InvoiceEwalletRequestWithPromo, and sends it to payByWalletWithPromo.
     */
    override fun paySubscription4wEwalletWithPromo(
        value: OrderMembership4W,
        request: PayMembershipRequest,
        promoCode: String
    ) {
        disposable.clear()
        view.showLoading()
        var  requests = InvoiceEwalletRequestWithPromo()
        requests.amount = value.results.subscription.price.toInt()
        requests.source = request.source
        requests.bankCode = request.bankCode
        requests.transactionCode = value.results.bookingCode
        requests.type = request.bankName
        requests.membership_id = request.membershipId
        requests.promo_code = promoCode
        if(request.bankName.equals("ASTRAPAY",true)) requests.product_code = "ASTRAPAYWEBVIEW"

        // The nested promo block is filled field by field from the payment request (customer
        // email, promo id, transaction type, package id, payment method id, minimum amount).
        requests.promo.customer_email = request.customer_email
        requests.promo.promo_id = request.promo_id
        requests.promo.transaction_type = request.transaction_type
        requests.promo.package_id = request.package_id
        requests.promo.payment_method_id = request.payment_method_id
        requests.promo.minimum_amount = request.minimum_amount
        disposable.add(
            apiHelper.payByWalletWithPromo(
                requests,
                object : ApiLibextDataSource.Callback<StringResponse> {
                    override fun onSuccess(value: StringResponse) {
                        view.dismissLoading()
                        if (value.isSuccess) {
                            view.goToUrl(value.results)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                            view.failedpay(e.getErrorResultsMessage())
                        }
                    }

                })
        )
    }

    /**
     * Virtual-account payment: same base fields as the e-wallet invoice but with no promo code and
     * no AstraPay product code, sent to payByVA4w. Success hands the MembershipsPay4W to successVa
     * instead of opening a URL.
     */
    override fun paySubscription4wVa(value: OrderMembership4W, request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        var  requests = InvoiceEwalletRequest()
        requests.amount = value.results.subscription.price.toInt()
        requests.source = request.source
        requests.bankCode = request.bankCode
        requests.transactionCode = value.results.bookingCode
        requests.type = request.bankName
        requests.membership_id = request.membershipId
        disposable.add(
            apiHelper.payByVA4w(requests, object : ApiLibextDataSource.Callback<MembershipsPay4W> {
                override fun onSuccess(value: MembershipsPay4W) {
                    view.dismissLoading()
                    if (value.isSuccess) {
                        view.successVa(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                        view.failedpay(e.getErrorResultsMessage())
                    }
                }

            })
        )
    }

    /**
     * Virtual-account payment with promo: the nested promo block is filled as in
     * paySubscription4wEwalletWithPromo, but promo_code and product_code are not set here.
     */
    override fun paySubscription4wVaWithPromo(value: OrderMembership4W, request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        var  requests = InvoiceEwalletRequestWithPromo()
        requests.amount = value.results.subscription.price.toInt()
        requests.source = request.source
        requests.bankCode = request.bankCode
        requests.transactionCode = value.results.bookingCode
        requests.type = request.bankName
        requests.membership_id = request.membershipId

        requests.promo.customer_email = request.customer_email
        requests.promo.promo_id = request.promo_id
        requests.promo.transaction_type = request.transaction_type
        requests.promo.package_id = request.package_id
        requests.promo.payment_method_id = request.payment_method_id
        requests.promo.minimum_amount = request.minimum_amount
        disposable.add(
            apiHelper.payByVA4wWithPromo(requests, object : ApiLibextDataSource.Callback<MembershipsPay4W> {
                override fun onSuccess(value: MembershipsPay4W) {
                    view.dismissLoading()
                    if (value.isSuccess) {
                        view.successVa(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                        view.failedpay(e.getErrorResultsMessage())
                    }
                }

            })
        )
    }

    /**
     * Does not clear disposable, so the validation runs next to any request already held there.
     * Any later order, payment, balance or registration call clears the container and cancels a
     * validation that is still pending.
     */
    override fun checkValidOfPromo(request: ValidateRequest) {
        view.showLoading()
        disposable.add(
            apiHelper.validatePromoOnTransaction(
                request,
                object : ApiLibextDataSource.Callback<ValidatePromo> {
                    // When isSuccess is false, the view gets the failure callback for a rejected
                    // promo.
                    override fun onSuccess(value: ValidatePromo) {
                        if (value.isSuccess) {
                            view.successCheckValidationPromo(value)
                        } else {
                            view.failedCheckValidationPromo(value.message.orEmpty())
                            if (isAuto) isAuto = false
                        }
                        // Loading is dismissed only after the view has been told the outcome, the
                        // reverse order from the other methods' success callbacks.
                        view.dismissLoading()
                        // Together with the check in the else branch, this leaves isAuto false
                        // after any answer: it is true before the first validation and false from
                        // then on, whether the promo was accepted or not.
                        if (isAuto) {
                            isAuto = false
                        }

                    }

                    override fun onFailure(e: Throwable) {
                        // Every error, including 5xx and timeouts, first reports a failed
                        // validation using the message from getErrorBodyMessage; the dialogs below
                        // come on top of it.
                        view.failedCheckValidationPromo(e.getErrorBodyMessage())
                        view.dismissLoading()

                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        }

                        if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        }
                        if (isAuto) {
                            isAuto = false
                        }

                    }

                })
        )
    }

    /**
     * Uses disposableAutoApplied without clearing it, so repeated calls add further requests to
     * that container and each one reports to the view when it answers.
     */
    override fun autoApplied(request: AutoAppliedRequest){
        view.showLoading()
        disposableAutoApplied.add(
            apiHelper.autoApplied(request, object : ApiLibextDataSource.Callback<AutoApliedPromo>{
                override fun onSuccess(value: AutoApliedPromo) {
                    if (value.isSuccess){
                        view.dismissLoading()
                        view.successGetAutoAppliedPromo(value)
                    } else{
                        view.dismissLoading()
                        view.failedGetAutoAppliedPromo()
                    }
                }

                // A non-success answer and an error that is neither 5xx nor a timeout both end in
                // failedGetAutoAppliedPromo, so the view gets the same callback for no promo and
                // for a failed lookup.
                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedGetAutoAppliedPromo()
                    }
                }

            })
        )
    }

    /**
     * Unlike the other promo payments, amount and transaction code come from the
     * PayMembershipRequest itself (its price and transactionCode), so no order result is needed.
     * The request goes to payByWalletDefaultWithPromo.
     */
    override fun payMobiPassDefaultWithPromo(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        var  requests = InvoiceEwalletRequestWithPromo()
        requests.amount = request.price.toInt()
        requests.source = request.source
        requests.bankCode = request.bankCode
        requests.transactionCode = request.transactionCode
        requests.type = request.bankName
        requests.membership_id = request.membershipId

        requests.promo.customer_email = request.customer_email
        requests.promo.promo_id = request.promo_id
        requests.promo.transaction_type = request.transaction_type
        requests.promo.package_id = request.package_id
        requests.promo.payment_method_id = request.payment_method_id
        requests.promo.minimum_amount = request.minimum_amount
        disposable.add(
            apiHelper.payByWalletDefaultWithPromo(
                requests,
                object : ApiLibextDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        // Success is recognised by the status string being exactly 200 rather than
                        // by an isSuccess flag; any other status only dismisses loading.
                        if (value.status.equals("200")) {
                            // result is turned into a Gson tree and parsed back as an Invoice,
                            // which maps whatever generic structure it holds onto the typed class.
                            // asJsonObject throws if result is null or not a JSON object, for
                            // example a plain string.
                            val json: JsonObject = Gson().toJsonTree(value.result).asJsonObject
                            val  detail: Invoice = Gson().fromJson(
                                json.toString(),
                                Invoice::class.java
                            )
                            view.onSuccesSendInvoiceDefault(detail)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                            // For 400 and 404, the results field of the error body is tried first
                            // through errorResults. If that yields null, the exception message is
                            // used, and because e.message is nullable, toString() turns a missing
                            // message into the text null. Other codes, such as 401 or 422, use
                            // getErrorResultsMessage.
                            if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                                val messag = errorResults(e) ?: e.message.toString()
                                view.failedpay(messag)
                            }else{
                                view.failedpay(e.getErrorResultsMessage())
                            }
                        }
                    }

                })
        )
    }

    /**
     * Calls the same registerUrlAstraPay endpoint as checkRegisterUrlAstraPay; the two differ only
     * in which view callbacks receive the answer, so the view can tell a registration request from
     * a status check.
     */
    override fun getRegisterUrlAstraPay() {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.registerUrlAstraPay(object: ApiLibextDataSource.Callback<ResponseRegisterAstraPay> {
                override fun onSuccess(value: ResponseRegisterAstraPay) {
                    view.dismissLoading()
                    // The response is handed over without checking any success flag, so judging
                    // its content is left to the view.
                    view.successGetRegisterAstraPay(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                        if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                            val messag = errorResults(e) ?: e.message.toString()
                            view.failedRegisterAstraPay(messag)
                        }else{
                            // Errors other than 400 or 404 that are not 5xx or timeouts pass the
                            // raw exception message here, not getErrorResultsMessage as the
                            // payment methods do.
                            view.failedRegisterAstraPay(e.message.toString())
                        }
                    }
                }

            })
        )
    }

    /**
     * Calls cancelDeleteAccount and passes the Response unchanged to successCancelDeleteAccount;
     * failures follow the same 400/404 fallback as the AstraPay methods.
     */
    override fun recoverDeleteAccount() {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.cancelDeleteAccount(object: ApiLibextDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    view.dismissLoading()
                    view.successCancelDeleteAccount(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                        if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                            val messag = errorResults(e) ?: e.message.toString()
                            view.failedCancelDeleteAccount(messag)
                        }else{
                            view.failedCancelDeleteAccount(e.message.toString())
                        }
                    }
                }

            })
        )
    }

    /**
     * Because this also clears disposable first, a balance check cancels a payment still in
     * flight, and a later payment cancels a pending balance check.
     */
    override fun checkBalance(request: RequestCheckBalance) {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.checkBalance(request, object: ApiLibextDataSource.Callback<ResponseCheckBalance> {
                override fun onSuccess(value: ResponseCheckBalance) {
                    view.dismissLoading()
                    // The ResponseCheckBalance goes to the view as received, with no success check
                    // here.
                    view.successCheckBalance(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                        if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                            val messag = errorResults(e) ?: e.message.toString()
                            view.failedCheckBalance(messag)
                        }else{
                            view.failedCheckBalance(e.message.toString())
                        }
                    }
                }

            })
        )
    }

    /**
     * Same endpoint and error handling as getRegisterUrlAstraPay; only the success and failure
     * callbacks on the view differ.
     */
    override fun checkRegisterUrlAstraPay() {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.registerUrlAstraPay(object: ApiLibextDataSource.Callback<ResponseRegisterAstraPay> {
                override fun onSuccess(value: ResponseRegisterAstraPay) {
                    view.dismissLoading()
                    view.successCheckRegisterAstraPay(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) (view as BaseActivity).showTimeoutRequest() else {
                        if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                            val messag = errorResults(e) ?: e.message.toString()
                            view.failedCheckRegisterAstraPay(messag)
                        }else{
                            view.failedCheckRegisterAstraPay(e.message.toString())
                        }
                    }
                }

            })
        )
    }

    // Ends the requests still out in both containers once the screen is destroyed, so no answer
    // reaches it.
    override fun onDestroy() {
        // A disposed CompositeDisposable disposes anything added later, so a presenter method
        // called after onDestroy has its new request disposed at once and no callback reaches the
        // view.
        disposable.dispose()
        disposableAutoApplied.dispose()
    }

}

/*
 * Drives a membership order-and-payment screen. It validates promos, creates or changes an order,
 * pays for it by e-wallet or virtual account, and also handles AstraPay registration, balance
 * checks and account-deletion recovery. Each method shows loading, sends one request through
 * apiHelper and passes the outcome to a matching view method. The pay methods take an
 * OrderMembership, such as the one successOrder receives, and read its price and booking code.
 * Failures follow one order of checks: HTTP 5xx shows the server-problem screen, a timeout shows
 * the timeout screen, and anything else goes to the method's own failure callback.
 */
package com.ixvevio.libext.activity.membership.order_2w

import com.google.gson.Gson
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.Order2wRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.membership.MembershipsPay2W
import com.ixvevio.libext.model.response.membership.OrderMembership
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.validate.ValidateLocation
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.getErrorBodyMessage
import com.ixvevio.libext.utils.getErrorResultsMessage
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import retrofit2.HttpException
import java.net.SocketTimeoutException

/**
 * Every request goes through apiHelper and every outcome goes back to view. The 5xx and timeout
 * branches cast view to BaseActivity, so the view passed in must also be a BaseActivity, or those
 * branches throw ClassCastException.
 */
class OrderMembershipPresenter(val view: OrderMembershipContract.View, val apiHelper: ApiLibextHelper) :
    BasePresenter(), OrderMembershipContract.Presenter {

    /**
     * Holds only the auto-applied promo request. Because it is a separate container, the
     * disposable.clear() calls in the order, pay and AstraPay methods do not cancel an
     * auto-applied lookup still in flight.
     */
    private var disposableAutoApplied = CompositeDisposable()
    /**
     * Holds every other request. Methods that call clear() first dispose whatever this still
     * holds. For example, calling checkBalance while a validation from checkValidOfPromo is
     * pending cancels that validation.
     */
    private var disposable = CompositeDisposable()
    /**
     * Starts true and is set to false once the first promo validation answers or fails, whichever
     * branch runs; nothing in this class sets it back to true.
     */
    private var isAuto: Boolean = true

    /**
     * Does not clear disposable first, so it runs alongside any pending request, but a later
     * method that clears disposable cancels it. Loading is dismissed in both callbacks only after
     * the view has been told the outcome.
     */
    override fun checkValidOfPromo(request: ValidateRequest) {
        view.showLoading()
        disposable.add(
            apiHelper.validatePromoOnTransaction(request, object : ApiLibextDataSource.Callback<ValidatePromo> {
                override fun onSuccess(value: ValidatePromo) {
                    // A response that reports no success is reported as a failed check is.
                    if (value.isSuccess) {
                        view.successCheckValidationPromo(value)
                    }else{
                        // A missing message becomes an empty string via orEmpty, so the view
                        // always receives non-null text.
                        view.failedCheckValidationPromo(value.message.orEmpty())
                        if (isAuto) {
                            isAuto = false
                        }
                    }
                    view.dismissLoading()
                    // After either branch the flag ends up false; on the failure branch the
                    // earlier reset has already done it, so this write changes nothing there.
                    if (isAuto)
                        isAuto = false
                }

                override fun onFailure(e: Throwable) {
                    // The 5xx test comes first, so a 503 shows the server-problem screen. Only
                    // errors that are neither 5xx nor a timeout reach failedCheckValidationPromo,
                    // with the message taken from the error body.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedCheckValidationPromo(e.getErrorBodyMessage())
                    }
                    view.dismissLoading()
                    if (isAuto)
                        isAuto = false
                }
            })
        )
    }

    /**
     * Uses its own container and never clears it, so repeated calls add requests rather than
     * replacing one another. Only the failure path calls dismissLoading; the success path does
     * not.
     */
    override fun autoApplied(request: AutoAppliedRequest) {
        view.showLoading()
        disposableAutoApplied.add(
            apiHelper.autoApplied(request, object : ApiLibextDataSource.Callback<AutoApliedPromo> {
                override fun onSuccess(value: AutoApliedPromo) {
                    // A response with isSuccess false ends the same way as a non-5xx, non-timeout
                    // failure: failedGetAutoAppliedPromo with no argument.
                    if (value.isSuccess) {
                        view.successGetAutoAppliedPromo(value)
                    } else {
                        view.failedGetAutoAppliedPromo()
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedGetAutoAppliedPromo()
                    }
                    view.dismissLoading()
                }
            })
        )
    }

    /**
     * Creates the order and hands the resulting OrderMembership to successOrder; the pay methods
     * later read the price and booking code from such an object. id, dummy and request are passed
     * to apiHelper as given. Clearing first means a repeated call replaces the pending request
     * instead of running two at once.
     */
    override fun orderSubscription2w(id: String, dummy: Boolean, request: Order2wRequest) {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.orderSubscription2w(
                id,
                dummy, request,
                object : ApiLibextDataSource.Callback<OrderMembership> {
                    override fun onSuccess(value: OrderMembership) {
                        // Loading is hidden before the branch, so the view is no longer busy when
                        // successOrder or failedOrder runs.
                        view.dismissLoading()
                        if (value.isSuccess) {
                            view.successOrder(value)
                        } else {
                            // isSuccess false and a plain client error both end in failedOrder,
                            // which takes no message, so the view cannot tell them apart.
                            view.failedOrder()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedOrder()
                        }
                    }
                })
        )
    }

    /**
     * Same flow and callbacks as orderSubscription2w, but against changePayment2w. The view reacts
     * to a payment change exactly as it does to a new order, through successOrder or failedOrder.
     */
    override fun changePaymentMotoPass(id: String, dummy: Boolean, request: Order2wRequest) {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.changePayment2w(
                id,
                dummy, request,
                object : ApiLibextDataSource.Callback<OrderMembership> {
                    override fun onSuccess(value: OrderMembership) {
                        view.dismissLoading()
                        if (value.isSuccess) {
                            view.successOrder(value)
                        } else {
                            view.failedOrder()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        if (e is HttpException && e.code() >= 500) {
                            (view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (view as BaseActivity).showTimeoutRequest()
                        } else {
                            view.failedOrder()
                        }
                    }
                })
        )
    }

    /**
     * Builds an e-wallet invoice from two sources: price and booking code come from the order
     * result, while source, bank and membership come from request. On success the returned results
     * string goes to goToUrl; with isSuccess false the only view call is dismissLoading.
     */
    override fun paySubscription2wEwallet(value: OrderMembership, request: PayMembershipRequest, promoCode: String) {
        disposable.clear()
        view.showLoading()
        val requestWallet = InvoiceEwalletRequest()
        // Reading results.subscription.price and bookingCode assumes value came from a successful
        // order; the pay methods do not check value.isSuccess themselves.
        requestWallet.amount = value.results.subscription.price.toInt()
        requestWallet.source = request.source
        requestWallet.bankCode = request.bankCode
        requestWallet.transactionCode = value.results.bookingCode
        // type carries the bank name; the bank code was already set separately in bankCode.
        requestWallet.type = request.bankName
        requestWallet.membership_id = request.membershipId
        requestWallet.promo_code = promoCode
        // The match ignores case, so "AstraPay" or "astrapay" also set product_code. Any other
        // bank leaves product_code at the new request object's default.
        if (request.bankName.equals("ASTRAPAY", true)) {
            requestWallet.product_code = "ASTRAPAYWEBVIEW"
        }
        disposable.add(
            apiHelper.payByWallet(requestWallet, object : ApiLibextDataSource.Callback<StringResponse> {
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
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        // Client errors use getErrorResultsMessage here, while the virtual-account
                        // methods pass e.message, so the two payment kinds can show different text
                        // for the same error.
                        view.failedpay(e.getErrorResultsMessage())
                    }
                }
            })
        )
    }

    /**
     * Same as paySubscription2wEwallet, plus a promo block copied field by field from request and
     * sent through payByWalletWithPromo. Success and failure handling are identical.
     */
    override fun paySubscription2wEwalletPromo(value: OrderMembership, request: PayMembershipRequest, promoCode: String) {
        disposable.clear()
        view.showLoading()
        val requestWallet = InvoiceEwalletRequestWithPromo()
        requestWallet.amount = value.results.subscription.price.toInt()
        requestWallet.source = request.source
        requestWallet.bankCode = request.bankCode
        requestWallet.transactionCode = value.results.bookingCode
        requestWallet.type = request.bankName
        requestWallet.membership_id = request.membershipId
        requestWallet.promo_code = promoCode
        if (request.bankName.equals("ASTRAPAY", true)) {
            requestWallet.product_code = "ASTRAPAYWEBVIEW"
        }
        // promo is used directly without a null check, so it must already exist once
        // InvoiceEwalletRequestWithPromo is constructed. These six values are copied as given,
        // with no checks.
        requestWallet.promo.customer_email = request.customer_email
        requestWallet.promo.promo_id = request.promo_id
        requestWallet.promo.transaction_type = request.transaction_type
        requestWallet.promo.package_id = request.package_id
        requestWallet.promo.payment_method_id = request.payment_method_id
        requestWallet.promo.minimum_amount = request.minimum_amount
        disposable.add(
            apiHelper.payByWalletWithPromo(requestWallet, object : ApiLibextDataSource.Callback<StringResponse> {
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
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedpay(e.getErrorResultsMessage())
                    }
                }
            })
        )
    }

    /**
     * Unlike the other promo e-wallet call, this sets neither promo_code nor the AstraPay
     * product_code. Its answer is a generic Response, whose result is turned into an Invoice for
     * onSuccesSendInvoiceDefault.
     */
    override fun payMotoPassDefaultWithPromo(value: OrderMembership, request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val requestWallet = InvoiceEwalletRequestWithPromo()
        requestWallet.amount = value.results.subscription.price.toInt()
        requestWallet.source = request.source
        requestWallet.bankCode = request.bankCode
        requestWallet.transactionCode = value.results.bookingCode
        requestWallet.type = request.bankName
        requestWallet.membership_id = request.membershipId
        requestWallet.promo.customer_email = request.customer_email
        requestWallet.promo.promo_id = request.promo_id
        requestWallet.promo.transaction_type = request.transaction_type
        requestWallet.promo.package_id = request.package_id
        requestWallet.promo.payment_method_id = request.payment_method_id
        requestWallet.promo.minimum_amount = request.minimum_amount
        disposable.add(
            apiHelper.payByWalletDefaultWithPromo(requestWallet, object : ApiLibextDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    view.dismissLoading()
                    // status is compared as the string "200" here, whereas locationValidate
                    // compares an integer 200. Any other status, such as "201", leaves the view
                    // with loading hidden and no further call.
                    if (value.status == "200") {
                        // Round trip through Gson: result is serialised to a JSON tree and read
                        // back as an Invoice. This requires result to serialise to a JSON object,
                        // because asJsonObject throws for anything else, such as an array or null.
                        val resultJson = Gson().toJsonTree(value.result).asJsonObject
                        val invoiceResult = Gson().fromJson(resultJson.toString(), Invoice::class.java)
                        view.onSuccesSendInvoiceDefault(invoiceResult)
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        // e.message is passed as it is, so a failure without a message gives
                        // failedpay a null.
                        view.failedpay(e.message)
                    }
                }
            })
        )
    }

    /**
     * Virtual-account payment: the same invoice fields as the e-wallet call, minus promo_code and
     * product_code, sent through payByVA. A successful MembershipsPay2W goes to successVa;
     * isSuccess false only hides loading.
     */
    override fun paySubscription2wVa(value: OrderMembership, request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val requestWallet = InvoiceEwalletRequest()
        requestWallet.amount = value.results.subscription.price.toInt()
        requestWallet.source = request.source
        requestWallet.bankCode = request.bankCode
        requestWallet.transactionCode = value.results.bookingCode
        requestWallet.type = request.bankName
        requestWallet.membership_id = request.membershipId
        disposable.add(
            apiHelper.payByVA(requestWallet, object : ApiLibextDataSource.Callback<MembershipsPay2W> {
                override fun onSuccess(value: MembershipsPay2W) {
                    view.dismissLoading()
                    if (value.isSuccess) {
                        view.successVa(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedpay(e.message)
                    }
                }
            })
        )
    }

    /**
     * Virtual-account payment with the promo block, built the same way as the request in
     * payMotoPassDefaultWithPromo. It is sent through payByVAwithPromo and answered through
     * successVa.
     */
    override fun paySubscription2wVaPromo(value: OrderMembership, request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val requestWallet = InvoiceEwalletRequestWithPromo()
        requestWallet.amount = value.results.subscription.price.toInt()
        requestWallet.source = request.source
        requestWallet.bankCode = request.bankCode
        requestWallet.transactionCode = value.results.bookingCode
        requestWallet.type = request.bankName
        requestWallet.membership_id = request.membershipId
        requestWallet.promo.customer_email = request.customer_email
        requestWallet.promo.promo_id = request.promo_id
        requestWallet.promo.transaction_type = request.transaction_type
        requestWallet.promo.package_id = request.package_id
        requestWallet.promo.payment_method_id = request.payment_method_id
        requestWallet.promo.minimum_amount = request.minimum_amount
        disposable.add(
            apiHelper.payByVAwithPromo(requestWallet, object : ApiLibextDataSource.Callback<MembershipsPay2W> {
                override fun onSuccess(value: MembershipsPay2W) {
                    view.dismissLoading()
                    if (value.isSuccess) {
                        view.successVa(value)
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedpay(e.message)
                    }
                }
            })
        )
    }

    /**
     * Like checkValidOfPromo, this does not clear disposable first. Only the failure path calls
     * dismissLoading; on success the view gets successValidationLocation or
     * failedValidationLocation while loading is still shown.
     */
    override fun locationValidate(idPromo: String) {
        view.showLoading()
        disposable.add(
            apiHelper.validateLocation(idPromo, object : ApiLibextDataSource.Callback<ValidateLocation> {
                override fun onSuccess(value: ValidateLocation) {
                    // status is an integer here: 200 counts as valid, and any other value, for
                    // example 204, goes to failedValidationLocation.
                    if (value.status == 200) {
                        view.successValidationLocation(value)
                    } else {
                        view.failedValidationLocation()
                    }
                }

                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedValidationLocation()
                    }
                    view.dismissLoading()
                }
            })
        )
    }

    /**
     * Fetches the AstraPay registration result. Every success is forwarded without checking any
     * status; only failures are sorted.
     */
    override fun getRegisterUrlAstraPay() {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.registerUrlAstraPay(object : ApiLibextDataSource.Callback<ResponseRegisterAstraPay> {
                override fun onSuccess(value: ResponseRegisterAstraPay) {
                    view.dismissLoading()
                    view.successGetRegisterAstraPay(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    // The order of checks matters: a 500 never reaches the 400/404 branch, and
                    // codes such as 401 or 409 fall through to the last else with e.message.
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                        // For a 400 or 404, the "results" field of the error body JSON becomes the
                        // message. When there is no error body, or it is not JSON or has no
                        // "results", e.message is passed instead.
                        val responseBody = e.response()?.errorBody()?.string()?.trim().orEmpty()
                        // runCatching catches the JSONException thrown for an empty or invalid
                        // body and for a missing results key. If e.message is null, toString()
                        // makes the fallback the literal text "null".
                        val jObjError: String = runCatching { JSONObject(responseBody).getString("results") }.getOrDefault(e.message.toString())
                        view.failedRegisterAstraPay(jObjError)
                    } else {
                        // Errors that are neither HTTP nor timeouts, for example other
                        // IOExceptions, also end here, with only their message.
                        view.failedRegisterAstraPay(e.message.toString())
                    }
                }
            })
        )
    }

    /**
     * Shares endpoint and error parsing with getRegisterUrlAstraPay.
     */
    override fun checkRegisterUrlAstraPay() {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.registerUrlAstraPay(object : ApiLibextDataSource.Callback<ResponseRegisterAstraPay> {
                override fun onSuccess(value: ResponseRegisterAstraPay) {
                    view.dismissLoading()
                    // The success path differs from getRegisterUrlAstraPay only in calling
                    // successCheckRegisterAstraPay, so the view can tell a check apart from a
                    // registration request.
                    view.successCheckRegisterAstraPay(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                        // The same "results" parsing as above, so a missing or non-JSON
                        // error body falls back to e.message here as well.
                        val responseBody = e.response()?.errorBody()?.string()?.trim().orEmpty()
                        val jObjError: String = runCatching { JSONObject(responseBody).getString("results") }.getOrDefault(e.message.toString())
                        view.failedCheckRegisterAstraPay(jObjError)
                    } else {
                        view.failedCheckRegisterAstraPay(e.message.toString())
                    }
                }
            })
        )
    }

    /**
     * Sends request unchanged through apiHelper.checkBalance and forwards any successful response
     * without inspecting it. Errors follow the same order of checks and results-field parsing as
     * the AstraPay methods.
     */
    override fun checkBalance(request: RequestCheckBalance) {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.checkBalance(request, object : ApiLibextDataSource.Callback<ResponseCheckBalance> {
                override fun onSuccess(value: ResponseCheckBalance) {
                    view.dismissLoading()
                    view.successCheckBalance(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                        // The error body is read into a string once and then reused for the JSON
                        // parse. For example, a body of {"results":"Insufficient balance"} gives
                        // "Insufficient balance", while {"message":"x"} has no results key, so
                        // e.message is used.
                        val responseBody = e.response()?.errorBody()?.string()?.trim().orEmpty()
                        val jObjError: String = runCatching { JSONObject(responseBody).getString("results") }.getOrDefault(e.message.toString())
                        view.failedCheckBalance(jObjError)
                    } else {
                        view.failedCheckBalance(e.message.toString())
                    }
                }
            })
        )
    }

    /**
     * Calls apiHelper.cancelDeleteAccount with no arguments and hands the whole Response to
     * successCancelDeleteAccount without checking its status. By contrast,
     * payMotoPassDefaultWithPromo tests status "200".
     */
    override fun recoverDeleteAccount() {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.cancelDeleteAccount(object : ApiLibextDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    view.dismissLoading()
                    view.successCancelDeleteAccount(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                        // The same 400/404 error-body parsing as the AstraPay calls, with the same
                        // fallback cases.
                        val responseBody = e.response()?.errorBody()?.string()?.trim().orEmpty()
                        val jObjError: String = runCatching { JSONObject(responseBody).getString("results") }.getOrDefault(e.message.toString())
                        view.failedCancelDeleteAccount(jObjError)
                    } else {
                        view.failedCancelDeleteAccount(e.message.toString())
                    }
                }
            })
        )
    }
}

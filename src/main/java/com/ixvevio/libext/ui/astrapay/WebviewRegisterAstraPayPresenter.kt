/*
 * Turns payment input from the screen into e-wallet invoice requests, sends them through
 * ApiLibextHelper, and routes each result or error back to the view. Each payment method copies
 * shared fields into an InvoiceEwalletRequest, or an InvoiceEwalletRequestWithPromo with a filled
 * promo block, and sets a fixed product code. It then calls payByWallet or payByWalletWithPromo.
 * On success the view opens the e-ticket or receives the response for goToUrl; on failure one
 * shared error ladder picks a server-problem, timeout or message display. Every method first
 * clears one CompositeDisposable, which onDestroy disposes, so a new call cancels the held one.
 */
package com.ixvevio.libext.ui.astrapay

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * view receives every outcome, and the BaseActivity casts below also require it to be a
 * BaseActivity; apiHelper issues the network calls and reports through
 * ApiLibextDataSource.Callback, returning the handle that goes into the container.
 */
class WebviewRegisterAstraPayPresenter(val view: WebviewRegisterAstraPayContract.View,
                                       val apiHelper: ApiLibextHelper): BasePresenter(), WebviewRegisterAstraPayContract.Presenter {

    /**
     * One container holds at most one live request at a time, because each method clears it before
     * adding. onDestroy disposes it.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Builds a non-promo invoice from a reserve request and starts the wallet payment; the result
     * arrives later through the callback, not as a return value.
     */
    override fun payEwalletLockey(request: PayLowkeyReserveRequest) {
        // Clearing disposes any in-flight request, so its callbacks never fire. Only the newest
        // payment call updates the view. The same clear starts every method in this presenter, so
        // calls cancel each other across methods too, except putPaidCart's, which is not held.
        disposable.clear()
        // Shown before the request goes out; in this method both callbacks call dismissLoading
        // before anything else, whether the call succeeds or fails.
        view.showLoading()
        // A new request object for each call, so no field from an earlier payment carries over
        // into this one.
        val invoiceRequest = InvoiceEwalletRequest()
        // The reserve request's price is assigned as is; in the invoice it is called amount.
        invoiceRequest.amount = request.price
        invoiceRequest.source = request.source
        invoiceRequest.bankCode = request.bankCode
        invoiceRequest.transactionCode = request.transactionCode
        // The invoice's type field receives the bank name, not a separate type code.
        invoiceRequest.type = request.bankName
        invoiceRequest.membership_id = request.membershipId
        // Every payment method in this presenter sets this same product code, whichever flow or
        // request type started it.
        invoiceRequest.product_code = "ASTRAPAYWEBVIEW"

        // Keeping the returned handle in the container lets the next clear or onDestroy cancel
        // this call before its callback runs.
        disposable.add(apiHelper.payByWallet(invoiceRequest, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                // When isSuccess is false, the loading indicator is dismissed and no other view
                // method is called, so neither navigation nor an error message follows.
                if (value.isSuccess) {
                    // A plain substring test on results: any text containing OVO anywhere sends
                    // the user to the e-ticket, and anything else passes the whole response to
                    // goToUrl.
                    if (value.results.contains("OVO"))
                        view.goToEticket()
                    else
                        view.goToUrl(value)
                }
            }

            // Exactly one branch runs per error, checked in order: 5xx first, then timeout, then
            // 400 or 404, then everything else.
            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // Examples: 503 shows the server-problem screen; 404 tries the body's results
                // text; 401, 403 or 409 fall to the last branch. A timeout is not an
                // HttpException, so it is caught only by the second test. Any view that is not a
                // BaseActivity makes either cast throw ClassCastException.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    // Only 400 and 404 reach this branch. The error body is read once, so it must
                    // not be read again elsewhere. A missing response or body, a body that is not
                    // a JSON object, or one with no "results" key falls back to
                    // getErrorBodyMessage.
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    // The parsed text wins: a 400 body of {"results":"Insufficient balance"} shows
                    // exactly that text, while {"message":"x"} has no results key, so getString
                    // throws, runCatching yields null and getErrorBodyMessage supplies the
                    // message.
                    view.failedpay(parse ?: getErrorBodyMessage(e))
                } else {
                    // Reached by HTTP codes other than 400, 404 and 5xx, and by non-HTTP failures
                    // other than a socket timeout, for example an unknown host;
                    // getErrorBodyMessage builds the text from the throwable.
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))

    }

    /**
     * Same flow as payEwalletLockey but fed from a CariPromo reserve request: the same fields,
     * product code, success routing and error ladder.
     */
    override fun payEwalletCariPromo(request: PayCariPromoReserveRequest) {
        disposable.clear()
        view.showLoading()
        val invoiceRequest = InvoiceEwalletRequest()
        invoiceRequest.amount = request.price
        invoiceRequest.source = request.source
        invoiceRequest.bankCode = request.bankCode
        invoiceRequest.transactionCode = request.transactionCode
        invoiceRequest.type = request.bankName
        invoiceRequest.membership_id = request.membershipId
        invoiceRequest.product_code = "ASTRAPAYWEBVIEW"

        // The handle is held the same way, so this request is cancelled by any later call in this
        // presenter except putPaidCart's effect on nothing.
        disposable.add(apiHelper.payByWallet(invoiceRequest, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if (value.isSuccess) {
                    if (value.results.contains("OVO"))
                        view.goToEticket()
                    else
                        view.goToUrl(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    // Same 400/404 parsing as payEwalletLockey, with getErrorBodyMessage as the
                    // fallback when parsing yields null.
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    view.failedpay(parse ?: getErrorBodyMessage(e))
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Promo variant of payEwalletLockey: the same base fields go into an
     * InvoiceEwalletRequestWithPromo, a promo block is added, and the call goes through
     * payByWalletWithPromo.
     */
    override fun payEwalletLockeyWithPromo(request: PayLowkeyReserveRequest) {
        disposable.clear()
        view.showLoading()
        var invoiceRequest = InvoiceEwalletRequestWithPromo()
        invoiceRequest.amount = request.price
        invoiceRequest.source = request.source
        invoiceRequest.bankCode = request.bankCode
        invoiceRequest.transactionCode = request.transactionCode
        invoiceRequest.type = request.bankName
        invoiceRequest.membership_id = request.membershipId
        invoiceRequest.product_code = "ASTRAPAYWEBVIEW"
        // promo is dereferenced directly, so the request object already provides it; this method
        // only fills its six fields from the reserve request.
        invoiceRequest.promo.customer_email = request.customer_email
        invoiceRequest.promo.promo_id = request.promo_id
        invoiceRequest.promo.transaction_type = request.transaction_type
        invoiceRequest.promo.package_id = request.package_id
        invoiceRequest.promo.payment_method_id = request.payment_method_id
        // Copied unchanged; nothing here compares minimum_amount with amount, so any such check
        // happens outside this presenter.
        invoiceRequest.promo.minimum_amount = request.minimum_amount


        // Promo invoices use the promo endpoint, but the success routing and the error ladder are
        // identical to the non-promo flows.
        disposable.add(apiHelper.payByWalletWithPromo(invoiceRequest, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if (value.isSuccess) {
                    if (value.results.contains("OVO"))
                        view.goToEticket()
                    else
                        view.goToUrl(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    view.failedpay(parse ?: getErrorBodyMessage(e))
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Promo variant of payEwalletCariPromo; it fills the request exactly as
     * payEwalletLockeyWithPromo does, only from a CariPromo reserve request.
     */
    override fun payEwalletCariPromoWithPromo(request: PayCariPromoReserveRequest) {
        disposable.clear()
        view.showLoading()
        var invoiceRequest = InvoiceEwalletRequestWithPromo()
        invoiceRequest.amount = request.price
        invoiceRequest.source = request.source
        invoiceRequest.bankCode = request.bankCode
        invoiceRequest.transactionCode = request.transactionCode
        invoiceRequest.type = request.bankName
        invoiceRequest.membership_id = request.membershipId
        invoiceRequest.product_code = "ASTRAPAYWEBVIEW"
        invoiceRequest.promo.customer_email = request.customer_email
        invoiceRequest.promo.promo_id = request.promo_id
        invoiceRequest.promo.transaction_type = request.transaction_type
        invoiceRequest.promo.package_id = request.package_id
        invoiceRequest.promo.payment_method_id = request.payment_method_id
        invoiceRequest.promo.minimum_amount = request.minimum_amount

        disposable.add(apiHelper.payByWalletWithPromo(invoiceRequest, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if (value.isSuccess) {
                    if (value.results.contains("OVO"))
                        view.goToEticket()
                    else
                        view.goToUrl(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // The same ladder as the other payment flows, so a change to error handling has to
                // be repeated in each copy to keep the flows consistent.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    view.failedpay(parse ?: getErrorBodyMessage(e))
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Membership payment without promo; it differs from the reserve flows only in where the amount
     * comes from.
     */
    override fun payEwallet4w(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val invoiceRequest = InvoiceEwalletRequest()
        // PayMembershipRequest.price goes through toInt before it becomes amount, while the
        // reserve requests assign price directly; if price is a floating type the fraction is
        // dropped, e.g. 49999.9 becomes 49999.
        invoiceRequest.amount = request.price.toInt()
        invoiceRequest.source = request.source
        invoiceRequest.bankCode = request.bankCode
        invoiceRequest.transactionCode = request.transactionCode
        invoiceRequest.type = request.bankName
        invoiceRequest.membership_id = request.membershipId
        invoiceRequest.product_code = "ASTRAPAYWEBVIEW"

        disposable.add(apiHelper.payByWallet(invoiceRequest, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if (value.isSuccess) {
                    if (value.results.contains("OVO"))
                        view.goToEticket()
                    else
                        view.goToUrl(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    view.failedpay(parse ?: getErrorBodyMessage(e))
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))

    }

    /**
     * Membership payment with promo: the toInt amount of payEwallet4w combined with the promo
     * block of the promo variants.
     */
    override fun payEwallet4wWithPromo(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        var invoiceRequest = InvoiceEwalletRequestWithPromo()
        invoiceRequest.amount = request.price.toInt()
        invoiceRequest.source = request.source
        invoiceRequest.bankCode = request.bankCode
        invoiceRequest.transactionCode = request.transactionCode
        invoiceRequest.type = request.bankName
        invoiceRequest.membership_id = request.membershipId
        invoiceRequest.product_code = "ASTRAPAYWEBVIEW"
        // The promo fields come from the membership request under the same names as in the reserve
        // requests, so the same promo block is built for either source.
        invoiceRequest.promo.customer_email = request.customer_email
        invoiceRequest.promo.promo_id = request.promo_id
        invoiceRequest.promo.transaction_type = request.transaction_type
        invoiceRequest.promo.package_id = request.package_id
        invoiceRequest.promo.payment_method_id = request.payment_method_id
        invoiceRequest.promo.minimum_amount = request.minimum_amount

        disposable.add(apiHelper.payByWalletWithPromo(invoiceRequest, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if (value.isSuccess) {
                    if (value.results.contains("OVO"))
                        view.goToEticket()
                    else
                        view.goToUrl(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    view.failedpay(parse ?: getErrorBodyMessage(e))
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))

    }

    /**
     * Body matches payEwallet4w line for line, so both send an identical invoice for the same
     * input and differ only in which contract method the screen calls.
     */
    override fun paySubscription2wEwallet(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val invoiceRequest = InvoiceEwalletRequest()
        invoiceRequest.amount = request.price.toInt()
        invoiceRequest.source = request.source
        invoiceRequest.bankCode = request.bankCode
        invoiceRequest.transactionCode = request.transactionCode
        invoiceRequest.type = request.bankName
        invoiceRequest.membership_id = request.membershipId
        invoiceRequest.product_code = "ASTRAPAYWEBVIEW"

        disposable.add(apiHelper.payByWallet(invoiceRequest, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if (value.isSuccess) {
                    if (value.results.contains("OVO"))
                        view.goToEticket()
                    else
                        view.goToUrl(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    view.failedpay(parse ?: getErrorBodyMessage(e))
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Body matches payEwallet4wWithPromo line for line, including the toInt conversion and the
     * promo endpoint.
     */
    override fun paySubscription2wEwalletPromo(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        var invoiceRequest = InvoiceEwalletRequestWithPromo()
        invoiceRequest.amount = request.price.toInt()
        invoiceRequest.source = request.source
        invoiceRequest.bankCode = request.bankCode
        invoiceRequest.transactionCode = request.transactionCode
        invoiceRequest.type = request.bankName
        invoiceRequest.membership_id = request.membershipId
        invoiceRequest.product_code = "ASTRAPAYWEBVIEW"
        invoiceRequest.promo.customer_email = request.customer_email
        invoiceRequest.promo.promo_id = request.promo_id
        invoiceRequest.promo.transaction_type = request.transaction_type
        invoiceRequest.promo.package_id = request.package_id
        invoiceRequest.promo.payment_method_id = request.payment_method_id
        invoiceRequest.promo.minimum_amount = request.minimum_amount

        disposable.add(apiHelper.payByWalletWithPromo(invoiceRequest, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if (value.isSuccess) {
                    if (value.results.contains("OVO"))
                        view.goToEticket()
                    else
                        view.goToUrl(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    view.failedpay(parse ?: getErrorBodyMessage(e))
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Builds the invoice from an InvoiceRequestLibext, whose amount field is copied directly
     * instead of a price; everything else follows payEwalletLockey.
     */
    override fun getUrlEwalletInvoice(request: InvoiceRequestLibext) {
        disposable.clear()
        view.showLoading()
        val invoiceRequest = InvoiceEwalletRequest()
        invoiceRequest.amount = request.amount
        invoiceRequest.source = request.source
        invoiceRequest.bankCode = request.bankCode
        invoiceRequest.transactionCode = request.transactionCode
        invoiceRequest.type = request.bankName
        invoiceRequest.membership_id = request.membershipId
        invoiceRequest.product_code = "ASTRAPAYWEBVIEW"

        disposable.add(apiHelper.payByWallet(invoiceRequest, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if (value.isSuccess) {
                    if (value.results.contains("OVO"))
                        view.goToEticket()
                    else
                        view.goToUrl(value)
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    view.failedpay(parse ?: getErrorBodyMessage(e))
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Fetches the AstraPay registration data. Unlike the payment flows it calls neither
     * showLoading nor dismissLoading in any path.
     */
    override fun getRegisterUrlAstraPay() {
        // Clearing here also cancels a payment request that is still pending, so that request's
        // success or failure callback is never delivered.
        disposable.clear()

        disposable.add(apiHelper.registerUrlAstraPay(object : ApiLibextDataSource.Callback<ResponseRegisterAstraPay> {
            override fun onSuccess(value: ResponseRegisterAstraPay) {
                // The whole response goes to the view with no success flag checked here, unlike
                // the payment flows, which test isSuccess first.
                view.successGetRegisterAstraPay(value)
            }

            override fun onFailure(e: Throwable) {
                // The same ladder as the payment flows, except that message errors go to
                // failedRegisterAstraPay instead of failedpay.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    // The same 400/404 body parsing as the payment flows applies, with the
                    // exception message as the fallback.
                    view.failedRegisterAstraPay(parse ?: e.message.toString())
                } else {
                    // e.message.toString() turns a missing message into the text "null", for
                    // example for an exception thrown without a message.
                    view.failedRegisterAstraPay(e.message.toString())
                }
            }
        }))
    }

    /**
     * Reports the cart status after payment. The clear here also cancels any payment request still
     * running. The request itself is not held in the container: the screen asks for it as it
     * finishes, and the cart must still be marked paid after the screen is destroyed.
     */
    override fun putPaidCart(status: String) {
        disposable.clear()
        view.showLoading()
        // The returned value is not kept, so neither a later clear nor onDestroy cancels this
        // call, and either callback can still reach view, including the BaseActivity casts.
        apiHelper.putPaidCart(status, object : ApiLibextDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                view.dismissLoading()
                // Only the response's message text is passed on; the view receives no other field
                // of it.
                view.successPutPaidCart(value.message)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && (e.code() == 400 || e.code() == 404)) {
                    val parse = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                    // 400/404 bodies are parsed as in the payment flows; the fallback is the
                    // exception message, which becomes "null" when absent.
                    view.failedPutPaidCart(parse ?: e.message.toString())
                } else {
                    view.failedPutPaidCart(e.message.toString())
                }
            }
        })
    }

    // Ends the request still out once the screen is destroyed, so no answer reaches it.
    override fun onDestroy() {
        // Unlike clear, dispose leaves the container disposed for good: RxJava disposes any handle
        // added afterwards at once, so a payment or registration call made after this is cancelled
        // before it can report.
        disposable.dispose()
    }
}

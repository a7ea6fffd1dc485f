/*
 * Turns several kinds of payment request into e-wallet invoice calls and sends the outcome back to
 * the view. Each pay method copies the request's fields into an InvoiceEwalletRequest or its promo
 * variant, clears the shared CompositeDisposable, shows loading, then adds the new API
 * subscription. On success the result text decides between opening the e-ticket and opening a URL.
 * On failure the exception type and HTTP status decide between a server-problem screen, a timeout
 * screen and a failedpay message. getPhoneNumberAstraPay follows the same clear, load, subscribe
 * order but reports fewer kinds of error.
 */
package com.ixvevio.libext.activity.lockey.order_input_number

import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.response.ResponsePhoneNumberAstraPay
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.getErrorBodyMessage

import io.reactivex.disposables.CompositeDisposable

import java.net.SocketTimeoutException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * view is cast to BaseActivity for server-error and timeout failures, so the object passed as view
 * must be a BaseActivity; otherwise those branches throw ClassCastException.
 */
class InputPhoneNumberPresenter(val view: InputPhoneNumberContract.View, val apiHelper: ApiLibextHelper): BasePresenter(), InputPhoneNumberContract.Presenter {

    /**
     * One composite holds the single in-flight request of every method here; each method clears it
     * before adding its own subscription.
     */
    private var disposable = CompositeDisposable()

    override fun payEwalletLockey(request: PayLowkeyReserveRequest) {
        // clear() disposes any earlier subscription, so an older request's callbacks stop firing
        // once a new request starts. Unlike dispose(), it leaves the composite usable, so the add
        // below still works.
        disposable.clear()
        view.showLoading()
        val data = InvoiceEwalletRequest()
        // Here the request's price is assigned directly; the membership methods convert price with
        // toInt() instead.
        data.amount = request.price
        data.source = request.source
        data.bankCode = request.bankCode
        data.transactionCode = request.transactionCode
        // The invoice's type field takes the request's bankName, not a separate type value.
        data.type = request.bankName
        data.membership_id = request.membershipId
        // Every request built in this file carries this same fixed product_code.
        data.product_code = "ASTRAPAYWEBVIEW"
        // The disposable returned by payByWallet is kept so the next call's clear() can cancel it.
        disposable.add(apiHelper.payByWallet(data, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                // When isSuccess is false, the only visible effect is the dismissed loading
                // indicator; no navigation or error message follows.
                if(value.isSuccess) {
                    // results must be non-null whenever isSuccess is true, because !! throws
                    // otherwise. The check is a case-sensitive substring match: any results text
                    // containing "OVO" opens the e-ticket, while lowercase "ovo" falls through to
                    // goToUrl.
                    if(value.results!!.contains("OVO")) {
                        view.goToEticket()
                    } else {
                        // The whole response is passed on, so the view reads the URL from it.
                        view.goToUrl(value)
                    }
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // Branch order matters. Any HTTP status of 500 or above, e.g. 503, shows the
                // server-problem screen. A timeout shows the timeout screen. Only 400 and 404 go
                // on to parse the body. Every other status (e.g. 401 or 422) and every other
                // exception reaches the final else.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && e.code() == 404 ||
                    e is HttpException && e.code() == 400){

                    // The error body is read as a string here. A missing response or body yields
                    // null.
                    val body = e.response()?.errorBody()?.string()
                    val message = try {
                        // A null body becomes empty text, which JSONObject rejects, so that case
                        // also lands in the catch below. A body such as {"results":"Insufficient
                        // balance"} yields "Insufficient balance" as the message.
                        val jsonObj = JSONObject(body.orEmpty().trim())
                        jsonObj.getString("results")
                    } catch (ex: Exception) {
                        // Reached when the body is not a JSON object or has no "results" key,
                        // since getString throws JSONException when the key is absent.
                        getErrorBodyMessage(e)
                    }

                    // The message comes either from the server's "results" field or from the
                    // fallback helper.
                    view.failedpay(message)
                } else {
                    // The same helper covers all remaining failures, including non-HTTP exceptions
                    // other than timeouts.
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Same flow as payEwalletLockey, but it sends the promo-aware request to payByWalletWithPromo.
     */
    override fun payEwalletLockeyWithPromo(request: PayLowkeyReserveRequest) {
        disposable.clear()
        view.showLoading()
        val data = InvoiceEwalletRequestWithPromo()
        data.amount = request.price
        data.source = request.source
        data.bankCode = request.bankCode
        data.transactionCode = request.transactionCode
        data.type = request.bankName
        data.membership_id = request.membershipId
        data.product_code = "ASTRAPAYWEBVIEW"
        // data.promo is written without a null check, so the promo object must already exist after
        // InvoiceEwalletRequestWithPromo is constructed.
        data.promo.customer_email = request.customer_email
        data.promo.promo_id = request.promo_id
        data.promo.transaction_type = request.transaction_type
        data.promo.package_id = request.package_id
        data.promo.payment_method_id = request.payment_method_id
        // minimum_amount is copied as given; nothing here compares it with amount.
        data.promo.minimum_amount = request.minimum_amount
        // The promo endpoint's response goes through the same OVO/URL routing as the plain wallet
        // call.
        disposable.add(apiHelper.payByWalletWithPromo(data, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if(value.isSuccess) {
                    if(value.results!!.contains("OVO")) {
                        view.goToEticket()
                    } else {
                        view.goToUrl(value)
                    }
                }
            }

            // Error mapping matches the non-promo call: 5xx, then timeout, then parsed 400/404
            // bodies, then the generic message.
            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && e.code() == 404 ||
                    e is HttpException && e.code() == 400){

                    // The body is read only on 400 or 404, after the 5xx and timeout branches have
                    // been ruled out.
                    val body = e.response()?.errorBody()?.string()
                    val message = try {
                        val jsonObj = JSONObject(body.orEmpty().trim())
                        jsonObj.getString("results")
                    } catch (ex: Exception) {
                        getErrorBodyMessage(e)
                    }

                    view.failedpay(message)
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Builds the plain wallet invoice from a PayMembershipRequest rather than a
     * PayLowkeyReserveRequest.
     */
    override fun payEwallet4w(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val data = InvoiceEwalletRequest()
        // price goes through toInt() to fill amount, unlike the lockey methods, which assign price
        // directly.
        data.amount = request.price.toInt()
        data.source = request.source
        data.bankCode = request.bankCode
        data.transactionCode = request.transactionCode
        data.type = request.bankName
        data.membership_id = request.membershipId
        data.product_code = "ASTRAPAYWEBVIEW"
        // Uses the same payByWallet endpoint as payEwalletLockey, so both paths share the same
        // response handling.
        disposable.add(apiHelper.payByWallet(data, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if(value.isSuccess) {
                    if(value.results!!.contains("OVO")) {
                        view.goToEticket()
                    } else {
                        view.goToUrl(value)
                    }
                }
            }

            // Any status other than 400, 404 or 5xx, such as 403, goes straight to
            // getErrorBodyMessage without parsing the body.
            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && e.code() == 404 ||
                    e is HttpException && e.code() == 400){

                    val body = e.response()?.errorBody()?.string()
                    val message = try {
                        val jsonObj = JSONObject(body.orEmpty().trim())
                        jsonObj.getString("results")
                    } catch (ex: Exception) {
                        getErrorBodyMessage(e)
                    }

                    view.failedpay(message)
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Promo variant of payEwallet4w: amount comes from price via toInt(), and the promo fields are
     * copied from the membership request.
     */
    override fun payEwallet4wWithPromo(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val data = InvoiceEwalletRequestWithPromo()
        data.amount = request.price.toInt()
        data.source = request.source
        data.bankCode = request.bankCode
        data.transactionCode = request.transactionCode
        data.type = request.bankName
        data.membership_id = request.membershipId
        data.product_code = "ASTRAPAYWEBVIEW"
        data.promo.customer_email = request.customer_email
        data.promo.promo_id = request.promo_id
        data.promo.transaction_type = request.transaction_type
        data.promo.package_id = request.package_id
        data.promo.payment_method_id = request.payment_method_id
        data.promo.minimum_amount = request.minimum_amount
        // Sent to payByWalletWithPromo; results are routed the same way as in the other promo
        // method.
        disposable.add(apiHelper.payByWalletWithPromo(data, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if(value.isSuccess) {
                    if(value.results!!.contains("OVO")) {
                        view.goToEticket()
                    } else {
                        view.goToUrl(value)
                    }
                }
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // A 500 response never reaches body parsing, because the >= 500 test comes first.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && e.code() == 404 ||
                    e is HttpException && e.code() == 400){

                    val body = e.response()?.errorBody()?.string()
                    val message = try {
                        val jsonObj = JSONObject(body.orEmpty().trim())
                        jsonObj.getString("results")
                    } catch (ex: Exception) {
                        getErrorBodyMessage(e)
                    }

                    view.failedpay(message)
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Builds exactly the same invoice fields as payEwallet4w from a PayMembershipRequest and calls
     * the same endpoint.
     */
    override fun paySubscription2wEwallet(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val data = InvoiceEwalletRequest()
        // The toInt() conversion matches the other membership-based methods.
        data.amount = request.price.toInt()
        data.source = request.source
        data.bankCode = request.bankCode
        data.transactionCode = request.transactionCode
        data.type = request.bankName
        data.membership_id = request.membershipId
        data.product_code = "ASTRAPAYWEBVIEW"
        disposable.add(apiHelper.payByWallet(data, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if(value.isSuccess) {
                    if(value.results!!.contains("OVO")) {
                        view.goToEticket()
                    } else {
                        view.goToUrl(value)
                    }
                }
            }

            // Failure handling is identical to the other payment methods here; a timeout never
            // produces a failedpay call.
            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && e.code() == 404 ||
                    e is HttpException && e.code() == 400){

                    val body = e.response()?.errorBody()?.string()
                    val message = try {
                        val jsonObj = JSONObject(body.orEmpty().trim())
                        jsonObj.getString("results")
                    } catch (ex: Exception) {
                        getErrorBodyMessage(e)
                    }

                    view.failedpay(message)
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Promo counterpart of paySubscription2wEwallet; the field mapping matches
     * payEwallet4wWithPromo.
     */
    override fun paySubscription2wEwalletPromo(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val data = InvoiceEwalletRequestWithPromo()
        data.amount = request.price.toInt()
        data.source = request.source
        data.bankCode = request.bankCode
        data.transactionCode = request.transactionCode
        data.type = request.bankName
        data.membership_id = request.membershipId
        data.product_code = "ASTRAPAYWEBVIEW"
        data.promo.customer_email = request.customer_email
        data.promo.promo_id = request.promo_id
        data.promo.transaction_type = request.transaction_type
        data.promo.package_id = request.package_id
        data.promo.payment_method_id = request.payment_method_id
        data.promo.minimum_amount = request.minimum_amount
        // The returned disposable replaces whatever the earlier clear() removed.
        disposable.add(apiHelper.payByWalletWithPromo(data, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if(value.isSuccess) {
                    if(value.results!!.contains("OVO")) {
                        view.goToEticket()
                    } else {
                        view.goToUrl(value)
                    }
                }
            }

            // For a 400 with a JSON body lacking "results", the catch falls back to
            // getErrorBodyMessage.
            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && e.code() == 404 ||
                    e is HttpException && e.code() == 400){

                    val body = e.response()?.errorBody()?.string()
                    val message = try {
                        val jsonObj = JSONObject(body.orEmpty().trim())
                        jsonObj.getString("results")
                    } catch (ex: Exception) {
                        getErrorBodyMessage(e)
                    }

                    view.failedpay(message)
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }

    /**
     * Builds the wallet invoice from an InvoiceRequestLibext, whose amount field is used in place
     * of a price.
     */
    override fun getUrlEwalletInvoice(request: InvoiceRequestLibext) {
        disposable.clear()
        view.showLoading()
        val data = InvoiceEwalletRequest()
        data.amount = request.amount
        data.source = request.source
        data.bankCode = request.bankCode
        data.transactionCode = request.transactionCode
        data.type = request.bankName
        data.membership_id = request.membershipId
        data.product_code = "ASTRAPAYWEBVIEW"
        // Despite the method name, it calls the same payByWallet endpoint and may open the
        // e-ticket instead of a URL when results contains "OVO".
        disposable.add(apiHelper.payByWallet(data, object : ApiLibextDataSource.Callback<StringResponse> {
            override fun onSuccess(value: StringResponse) {
                view.dismissLoading()
                if(value.isSuccess) {
                    if(value.results!!.contains("OVO")) {
                        view.goToEticket()
                    } else {
                        view.goToUrl(value)
                    }
                }
            }

            // A 404 whose body parses to {"results": ...} reports that text through failedpay.
            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && e.code() == 404 ||
                    e is HttpException && e.code() == 400){

                    // errorBody() is read once here; the value is kept in body for parsing.
                    val body = e.response()?.errorBody()?.string()
                    val message = try {
                        val jsonObj = JSONObject(body.orEmpty().trim())
                        jsonObj.getString("results")
                    } catch (ex: Exception) {
                        getErrorBodyMessage(e)
                    }

                    view.failedpay(message)
                } else {
                    view.failedpay(getErrorBodyMessage(e))
                }
            }
        }))
    }


    /**
     * type is forwarded unchanged to the phone-number lookup. Calling this also cancels any
     * payment request still in flight, since it shares the same composite.
     */
    override fun getPhoneNumberAstraPay(type: String) {
        disposable.clear()
        view.showLoading()
        disposable.add(apiHelper.getPhoneNumberAstraPay(type, object : ApiLibextDataSource.Callback<ResponsePhoneNumberAstraPay> {
            override fun onSuccess(value: ResponsePhoneNumberAstraPay) {
                view.dismissLoading()
                // The whole response is handed over, so the view extracts the phone number itself.
                view.successGetPhoneNumber(value)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                // Only 5xx and timeout failures show a screen. Any other failure, including 400 or
                // 404, just dismisses loading with no message.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                }
            }
        }))
    }
}

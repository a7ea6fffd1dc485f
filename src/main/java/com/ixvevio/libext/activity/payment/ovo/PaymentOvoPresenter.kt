/*
 * Sends e-wallet payment, phone-number lookup and cart-status requests for a payment screen, and
 * passes each outcome to PaymentOvoContract.View. Each pay method copies fields from its request
 * object into an InvoiceEwalletRequest, or into an InvoiceEwalletRequestWithPromo that carries a
 * nested promo block. It hands that model to one of the ApiLibextHelper calls and adds the
 * returned disposable to one shared CompositeDisposable. Most methods clear that container first
 * and wrap the call in showLoading and dismissLoading. The callbacks turn a success into
 * goToEticket and sort failures by exception type and HTTP code into server-problem, timeout or
 * failure-message views.
 */
package com.ixvevio.libext.activity.payment.ovo

import com.google.gson.Gson
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.InvoiceRequestLibext
import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.PayMembershipRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponsePhoneNumberAstraPay
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.getErrorBodyMessage
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * view receives every outcome. It must also be a BaseActivity, because the 5xx and timeout
 * branches cast it to one and the cast throws for any other implementation. apiHelper performs the
 * requests and reports back through the Callback objects built in each method.
 */
class PaymentOvoPresenter(val view: PaymentOvoContract.View, val apiHelper: ApiLibextHelper) :
    BasePresenter(), PaymentOvoContract.Presenter {

    /**
     * Shared by all methods and holds the subscription of the latest request. Every method except
     * getUrlEwalletWithPromo clears it before adding its own subscription.
     */
    private var disposable = CompositeDisposable()

    /**
     * Payment path for a PayLowkeyReserveRequest without promo. The payload is an
     * InvoiceEwalletRequest sent through payByWalletOvo, and only a response status of "200" moves
     * the screen on.
     */
    override fun payEwalletLockey(request: PayLowkeyReserveRequest) {
        // clear() disposes every subscription added by earlier calls but leaves the container
        // usable. Starting a second payment therefore drops the first one's pending callbacks, so
        // only one outcome reaches the view.
        disposable.clear()
        view.showLoading()
        // A fresh model is built per call, so no field from an earlier payment carries over.
        val payModel = InvoiceEwalletRequest()
        payModel.amount = request.price
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        // type receives the bank name. Every pay method maps it this way except
        // getUrlEwalletWithPromo, which copies request.type.
        payModel.type = request.bankName
        payModel.membership_id = request.membershipId
        payModel.phone_number = request.phone_number

        // The disposable returned by the helper is what the next clear() disposes.
        disposable.add(
            apiHelper.payByWalletOvo(
                payModel, object : ApiLibextDataSource.Callback<Response> {

                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        // status is compared as the text "200". Any other status, such as "201",
                        // only dismisses the loading view and shows neither the e-ticket nor a
                        // message.
                        if (value.status.equals("200")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        // The order of the branches matters. A 503 is an HttpException, so the
                        // first branch must catch it before the code checks below. A
                        // SocketTimeoutException is not an HttpException, so it needs its own
                        // branch.
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            // This branch is reached only after the 5xx and timeout checks. For
                            // example, a 400 with body {"results":"Insufficient balance"} calls
                            // failedpay("Insufficient balance"), while a 401 or 409 skips this
                            // branch and goes to else.
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                // For 400/404 the "results" string of the error body is shown; a
                                // body that is not such JSON falls back to getErrorBodyMessage.
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                view.failedpay(results ?: e.getErrorBodyMessage())
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )
    }

    /**
     * Same flow as payEwalletLockey, with a PayCariPromoReserveRequest as the source. Both send
     * through payByWalletOvo and handle results identically.
     */
    override fun payEwalletCariPromo(request: PayCariPromoReserveRequest) {
        disposable.clear()
        view.showLoading()
        val payModel = InvoiceEwalletRequest()
        payModel.amount = request.price
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        payModel.type = request.bankName
        payModel.membership_id = request.membershipId
        payModel.phone_number = request.phone_number

        disposable.add(
            apiHelper.payByWalletOvo(
                payModel, object : ApiLibextDataSource.Callback<Response> {

                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        if (value.status.equals("200")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                view.failedpay(results ?: e.getErrorBodyMessage())
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )
    }

    /**
     * Promo variant of payEwalletLockey. It builds an InvoiceEwalletRequestWithPromo and sends it
     * through payByWalletWithPromoOvo, with the same success and failure handling.
     */
    override fun payEwalletLockeyWithPromo(request: PayLowkeyReserveRequest) {
        disposable.clear()
        view.showLoading()
        val payModel = InvoiceEwalletRequestWithPromo()
        payModel.amount = request.price
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        payModel.type = request.bankName
        payModel.membership_id = request.membershipId
        payModel.phone_number = request.phone_number
        // promo is a nested object written field by field in place, not replaced. The promo fields
        // come straight from the request with no defaults.
        payModel.promo.customer_email = request.customer_email
        payModel.promo.promo_id = request.promo_id
        payModel.promo.transaction_type = request.transaction_type
        payModel.promo.package_id = request.package_id
        payModel.promo.payment_method_id = request.payment_method_id
        payModel.promo.minimum_amount = request.minimum_amount
        // promo_code sits on the top-level model, beside the promo block.
        payModel.promo_code = request.promoCode


        disposable.add(
            apiHelper.payByWalletWithPromoOvo(
                payModel, object : ApiLibextDataSource.Callback<Response> {

                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        if (value.status.equals("200")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                view.failedpay(results ?: e.getErrorBodyMessage())
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )
    }

    /**
     * Matches payEwalletLockeyWithPromo except for the request type and the extra caripromoIds
     * written into the promo block.
     */
    override fun payEwalletCariPromoWithPromo(request: PayCariPromoReserveRequest) {
        disposable.clear()
        view.showLoading()
        val payModel = InvoiceEwalletRequestWithPromo()
        payModel.amount = request.price
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        payModel.type = request.bankName
        payModel.membership_id = request.membershipId
        payModel.phone_number = request.phone_number
        payModel.promo.customer_email = request.customer_email
        payModel.promo.promo_id = request.promo_id
        payModel.promo.transaction_type = request.transaction_type
        payModel.promo.package_id = request.package_id
        payModel.promo.payment_method_id = request.payment_method_id
        payModel.promo.minimum_amount = request.minimum_amount
        // This is the only pay method that fills caripromoIds.
        payModel.promo.caripromoIds = request.caripromoIds
        payModel.promo_code = request.promoCode


        disposable.add(
            apiHelper.payByWalletWithPromoOvo(
                payModel, object : ApiLibextDataSource.Callback<Response> {

                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        if (value.status.equals("200")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                view.failedpay(results ?: e.getErrorBodyMessage())
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )
    }

    /**
     * Membership payment without promo. It shares the payByWalletOvo endpoint and callback
     * handling with the reserve payments.
     */
    override fun payEwallet4w(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val payModel = InvoiceEwalletRequest()
        // For membership requests, price needs toInt() to fit amount, whereas the reserve requests
        // assign price directly.
        payModel.amount = request.price.toInt()
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        payModel.type = request.bankName
        payModel.membership_id = request.membershipId
        payModel.phone_number = request.phone_number

        disposable.add(
            apiHelper.payByWalletOvo(
                payModel, object : ApiLibextDataSource.Callback<Response> {

                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        if (value.status.equals("200")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                view.failedpay(results ?: e.getErrorBodyMessage())
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )
    }

    /**
     * Membership payment with promo. It is the only method that uses payByWalletWithPromo and a
     * StringResponse callback.
     */
    override fun payEwallet4wWithPromo(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val payModel = InvoiceEwalletRequestWithPromo()
        payModel.amount = request.price.toInt()
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        payModel.type = request.bankName
        payModel.membership_id = request.membershipId
        payModel.phone_number = request.phone_number
        payModel.promo.customer_email = request.customer_email
        payModel.promo.promo_id = request.promo_id
        payModel.promo.transaction_type = request.transaction_type
        payModel.promo.package_id = request.package_id
        payModel.promo.payment_method_id = request.payment_method_id
        payModel.promo.minimum_amount = request.minimum_amount
        payModel.promo_code = request.promoCode

        // This endpoint returns a StringResponse, so success is judged by isSuccess and results
        // rather than by a status field.
        disposable.add(
            apiHelper.payByWalletWithPromo(
                payModel, object : ApiLibextDataSource.Callback<StringResponse> {

                    override fun onSuccess(value: StringResponse) {
                        view.dismissLoading()
                        // Both conditions must hold. For example, isSuccess with results "Paid via
                        // OVO" opens the e-ticket, while isSuccess with results "Paid" only
                        // dismisses the loading view. The contains check is case-sensitive.
                        if (value.isSuccess && value.results.contains("OVO")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                view.failedpay(results ?: e.getErrorBodyMessage())
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )
    }

    /**
     * Same model and endpoint as payEwallet4w. Only the contract method name differs.
     */
    override fun paySubscription2wEwallet(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val payModel = InvoiceEwalletRequest()
        payModel.amount = request.price.toInt()
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        payModel.type = request.bankName
        payModel.membership_id = request.membershipId
        payModel.phone_number = request.phone_number

        disposable.add(
            apiHelper.payByWalletOvo(
                payModel, object : ApiLibextDataSource.Callback<Response> {

                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        if (value.status.equals("200")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                view.failedpay(results ?: e.getErrorBodyMessage())
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )
    }

    /**
     * Promo payment for PayMembershipRequest through payByWalletWithPromoOvo. Its success is
     * judged by status "200", unlike payEwallet4wWithPromo.
     */
    override fun paySubscription2wEwalletPromo(request: PayMembershipRequest) {
        disposable.clear()
        view.showLoading()
        val payModel = InvoiceEwalletRequestWithPromo()
        payModel.amount = request.price.toInt()
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        payModel.type = request.bankName
        payModel.membership_id = request.membershipId
        payModel.phone_number = request.phone_number
        payModel.promo.customer_email = request.customer_email
        payModel.promo.promo_id = request.promo_id
        payModel.promo.transaction_type = request.transaction_type
        payModel.promo.package_id = request.package_id
        payModel.promo.payment_method_id = request.payment_method_id
        payModel.promo.minimum_amount = request.minimum_amount
        payModel.promo_code = request.promoCode

        // The promo model built above goes to the same endpoint as the reserve promo payments.
        disposable.add(
            apiHelper.payByWalletWithPromoOvo(
                payModel, object : ApiLibextDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        if (value.status.equals("200")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                view.failedpay(results ?: e.getErrorBodyMessage())
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )
    }

    /**
     * Uses the same payload shape, endpoint and callbacks as the pay methods. The only difference
     * is that the amount comes from request.amount, not from a price field.
     */
    override fun getUrlEwalletInvoice(request: InvoiceRequestLibext) {
        disposable.clear()
        view.showLoading()
        val payModel = InvoiceEwalletRequest()
        payModel.amount = request.amount
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        payModel.type = request.bankName
        payModel.membership_id = request.membershipId
        payModel.phone_number = request.phone_number

        disposable.add(
            apiHelper.payByWalletOvo(
                payModel, object : ApiLibextDataSource.Callback<Response> {

                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        if (value.status.equals("200")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                view.failedpay(results ?: e.getErrorBodyMessage())
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )
    }

    /**
     * Unlike every other method, this one neither clears the shared container nor shows or
     * dismisses loading. Earlier subscriptions stay active, and this call's callbacks leave the
     * loading state untouched.
     */
    override fun getUrlEwalletWithPromo(request: InvoiceRequestLibext) {
        val payModel = InvoiceEwalletRequestWithPromo()
        payModel.amount = request.amount
        payModel.source = request.source
        payModel.bankCode = request.bankCode
        payModel.transactionCode = request.transactionCode
        // Here type comes from request.type rather than bankName. phone_number is not set and
        // keeps whatever value the model starts with.
        payModel.type = request.type
        payModel.membership_id = request.membershipId
        // request.promo may be null. Each promo field then falls back to an empty string, or 0 for
        // minimum_amount. A null promo therefore still sends a complete promo block.
        payModel.promo.customer_email = request.promo?.customer_email?:""
        payModel.promo.promo_id = request.promo?.promo_id?:""
        // transaction_type is the fixed text "MotoPay" whatever the request holds.
        payModel.promo.transaction_type = "MotoPay"
        payModel.promo.package_id = request.promo?.package_id?:""
        payModel.promo.payment_method_id = request.promo?.payment_method_id?:""
        payModel.promo.minimum_amount = request.promo?.minimum_amount?:0
        payModel.promo_code = request.promo_code
        // This is the only use of payByWalletDefaultWithPromo.
        disposable.add(
            apiHelper.payByWalletDefaultWithPromo(
                payModel, object : ApiLibextDataSource.Callback<Response> {
                    // Success handling matches the pay methods: only status "200" opens the
                    // e-ticket, and there is no loading view to dismiss.
                    override fun onSuccess(value: Response) {
                        if (value.status.equals("200")) {
                            view.goToEticket()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        // The 5xx and timeout checks run first. Every remaining HttpException,
                        // including 400, 401 and 404, goes to the Gson branch rather than to a
                        // results lookup.
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException -> {
                                // any other HTTP error: the error body is parsed as a Response
                                val errorResponse = e.response()
                                val responseBody = errorResponse?.errorBody()
                                val gson = Gson()
                                // A Gson TypeAdapter for Response reads the raw error body. The
                                // parsed result field is shown via string interpolation.
                                val adapter = gson.getAdapter(Response::class.java)
                                try {
                                    val errorParser = adapter.fromJson(responseBody!!.string())
                                    view.failedpay("${errorParser.result}")
                                } catch (e: IOException) { // handle failure to read error
                                    e.printStackTrace()
                                }
                            }
                            else -> view.failedpay(e.getErrorBodyMessage())
                        }
                    }
                }
            )
        )

    }

    /**
     * Looks up a phone number for the given type through getPhoneNumberAstraPay and passes the
     * whole response object to the view.
     */
    override fun getPhoneNumberOvo(type: String) {
        disposable.clear()
        view.showLoading()

        disposable.add(
            apiHelper.getPhoneNumberAstraPay(type,
                object : ApiLibextDataSource.Callback<ResponsePhoneNumberAstraPay> {

                    override fun onSuccess(value: ResponsePhoneNumberAstraPay) {
                        view.dismissLoading()
                        // The response goes to the view unchanged, with no status check.
                        view.successGetPhoneNumber(value)
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        // Only server errors (5xx) and timeouts reach the view. Any other failure,
                        // such as a 404 or a parse error, only dismisses loading.
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                        }
                    }
                })
        )
    }

    /**
     * Sends the cart status through putPaidCart. It reports through successPutPaidCart and
     * failedPutPaidCart instead of the payment callbacks.
     */
    override fun putPaidCart(status: String) {
        disposable.clear()
        view.showLoading()

        disposable.add(
            apiHelper.putPaidCart(status,
                object : ApiLibextDataSource.Callback<Response> {

                    override fun onSuccess(value: Response) {
                        view.dismissLoading()
                        // The response message is passed on as is, whatever status the response
                        // carries.
                        view.successPutPaidCart(value.message)
                    }

                    override fun onFailure(e: Throwable) {
                        view.dismissLoading()
                        // Same branch order as the payment callbacks. The difference is that the
                        // fallback text comes from the exception message, not from
                        // getErrorBodyMessage.
                        when {
                            e is HttpException && e.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            e is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            e is HttpException && (e.code() == 400 || e.code() == 404) -> {
                                // For 400/404 the body's "results" is shown, as in the payment
                                // callbacks, else the exception message.
                                val results = runCatching { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") }.getOrNull()
                                // The string template renders a null exception message as the text
                                // "null".
                                view.failedPutPaidCart(results ?: "${e.message}")
                            }
                            else -> view.failedPutPaidCart("${e.message}")
                        }
                    }
                })
        )
    }


}

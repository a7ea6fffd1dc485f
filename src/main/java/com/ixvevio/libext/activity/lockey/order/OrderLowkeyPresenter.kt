/*
 * Drives the order-payment screen: each public method shows the loading indicator, sends one
 * request through apiHelper, and then dismisses the indicator and routes the result or error to a
 * matching view method when the callback returns. Failures are sorted almost the same way
 * everywhere. HTTP 500 and above and socket timeouts go to BaseActivity's shared server and
 * timeout screens, 400 and 404 bodies are parsed for a "results" message, and the rest fall back
 * to a generic message. Requests are tracked in five CompositeDisposable containers; most payment,
 * balance and account calls share one and clear it first, so starting one cancels whatever is
 * pending in it. isAuto lets promo validation trigger the view's membership check once, and
 * onDestroy ends all outstanding requests.
 */
package com.ixvevio.libext.activity.lockey.order

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.request.AutoAppliedRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.PayLowkeyReserveRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.request.ValidateRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.lockey.PayLowkeyReserveResponse
import com.ixvevio.libext.model.response.membership.ValidateMembership4W
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.network.ApiLibextDataSource
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.utils.getErrorBodyMessage
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * view must also be a BaseActivity wherever a server error or timeout is reported, since those
 * branches cast it; any other view type would throw ClassCastException there.
 */
class OrderLowkeyPresenter(
    val view: OrderLowkeyContract.View,
    val apiHelper: ApiLibextHelper
) : BasePresenter(), OrderLowkeyContract.Presenter {

    /**
     * Shared by promo validation, all payment calls, the balance check and account recovery. Every
     * one of these except checkValidOfPromo clears it before adding, which disposes any request
     * still pending here, including a promo validation.
     */
    private val disposable = CompositeDisposable()
    /**
     * Kept apart from disposable so a payment call clearing that container does not cancel the
     * registration check.
     */
    private val disposableCheckRegisterAstraPay = CompositeDisposable()
    /**
     * Also separate from the check container, so getRegisterUrlAstraPay and
     * checkRegisterUrlAstraPay never cancel each other.
     */
    private val disposableGetRegisterAstrapay = CompositeDisposable()
    /**
     * Never cleared, so each autoApplied call adds one more subscription until onDestroy.
     */
    private val disposableAutoApplied = CompositeDisposable()
    /**
     * Holds the membership validation requests; it is never cleared, only disposed in onDestroy.
     */
    private val disposableUseMobiPass = CompositeDisposable()
    /**
     * Starts true and is set false the first time checkValidOfPromo finishes, whether it
     * succeeded, was rejected or errored. Nothing here sets it back, so checkValidOfPromo asks the
     * view for a membership check at most once per presenter.
     */
    private var isAuto = true

    /**
     * Validates a promo for the transaction. Unlike the payment calls it does not clear disposable
     * first, so an earlier validation still in flight keeps running alongside this one.
     */
    override fun checkValidOfPromo(request: ValidateRequest) {
        view.showLoading()
        disposable.add(
            apiHelper.validatePromoOnTransaction(request, object :
                ApiLibextDataSource.Callback<ValidatePromo> {
                override fun onSuccess(response: ValidatePromo) {
                    view.dismissLoading()
                    // isSuccess true hands the whole response to the view; false passes the server
                    // message, with a null message turned into an empty string by orEmpty.
                    if (response.isSuccess) {
                        view.successCheckValidationPromo(response)
                    } else {
                        // A failed validation is reported, and triggers the membership check here.
                        // The block below then sees isAuto already false and does nothing.
                        view.failedCheckValidationPromo(response.message.orEmpty())
                        if (isAuto) {
                            view.checkMembership()
                            isAuto = false
                        }
                    }

                    // Reached after either branch above; on the success path this is where the
                    // first membership check happens. Example: the first call succeeds, so
                    // checkMembership runs here and isAuto becomes false; a second successful call
                    // skips it.
                    if (isAuto) {
                        view.checkMembership()
                        isAuto = false
                    }
                }

                override fun onFailure(t: Throwable) {
                    view.dismissLoading()
                    // Example routing: an HttpException with code 502 goes to showProblemServer; a
                    // 400 or 422 goes to failedCheckValidationPromo with getErrorBodyMessage, with
                    // no "results" parsing here; any non-HTTP error other than a timeout takes the
                    // same message path.
                    when (t) {
                        is HttpException -> {
                            if (t.code() >= 500) {
                                (view as BaseActivity).showProblemServer()
                            } else {
                                view.failedCheckValidationPromo(t.getErrorBodyMessage())
                            }
                        }
                        is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                        else -> {
                            view.failedCheckValidationPromo(t.getErrorBodyMessage())
                        }
                    }
                    // Runs after every error kind as well, so a timeout or server error on the
                    // first validation still leads to one membership check.
                    if (isAuto) {
                        view.checkMembership()
                        isAuto = false
                    }
                }
            })
        )
    }

    /**
     * Asks the server for an automatically applied promo. Whenever no promo comes back, the view
     * is asked to check membership instead; this is not gated by isAuto, so every rejected or
     * failed call triggers it.
     */
    override fun autoApplied(request: AutoAppliedRequest) {
        view.showLoading()
        disposableAutoApplied.add(
            apiHelper.autoApplied(request, object : ApiLibextDataSource.Callback<AutoApliedPromo> {
                override fun onSuccess(response: AutoApliedPromo) {
                    view.dismissLoading()
                    if (response.isSuccess) {
                        view.successGetAutoAppliedPromo(response)
                    } else {
                        // A response with isSuccess false is reported and then falls through to
                        // the membership check.
                        view.failedGetAutoAppliedPromo()
                        view.checkMembership()
                    }
                }

                override fun onFailure(t: Throwable) {
                    view.dismissLoading()
                    // 5xx and timeouts show BaseActivity's shared screens; every other HTTP code
                    // and any other error report failure without a message.
                    when (t) {
                        is HttpException -> {
                            if (t.code() >= 500) {
                                (view as BaseActivity).showProblemServer()
                            } else {
                                view.failedGetAutoAppliedPromo()
                            }
                        }
                        is SocketTimeoutException -> {
                            (view as BaseActivity).showTimeoutRequest()
                        }
                        else -> {
                            view.failedGetAutoAppliedPromo()
                        }
                    }
                    // Runs for every error kind, including 5xx and timeouts, after the matching
                    // screen or failure callback.
                    view.checkMembership()
                }
            })
        )
    }

    /**
     * Pays a reservation. status is not sent; it is only passed back to the view with the response
     * so the view knows which flow finished. Clearing disposable first cancels any pending request
     * sharing that container.
     */
    override fun payReserveLockey(request: PayLowkeyReserveRequest, status: String) {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.payReserveLowkey(
                request,
                object : ApiLibextDataSource.Callback<PayLowkeyReserveResponse> {
                    override fun onSuccess(response: PayLowkeyReserveResponse) {
                        view.dismissLoading()
                        // A response with isSuccess false only dismisses the loading indicator.
                        if (response.isSuccess) {
                            view.successReserveLockey(response, status)
                        }
                    }

                    override fun onFailure(t: Throwable) {
                        view.dismissLoading()
                        // Only three error kinds are handled: 400/404, 500 and above, and
                        // timeouts. Any other error, such as a 401 or a plain IOException, ends
                        // with only the loading indicator dismissed.
                        when {
                            // For 400 and 404 the body is expected to be JSON with a string
                            // "results" field. A missing body, a body that is not JSON, or one
                            // that lacks "results" falls back to the exception message.
                            t is HttpException && (t.code() == 400 || t.code() == 404) -> {
                                // errorBody is an OkHttp ResponseBody that can be read only once,
                                // so its text is captured here and parsed from the string; a null
                                // response or body becomes an empty string.
                                val errorParam: String =
                                    t.response()?.errorBody()?.string().orEmpty().trim()
                                // Example: the body {"results":"Slot taken"} yields "Slot taken".
                                // An empty string makes JSONObject throw, and if the exception's
                                // message is null, toString gives the text "null".
                                val message = runCatching {
                                    JSONObject(errorParam).getString("results")
                                }.getOrElse { t.message.toString() }
                                view.failedReserveLockey(message)
                            }
                            t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                        }
                    }
                })
        )
    }

    /**
     * Calls the same endpoint as payReserveLockey and reports to the same view methods. The
     * difference is that every failure is reported: 400/404 bodies are parsed for "results", while
     * other codes below 500 and non-timeout errors use getErrorBodyMessage.
     */
    override fun payEwalletLockey(request: PayLowkeyReserveRequest, status: String) {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.payReserveLowkey(
                request,
                object : ApiLibextDataSource.Callback<PayLowkeyReserveResponse> {
                    override fun onSuccess(response: PayLowkeyReserveResponse) {
                        view.dismissLoading()
                        if (response.isSuccess) {
                            view.successReserveLockey(response, status)
                        }
                    }

                    override fun onFailure(t: Throwable) {
                        view.dismissLoading()
                        when (t) {
                            is HttpException -> {
                                // Example: 503 shows the server screen, 404 goes through the
                                // "results" parse, and 401 reaches the last else and gets
                                // getErrorBodyMessage.
                                if (t.code() >= 500) {
                                    (view as BaseActivity).showProblemServer()
                                } else if (t.code() == 400 || t.code() == 404) {
                                    // Same single read of the body and the same "results" fallback
                                    // as in payReserveLockey.
                                    val errorParam: String =
                                        t.response()?.errorBody()?.string().orEmpty().trim()
                                    val message = runCatching {
                                        JSONObject(errorParam).getString("results")
                                    }.getOrElse { t.message.toString() }
                                    view.failedReserveLockey(message)
                                } else {
                                    view.failedReserveLockey(t.getErrorBodyMessage())
                                }
                            }
                            is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            else -> {
                                view.failedReserveLockey(t.getErrorBodyMessage())
                            }
                        }
                    }
                })
        )
    }

    /**
     * Checks 4W membership for the given parking type and location. Requests accumulate in
     * disposableUseMobiPass, which is never cleared, so a second call does not cancel the first.
     */
    override fun validateMembership4WOnTransaction(parkingType: String, locationId: String) {
        view.showLoading()
        disposableUseMobiPass.add(
            apiHelper.validateMembership4WOnTransaction(
                parkingType,
                locationId,
                object : ApiLibextDataSource.Callback<ValidateMembership4W> {
                    override fun onSuccess(response: ValidateMembership4W) {
                        view.dismissLoading()
                        if (response.isSuccess) {
                            view.successGetValidateMembership4W(response)
                        } else {
                            view.failedGetValidateMembership4W()
                        }
                    }
                    override fun onFailure(t: Throwable) {
                        view.dismissLoading()
                        // Every error other than 5xx and timeouts, including 400, reports failure
                        // with no message, through the same callback as a response whose isSuccess
                        // is false.
                        when {
                            t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            else -> {
                                view.failedGetValidateMembership4W()
                            }
                        }
                    }
                })
        )
    }

    /**
     * Builds an e-wallet invoice from the reservation request and promo code and posts it; on
     * success the view opens the returned URL.
     */
    override fun paySubscription4wEwallet(request: PayLowkeyReserveRequest, promoCode: String) {
        disposable.clear()
        view.showLoading()
        val req = InvoiceEwalletRequest()
        // Field mapping: price becomes amount, and bankName is sent as type and also decides
        // product_code below.
        req.amount = request.price
        req.source = request.source
        req.bankCode = request.bankCode
        req.transactionCode = request.transactionCode
        req.type = request.bankName
        req.membership_id = request.membershipId
        req.promo_code = promoCode

        // ignoreCase is true, so "AstraPay" and "astrapay" also match. For any other bank,
        // product_code keeps the value the new request object started with.
        if (request.bankName.equals("ASTRAPAY", true)) {
            req.product_code = "ASTRAPAYWEBVIEW"
        }

        disposable.add(
            apiHelper.payByWallet(req, object : ApiLibextDataSource.Callback<StringResponse> {
                override fun onSuccess(response: StringResponse) {
                    view.dismissLoading()
                    // goToUrl receives the whole StringResponse; a response with isSuccess false
                    // only ends loading.
                    if (response.isSuccess) {
                        view.goToUrl(response)
                    }
                }

                override fun onFailure(t: Throwable) {
                    view.dismissLoading()
                    // Branches are tested top to bottom: 5xx and timeouts first, then 400/404.
                    // Everything left, such as a 401 or a non-HTTP error, gets
                    // getErrorBodyMessage.
                    when {
                        t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                        t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                        t is HttpException && (t.code() == 400 || t.code() == 404) -> {
                            val errorParam: String =
                                t.response()?.errorBody()?.string().orEmpty().trim()
                            val message = runCatching {
                                JSONObject(errorParam).getString("results")
                            }.getOrElse { t.message.toString() }
                            view.failedpay(message)
                        }
                        else -> {
                            view.failedpay(t.getErrorBodyMessage())
                        }
                    }
                }
            })
        )
    }

    /**
     * Sends a default-method invoice with neither promo code nor product code, and expects the
     * created invoice back.
     */
    override fun payLockeyDefault(request: PayLowkeyReserveRequest) {
        disposable.clear()
        view.showLoading()
        val req = InvoiceEwalletRequest()
        req.amount = request.price
        req.source = request.source
        req.bankCode = request.bankCode
        req.transactionCode = request.transactionCode
        req.type = request.bankName
        req.membership_id = request.membershipId

        disposable.add(
            apiHelper.payByWalletDefault(
                req,
                object : ApiLibextDataSource.Callback<Response> {
                    override fun onSuccess(response: Response) {
                        view.dismissLoading()
                        // status is compared as a string, so only an exact "200" counts as
                        // success; anything else only dismisses loading.
                        if (response.status == "200") {
                            // asJsonObject throws if result does not serialize to a JSON object;
                            // for example, a null result becomes JsonNull.
                            val jsonResult: JsonObject =
                                Gson().toJsonTree(response.result).asJsonObject
                            // Printing the tree and parsing it again maps whatever type result has
                            // onto Invoice's fields by name.
                            val dataInvoice =
                                Gson().fromJson(jsonResult.toString(), Invoice::class.java)
                            view.onSuccesSendInvoiceDefault(dataInvoice)
                        }
                    }

                    override fun onFailure(t: Throwable) {
                        view.dismissLoading()
                        when {
                            t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            t is HttpException && (t.code() == 400 || t.code() == 404) -> {
                                val errorParam: String =
                                    t.response()?.errorBody()?.string().orEmpty().trim()
                                val message = runCatching {
                                    JSONObject(errorParam).getString("results")
                                }.getOrElse { t.message.toString() }
                                view.failedpay(message)
                            }
                            else -> view.failedpay(t.getErrorBodyMessage())
                        }
                    }
                })
        )
    }

    /**
     * Works like payLockeyDefault, but the body carries a nested promo object copied from the
     * request. Unlike paySubscription4wEwalletWithPromo, no promo_code or product_code is set.
     */
    override fun payLockeyDefaultWithPromo(request: PayLowkeyReserveRequest) {
        disposable.clear()
        view.showLoading()
        val req = InvoiceEwalletRequestWithPromo()
        req.amount = request.price
        req.source = request.source
        req.bankCode = request.bankCode
        req.transactionCode = request.transactionCode
        req.type = request.bankName
        req.membership_id = request.membershipId
        // req.promo is written to without being created here, so this relies on the new request
        // object providing it.
        req.promo.customer_email = request.customer_email
        req.promo.promo_id = request.promo_id
        req.promo.transaction_type = request.transaction_type
        req.promo.package_id = request.package_id
        req.promo.payment_method_id = request.payment_method_id
        req.promo.minimum_amount = request.minimum_amount

        disposable.add(
            apiHelper.payByWalletDefaultWithPromo(
                req,
                object : ApiLibextDataSource.Callback<Response> {
                    override fun onSuccess(response: Response) {
                        view.dismissLoading()
                        // Uses the same "200" check and Invoice conversion as payLockeyDefault and
                        // reports to the same view callback.
                        if (response.status == "200") {
                            val jsonResult: JsonObject =
                                Gson().toJsonTree(response.result).asJsonObject
                            val dataInvoice =
                                Gson().fromJson(jsonResult.toString(), Invoice::class.java)
                            view.onSuccesSendInvoiceDefault(dataInvoice)
                        }
                    }

                    override fun onFailure(t: Throwable) {
                        view.dismissLoading()
                        when {
                            t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                            t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                            t is HttpException && (t.code() == 400 || t.code() == 404) -> {
                                val errorParam: String =
                                    t.response()?.errorBody()?.string().orEmpty().trim()
                                val message = runCatching {
                                    JSONObject(errorParam).getString("results")
                                }.getOrElse { t.message.toString() }
                                view.failedpay(message)
                            }
                            else -> view.failedpay(t.getErrorBodyMessage())
                        }
                    }
                })
        )
    }

    /**
     * Combines paySubscription4wEwallet's promo code and AstraPay product code with the nested
     * promo fields, then posts through the with-promo wallet endpoint. Success and errors go to
     * the same view methods as the plain version.
     */
    override fun paySubscription4wEwalletWithPromo(
        request: PayLowkeyReserveRequest,
        promoCode: String
    ) {
        disposable.clear()
        view.showLoading()
        val req = InvoiceEwalletRequestWithPromo()
        req.amount = request.price
        req.source = request.source
        req.bankCode = request.bankCode
        req.transactionCode = request.transactionCode
        req.type = request.bankName
        req.membership_id = request.membershipId
        req.promo_code = promoCode

        // Same case-insensitive AstraPay check as paySubscription4wEwallet.
        if (request.bankName.equals("ASTRAPAY", true)) {
            req.product_code = "ASTRAPAYWEBVIEW"
        }

        req.promo.customer_email = request.customer_email
        req.promo.promo_id = request.promo_id
        req.promo.transaction_type = request.transaction_type
        req.promo.package_id = request.package_id
        req.promo.payment_method_id = request.payment_method_id
        req.promo.minimum_amount = request.minimum_amount

        disposable.add(
            apiHelper.payByWalletWithPromo(req, object : ApiLibextDataSource.Callback<StringResponse> {
                override fun onSuccess(response: StringResponse) {
                    view.dismissLoading()
                    if (response.isSuccess) {
                        view.goToUrl(response)
                    }
                }

                override fun onFailure(t: Throwable) {
                    view.dismissLoading()
                    when {
                        t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                        t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                        t is HttpException && (t.code() == 400 || t.code() == 404) -> {
                            val errorParam: String =
                                t.response()?.errorBody()?.string().orEmpty().trim()
                            val message = runCatching {
                                JSONObject(errorParam).getString("results")
                            }.getOrElse { t.message.toString() }
                            view.failedpay(message)
                        }
                        else -> {
                            view.failedpay(t.getErrorBodyMessage())
                        }
                    }
                }
            })
        )
    }

    /**
     * Fetches the AstraPay registration URL for the view. It calls the same endpoint as
     * checkRegisterUrlAstraPay but uses its own container, so clearing here cancels only an
     * earlier call of this method.
     */
    override fun getRegisterUrlAstraPay() {
        disposableGetRegisterAstrapay.clear()
        view.showLoading()
        disposableGetRegisterAstrapay.add(
            apiHelper.registerUrlAstraPay(object :
                ApiLibextDataSource.Callback<ResponseRegisterAstraPay> {
                override fun onSuccess(response: ResponseRegisterAstraPay) {
                    view.dismissLoading()
                    // Passed on without checking isSuccess.
                    view.successGetRegisterAstraPay(response)
                }

                override fun onFailure(t: Throwable) {
                    view.dismissLoading()
                    when {
                        t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                        t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                        t is HttpException && (t.code() == 400 || t.code() == 404) -> {
                            val errorParam: String =
                                t.response()?.errorBody()?.string().orEmpty().trim()
                            val message = runCatching {
                                JSONObject(errorParam).getString("results")
                            }.getOrElse { t.message.toString() }
                            view.failedRegisterAstraPay(message)
                        }
                        else -> {
                            // Outside 400/404 the raw exception message is shown rather than
                            // getErrorBodyMessage; a null message becomes the text "null".
                            view.failedRegisterAstraPay(t.message.toString())
                        }
                    }
                }
            })
        )
    }

    /**
     * Checks the wallet balance. It clears disposable, so it cancels any pending payment or promo
     * validation, and the next payment call cancels it in turn.
     */
    override fun checkBalance(request: RequestCheckBalance) {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.checkBalance(request, object : ApiLibextDataSource.Callback<ResponseCheckBalance> {
                override fun onSuccess(response: ResponseCheckBalance) {
                    view.dismissLoading()
                    // Passed on without checking isSuccess; a non-HTTP error other than a timeout
                    // reports the raw exception message.
                    view.successCheckBalance(response)
                }

                override fun onFailure(t: Throwable) {
                    view.dismissLoading()
                    when {
                        t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                        t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                        t is HttpException && (t.code() == 400 || t.code() == 404) -> {
                            val errorParam: String =
                                t.response()?.errorBody()?.string().orEmpty().trim()
                            val message = runCatching {
                                JSONObject(errorParam).getString("results")
                            }.getOrElse { t.message.toString() }
                            view.failedCheckBalance(message)
                        }
                        else -> {
                            view.failedCheckBalance(t.message.toString())
                        }
                    }
                }
            })
        )
    }

    /**
     * Uses the same endpoint as getRegisterUrlAstraPay but reports to the check callbacks, so the
     * view can tell the two results apart.
     */
    override fun checkRegisterUrlAstraPay() {
        disposableCheckRegisterAstraPay.clear()
        view.showLoading()
        disposableCheckRegisterAstraPay.add(
            apiHelper.registerUrlAstraPay(object :
                ApiLibextDataSource.Callback<ResponseRegisterAstraPay> {
                override fun onSuccess(response: ResponseRegisterAstraPay) {
                    view.dismissLoading()
                    view.successCheckRegisterAstraPay(response)
                }

                override fun onFailure(t: Throwable) {
                    view.dismissLoading()
                    when {
                        t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                        t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                        t is HttpException && (t.code() == 400 || t.code() == 404) -> {
                            val errorParam: String =
                                t.response()?.errorBody()?.string().orEmpty().trim()
                            val message = runCatching {
                                JSONObject(errorParam).getString("results")
                            }.getOrElse { t.message.toString() }
                            view.failedCheckRegisterAstraPay(message)
                        }
                        else -> {
                            view.failedCheckRegisterAstraPay(t.message.toString())
                        }
                    }
                }
            })
        )
    }

    /**
     * Cancels a pending account deletion through cancelDeleteAccount, sharing disposable with the
     * payment calls.
     */
    override fun recoverDeleteAccount() {
        disposable.clear()
        view.showLoading()
        disposable.add(
            apiHelper.cancelDeleteAccount(object : ApiLibextDataSource.Callback<Response> {
                override fun onSuccess(response: Response) {
                    view.dismissLoading()
                    // Handed to the view whatever its status; errors follow the same split as the
                    // AstraPay calls.
                    view.successCancelDeleteAccount(response)
                }

                override fun onFailure(t: Throwable) {
                    view.dismissLoading()
                    when {
                        t is HttpException && t.code() >= 500 -> (view as BaseActivity).showProblemServer()
                        t is SocketTimeoutException -> (view as BaseActivity).showTimeoutRequest()
                        t is HttpException && (t.code() == 400 || t.code() == 404) -> {
                            val errorParam: String =
                                t.response()?.errorBody()?.string().orEmpty().trim()
                            val message = runCatching {
                                JSONObject(errorParam).getString("results")
                            }.getOrElse { t.message.toString() }
                            view.failedCancelDeleteAccount(message)
                        }
                        else -> {
                            view.failedCancelDeleteAccount(t.message.toString())
                        }
                    }
                }
            })
        )
    }

    // Ends the requests still out in every container once the screen is destroyed, so no answer
    // reaches it.
    override fun onDestroy() {
        // Unlike clear, dispose leaves each container closed, so any presenter method called
        // afterwards has its request disposed as soon as it is added.
        disposable.dispose()
        disposableCheckRegisterAstraPay.dispose()
        disposableGetRegisterAstrapay.dispose()
        disposableAutoApplied.dispose()
        disposableUseMobiPass.dispose()
    }
}

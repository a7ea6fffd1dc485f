/*
 * Backs the parking payment-method screen by sending each backend request through ApiHelper and
 * turning the replies into MerchantPayment lists, Invoice objects or URL strings, which it passes
 * to the contract's view. Each request stores its returned Disposable in the one shared field.
 * Most Response-based success handlers act only when status is the string "200". Every failure
 * handler first sends HTTP 500 and above to the server-problem screen and timeouts to the timeout
 * screen, then reports the remaining errors through method-specific view callbacks. Methods
 * without a token parameter read it from default shared preferences under "TOKEN". getListMerchant
 * only dismisses loading, so its caller must show it first.
 */
package id.quadador.cariparkir.consumer.modules.booking.paymentmethod

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.utils.getErrorResultsMessage

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.MerchantPayment
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.Disposable

import java.io.IOException
import java.net.SocketTimeoutException

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Every onFailure casts view to BaseActivity for server and timeout errors, so the view given here
 * must be a BaseActivity subclass or those branches throw ClassCastException.
 */
class PaymentMethodParkingPresenter(private val view: PaymentMethodParkingContract.View, private val apiHelper: ApiHelper) : BasePresenter(), PaymentMethodParkingContract.Presenter {
    /**
     * Every method assigns this field, so it holds only the subscription of the most recent
     * request; starting a second request replaces the reference to the first.
     */
    private var disposable: Disposable? = null

    /**
     * The result must be a JSON object whose "primary_service_list" field is an array; for
     * example, {"primary_service_list":[{...},{...}]} gives a two-item list for
     * drawListMerchantVA.
     */
    override fun getListMerchantVA(token : String, channel : String) {
        disposable = apiHelper.getListMerchantVA(token,channel, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                // Status is compared as a string, so a reply with any other status, e.g. "400",
                // draws nothing and reports no error.
                if (value.status == "200") {
                    try {
                        // result is untyped, so it is first turned back into a Gson tree; if it is
                        // not an object or lacks the array, the exception is caught below and no
                        // list is drawn.
                        val list = Gson().fromJson<ArrayList<MerchantPayment>>(
                            Gson().toJsonTree(
                                Gson().toJsonTree(value.result).asJsonObject.getAsJsonArray("primary_service_list")
                            ).asJsonArray, object : TypeToken<ArrayList<MerchantPayment>>() {}.type)
                        view.drawListMerchantVA(list)
                    } catch (e: Exception) {

                    }

                }
            }

            // Checks run in order: an HttpException with code 500 or above shows the server
            // screen, a SocketTimeoutException shows the timeout screen, any other HttpException
            // (for example 401 or 404) has its error body parsed as a Response, and everything
            // else is reported with toString().
            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        // string() consumes the error body, so it can be read only once; the text
                        // shown is result.toString(), e.g. a result of "Invalid token" shows
                        // Invalid token.
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    // A non-HTTP error such as an UnknownHostException reaches the view through
                    // toString(), which includes the exception class name before its message.
                    view.viewFailed(e.toString())
                }
            }
        })
    }

    /**
     * Loads all payment merchants in one request, where result is a flat JSON array rather than
     * the wrapped object used by the VA and CC loaders, and splits it into three view lists; dummy
     * is forwarded to apiHelper unchanged.
     */
    override fun getListMerchant(token : String, dummy: Boolean) {
        disposable = apiHelper.getListMerchant(token,dummy,object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    try {
                        val list =
                            Gson().fromJson<List<MerchantPayment>>(
                                Gson().toJsonTree(value.result).asJsonArray,
                                object : TypeToken<ArrayList<MerchantPayment>>() {}.type)

                        // Items with paymentChannel "CREDITCARD" go to listCC, "VA" to listVA, and
                        // anything else, including a null channel, to listEwallet; channels [VA,
                        // CREDITCARD, X, VA] give 2 VA, 1 CC and 1 e-wallet item. Matching is
                        // exact and case-sensitive, so "va" lands in the e-wallet list.
                        val listVA = ArrayList<MerchantPayment>()
                        val listCC = ArrayList<MerchantPayment>()
                        val listEwallet = ArrayList<MerchantPayment>()
                        list.forEach {
                            if(it.paymentChannel == "CREDITCARD"){
                                listCC.add(it)
                            }else if(it.paymentChannel == "VA"){
                                listVA.add(it)
                            }else{
                                listEwallet.add(it)
                            }
                        }
                        // All three draw calls run even when a list is empty, so each section
                        // receives a call on every successful parse.
                        view.drawListMerchantVA(listVA)
                        view.drawListMerchantCC(listCC)
                        view.drawListEwallet(listEwallet)

                    } catch (e: Exception) {

                    }

                }
                // Runs for any status and also after a caught parse error, so a success reply
                // always ends loading; this method never calls showLoading itself.
                view.dismissLoading()
            }

            // Unlike the other loaders there is no final else: a non-HTTP, non-timeout error such
            // as no network shows no message and only ends loading below.
            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                // Reached after every failure branch, including the server and timeout screens.
                view.dismissLoading()
            }
        })
    }

    /**
     * Mirrors getListMerchantVA for card merchants and needs the same "primary_service_list"
     * object shape; the parsed list goes to drawListMerchantCC.
     */
    override fun getListMerchantCC(token: String, channel: String) {
        disposable = apiHelper.getListMerchantCC(token,channel,object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    try {
                        // A reply whose result is not an object holding that array is caught
                        // below, leaving the card list undrawn.
                        val list = Gson().fromJson<ArrayList<MerchantPayment>>(
                            Gson().toJsonTree(
                                Gson().toJsonTree(value.result).asJsonObject.getAsJsonArray("primary_service_list")
                            ).asJsonArray, object : TypeToken<ArrayList<MerchantPayment>>() {}.type)
                        view.drawListMerchantCC(list)
                    } catch (e: Exception) {

                    }

                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    view.viewFailed(e.toString())
                }
            }
        })
    }

    /**
     * Requests a card payment URL for the invoice; on status "200" the result goes to
     * getUrlSuccess as a string.
     */
    override fun getUrlCC(token : String, req: InvoiceRequest) {
        disposable = apiHelper.getUrlCC(token,req,object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    // result.toString() is passed as is, so result must already be the URL string;
                    // an object result would reach the view in its toString form.
                    view.getUrlSuccess(value.result.toString())
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    view.viewFailed(e.toString())
                }
            }
        })
    }

    /**
     * Same flow as getUrlCC against a different apiHelper endpoint, reporting through the same
     * getUrlSuccess callback, so the view receives URLs from either request identically.
     */
    override fun getUrlGopay(token : String, req: InvoiceRequest) {
        disposable = apiHelper.getUrlGopay(token,req,object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    view.getUrlSuccess(value.result.toString())
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    view.viewFailed(e.toString())
                }
            }
        })
    }

    /**
     * type is forwarded to apiHelper to pick the wallet endpoint; success handling matches
     * getUrlCC.
     */
    override fun getUrlEwallet(token : String, req: InvoiceRequest, type : String) {
        disposable = apiHelper.getUrlEwallet(token,req,type,object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    view.getUrlSuccess(value.result.toString())
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    // Non-HTTP errors here are turned into text by the library's
                    // getErrorResultsMessage extension instead of toString().
                    view.viewFailed(e.getErrorResultsMessage())
                }
            }
        })
    }
    /**
     * Copies the InvoiceRequest into the library's InvoiceEwalletRequestWithPromo before sending,
     * so only the fields set below reach the server; the promo block is filled even when
     * request.promo is null.
     */
    override fun getUrlEwalletWithPromo(
        token: String,
        request: InvoiceRequest,
        type: String
    ) {
        val req = InvoiceEwalletRequestWithPromo()
        req.amount = request.amount
        req.source = request.source
        req.bankCode = request.bankCode
        req.transactionCode = request.transactionCode
        req.type = request.type
        req.membership_id = request.membership_id
        // Case-insensitive match, so an upper-case form of the same word also qualifies; for any
        // other type product_code keeps the request class's default.
        if (type.equals("astrapay",true))
        {
            req.product_code = request.product_code
        }
        // Each promo string falls back to "" when promo or the field is null; req.promo is used
        // without a null check, so InvoiceEwalletRequestWithPromo must create it.
        req.promo.customer_email = request.promo?.customer_email ?: ""
        req.promo.promo_id = request.promo?.promo_id ?: ""
        // transaction_type is fixed here and never taken from request.promo.
        req.promo.transaction_type = "MotoPay"
        req.promo.package_id = request.promo?.package_id ?: ""
        req.promo.payment_method_id = request.promo?.payment_method_id ?: ""
        // A null promo or null minimum_amount gives 0; otherwise the value is converted with
        // toInt().
        req.promo.minimum_amount = request.promo?.minimum_amount?.toInt() ?: 0
        req.promo_code = request.promo_code

        // Success and failure handling match getUrlEwallet, including the getErrorResultsMessage
        // text for non-HTTP errors.
        disposable = apiHelper.getUrlEwalletWithPromo(token,req,type,object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    view.getUrlSuccess(value.result.toString())
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    view.viewFailed(e.getErrorResultsMessage())
                }
            }
        })
    }

    /**
     * Submits a cash invoice; paymentMethod is not sent to the server and is only handed back to
     * the view unchanged alongside the parsed Invoice.
     */
    override fun sendInvoiceCash(token: String, req: InvoiceRequest, paymentMethod : String) {
        disposable = apiHelper.sendInvoiceCash(token,req,object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    // result must be a JSON object; asJsonObject throws for an array or primitive.
                    // It is re-serialized to a string and parsed into Invoice.
                    val jsonResult = Gson().toJsonTree(value.result).asJsonObject
                    val model = Gson().fromJson<Invoice>(jsonResult.toString(), Invoice::class.java)
                    view.onSuccesSendInvoiceCash(model, paymentMethod)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    view.viewFailed(e.toString())
                }
            }
        })
    }
    /**
     * Fetches the invoice for invoiceRequest and replaces the view's copy through updateInvoice;
     * unlike the send methods it shows loading itself and ends it on both paths.
     */
    override fun getInvoice(token: String, invoiceRequest: InvoiceRequest) {
        view.showLoading()
        disposable = apiHelper.getInvoiceVA(token,invoiceRequest,object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    val jsonResult = Gson().toJsonTree(value.result).asJsonObject
                    val model = Gson().fromJson<Invoice>(jsonResult.toString(), Invoice::class.java)
                    view.updateInvoice(model)
                }

                // Runs for any status, so a non-"200" reply ends loading without updating the
                // invoice.
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        view.viewFailed(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    view.viewFailed(e.toString())
                }

                // Reached after every failure branch, so loading also ends behind the server and
                // timeout screens.
                view.dismissLoading()
            }
        })
    }
    /**
     * Same success path as sendInvoiceCash, reusing onSuccesSendInvoiceCash, but HTTP errors below
     * 500 go to viewFailedLimit instead of viewFailed.
     */
    override fun sendInvoiceDefault(token: String, req: InvoiceRequest, paymentMethod: String) {
        disposable = apiHelper.sendInvoiceDefault(token, req, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    val jsonResult = Gson().toJsonTree(value.result).asJsonObject
                    val model = Gson().fromJson<Invoice>(jsonResult.toString(), Invoice::class.java)
                    view.onSuccesSendInvoiceCash(model, paymentMethod)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException){
                    val body = e.response()?.errorBody()
                    val gson = Gson()
                    val adapter = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser = adapter.fromJson(body!!.string())
                        // Passes both fields from the parsed error body, message first and result
                        // second, each converted with toString().
                        view.viewFailedLimit(errorParser.message.toString(), errorParser.result.toString())

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    view.viewFailed(e.toString())
                }
            }
        })
    }

    /**
     * Requests the registration URL with the stored token; the typed response goes straight to the
     * view without any status check. The check method at the end of this class calls the same
     * apiHelper endpoint and differs only in which view callbacks get the outcome.
     */
    override fun getRegisterUrlAstraPay() {
        view.showLoading()
        // The default is "", and toString() turns the nullable String? from getString into the
        // non-null String apiHelper takes.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN","")

        disposable = apiHelper.registerUrlAstraPay(token.toString(),object : ApiDataSource.Callback<ResponseRegisterAstraPay> {
            override fun onSuccess(value: ResponseRegisterAstraPay) {
                view.dismissLoading()
                view.successGetRegisterAstraPay(value)
            }

            override fun onFailure(e: Throwable) {
                // Loading ends before routing, so it also ends when the server or timeout screen
                // is shown.
                view.dismissLoading()
                // && binds tighter than ||, so the third branch matches only HTTP 400 or 404;
                // other codes such as 401 fall to the else branch and report e.message, which
                // Retrofit builds as "HTTP 401 ..." from the code and reason.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && e.code()==400 || e is HttpException && e.code()==404) {
                    // Reads the "results" string from the error body. A null body throws a
                    // NullPointerException, and a missing key or non-JSON body throws a
                    // JSONException. Both are caught here, and the exception message is reported
                    // instead.
                    var data = try { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") } catch (ex: Exception) { e.message.toString() }

                    view.failedRegisterAstraPay(data)
                } else {
                    view.failedRegisterAstraPay(e.message.toString())
                }

            }
        })
    }

    /**
     * Calls the delete-account cancel endpoint with the stored token; success passes the raw
     * Response to the view without checking its status field.
     */
    override fun recoverDeleteAccount() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN","")

        disposable = apiHelper.deleteAccountCancelSurvey(token.toString(), object : ApiDataSource.Callback<Response> {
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
                } else if (e is HttpException && e.code()==400 || e is HttpException && e.code()==404) {
                    // Same extraction as in the registration call: the "results" string from the
                    // body, or e.message when that fails.
                    var data = try { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") } catch (ex: Exception) { e.message.toString() }

                    view.failedCancelDeleteAccount(data)
                } else {
                    // Covers non-HTTP errors and HTTP codes other than 400, 404 and 500 and above,
                    // reporting the bare exception message.
                    view.failedCancelDeleteAccount(e.message.toString())
                }

            }
        })
    }

    /**
     * Sends the balance request with the stored token; the typed reply goes to successCheckBalance
     * without a status check, and failures follow the registration call's routing.
     */
    override fun checkBalance(request : RequestCheckBalance) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN","")

        disposable = apiHelper.checkBalance(token.toString(),request,object : ApiDataSource.Callback<ResponseCheckBalance> {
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
                } else if (e is HttpException && e.code()==400 || e is HttpException && e.code()==404) {
                    // A 400 body such as {"results":"Insufficient data"} reports Insufficient
                    // data; a non-JSON body reports e.message instead.
                    var data = try { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") } catch (ex: Exception) { e.message.toString() }

                    view.failedCheckBalance(data)
                } else {
                    view.failedCheckBalance(e.message.toString())
                }

            }
        })
    }

    /**
     * Hits the same endpoint as the registration-URL method, but reports through
     * successCheckRegisterAstraPay and failedCheckRegisterAstraPay.
     */
    override fun checkRegisterUrlAstraPay() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN","")

        disposable = apiHelper.registerUrlAstraPay(token.toString(),object : ApiDataSource.Callback<ResponseRegisterAstraPay> {
            override fun onSuccess(value: ResponseRegisterAstraPay) {
                view.dismissLoading()
                view.successCheckRegisterAstraPay(value)
            }

            override fun onFailure(e: Throwable) {
                view.dismissLoading()
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if (e is HttpException && e.code()==400 || e is HttpException && e.code()==404) {
                    // Same fallback as above: the "results" string when the error body is JSON
                    // with that key, otherwise e.message.
                    var data = try { JSONObject(e.response()?.errorBody()?.string()!!.trim()).getString("results") } catch (ex: Exception) { e.message.toString() }

                    view.failedCheckRegisterAstraPay(data)
                } else {
                    view.failedCheckRegisterAstraPay(e.message.toString())
                }

            }
        })
    }
}

/*
 * Runs the network side of a promo-payment screen: each public method reads the saved login token
 * from the default shared preferences, calls one endpoint through apiHelper with an anonymous
 * callback, and reports the outcome to the view. Every method except putPaidCart shows a loading
 * indicator before the call and dismisses it when the result or failure arrives. All failures are
 * sorted the same way: HTTP 500 and above and socket timeouts go to screen-level handlers reached
 * by casting the view to an activity base class, and other errors go to a failure callback for
 * that method. The payment methods first copy a PayCariPromoReserveRequest into an invoice
 * request, with or without a nested promo block. The handle of the latest call is kept in
 * disposable, except that putPaidCart uses disposableCart.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.presenter

import android.annotation.SuppressLint
import android.widget.Toast

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.model.request.InvoiceEwalletRequest
import com.ixvevio.libext.model.request.InvoiceEwalletRequestWithPromo
import com.ixvevio.libext.model.request.PayCariPromoReserveRequest
import com.ixvevio.libext.model.request.RequestCheckBalance
import com.ixvevio.libext.model.response.ResponseCheckBalance
import com.ixvevio.libext.model.response.StringResponse
import com.ixvevio.libext.model.response.astrapay.ResponseRegisterAstraPay
import com.ixvevio.libext.model.response.auto.AutoApliedPromo
import com.ixvevio.libext.model.response.order.Invoice
import com.ixvevio.libext.model.response.validate.ValidatePromo
import com.ixvevio.libext.utils.getErrorBodyMessage
import com.ixvevio.libext.utils.getErrorResultsMessage

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.UserManual
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.caripromo.model.AddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoPayVa
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderMulti
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoTransOrderSingle
import id.quadador.cariparkir.consumer.modules.caripromo.model.ResultListPaymentProduct
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.AutoAppliedCariPromoRequest
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestAddTransactionOrder
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestGetOrdersCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestListProductPayment
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ValidateRequestCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoPaymentContract
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper

import io.reactivex.disposables.Disposable

import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.util.ArrayList

import org.json.JSONObject

import retrofit2.HttpException

/**
 * The view is cast at runtime in every failure path. It must be an instance of the imported
 * library BaseActivity for most methods, and of the app's own BaseActivity for putPaidCart,
 * getUserManual and checkBalance. Otherwise a server error or timeout throws ClassCastException
 * instead of showing a message.
 */
class CariPromoPaymentPresenter(
    private var view: CariPromoPaymentContract.View,
    private var apiHelper: ApiHelper
) : BasePresenter(), CariPromoPaymentContract.Presenter {


    /**
     * Holds the handle returned by the most recent request from any method except putPaidCart.
     * Each new call replaces the reference, so only the latest request is reachable from this
     * field.
     */
    private var disposable: Disposable? = null
    /**
     * Kept apart from disposable so that a putPaidCart call does not replace the handle of a
     * payment or lookup request running at the same time.
     */
    private var disposableCart: Disposable? = null
    private var isAuto: Boolean = true


    /**
     * The view hears of success only when the message equals exactly "Success", with matching
     * case. For any other message the loading indicator is dismissed and no other view method is
     * called.
     */
    override fun addTransactionOrder(request: RequestAddTransactionOrder) {
        view.showLoading()
        // When the key is absent, the empty default is returned. toString() turns the nullable
        // platform result into the non-null String the API call takes.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        disposable = apiHelper.addTransactionOrderCariPromo (
            token.toString(), request,
            object : ApiDataSource.Callback<AddTransactionOrder> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: AddTransactionOrder) {
                    view.dismissLoading()
                    if (value.message == "Success") view.succesAddTransactionOrder(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    // For example, a 503 HttpException goes to showProblemServer and a
                    // SocketTimeoutException goes to showTimeoutRequest. A 401 HttpException, or
                    // any other exception, reaches failedAddTransactionOrder with e.message, which
                    // may be null.
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedAddTransactionOrder(e.message)
                    }
                }
            })
    }


    /**
     * Follows the same pattern as addTransactionOrder. Only a response whose message is exactly
     * "Success" reaches successGetTransSingle.
     */
    override fun getTransOrderSingle(transactionId: String) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        disposable = apiHelper.getCariPromoTransOrderSingle(
            token.toString(), transactionId,
            object : ApiDataSource.Callback<CariPromoTransOrderSingle> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: CariPromoTransOrderSingle) {
                    view.dismissLoading()
                    if (value.message == "Success") view.successGetTransSingle(value)
                }
                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedGetTransSingle(e.message)
                    }
                }
            })
    }

    /**
     * Fetches several orders in one request described by requestGetOrdersCariPromo. As with the
     * single lookup, any message other than "Success" produces no view callback.
     */
    override fun getTransOrderMulti( requestGetOrdersCariPromo: RequestGetOrdersCariPromo) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        disposable = apiHelper.getCariPromoTransOrderMulti(
            token.toString(),requestGetOrdersCariPromo,
            object : ApiDataSource.Callback<CariPromoTransOrderMulti> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: CariPromoTransOrderMulti) {
                    view.dismissLoading()
                    if (value.message == "Success") view.successGetTransMulti(value)
                }
                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedGetTransMulti(e.message)
                    }
                }
            })
    }

    /**
     * The list of payment products reaches the view only when the message is exactly "Success". On
     * a 4xx error the view gets the raw exception message.
     */
    override fun getListProductPayment(request: RequestListProductPayment) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.getListProductPaymentCariPromo(token.toString(),request,
            object : ApiDataSource.Callback<ResultListPaymentProduct>{
                @SuppressLint("CheckResult")
                override fun onSuccess(value: ResultListPaymentProduct) {
                    view.dismissLoading()
                    if (value.message == "Success"){
                        view.succesgetListProductPayment(value)
                    }
                }
                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedgetListProductPayment(e.message)
                    }
                }
            })
    }

    /**
     * Copies the reservation into an InvoiceEwalletRequest: price becomes amount, bankName becomes
     * type, membershipId becomes membership_id, and promoCode is sent as a flat promo_code with no
     * nested promo block. The view is sent to the returned URL only when isSuccess is true.
     */
    override fun paySubscriptionCariPromoEwallet(request: PayCariPromoReserveRequest, promoCode: String) {
        view.showLoading()
        val req =  InvoiceEwalletRequest()
        req.amount = request.price
        req.source = request.source
        req.bankCode = request.bankCode
        req.transactionCode = request.transactionCode
        req.type = request.bankName
        req.membership_id = request.membershipId
        req.promo_code = promoCode

        // The match ignores case, so "AstraPay" and "astrapay" also select the web-view product
        // code. Any other bank leaves product_code at whatever value a new InvoiceEwalletRequest
        // starts with.
        if(request.bankName.equals("ASTRAPAY", ignoreCase = true)){
            req.product_code = "ASTRAPAYWEBVIEW"
        }

        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.payByWallet(token.toString(),
            req, object : ApiDataSource.Callback<StringResponse> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: StringResponse) {
                    view.dismissLoading()
                    if(value.isSuccess) view.goToUrl(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        // The two e-wallet paths pass getErrorResultsMessage to failedpay. The
                        // virtual-account paths and payCariPromoDefaultWithPromo use
                        // getErrorBodyMessage.
                        view.failedpay(getErrorResultsMessage(e))
                    }
                }
            })
    }


    /**
     * Unlike the other lookups, both a normal response with isSuccess false and a non-server,
     * non-timeout failure go to failedGetAutoAppliedPromo with no message. The view therefore
     * cannot tell these two cases apart.
     */
    override fun autoApplied(request: AutoAppliedCariPromoRequest) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.autoAppliedCariPromo(token.toString(),
            request, object : ApiDataSource.Callback<AutoApliedPromo> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: AutoApliedPromo) {
                    view.dismissLoading()
                    if(value.isSuccess) view.successGetAutoAppliedPromo(value)
                    else view.failedGetAutoAppliedPromo()
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedGetAutoAppliedPromo()
                    }
                }
            })
    }

    /**
     * A valid promo goes to successCheckValidationPromo. A rejected promo returned as a normal
     * response carries its own message. A 4xx failure carries the message taken from the error
     * body by getErrorBodyMessage.
     */
    override fun checkValidOfPromo(request: ValidateRequestCariPromo) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.validatePromoOnTransactionCariPromo(token.toString(), request,
            object : ApiDataSource.Callback<ValidatePromo> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: ValidatePromo) {
                    view.dismissLoading()
                    // isAuto is set to false after the first validation result, whether it
                    // succeeds or not. Every later call finds it already false. A failed
                    // validation that returns normally is reported as a failed check is.
                    if (value.isSuccess) view.successCheckValidationPromo(value)
                    else {
                        // orEmpty turns a null message into an empty string, so the view always
                        // receives a non-null String here.
                        view.failedCheckValidationPromo(value.message.orEmpty())
                        if (isAuto) isAuto = false
                    }
                    if (isAuto) isAuto = false
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else {
                        view.failedCheckValidationPromo(getErrorBodyMessage(e))
                    }
                    // This sits after the whole if chain, so the flag is also cleared when the
                    // failure was a server error or a timeout, not only on the message path.
                    if (isAuto) isAuto = false
                }
            })
    }

    /**
     * Any response is handed to successGetRegisterAstraPay as it is. No status or message is
     * checked first.
     */
    override fun getRegisterUrlAstraPay() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.registerUrlAstraPay(token.toString(),
            object : ApiDataSource.Callback<ResponseRegisterAstraPay> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: ResponseRegisterAstraPay) {
                    view.dismissLoading()
                    view.successGetRegisterAstraPay(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedRegisterAstraPay(getErrorResultsMessage(e))
                    }
                }
            })
    }

    /**
     * Calls deleteAccountCancelSurvey and passes any response straight to
     * successCancelDeleteAccount without checking its status.
     */
    override fun recoverDeleteAccount() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.deleteAccountCancelSurvey(token.toString(),
            object : ApiDataSource.Callback<Response> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: Response) {
                    view.dismissLoading()
                    view.successCancelDeleteAccount(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedCancelDeleteAccount(getErrorResultsMessage(e))
                    }
                }
            })
    }

    /**
     * This instance is shared by payCariPromoDefaultWithPromo and getUserManual to turn untyped
     * results into trees. Property initializers run during construction, so it is set before any
     * method can be called, even though it is declared below them.
     */
    private val gson = Gson()


    /**
     * Builds the with-promo request with no promo_code and no AstraPay product code. The nested
     * promo block is filled, including caripromoIds. Success is recognised only when status is the
     * string "200", and any other status just dismisses loading.
     */
    override fun payCariPromoDefaultWithPromo(request: PayCariPromoReserveRequest ) {
        view.showLoading()
        val reqWithPromo =  InvoiceEwalletRequestWithPromo()

        reqWithPromo.amount = request.price
        reqWithPromo.source = request.source
        reqWithPromo.bankCode = request.bankCode
        reqWithPromo.transactionCode = request.transactionCode
        reqWithPromo.type = request.bankName
        reqWithPromo.membership_id = request.membershipId

        reqWithPromo.promo.customer_email = request.customer_email
        reqWithPromo.promo.promo_id = request.promo_id
        reqWithPromo.promo.transaction_type = request.transaction_type
        reqWithPromo.promo.package_id = request.package_id
        reqWithPromo.promo.payment_method_id = request.payment_method_id
        reqWithPromo.promo.minimum_amount = request.minimum_amount
        reqWithPromo.promo.caripromoIds = request.caripromoIds


        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")

        disposable = apiHelper.payByWalletDefaultWithPromo(token.toString(),
            reqWithPromo, object : ApiDataSource.Callback<Response> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: Response) {
                    view.dismissLoading()
                    if (value.status == "200") {
                        // The untyped result is first turned into a tree and then, through its
                        // JSON text, into Invoice. asJsonObject throws IllegalStateException when
                        // the result is null or is not a JSON object, such as an array.
                        val items = gson.toJsonTree(value.result).asJsonObject
                        val invoice = Gson().fromJson(items.toString(), Invoice::class.java)
                        view.onSuccesSendInvoiceDefault(invoice)
                    }
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedpay(getErrorBodyMessage(e))
                    }
                }
            })
    }

    /**
     * Combines the flat promo_code and the AstraPay product-code rule of the plain e-wallet path
     * with the nested promo block, including caripromoIds. It reports the outcome through the same
     * goToUrl and failedpay callbacks.
     */
    override fun paySubscriptionCariPromoEwalletWithPromo(request: PayCariPromoReserveRequest, promoCode: String) {
        view.showLoading()
        val reqWithPromo =  InvoiceEwalletRequestWithPromo()

        reqWithPromo.amount = request.price
        reqWithPromo.source = request.source
        reqWithPromo.bankCode = request.bankCode
        reqWithPromo.transactionCode = request.transactionCode
        reqWithPromo.type = request.bankName
        reqWithPromo.membership_id = request.membershipId
        reqWithPromo.promo_code = promoCode

        if(request.bankName.equals("ASTRAPAY", ignoreCase = true)){
            reqWithPromo.product_code = "ASTRAPAYWEBVIEW"
        }

        reqWithPromo.promo.customer_email = request.customer_email
        reqWithPromo.promo.promo_id = request.promo_id
        reqWithPromo.promo.transaction_type = request.transaction_type
        reqWithPromo.promo.package_id = request.package_id
        reqWithPromo.promo.payment_method_id = request.payment_method_id
        reqWithPromo.promo.minimum_amount = request.minimum_amount
        reqWithPromo.promo.caripromoIds = request.caripromoIds


        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.payByWalletWithPromo(token.toString(),
            reqWithPromo, object : ApiDataSource.Callback<StringResponse> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: StringResponse) {
                    view.dismissLoading()
                    if(value.isSuccess) view.goToUrl(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedpay(getErrorResultsMessage(e))
                    }
                }
            })
    }


    /**
     * Runs without a loading indicator, so it can be called alongside another request without
     * changing the screen. On success, message.toString() turns a null message into the text
     * "null".
     */
    override fun putPaidCart(status: String) {
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposableCart = apiHelper.putPaidCart(token.toString(), status,
            object : ApiDataSource.Callback<Response> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: Response) {
                    view.successPutPaidCart(value.message.toString())
                }

                override fun onFailure(e: Throwable) {
                    if(e is HttpException && e.code() >= 500){
                        (view as id.quadador.cariparkir.consumer.base.BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as id.quadador.cariparkir.consumer.base.BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedPutPaidCart(e.message)
                    }
                }
            })
    }
    /**
     * Uses the same field mapping as the plain e-wallet payment but sends no promo code and no
     * product code. A response reaches successVa only when isSuccess is true.
     */
    override fun paySubscriptionCariPromoVa(request: PayCariPromoReserveRequest) {
        view.showLoading()
        val req =  InvoiceEwalletRequest()
        req.amount = request.price
        req.source = request.source
        req.bankCode = request.bankCode
        req.transactionCode = request.transactionCode
        req.type = request.bankName
        req.membership_id = request.membershipId

        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.payByVaCariPromo(token.toString(),
            req, object : ApiDataSource.Callback<CariPromoPayVa> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: CariPromoPayVa) {
                    view.dismissLoading()
                    if (value.isSuccess) view.successVa(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedpay(getErrorBodyMessage(e))
                    }
                }
            })
    }

    /**
     * Sends both the nested promo block and a flat promo_code to the virtual-account endpoint.
     * Success and failure are reported the same way as paySubscriptionCariPromoVa.
     */
    override fun paySubscriptionCariPromoVaWithPromo(request: PayCariPromoReserveRequest, promoCode: String) {
        view.showLoading()
        val reqWithPromo =  InvoiceEwalletRequestWithPromo()

        reqWithPromo.amount = request.price
        reqWithPromo.source = request.source
        reqWithPromo.bankCode = request.bankCode
        reqWithPromo.transactionCode = request.transactionCode
        reqWithPromo.type = request.bankName
        reqWithPromo.membership_id = request.membershipId

        // ID PROMO
        reqWithPromo.promo.customer_email = request.customer_email
        reqWithPromo.promo.promo_id = request.promo_id
        reqWithPromo.promo.transaction_type = request.transaction_type
        reqWithPromo.promo.package_id = request.package_id
        reqWithPromo.promo.payment_method_id = request.payment_method_id
        reqWithPromo.promo.minimum_amount = request.minimum_amount
        reqWithPromo.promo_code = promoCode

        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.payByVaCariPromoWithPromo(token.toString(),
            reqWithPromo, object : ApiDataSource.Callback<CariPromoPayVa> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: CariPromoPayVa) {
                    view.dismissLoading()
                    if (value.isSuccess) view.successVa(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedpay(getErrorBodyMessage(e))
                    }
                }
            })
    }

    /**
     * If the stored token reads as null, let skips the request entirely and disposable is set to
     * null.
     */
    override fun getUserManual() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        disposable = token?.let {token->
            apiHelper.getUserManual(token,
            object : ApiDataSource.Callback<Response> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: Response) {
                    view.dismissLoading()
                    // Expects result to be an object whose "results" member is an array. If
                    // "results" is missing, get returns null, the tree becomes JsonNull, and
                    // asJsonArray throws IllegalStateException.
                    val jsonObject = gson.toJsonTree(value.result).asJsonObject.get("results")
                    val items = gson.toJsonTree(jsonObject).asJsonArray
                    // The TypeToken subclass keeps the element type UserManual at runtime. A plain
                    // class literal would lose it to erasure, and Gson would build untyped maps
                    // instead.
                    val userManualType: Type = object : TypeToken<ArrayList<UserManual>>() {}.type
                    val listUserManual: MutableList<UserManual> =
                        gson.fromJson(items, userManualType)
                    val mock: MutableList<UserManual> = mutableListOf()
                    view.successGetUserManual(listUserManual)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if (e is HttpException && e.code() >= 500) {
                        (view as id.quadador.cariparkir.consumer.base.BaseActivity).showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        (view as id.quadador.cariparkir.consumer.base.BaseActivity).showTimeoutRequest()
                    } else {
                        // Other failures are not passed to the view. They appear as a short Toast
                        // shown with the application context.
                        Toast.makeText(Application.instance, getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    /**
     * Calls the same registerUrlAstraPay endpoint as getRegisterUrlAstraPay but reports through
     * separate check callbacks. This lets the view tell which of the two requests a result belongs
     * to.
     */
    override fun checkRegisterUrlAstraPay() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.registerUrlAstraPay(token.toString(),
            object : ApiDataSource.Callback<ResponseRegisterAstraPay> {
                @SuppressLint("CheckResult")
                override fun onSuccess(value: ResponseRegisterAstraPay) {
                    view.dismissLoading()
                    view.successCheckRegisterAstraPay(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.failedCheckRegisterAstraPay(getErrorResultsMessage(e))
                    }
                }
            })
    }

    /**
     * Any balance response is passed to successCheckBalance without checking its status. Failures
     * always reach failedCheckBalance with a non-null String.
     */
    override fun checkBalance(request: RequestCheckBalance) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN","")
        disposable = apiHelper.checkBalance(token.toString(), request, object : 

            ApiDataSource.Callback<ResponseCheckBalance>{

                override fun onSuccess(value: ResponseCheckBalance) {
                    view.dismissLoading()
                    view.successCheckBalance(value)
                }

                override fun onFailure(e: Throwable) {
                    view.dismissLoading()
                    if(e is HttpException && e.code() >= 500){
                        (view as id.quadador.cariparkir.consumer.base.BaseActivity).showProblemServer()
                    } else if(e is SocketTimeoutException){
                        (view as id.quadador.cariparkir.consumer.base.BaseActivity).showTimeoutRequest()
                    }else{
                        // Only 400 and 404 responses are read as a JSON error body holding a
                        // "results" string. The body is read once; if it is missing, empty or not
                        // such JSON, the exception message is sent instead. Other
                        // 4xx codes fall through to the exception message.
                        if (e is HttpException && (e.code() == 400 || e.code() == 404)){
                            val errorMessage = try {
                                // For an error body {"results":"Not enough balance"} the message
                                // is that text. A numeric value such as 5 is coerced by getString
                                // to "5". An object with no "results" key throws, and the result
                                // falls back to null.
                                JSONObject(e.response()?.errorBody()?.string()?.trim() ?: "").getString("results")
                            } catch (ex: Exception) {
                                null
                            }
                            if (errorMessage != null) {
                                view.failedCheckBalance(errorMessage)
                                // Returning here leaves onFailure, so the exception message below
                                // is not sent as a second failure.
                                return
                            }
                        }
                        // toString() turns a null exception message into the text "null", so
                        // failedCheckBalance never receives null.
                        view.failedCheckBalance(e.message.toString())
                    }
                }
            })
    }
}

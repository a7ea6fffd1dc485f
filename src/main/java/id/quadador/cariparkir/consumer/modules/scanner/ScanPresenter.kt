/*
 * Drives the scan flow against ApiHelper and reports each outcome to ScanContract.View. A check-in
 * sent by postTransactionScan that returns status "200" leads into getDetailTicket. That call
 * fetches the ticket for the returned code and gives the view the ticket, with promo fields from
 * the check-in reply, plus a prepared cash invoice. postInvoiceCash, checkPromo and
 * recoverDeleteAccount are separate calls. Their failures split into server error (HTTP 500 and
 * up), timeout, or a message for the view. Every request overwrites one shared disposable field,
 * and some outcomes cast the view to BaseActivity or ScanActivity.
 */
package id.quadador.cariparkir.consumer.modules.scanner

import android.widget.Toast
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.ScanResponse
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

class ScanPresenter(private var view: ScanContract.View, private var apiHelper: ApiHelper) : BasePresenter(), ScanContract.Presenter {
    /**
     * Only the latest request's subscription is held, because each call reassigns this field.
     */
    private var disposable : Disposable? = null

    override fun postTransactionScan(transactionRequest: TransactionRequest) {
        // Reads the stored "TOKEN" preference, with an empty string as the default. The same value
        // is passed on as the token for the ticket lookup.
        val regCode =  PreferenceManager.getDefaultSharedPreferences(Application.instance).getString("TOKEN", "")
        disposable = apiHelper.checkIn(regCode!!, transactionRequest, object :
            ApiDataSource.Callback<Response> {
            override fun onSuccess(result: Response) {
                // The status is compared as a string, so only exactly "200" is treated as success.
                if(result.status == "200"){
                    try{
                        // The untyped result becomes a JSON tree so one object can be parsed into
                        // ScanResponse and also read key by key. A result that is not a JSON
                        // object throws and lands in the catch below.
                        val intent = Gson().toJsonTree(result.result).asJsonObject
                        val scanResponse = Gson().fromJson(intent.toString(), ScanResponse::class.java)
                        val txCode = intent.get("code").asString
                        // The price may arrive under either key. The camelCase key wins when both
                        // exist, and 0 stays when neither does. For example, {"valet_price": 5000}
                        // gives 5000.
                        var valetPrice = 0
                        if (intent.has("valetPrice")) {
                            valetPrice = intent.get("valetPrice").asInt
                        } else if (intent.has("valet_price")) {
                            valetPrice = intent.get("valet_price").asInt
                        }
                        // The price is passed on as text and parsed back to Int when the invoice
                        // is built in the next step.
                        getDetailTicket(regCode, txCode, transactionRequest, valetPrice.toString(), scanResponse)

                    }catch (e: Exception){
                        // Any parse failure lands here, including a missing "code" key or a
                        // non-numeric price. The payload is converted to text for the message,
                        // whatever its type.
                        view.failedBooking(result.result.toString())
                    }
                }else {
                    // A non-null error payload is taken as text and shown as a scan failure. With
                    // no payload, a fixed toast is shown instead.
                    if (result.result != null) {
                        view.failedScan(result.result as String)
                    } else {
                        Toast.makeText(Application.instance, "Maaf Anda Tidak Bisa Check-in", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(throwable: Throwable) {

                // HTTP 5xx errors and timeouts open the activity's own screens. Anything else,
                // including 4xx, shows the throwable's message, or an empty string if it has none.
                if (throwable is HttpException && throwable.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (throwable is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedScan(throwable.message ?: "")
                }
            }

        })
    }

    /**
     * Second step of check-in, run only from a successful postTransactionScan. It shows loading
     * for the lookup and dismisses it on both success and failure.
     */
    private fun getDetailTicket(token: String, txCode: String, transactionRequest: TransactionRequest, valetPrice: String, scanResponse: ScanResponse) {
        view.showLoading()
        disposable = apiHelper.getTicketFromCode(token, txCode, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(result: Response) {
                view.dismissLoading()
                if (result.status == "200") {
                    try {
                        val intent = Gson().toJsonTree(result.result).asJsonObject
                        val ticket = Gson().fromJson(intent.toString(), Ticket::class.java)
                        // The discount and custom promos come from the check-in reply, not from
                        // this lookup, so they are copied onto the ticket.
                        ticket.discount_price = scanResponse.discount_price
                        ticket.arrCustomPromo = scanResponse.arrCustomPromo

                        // The invoice is prefilled with the valet price as amount, the transaction
                        // code and the fixed source "CP". For example, "5000" becomes amount 5000.
                        val invoice = InvoiceRequest()
                        invoice.amount = valetPrice.toInt()
                        invoice.transactionCode = txCode
                        invoice.source = "CP"
                        // A null parking location is passed as an empty string.
                        view.showSucessScan(transactionRequest.getParkingLocation() ?: "", invoice, ticket)
                    } catch (e: Exception) {
                        view.failedBooking(result.result.toString())
                    }
                } else {
                    if (result.result != null) {
                        view.failedScan(result.result as String)
                    } else {
                        Toast.makeText(Application.instance, "Maaf Anda Tidak Bisa Check-in", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(throwable: Throwable) {
                view.dismissLoading()
                if (throwable is HttpException && throwable.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (throwable is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    view.failedScan(throwable.message ?: "")
                }
            }
        })
    }

    /**
     * Sends a cash invoice. Only status "200" calls showSucessInvoiceCash.
     */
    override fun postInvoiceCash(token: String, invoiceRequest: InvoiceRequest) {
        view.showLoading()
        disposable = apiHelper.sendInvoiceCash(token, invoiceRequest, object :
            ApiDataSource.Callback<Response> {
            override fun onSuccess(result: Response) {
                if(result.status == "200"){
                    view.showSucessInvoiceCash()
                }else {
                    if (result.result != null) {
                        view.failedScan(result.results as String)
                    } else {
                        Toast.makeText(Application.instance, "Maaf Anda Tidak Bisa Check-in", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpException && throwable.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (throwable is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if(throwable is HttpException){
                    // Other HTTP errors carry a JSON body, which is parsed with Gson's Response
                    // adapter and its result shown as text. If reading fails with an IOException,
                    // the stack trace is printed and nothing is shown to the user.
                    val errorBody: ResponseBody? = throwable.response()?.errorBody()
                    val gson = Gson()
                    val adapter: TypeAdapter<Response> = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser: Response = adapter.fromJson(errorBody!!.string())
                        view.failedScan(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }else {
                    // Non-HTTP failures show throwable.toString(), which includes the exception
                    // class name, not only the message.
                    view.failedScan(throwable.toString())
                }
            }

        })
    }

    /**
     * Checks a promo for the given code and location using the stored token. "200" continues to
     * ScanActivity.callTransaction, "400" shows ScanActivity's dialog, and any other status is
     * reported as a scan failure.
     */
    override fun checkPromo( regCode: String, locID: String) {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        disposable = apiHelper.checkPromo(token!!, regCode, locID, object :
            ApiDataSource.Callback<Response> {
            override fun onSuccess(result: Response) {
                view.dismissLoading()
                if(result.status == "200"){
                    (view as ScanActivity).callTransaction()
                }else if(result.status == "400"){
                    (view as ScanActivity).showDialog()
                }else {
                    if (result.result != null) {
                        view.failedScan(result.result as String)
                    } else {
                        Toast.makeText(Application.instance, "Maaf Anda Tidak Bisa Check-in", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(throwable: Throwable) {
                if (throwable is HttpException && throwable.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (throwable is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else if(throwable is HttpException){
                    val errorBody: ResponseBody? = throwable.response()?.errorBody()
                    val gson = Gson()
                    val adapter: TypeAdapter<Response> = gson.getAdapter(Response::class.java)
                    try {
                        val errorParser: Response = adapter.fromJson(errorBody!!.string())
                        view.failedScan(errorParser.result.toString())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }else {
                    view.failedScan(throwable.toString())
                }
            }
        })
    }

    /**
     * Cancels a pending account deletion. Every successful response goes to the view without a
     * status check.
     */
    override fun recoverDeleteAccount() {
        view.showLoading()
        val token = PreferenceManager.getDefaultSharedPreferences(Application.instance)
            .getString("TOKEN", "")
        // On a null preference, toString() gives the text "null" instead of throwing.
        disposable = apiHelper.deleteAccountCancelSurvey(token.toString(),
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(result: Response) {
                    view.dismissLoading()
                    view.successCancelDeleteAccount(result)
                }
                override fun onFailure(throwable: Throwable) {
                    view.dismissLoading()
                    if (throwable is HttpException && throwable.code() >= 500) {
                        (view as BaseActivity).showProblemServer()
                    } else if (throwable is SocketTimeoutException) {
                        (view as BaseActivity).showTimeoutRequest()
                    } else if (throwable is HttpException && (throwable.code() == 400 || throwable.code() == 404)) {
                        // For 400 and 404, the trimmed error body is read as JSON and its
                        // "results" field is shown. Malformed JSON or a missing key falls back to
                        // the throwable's message.
                        val errorBody = throwable.response()?.errorBody()?.string()?.trim().orEmpty()
                        val errorMsg = runCatching { JSONObject(errorBody).getString("results") }.getOrDefault("${throwable.message}")
                        view.failedCancelDeleteAccount(errorMsg)
                    } else {
                        view.failedCancelDeleteAccount("${throwable.message}")
                    }
                }
            })
    }
}

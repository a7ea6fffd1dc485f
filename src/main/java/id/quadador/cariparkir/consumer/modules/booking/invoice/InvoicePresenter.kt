/*
 * Fetches invoice data through ApiHelper and passes the parsed Invoice, or an error, to the
 * InvoiceContract.View. Each request shows loading first and dismisses it at the end of both its
 * success and failure callbacks. A response counts as success only when its status string is
 * "200"; Gson then turns result into a JSON tree and maps it onto Invoice. Failures split into
 * server errors (HTTP 500 and above), timeouts, other HTTP errors whose body is parsed as
 * Response, and everything else. The first two cases cast the view to BaseActivity, so the view
 * must be one.
 */
package id.quadador.cariparkir.consumer.modules.booking.invoice

import com.google.gson.Gson
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.Invoice
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class InvoicePresenter(
    private val view: InvoiceContract.View,
    private val apiHelper: ApiHelper
) : BasePresenter(),
    InvoiceContract.Presenter {

    /**
     * Holds the latest request's Disposable; each call overwrites it, so only the most recent
     * subscription is kept.
     */
    private var disposable: Disposable? = null

    override fun getInvoice(token: String, invoiceRequest: InvoiceRequest) {

        view.showLoading()

        disposable = apiHelper.getInvoiceVA(token, invoiceRequest,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    // Any other status changes nothing in the view except hiding the loading
                    // indicator.
                    if (value.status == "200") {
                        // result must serialize to a JSON object, because asJsonObject throws for
                        // any other kind of element, such as an array or JsonNull.
                        val json = Gson().toJsonTree(value.result).asJsonObject
                        val invoice: Invoice = Gson().fromJson(
                            json.toString(),
                            Invoice::class.java
                        )
                        view.updateInvoice(invoice)
                    }
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    when {
                        // The 500-and-above check must come before the general HttpException
                        // branch. With this order a 503 shows the server-problem screen, while a
                        // 404 falls through to the error-body branch.
                        e is HttpException && e.code() >= 500 -> {
                            (view as BaseActivity).showProblemServer()
                        }
                        e is SocketTimeoutException -> {
                            (view as BaseActivity).showTimeoutRequest()
                        }
                        e is HttpException -> {
                            val errorBody = e.response()?.errorBody()
                            val gson = Gson()
                            val adapter =
                                gson.getAdapter<Response>(Response::class.java)
                            // An IOException while reading the body is only logged, so no failure
                            // callback reaches the view in that case.
                            try {
                                val errorResponse = adapter.fromJson(errorBody!!.string())
                                view.failedConnection()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }

                        else -> {
                            view.failedConnection()
                        }
                    }
                    // Runs after every branch, including the logged-IOException case.
                    view.dismissLoading()
                }
            })
    }

    override fun getLatestVa(token: String, code: String) {
        view.showLoading()

        disposable = apiHelper.getLatestVa(token, code,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    if (value.status == "200") {
                        // Unlike getInvoice, this maps only the nested "va_details" member of
                        // result onto Invoice, not the whole result object.
                        val json = Gson().toJsonTree(value.result).asJsonObject
                        val res = Gson().fromJson(
                            json.get("va_details"),
                            Invoice::class.java
                        )

                        view.updateInvoice(res)
                    }
                    view.dismissLoading()
                }

                override fun onFailure(e: Throwable) {
                    when {
                        e is HttpException && e.code() >= 500 -> {
                            (view as BaseActivity).showProblemServer()
                        }
                        e is SocketTimeoutException -> {
                            (view as BaseActivity).showTimeoutRequest()
                        }
                        e is HttpException -> {
                            val errorBody = e.response()?.errorBody()
                            val gson = Gson()
                            val adapter =
                                gson.getAdapter<Response>(Response::class.java)
                            try {
                                val errorResponse = adapter.fromJson(errorBody!!.string())
                                // This path shows the error body's result as text through
                                // viewFailed. getInvoice's matching branch only calls
                                // failedConnection.
                                view.viewFailed(errorResponse.result.toString())
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }

                        else -> {
                            // Non-HTTP errors, such as a lost connection, pass the throwable's
                            // toString, which holds its class name and message.
                            view.viewFailed(e.toString())
                        }
                    }
                    view.dismissLoading()
                }
            })
    }

}

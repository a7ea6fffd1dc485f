/*
 * Runs the parking-history screen's three network requests through ApiHelper and turns each
 * callback into calls on the view. History and detail replies are re-read with Gson from the
 * untyped result field into Ticket or ParkDetail objects before they reach the view. The history
 * request opens the loading dialog itself, while the detail request expects the caller to have
 * done so. Both close it on every outcome, either directly or through the view method they call. A
 * reply of 500 or above and a socket timeout go to BaseActivity screens, so the view must be a
 * BaseActivity.
 */
package id.quadador.cariparkir.consumer.modules.parkinghistory

import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.ResultList
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.lang.reflect.Type
import java.net.SocketTimeoutException

import retrofit2.HttpException

class ParkingPresenter(private var view: ParkingContract.View, private var apiHelper: ApiHelper) : BasePresenter(), ParkingContract.Presenter {
    /**
     * Holds only the most recent request's handle, because each call overwrites it.
     */
    private var disposable: Disposable? = null
    private var realm: Realm? = null
    private val gson = Gson()

    override fun getTransactionHistory(token: String) {
        this.view.showDialogLoading()
        disposable = apiHelper.getTransactionHistory(token,
                object : ApiDataSource.Callback<ResultList> {
                    override fun onSuccess(value: ResultList) {
                        // Message is compared case-insensitively. Any other message shows nothing
                        // and dismisses the loading dialog.
                        if (value.message.equals("ok", true)) {
                            // The result must serialize to a JSON array, since asJsonArray throws
                            // on anything else; Gson then rebuilds it as a Ticket list.
                            val jsonArray = gson.toJsonTree(value.result).asJsonArray
                            val historyTransactionType: Type = object : TypeToken<ArrayList<Ticket?>?>() {}.type
                            val listHistory = gson.fromJson<List<Ticket>>(jsonArray, historyTransactionType)
                            // Only tickets with a checkOut are passed on: from three tickets where
                            // one lacks checkOut, the view gets two.
                            val filter = ArrayList<Ticket>()
                            listHistory.forEach {
                                if (it.checkOut != null) {
                                    filter.add(it)
                                }
                            }
                            view.showHistory(filter)
                        } else {
                            view.dismissLoading()
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        // A 503 leads to the server-problem screen and a timeout to the timeout
                        // screen. Anything else, such as a 404, shows a toast built from the error
                        // body.
                        if (e is HttpException && e.code() >= 500) {
                            (this@ParkingPresenter.view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (this@ParkingPresenter.view as BaseActivity).showTimeoutRequest()
                        } else {
                            Toast.makeText(Application.getInstance(), getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                        }
                        // Runs after every failure branch, so the dialog opened at the start is
                        // always closed.
                        view.dismissLoading()
                    }

                })
    }

    /**
     * The caller has already shown the loading dialog. A status other than "200" dismisses it
     * and opens nothing.
     */
    override fun getDetailParking(id: String, ticket: Ticket) {
        disposable = apiHelper.getDetailParkingQr(id,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(response: Response) {
                        // The status must be exactly the string "200", with case included.
                        if (response.status.equals("200")) {
                            val gson = Gson()
                            // The result must be a JSON object. It is re-read as ParkDetail and
                            // handed on together with the tapped ticket.
                            val resultObj = Gson().toJsonTree(response.result).asJsonObject
                            val result = gson.fromJson(resultObj.toString(), ParkDetail::class.java)
                            view.openDetailParking(result, ticket)
                        } else {
                            view.dismissLoading()
                        }
                    }

                    // Unlike the history request, errors other than 500-and-above or a timeout
                    // show nothing here, but the dialog is still dismissed.
                    override fun onFailure(e: Throwable) {
                        if (e is HttpException && e.code() >= 500) {
                            (this@ParkingPresenter.view as BaseActivity).showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            (this@ParkingPresenter.view as BaseActivity).showTimeoutRequest()
                        }
                        view.dismissLoading()
                    }
                })
    }

    /**
     * Shows and dismisses no loading dialog. A non-200 reply, or a failure other than
     * 500-and-above or a timeout, produces no view call.
     */
    override fun getPromo2wValidity(token: String, secureId: String) {
        disposable = apiHelper.getPromo2wValidity(token, secureId, object : ApiDataSource.Callback<Response> {
            override fun onSuccess(response: Response) {
                if (response.status.equals("200")) {
                    val jsonObject = Gson().toJsonTree(response.result).asJsonObject
                    view.promo2wValidity(jsonObject)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (this@ParkingPresenter.view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (this@ParkingPresenter.view as BaseActivity).showTimeoutRequest()
                }
            }
        })
    }
}

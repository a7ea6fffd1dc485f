/*
 * Sends booking and parking-detail requests through the API helper and turns each callback into
 * view updates. Both calls show loading first, store the returned disposable in a shared field,
 * and dismiss loading on every reported outcome. Successful payloads arrive as a loose result
 * value that is re-serialized with Gson into a Ticket or ParkDetail. Errors are split into server
 * failures (HTTP 500 and above), timeouts and the rest; the first two need the view to be a
 * BaseActivity.
 */
package id.quadador.cariparkir.consumer.modules.booking

import android.widget.Toast

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.request.BookingRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable

import java.net.SocketTimeoutException

import retrofit2.HttpException

class BookingPresenter(
    private var view: BookingContract.View, private var apiHelper: ApiHelper) : BasePresenter(), BookingContract.Presenter {
    /**
     * Holds only the subscription from the most recent call, since each request overwrites it.
     */
    private var disposable: Disposable? = null

    override fun booking(
        parkingQRCode: String, consumerQrCode: String, regCode: String, bookingTime: Long, vehicleType: String) {
        view.showLoading()
        // BookingRequest takes the consumer code before the parking code, the reverse of this
        // method's parameter order.
        val request = BookingRequest(consumerQrCode, parkingQRCode, bookingTime, vehicleType, regCode)
        // The auth token comes from default shared preferences under TOKEN; an absent entry yields
        // an empty string, which is still sent.
        val token = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("TOKEN", "")!!
        disposable = apiHelper.booking(token, request, object :
            ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) {
                view.dismissLoading()
                if (value.status == "200") {
                    // The result is turned back into a JSON tree and parsed as a Ticket;
                    // asJsonObject throws if the result is not an object.
                    val jsonObject = Gson().toJsonTree(value.result).asJsonObject
                    val data: Ticket = Gson().fromJson(jsonObject.toString(), Ticket::class.java)
                    // The ticket's own code doubles as the transaction code.
                    view.onBookingSuccess(data, data.code)
                } else if (value.status == "400") {
                    if (value.result!!.toString().equals("parking type not match", true)) {
                        Toast.makeText(Application.getInstance(), "Tipe kendaraan tidak sesuai", Toast.LENGTH_LONG).show()
                    } else if (value.result!!.toString().equals("anda tidak dapat booking untuk waktu yang telah berlalu", true)) {
                        Toast.makeText(Application.getInstance(), "Parkiran tutup pada waktu yang kamu pilih", Toast.LENGTH_LONG).show()
                    } else if (value.result!!.toString().equals("Anda tidak dapat booking dengan selisih kurang dari 30 menit dari booking sebelumnya", true)) {
                        Toast.makeText(Application.getInstance(), "Kamu tidak dapat booking dengan selisih kurang dari 30 menit dari booking sebelumnya", Toast.LENGTH_LONG).show()
                    } else {
                        view.onFailedBooking()
                    }
                }
            }

            override fun onFailure(e: Throwable) {
                // For example, an HTTP 503 goes to showProblemServer, while a 404 falls through to
                // the toast built from the error body.
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    Toast.makeText(Application.getInstance(), getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                }
                view.dismissLoading()
            }
        })
    }

    override fun getDetailParking(id: String) {
        view.showLoading()
        disposable = apiHelper.getDetailParkingQr(id, object : ApiDataSource.Callback<Response> {
            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500) {
                    (view as BaseActivity).showProblemServer()
                } else if (e is SocketTimeoutException) {
                    (view as BaseActivity).showTimeoutRequest()
                } else {
                    // Failures that are neither server errors nor timeouts are reported as a
                    // failed QR lookup rather than as a toast.
                    view.onFailureGetParkingDetailbyQr()
                }
                view.dismissLoading()
            }

            // Any status other than "200" dismisses loading and is reported to the view as a failed lookup.
            override fun onSuccess(value: Response) {
                if (value.status == "200") {
                    // Parsing first assumes a single object; when that throws, the result is read
                    // as an array instead.
                    val data: ParkDetail = try {
                        val jsonObject = Gson().toJsonTree(value.result).asJsonObject
                        Gson().fromJson(jsonObject.toString(), ParkDetail::class.java)
                    } catch (e: Exception) {
                        // The result may come as an array; the last entry is used
                        val jsonArray = Gson().toJsonTree(value.result).asJsonArray
                        val jsonElement: JsonElement
                        // With three entries, index 2 is taken; an empty array yields an empty
                        // object, so ParkDetail gets no values from the response.
                        if (jsonArray.size() > 0) {
                            jsonElement = jsonArray[jsonArray.size() - 1]
                        } else {
                            jsonElement = JsonObject()
                        }
                        Gson().fromJson(jsonElement.toString(), ParkDetail::class.java)
                    }
                    view.openDetailParking(data)
                    view.dismissLoading()
                } else {
                    view.dismissLoading()
                    view.onFailureGetParkingDetailbyQr()
                }
            }
        })
    }
}

/*
 * Fetches parking details and promo terms through ApiHelper and reports them to the view. Both
 * requests are held in one CompositeDisposable. A success callback acts only when the status
 * string is "200": the loosely typed result is turned into a Gson JSON tree and read either as a
 * ParkDetail or for its "tnc" string, and any other status reaches the view not at all. Failures
 * are sorted into server errors, timeouts and everything else, and the first two cast the view to
 * BaseActivity.
 */
package id.quadador.cariparkir.consumer.modules.detailparking

import android.annotation.SuppressLint
import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import retrofit2.HttpException

class DetailParkingPresenter(
    private var view: DetailParkingContract.View,
    private var apiHelper: ApiHelper
) : BasePresenter(), DetailParkingContract.Presenter {

    private var disposable = CompositeDisposable()

    override fun getDetail(id: String, qrCode: String) {

        // The token is read from default shared preferences under "TOKEN", and an empty string is
        // sent when it is absent.
        val preferences =
            PreferenceManager.getDefaultSharedPreferences(Application.getInstance() as Context?)
        disposable.add(apiHelper.getDetailParking(preferences.getString("TOKEN","") ?: "",id, qrCode,
            object : ApiDataSource.Callback<Response> {
                override fun onSuccess(value: Response) {
                    if (value.status == "200"){
                        // The result is serialised to a tree and then bound to ParkDetail;
                        // asJsonObject throws if the result is not a JSON object.
                        val result = Gson().toJsonTree(value.result).asJsonObject
                        val park = Gson().fromJson(result,ParkDetail::class.java)
                        view.reloadDetail(park)
                    }
                }

                override fun onFailure(e: Throwable) {
                    // A 503 goes to showProblemServer, a timeout goes to showTimeoutRequest, and a
                    // 404 or any other error goes to viewFailed as its toString text.
                    if (e is HttpException && e.code() >= 500){
                        (view as BaseActivity).showProblemServer()
                    }else if (e is SocketTimeoutException){
                        (view as BaseActivity).showTimeoutRequest()
                    }else{
                        view.viewFailed(e.toString())
                    }
                }
            }))
    }

    @SuppressLint("CheckResult")
    override fun getPromoTnC(token : String){
        // Held with getDetail's request, so both end when the screen is destroyed.
        disposable.add(apiHelper.getPromoTnC(token,object : ApiDataSource.Callback<Response>{
            override fun onSuccess(response: Response) {

                if (response.status == "200"){
                    val result = Gson().toJsonTree(response.result).asJsonObject
                    view.loadTnC(result.get("tnc").asString)
                }
            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException && e.code() >= 500){
                    (view as BaseActivity).showProblemServer()
                }else if (e is SocketTimeoutException){
                    (view as BaseActivity).showTimeoutRequest()
                }else{
                    view.viewFailed(e.toString())
                }
            }

        }))
    }

    /** Ends the requests still out, so that no answer reaches the destroyed screen. */
    override fun onDestroy() {
        // Once disposed, a CompositeDisposable disposes at once anything added later, so calls
        // made after this have no effect.
        disposable.dispose()
    }
}

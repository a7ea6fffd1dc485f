/*
 * Runs the splash screen's startup network calls and hands each outcome to SplashScreenActivity.
 * Every method starts one request through apiHelper and stores its Disposable in the shared
 * disposable field, so that field refers to the most recently started request. The version check
 * compares the server's excluded versions and minimum version with the installed version to choose
 * between onVersionUpdated and onVersionOutOfDate. initData downloads vehicle brands and writes
 * them to Realm in an asynchronous transaction. Each failure handler shows a message for the error
 * types it recognises and ends by dismissing the loading indicator.
 */
package id.quadador.cariparkir.consumer.modules.main

import android.widget.Toast

import androidx.preference.PreferenceManager

import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.base.BasePresenter
import id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand
import id.quadador.cariparkir.consumer.domain.model.request.CheckDeleteRequest
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.response.CheckDeleteResponse
import id.quadador.cariparkir.consumer.domain.model.response.CheckVersionResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitDealsResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitParkingLocationResponse
import id.quadador.cariparkir.consumer.domain.model.response.InitVehiclesResponse
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.initdata.InitDataRepository
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage

import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

class SplashScreenPresenter(
    private var view: SplashScreenActivity,
    private var apiHelper: ApiHelper
): BasePresenter(), SplashScreenContract.Presenter {

    /**
     * Every request method writes here, so starting a new request replaces the reference and only
     * the latest Disposable is kept.
     */
    private var disposable: Disposable? = null
    private var ModifiedVehicles:Int = 0

    /**
     * The view is told onVersionUpdated when needUpdate returns false and onVersionOutOfDate when
     * it returns true.
     */
    override fun checkVersionCall() {
        disposable = apiHelper.checkVersionCall(object : ApiDataSource.Callback<CheckVersionResponse> {
            override fun onSuccess(value: CheckVersionResponse) {
                if (!needUpdate(value))
                    view.onVersionUpdated()
                else
                    view.onVersionOutOfDate()

                // Loading is dismissed on both the success and the failure path.
                view.dismissLoading()
            }

            override fun onFailure(e: Throwable) {
                // 4xx responses and other failures are shown as a toast built from the error body.
                if (e is HttpException && e.code() >= 500) {
                    view.showProblemServer()
                } else if (e is SocketTimeoutException) {
                    view.showTimeoutRequest()
                } else if (e is UnknownHostException) {
                    // UnknownHostException is raised when the server's host name cannot be
                    // resolved, which usually means there is no network, hence the connection-lost
                    // message.
                    view.showConnLost()
                } else {
                    Toast.makeText(Application.instance, getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                }
                view.dismissLoading()
            }

        })
    }

    // "3.9.23" is the installed app version
    fun needUpdate(value: CheckVersionResponse?): Boolean {
        // Because of the !!, a null value, null results or null excludeVersion throws
        // NullPointerException instead of returning a result.
        val version: CheckVersionResponse.Result? = value?.results
        val minVersionFromEx: MutableList<String> = version?.excludeVersion!!

        // Any exact match in the exclusion list forces an update whatever minVersion says; for
        // example, ["3.9.23"] returns true even when minVersion is "3.0.0".
        for (minVer in minVersionFromEx) {
            if (minVer == "3.9.23") return true
        }

        // Versions are compared part by part, so "3.10.0" is newer than "3.9.23".
        return isNewerVersion(version.minVersion, "3.9.23")
    }

    /**
     * Returns true only when candidate is strictly greater, so a minVersion equal to the installed
     * version needs no update; a null candidate or a non-numeric part throws.
     */
    private fun isNewerVersion(candidate: String?, current: String): Boolean {
        val a = candidate!!.split(".").map { Integer.parseInt(it) }
        val b = current.split(".").map { Integer.parseInt(it) }
        // Missing parts count as 0, so "3.9" and "3.9.0" compare equal; for "3.10.0" against
        // "3.9.23" the first parts tie at 3 and the second decides, 10 > 9, so the result is true.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    /**
     * Removes the dots and parses what remains, so "3.9.23" becomes 3923; a null version throws
     * NullPointerException.
     */
    private fun convertVersionToInt(version: String?): Int = Integer.parseInt(version?.replace(".", "")!!)

    /**
     * Only the vehicle-brand download starts here; initDeals and initParkingLocation are separate
     * calls.
     */
    override fun initData(realm: Realm) {
        initVehicles(realm)
    }

    /**
     * On success the brands are only written to Realm, and neither the view nor the loading
     * indicator is touched.
     */
    fun initVehicles(realm: Realm) {
        disposable = apiHelper.initVehicleBrands(object : ApiDataSource.Callback<InitVehiclesResponse<List<VehicleBrand>>>{

            override fun onSuccess(value: InitVehiclesResponse<List<VehicleBrand>>) {
                // results!! throws NullPointerException if the response carries no results.
                setLocalVehicleBrand(realm,value.results!!)
            }

            // A 4xx HttpException or any other unlisted error shows no message, and only the
            // loading indicator is dismissed.
            override fun onFailure(e: Throwable) {
                if (e is HttpException) {
                    if (e.code() >= 500) {
                        view.showProblemServer()
                    }
                } else if (e is SocketTimeoutException) {
                    view.showTimeoutRequest()
                }  else if (e is UnknownHostException) {
                    view.showConnLost()
                }
                view.dismissLoading()
            }

        })
    }


    /**
     * executeTransactionAsync runs the block on a background thread with its own Realm instance,
     * so the repository must be built on transactionRealm rather than on the realm passed in; the
     * write commits only if the block returns without throwing.
     */
    private fun setLocalVehicleBrand(realm: Realm, response: List<VehicleBrand>) {
        realm.executeTransactionAsync(Realm.Transaction { transactionRealm ->
            val initRepo = InitDataRepository(transactionRealm)
            initRepo.setVehicleBrand(response)
        }, Realm.Transaction.OnSuccess {
        }, Realm.Transaction.OnError {})
    }

    /**
     * The response body is not used on success; on failure, only 5xx and timeout errors show a
     * message before loading is dismissed.
     */
    fun initDeals() {
        disposable = apiHelper.initDeals(object : ApiDataSource.Callback<InitDealsResponse>{

            override fun onSuccess(value: InitDealsResponse) {}

            override fun onFailure(e: Throwable) {
                if (e is HttpException) {
                    if (e.code() >= 500) {
                        view.showProblemServer()
                    }
                }
                if (e is SocketTimeoutException) {
                    view.showTimeoutRequest()
                }
                view.dismissLoading()
            }

        })
    }

    /**
     * Follows the same pattern as initDeals: the response is ignored, and only 5xx and timeout
     * failures show a message.
     */
    fun initParkingLocation() {
        disposable = apiHelper.initParkingLocation(object : ApiDataSource.Callback<InitParkingLocationResponse>{

            override fun onSuccess(value: InitParkingLocationResponse) {

            }

            override fun onFailure(e: Throwable) {
                if (e is HttpException) {
                    if (e.code() >= 500) {
                        view.showProblemServer()
                    }
                }
                if (e is SocketTimeoutException) {
                    view.showTimeoutRequest()
                }
                view.dismissLoading()
            }

        })
    }

    /**
     * The response goes to the view unchanged; on failure, a lost connection has no branch of its
     * own and ends in the toast.
     */
    override fun checkDeleteAccount(request: CheckDeleteRequest) {
        disposable = apiHelper.checkDeletedAccount(request, object : ApiDataSource.Callback<CheckDeleteResponse> {
            override fun onSuccess(value: CheckDeleteResponse) {
                view.successCheckDeletedAccount(value)
            }

            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code()>= 500 -> {
                        view.showProblemServer()
                    }
                    e is SocketTimeoutException -> view.showTimeoutRequest()
                    else -> {
                        Toast.makeText(Application.instance, getErrorBodyMessage(e), Toast.LENGTH_SHORT).show()
                    }
                }
                view.dismissLoading()
            }
        })
    }

    /**
     * The token is read from the default shared preferences under "TOKEN", falls back to an empty
     * string when none is stored, and is sent with the request.
     */
    override fun logoutUser(request: LogoutRequest) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(Application.instance)
        val token = prefs.getString("TOKEN", "")
        disposable = apiHelper.logOutNewFlow(token.toString(), request, object :ApiDataSource.Callback<Response>{
            override fun onSuccess(response: Response) {
                // Any status other than "200" leaves the view untouched, including the loading
                // indicator.
                if (response.status.equals("200")) {
                    view.successLogOut(response.result)
                }
            }

            // Unlike checkDeleteAccount, errors other than 5xx and timeouts call failedLogout
            // instead of showing a toast.
            override fun onFailure(e: Throwable) {
                when {
                    e is HttpException && e.code()>= 500 -> {
                        view.showProblemServer()
                    }
                    e is SocketTimeoutException -> view.showTimeoutRequest()
                    else -> {
                        view.failedLogout()
                    }
                }

                view.dismissLoading()
            }

        })
    }

}

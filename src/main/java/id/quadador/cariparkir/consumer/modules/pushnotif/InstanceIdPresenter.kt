/*
 * Registers a push token with the backend by wrapping it in a DeviceIdRequest. It passes that
 * request, together with a DeviceIdCallback bound to the same token, to ApiHelper.setDeviceId, so
 * the token is stored locally only after the server accepts it.
 */
package id.quadador.cariparkir.consumer.modules.pushnotif

import com.google.gson.Gson
import id.quadador.cariparkir.consumer.domain.model.request.DeviceIdRequest
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.network.ApiService
import io.reactivex.disposables.Disposable

class InstanceIdPresenter(private val apiHelper: ApiHelper) {
    private var disposable: Disposable? = null
    private var gson: Gson? = null
    private val TAG = "InstanceIdPresenter"

    fun InstanceIDPresenter(apiService: ApiService, gson: Gson) {
        this.gson = gson
    }

    fun setDeviceId(fireBaseTokenId: String) {
        val requestBody =
            DeviceIdRequest(fireBaseTokenId)
        disposable = apiHelper.setDeviceId(fireBaseTokenId, requestBody, DeviceIdCallback(fireBaseTokenId))
    }
}

/*
 * Handles the reply to a device-token registration. On success it saves the token it was built
 * with under "FIREBASETOKENID" in the default shared preferences; on failure the saved value stays
 * as it was.
 */
package id.quadador.cariparkir.consumer.modules.pushnotif

import androidx.preference.PreferenceManager
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.utils.savePref

class DeviceIdCallback(private val fireBaseTokenId: String) : ApiDataSource.Callback<Response> {
    override fun onSuccess(value: Response) {
        val preferences =
            PreferenceManager.getDefaultSharedPreferences(Application.instance)
        preferences.savePref("FIREBASETOKENID", fireBaseTokenId)
    }

    override fun onFailure(e: Throwable) {
        e.toString()
    }
}

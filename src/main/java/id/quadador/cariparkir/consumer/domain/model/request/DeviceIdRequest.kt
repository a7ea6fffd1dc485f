/*
 * Sends a required device ID plus id and version fields typed Any, which accept any value and
 * start as null.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceIdRequest {

    @SerializedName("id")
    @Expose
    var id: Any? = null

    @SerializedName("deviceId")
    @Expose
    var deviceId:String

    @SerializedName("version")
    @Expose
    var version: Any? = null

    constructor(deviceId:String){
        this.deviceId = deviceId
    }
}

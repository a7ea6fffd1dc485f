/*
 * Carries one usage-log entry for Gson to serialize under snake_case keys: device, user, location,
 * vehicle, menu path, device type and description. Each field is nullable and stays null until it
 * is set, either one at a time or all together through the seven-argument constructor.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogPostModel() {

    @Expose
    @SerializedName("device_id")
    var deviceId : String? = null

    @Expose
    @SerializedName("username")
    var username : String? = null

    @Expose
    @SerializedName("current_latlong")
    var currentLatlong : String? = null

    @Expose
    @SerializedName("current_vehicle")
    var currentVehicle : String? = null

    @Expose
    @SerializedName("menu_path")
    var menuPath : String? = null

    @Expose
    @SerializedName("device_type")
    var deviceType : String? = null

    @Expose
    @SerializedName("description")
    var description : String? = null

    /**
     * All seven arguments are Strings taken in field order, so two swapped arguments still compile
     * and only show up as wrong values in the log.
     */
    constructor(deviceId: String,
                username: String,
                currentLatlong: String,
                currentVehicle: String,
                menuPath: String,
                deviceType: String,
                description: String) : this() {
        this.deviceId = deviceId
        this.username = username
        this.currentLatlong = currentLatlong
        this.currentVehicle = currentVehicle
        this.menuPath = menuPath
        this.deviceType = deviceType
        this.description = description
    }

}

/*
 * Smaller Gson model of a vehicle category that holds capacity, an integer price, a type code and
 * a display name.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ParkingTypeList() : Serializable {

    @Expose
    @SerializedName("capacity")
    var capacity: Int? = null
    @Expose
    @SerializedName("price")
    var price: Int? = null
    @Expose
    @SerializedName("vehicle_type")
    var vehicleType: String? = null
    @Expose
    @SerializedName("vehicle_type_name")
    var vehicleTypeName: String? = null

    /**
     * Delegates to the empty constructor and then sets all four fields; vehicleType and
     * vehicleTypeName must be non-null here, although the properties accept null.
     */
    constructor(capacity: Int?, price: Int?, vehicleType: String, vehicleTypeName: String) : this() {
        this.capacity = capacity
        this.price = price
        this.vehicleType = vehicleType
        this.vehicleTypeName = vehicleTypeName
    }
}

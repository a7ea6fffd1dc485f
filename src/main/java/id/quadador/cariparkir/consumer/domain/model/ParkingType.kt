/*
 * Serializable Gson model of one vehicle category at a parking spot, with capacity, several price
 * forms, valet prices and a price type.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ParkingType : Serializable {

    @SerializedName("vehicle_type")
    var type: String? = ""
    @SerializedName("vehicle_type_name")
    var vehicleTypeName: String? = ""
    @SerializedName("capacity")
    var capacity: Int? = 0
    /**
     * Price is a Double, while the other price fields are Int.
     */
    @SerializedName("price")
    var price: Double? = 0.0
    @SerializedName("price_per_hour")
    var pricePerHour: Int? = 0
    @SerializedName("price_first_hour")
    var priceFirstHour: Int? = 0
    @SerializedName("valet_price")
    var valet_price: Int? = 0
    @SerializedName("valet_weekend")
    var valet_weekend: Int? = 0
    @SerializedName("valet_description")
    var valet_desc: String? = ""
    @SerializedName("price_type")
    var priceType: String? = ""
    /**
     * This field is separate from capacity, and nothing here relates the two values.
     */
    @SerializedName("current_capacity")
    var currentCapacity: Int? = 0

    /**
     * Prints only type, vehicleTypeName, capacity and price, leaving the other fields out; null
     * values appear as the text null.
     */
    override fun toString(): String {
        return "{" +
                "type='" + type + '\''.toString() +
                ", vehicleTypeName='" + vehicleTypeName + '\''.toString() +
                ", capacity=" + capacity +
                ", price=" + price +
                '}'.toString()
    }
}

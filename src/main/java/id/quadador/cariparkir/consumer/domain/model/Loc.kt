package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable because ParkingDetail, which holds it, travels in an Intent.
 */
class Loc : Serializable {
    /**
     * A missing key leaves 0.0, which reads as a real coordinate.
     */
    @SerializedName("latitude")
    var latitude: Double? = 0.0

    @SerializedName("longitude")
    var longitude: Double? = 0.0
}

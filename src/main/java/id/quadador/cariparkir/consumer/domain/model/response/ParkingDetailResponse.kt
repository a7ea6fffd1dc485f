/*
 * Gson wrapper whose result carries a ParkingDetail; message is private with no accessor, so
 * callers can only read result.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import id.quadador.cariparkir.consumer.domain.model.ParkingDetail

class ParkingDetailResponse {

    @SerializedName("message")
    @Expose
    private var message: String? = null

    @SerializedName("result")
    @Expose
    val result: ParkingDetail? = null

}

/*
 * Holds the JSON "code" of a booking reply under the name transactionCode.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingResponse {

    @Expose
    @SerializedName("code")
    val transactionCode: String? = ""
}

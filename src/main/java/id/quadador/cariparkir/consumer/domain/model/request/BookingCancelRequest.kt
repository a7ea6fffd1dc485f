/*
 * Carries the consumer QR code and registration code that identify the booking to cancel, under
 * snake_case JSON keys; either value may be null.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingCancelRequest {
    @SerializedName("qr_code_consumer")
    @Expose
    var qrCodeConsumer: String? = null
    @SerializedName("reg_code")
    @Expose
    var regCode: String? = null

    constructor(qrCodeConsumer: String?, regCode: String?) {
        this.qrCodeConsumer = qrCodeConsumer
        this.regCode = regCode
    }
}

/*
 * Identifies what is rated by order id and QR code, both defaulting to empty strings.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.SerializedName

data class RequestRating (@SerializedName("order_id")
                          val order_id: String? = "",
                          @SerializedName("qr_code")
                          val qr_code: String? = "")

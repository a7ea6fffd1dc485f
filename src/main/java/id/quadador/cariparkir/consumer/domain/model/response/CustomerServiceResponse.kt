/*
 * Wraps a customer-service reply. results starts as a new Results, so it is non-null unless the
 * JSON sets it to null.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CustomerServiceResponse {
    @Expose
    @SerializedName("status")
    var status: Int = 0
        private set

    @Expose
    @SerializedName("message")
    val message: String? = ""

    @Expose
    @SerializedName("results")
    val results: Results = Results()
}

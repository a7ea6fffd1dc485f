/*
 * Generic results wrapper; Gson fills T from the caller's declared type, otherwise null.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InitVehiclesResponse<T> {
    @Expose
    @SerializedName("results")
    var results: T? = null
}

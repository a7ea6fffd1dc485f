/*
 * Generic wrapper of a reply's results field; null when the key is missing.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RestResponse<T> {
    @Expose
    @SerializedName("results")
    var results: T? = null
}

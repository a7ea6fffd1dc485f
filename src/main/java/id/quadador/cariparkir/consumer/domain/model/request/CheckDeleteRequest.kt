/*
 * Carries one nullable phone number, keyed in camelCase as phoneNumber rather than snake_case.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckDeleteRequest{
    @Expose
    @SerializedName("phoneNumber")
    var phoneNumber:String? = null
}

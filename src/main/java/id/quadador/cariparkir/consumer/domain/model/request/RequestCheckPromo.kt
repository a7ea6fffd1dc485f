/*
 * Wraps one reg code, sent under the camelCase key regCode.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.SerializedName

data class RequestCheckPromo(@SerializedName("regCode")
                             var regCode: String = "")

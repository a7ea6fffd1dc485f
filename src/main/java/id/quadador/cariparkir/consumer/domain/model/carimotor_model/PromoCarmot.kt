/*
 * Promo id and name parsed by Gson. It is Serializable so it can sit inside the Serializable
 * CariMotorList.
 */
package id.quadador.cariparkir.consumer.domain.model.carimotor_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PromoCarmot (
    @SerializedName("promo_id")
    val promo_id : String = "",
    @SerializedName("promo_name")
    val promo_name : String = ""
) : Serializable

/*
 * Holds the fields of a motor order as a Gson body, each property written under the snake_case
 * JSON key named in its annotation.
 */
package id.quadador.cariparkir.consumer.domain.model.carimotor_model

import com.google.gson.annotations.SerializedName

/**
 * Gson leaves out nullable fields set to null under its default settings.
 */
data class SaveOrderMotorRequest (
        @SerializedName("product_detail_id")
        var productDetailId : String = "",
        @SerializedName("location_otr")
        var locationOtr : String? = "",
        @SerializedName("payment_type")
        var paymentType : String = "",
        @SerializedName("product_color")
        var productColor : String? = "",
        @SerializedName("zip_code")
        var zip_code: String? ="",
        @SerializedName("planned_time")
        var planned_time: String? = ""
)

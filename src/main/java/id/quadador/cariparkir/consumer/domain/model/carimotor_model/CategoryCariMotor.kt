/*
 * Category entry parsed by Gson, plus a separate onClick flag.
 */
package id.quadador.cariparkir.consumer.domain.model.carimotor_model

import com.google.gson.annotations.SerializedName

class CategoryCariMotor {
    @SerializedName("id")
    var id = ""

    @SerializedName("name")
    var name: String = ""

    /**
     * Has no annotation, so Gson matches the JSON key onClick; false when absent.
     */
    var onClick = false

}

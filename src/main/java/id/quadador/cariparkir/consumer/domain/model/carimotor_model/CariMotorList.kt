/*
 * Gson model for one listed product, holding its new flag, price, id, name, image, category and
 * attached promos.
 */
package id.quadador.cariparkir.consumer.domain.model.carimotor_model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CariMotorList : Serializable {
    @SerializedName("is_new")
    var is_new = false

    @SerializedName("product_price")
    var price :Int = 0

    @SerializedName("product_detail_id")
    var id = ""

    @SerializedName("product_name")
    var model = ""

    @SerializedName("product_image")
    var url = ""

    @SerializedName("category")
    var category = ""

    /**
     * PromoCarmot is also Serializable, so Java serialization of this object covers the promo list
     * too.
     */
    @SerializedName("promo")
    var promo = arrayListOf<PromoCarmot>()
}

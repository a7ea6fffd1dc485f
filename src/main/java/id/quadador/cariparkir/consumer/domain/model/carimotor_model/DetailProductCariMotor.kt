/*
 * Gson model for one product's detail data. It holds the price, spec groups kept as raw
 * JsonObject, descriptive texts, and lists of colors, banners and planned times.
 */
package id.quadador.cariparkir.consumer.domain.model.carimotor_model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-arg constructor exists and missing keys keep these
 * values. The spec JsonObjects stay null when absent, so readers must check them.
 */
data class DetailProductCariMotor(
    @SerializedName("price")
    val price: Int = 0,
    @SerializedName("frame")
    val frame: JsonObject? = null,
    @SerializedName("capacity")
    val capacity: JsonObject? = null,
    @SerializedName("electrical")
    val electrical: JsonObject? = null,
    @SerializedName("dimension")
    val dimension: JsonObject? = null,
    @SerializedName("machine")
    val machine: JsonObject? = null,
    @SerializedName("product_advantage")
    val productAdvantage: String = "",
    @SerializedName("promo_name")
    val promo_name: String = "",
    @SerializedName("product_description")
    val productDescription: String? = "",
    @SerializedName("product_color")
    val product_color: ArrayList<ProductColor> = arrayListOf(),
    @SerializedName("banner")
    val banner: ArrayList<BannerDetail> = arrayListOf(),
    @SerializedName("planned_time")
    val planned_time: ArrayList<String> = arrayListOf()
)

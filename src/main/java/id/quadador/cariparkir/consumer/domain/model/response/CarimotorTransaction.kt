/*
 * Describes one transaction record as Gson reads it: product details, price, transaction code,
 * payment method and order time. Its fields keep the JSON key names, and the class is
 * Serializable.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CarimotorTransaction : Serializable {

    @SerializedName("status")
    val status = ""

    @SerializedName("product_image")
    val product_image = ""

    @SerializedName("product_name")
    val product_name = ""

    @SerializedName("product_color")
    val product_color = ""

    @SerializedName("location_otr")
    val location_otr = ""

    /**
     * product_price and order_time have private setters, so outside code can only read them.
     */
    @SerializedName("product_price")
    var product_price = 0
        private set

    @SerializedName("transaction_code")
    val transaction_code = ""
    @SerializedName("payment_method")
    val payment_method = ""

    @SerializedName("order_time")
    var order_time: Long = 0
        private set

}

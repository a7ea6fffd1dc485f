/*
 * Holds one invoice mapped by Gson from snake_case JSON keys, and as a Serializable it can be
 * written whole to an object stream. Every field starts as zero or empty text; amount is an Int
 * while fee is kept as text.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Invoice : Serializable {
    @SerializedName("amount")
    var amount: Int = 0

    @SerializedName("uuid")
    var uuid: String = ""

    @SerializedName("expired")
    var expired: String = ""

    @SerializedName("status")
    var status: String = ""

    @SerializedName("va_number")
    var vaNumber: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("transaction_code")
    var transactionCode: String = ""

    @SerializedName("order_id")
    var orderID: String = ""

    @SerializedName("fee")
    var fee: String = ""

    @Expose
    @SerializedName("source")
    var source: String = ""
}

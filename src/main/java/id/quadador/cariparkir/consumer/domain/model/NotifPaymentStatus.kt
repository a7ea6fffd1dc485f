/*
 * Gson model of a payment status notification; every value, amount included, is kept as text.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

class NotifPaymentStatus {

    @SerializedName("order_id")
    var order_id: String = ""

    @SerializedName("amount")
    var amount: String = ""

    @SerializedName("transaction_id")
    var transaction_id: String = ""

    @SerializedName("ccy")
    var ccy: String = ""

    /**
     * Alternate names let one model read either payload shape: status_code or payment_code fill
     * tx_code, and payment_status fills tx_status.
     */
    @SerializedName(value = "tx_code", alternate = ["status_code", "payment_code"])
    var tx_code: String = ""

    @SerializedName(value = "tx_status", alternate = ["payment_status"])
    var tx_status: String = ""
}

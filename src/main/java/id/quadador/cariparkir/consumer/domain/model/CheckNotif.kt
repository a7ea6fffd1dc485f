/*
 * Gson-mapped notification payload about a parking transaction. Each property reads the JSON key
 * named in its @SerializedName, and keys missing from the JSON leave the defaults of 0 or an empty
 * string in place.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

class CheckNotif {
    @SerializedName("check_in")
    var checkin: Long = 0

    @SerializedName("check_out")
    var checkout: Long = 0

    @SerializedName("type")
    var type: String = ""

    /**
     * The amount is kept as a String rather than a number, so any parsing is left to the caller.
     */
    @SerializedName("amount")
    var amount: String = ""

    @SerializedName("transaction_id")
    var transaction_id: String = ""

    @SerializedName("tx_code")
    var tx_code: String = ""

    @SerializedName("ccy")
    var ccy: String = ""

    @SerializedName("reg_code")
    var reg_code: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("body")
    var body: String = ""

    @SerializedName("deeplink")
    var deeplink: String = ""

    @SerializedName("subscriberMemberId")
    var subscriberMemberId: String = ""

    @SerializedName("parkingName")
    var parkingName: String = ""

    @SerializedName("product_name")
    var product_name: String = ""
}

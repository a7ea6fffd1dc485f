/*
 * Collects invoice fields: amount, transaction and bank codes, product, phone and membership
 * details, and promo data. The promo field nests a PromoInvoiceRequest object, and the nullable
 * fields stay null until a caller assigns them.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InvoiceRequest {
    @SerializedName("amount")
    var amount:Int = 0

    @SerializedName("app_url")
    var app_url:String = "https://parking-app.example"

    /**
     * Starts as the fixed source code "CP".
     */
    @SerializedName("source")
    @Expose
    var source:String = "CP"

    @SerializedName("transaction_code")
    @Expose
    var transactionCode:String = ""

    @SerializedName("bank_code")
    @Expose
    var bankCode:String = ""

    @SerializedName("product_code")
    @Expose
    var product_code:String? = null

    @SerializedName("phone_number")
    @Expose
    var phone_number:String? = null

    @SerializedName("type")
    @Expose
    var type:String = ""

    @SerializedName("membership_id")
    @Expose
    var membership_id:String? = null

    @SerializedName("bankName")
    @Expose
    var bankName:String = ""

    @SerializedName("promo_code")
    @Expose
    var promo_code:String? = null

    @SerializedName("promo")
    @Expose
    var promo:PromoInvoiceRequest? = null
}

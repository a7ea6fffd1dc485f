/*
 * Describes one payment option read from JSON by Gson, naming its bank, product and payment
 * channel, with the bank's small and medium image strings nested in BankImage. Every text field
 * defaults to empty.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MerchantPayment {

    @Expose
    @SerializedName("uuid")
    var uuid: String = ""
    @Expose
    @SerializedName("bank_code")
    var bankCode: String = ""
    @Expose
    @SerializedName("product_code")
    var productCode: String = ""
    @Expose
    @SerializedName("product_name")
    var productName: String = ""
    @Expose
    @SerializedName("payment_channel")
    var paymentChannel: String = ""
    @Expose
    @SerializedName("bank_name")
    var bankName: String = ""

    @Expose
    @SerializedName("bank_image")
    var bankImage: BankImage = BankImage()

    /**
     * Declared inner, so each instance keeps a reference to its enclosing MerchantPayment; the
     * default bankImage above is created together with its owner.
     */
    inner class BankImage {
        @Expose
        @SerializedName("small")
        var small: String = ""
        @Expose
        @SerializedName("medium")
        var medium: String = ""
    }
}

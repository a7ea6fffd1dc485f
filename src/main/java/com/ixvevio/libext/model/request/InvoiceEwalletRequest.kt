/*
 * Builds the JSON body for an e-wallet invoice, with snake_case keys set by the annotations.
 * source and app_url start with fixed defaults, and the nullable fields stay null until set.
 */
package com.ixvevio.libext.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InvoiceEwalletRequest {
    @Expose @SerializedName("transaction_code") var transactionCode: String = ""
    @Expose @SerializedName("phone_number") var phone_number: String? = null
    @Expose @SerializedName("membership_id") var membership_id: String? = null
    @Expose @SerializedName("bank_code") var bankCode: String = ""
    @SerializedName("amount") var amount: Int = 0
    @Expose @SerializedName("product_code") var product_code: String? = null
    @SerializedName("app_url") var app_url: String = "https://app.example"
    @Expose @SerializedName("source") var source: String = "CP"
    @Expose @SerializedName("type") var type: String = ""
    @Expose @SerializedName("promo_code") var promo_code: String? = null
}

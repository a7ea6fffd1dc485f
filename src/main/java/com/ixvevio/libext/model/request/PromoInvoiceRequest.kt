/*
 * Promo invoice payload for Gson: each property has @Expose and a @SerializedName equal to its own
 * name, so JSON keys match the property names; @Expose takes effect only when Gson excludes
 * unannotated fields.
 */
package com.ixvevio.libext.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class PromoInvoiceRequest : Serializable {
    @Expose
    @SerializedName("promo_id")
    var promo_id: String = ""

    @Expose
    @SerializedName("minimum_amount")
    var minimum_amount: Int = 0

    @Expose
    @SerializedName("package_id")
    var package_id: String = ""

    @Expose
    @SerializedName("payment_method_id")
    var payment_method_id: String = ""

    @Expose
    @SerializedName("transaction_type")
    var transaction_type: String = ""

    @Expose
    @SerializedName("parking_code")
    var parking_code: String = ""

    @Expose
    @SerializedName("req_code")
    var req_code: String = ""

    @Expose
    @SerializedName("brand_type")
    var brand_type: String = ""

    @Expose
    @SerializedName("customer_email")
    var customer_email: String = ""

    /**
     * Starts as an empty list rather than null, so serializing with no entries writes an empty
     * array.
     */
    @Expose
    @SerializedName("caripromoIds")
    var caripromoIds: ArrayList<CaripromoId> = arrayListOf()
}

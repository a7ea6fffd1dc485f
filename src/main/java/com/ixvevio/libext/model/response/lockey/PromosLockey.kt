/*
 * Read-only promo record filled by Gson with identity, code, validity window, discount rules and
 * computed totals; text fields are val and numbers have private setters, so outside code can only
 * read them.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PromosLockey : Serializable {
    @SerializedName("id")
    val id = ""

    @SerializedName("promo_name")
    val promoName = ""

    @SerializedName("promo_code")
    val promoCode = ""

    @SerializedName("applied_type")
    val appliedType = ""

    @SerializedName("transaction_type")
    val transactionType = ""

    @SerializedName("start_date")
    val startDate = ""

    @SerializedName("end_date")
    val endDate = ""

    @SerializedName("start_time")
    val startTime = ""

    @SerializedName("end_time")
    val endTime = ""

    @SerializedName("discount_type")
    val discountType = ""

    /**
     * The property is named visibilityType but is read from the promo_type key.
     */
    @SerializedName("promo_type")
    val visibilityType = ""

    /**
     * The numeric fields have private setters, so only code in this class can assign them; Gson
     * still writes them through field reflection, and each stays 0 when its key is missing.
     */
    @SerializedName("percentage")
    var percentage = 0L
        private set

    @SerializedName("max_discount")
    var maxAmount = 0L
        private set

    @SerializedName("max_redeem")
    var maxRedeem = 0L
        private set

    @SerializedName("fix_amount")
    var fixAmount = 0L
        private set

    /**
     * Stored as a string, unlike the other limits, which are Long.
     */
    @SerializedName("quota_per_voucher_getback")
    val quotaVoucherGetback = ""

    @SerializedName("total_discount")
    var totalDiscount = 0L
        private set

    @SerializedName("final_amount")
    var finalAmount = 0L
        private set

    /**
     * Stays false when the status key is absent.
     */
    @SerializedName("status")
    var status = false
        private set
}

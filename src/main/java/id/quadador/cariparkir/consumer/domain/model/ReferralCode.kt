/*
 * Holds one referral code, mapped to the JSON key apply_referral_code and empty by default.
 */
package id.quadador.cariparkir.consumer.domain.model

import com.google.gson.annotations.SerializedName

data class ReferralCode(
        @SerializedName("apply_referral_code")
        val refCode: String = ""
)

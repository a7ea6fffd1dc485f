/*
 * Builds an OTP validation body from a phone number and an OTP key. The one-argument constructor
 * normalizes the number toward a leading-0 form and leaves otpKey null.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import id.quadador.cariparkir.consumer.utils.StringHelper

class OtpValidateRequest {
    @SerializedName("phone_number")
    @Expose
    var nomorTelephone:String? = null

    @SerializedName("otp_key")
    @Expose
    var otpKey:String? = null

    constructor(nomorTelephone:String ){
        // For example, 628123 becomes 08123. A number starting with 8 is passed to
        // StringHelper.getStringBuilderToString with "0" as the first argument.
        if (nomorTelephone.startsWith("62")) {
            this.nomorTelephone = nomorTelephone.replaceFirst("62".toRegex(), "0");
        } else {
            if (nomorTelephone.startsWith("8")) {
                this.nomorTelephone = StringHelper.getStringBuilderToString("0",nomorTelephone)
            } else {
                this.nomorTelephone = nomorTelephone;
            }
        }
    }

    /**
     * Stores the number exactly as given, with no prefix conversion, alongside the OTP key.
     */
    constructor(nomorTelephone:String, otpKey:String){
        this.nomorTelephone = nomorTelephone
        this.otpKey = otpKey
    }
}

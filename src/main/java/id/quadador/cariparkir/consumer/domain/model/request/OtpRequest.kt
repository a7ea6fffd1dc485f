/*
 * Builds OTP request bodies whose phone format depends on the constructor used. The one-argument
 * form writes a 0-prefixed local number to phone_number. The two-argument form writes a number
 * with 62 in place of a leading 0, together with the OTP key. The three-argument form puts the
 * number under the id key, with the secret and login status. platform starts as "ANDROID" in every
 * case.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import id.quadador.cariparkir.consumer.utils.StringHelper

class OtpRequest {
    @SerializedName("phone_number")
    @Expose
    var nomorTelephonereq: String? = null

    @SerializedName("id")
    @Expose
    var nomorTelephone: String? = null

    @SerializedName("otp_key")
    @Expose
    var otpKey: String? = null

    @SerializedName("password")
    @Expose
    var secret: String? = null

    @SerializedName("status_login")
    @Expose
    var statusLogin: String? = null

    @SerializedName("platform")
    @Expose
    var platform: String? = "ANDROID"

    /**
     * A number starting with 62 has that prefix replaced by 0, so 6281234 becomes 081234;
     * startsWith guarantees the first regex match is the prefix. A number starting with 8 goes
     * through StringHelper.getStringBuilderToString with "0" as the first argument, and any other
     * number is kept as given.
     */
    constructor(nomorTelephone: String) {
        if (nomorTelephone.startsWith("62")) {
            this.nomorTelephonereq = nomorTelephone.replaceFirst("62".toRegex(), "0")
        } else {
            if (nomorTelephone.startsWith("8")) {
                this.nomorTelephonereq = StringHelper.getStringBuilderToString("0", nomorTelephone)
            } else {
                this.nomorTelephonereq = nomorTelephone
            }
        }
    }
    /**
     * Replaces a leading 0 with 62, so 081234 becomes 6281234; other numbers pass through
     * unchanged, and the OTP key is stored either way.
     */
    constructor(nomorTelephone: String, otpKey: String) {
        if (nomorTelephone.startsWith("0")) {
            this.nomorTelephonereq = nomorTelephone.replaceFirst("0".toRegex(), "62")
            this.otpKey = otpKey
        } else {
            this.nomorTelephonereq = nomorTelephone
            this.otpKey = otpKey
        }
    }
  /**
   * Writes the number under the id key, so 081234 becomes 6281234, while phone_number stays null.
   * The secret goes out under the password key.
   */
  constructor(nomorTelephone: String,secret:String,statusLogin: String) {
      if (statusLogin == "phone") {

          if (nomorTelephone?.startsWith("0")!!) {
              this.nomorTelephone = nomorTelephone.replaceFirst("0".toRegex(), "62")
              this.secret = secret
              this.statusLogin = statusLogin
          } else {
              this.nomorTelephone = nomorTelephone
              this.secret = secret
              this.statusLogin = statusLogin
          }
      } else {
          if (nomorTelephone?.startsWith("0")!!) {
              this.nomorTelephone = nomorTelephone.replaceFirst("0".toRegex(), "62")
              this.secret = secret
              this.statusLogin = statusLogin
          } else {
              this.nomorTelephone = nomorTelephone
              this.secret = secret
              this.statusLogin = statusLogin
          }
      }
    }

}

/*
 * Holds phone, WhatsApp and email contacts, each with a wording text, mapped from the JSON keys
 * given in the annotations.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Results {
    @SerializedName("phone")
    @Expose
    val phone = ""
    @SerializedName("whatsapp")
    @Expose
    val whatsapp = ""
    @SerializedName("email")
    @Expose
    val email = ""
    /**
     * The wording keys are snake_case in JSON, and the Kotlin properties keep that spelling.
     */
    @SerializedName("phone_wording")
    @Expose
    val phone_wording = ""
    @SerializedName("whatsapp_wording")
    @Expose
    val whatsapp_wording = ""
}

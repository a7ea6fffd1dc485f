/*
 * Holds profile fields that start as empty strings, except gender, which starts as "N" until a
 * caller changes it.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.SerializedName

class EditProfileRequest() {
    @SerializedName("full_name")
    var fullName = ""

    @SerializedName("birth_date")
    var birthDate = ""

    @SerializedName("gender")
    var gender = "N"

    @SerializedName("default_reg_code")
    var defaultRegCode = ""
}

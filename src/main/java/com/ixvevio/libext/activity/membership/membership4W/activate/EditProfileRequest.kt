/*
 * Request body for a profile edit that Gson serializes with snake_case keys; gender defaults to
 * "N" and every other field to an empty string.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate

import com.google.gson.annotations.SerializedName

class EditProfileRequest {
    @SerializedName("full_name")
    var fullName: String = ""

    @SerializedName("birth_date")
    var birthDate: String = ""

    @SerializedName("gender")
    var gender: String = "N"

    @SerializedName("default_reg_code")
    var defaultRegCode: String = ""
}

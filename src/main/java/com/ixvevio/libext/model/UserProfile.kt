package com.ixvevio.libext.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserProfile(id: String, username: String, fullName: String, phone: String, userVec: String, userVecType: String) {
    @SerializedName("id")
    var id: String = id
    // The username is serialized under the "email" key
    @SerializedName("email")
    var username: String = username
    @Expose
    @SerializedName("full_name")
    var fullName: String = fullName
    @SerializedName("phone")
    var phone: String = phone

    var userVehicleString: String = userVec
    var userVehicleType: String = userVecType
}

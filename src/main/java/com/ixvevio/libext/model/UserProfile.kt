package com.ixvevio.libext.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserProfile(id: String, username: String, fullName: String, phone: String, userVec: String, userVecType: String) {
    @SerializedName("id")
    @JvmField var id: String = id
    // The username is serialized under the "email" key
    @SerializedName("email")
    @JvmField var username: String = username
    @Expose
    @SerializedName("full_name")
    @JvmField var fullName: String = fullName
    @SerializedName("phone")
    @JvmField var phone: String = phone

    @JvmField var userVehicleString: String = userVec
    @JvmField var userVehicleType: String = userVecType

    /** Java-style spellings the callers use; the fields above are @JvmField so these do not clash. */
    fun getId() = id
    fun getUsername() = username
    fun getFullName() = fullName
    fun getPhone() = phone
    fun getUserVehicleString() = userVehicleString
    fun getUserVehicleType() = userVehicleType
}

/*
 * Id and status strings filled by Gson, both empty by default.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName

class StatusItemLockey {

    @SerializedName("id")
    var id = ""

    @SerializedName("status")
    var status = ""
}

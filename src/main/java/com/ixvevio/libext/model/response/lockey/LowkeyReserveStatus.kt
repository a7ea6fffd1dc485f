/*
 * Serializable id and description pair; description is read from the desc key.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LowkeyReserveStatus : Serializable {
    @SerializedName("id")
    var id = ""

    @SerializedName("desc")
    var description = ""
}

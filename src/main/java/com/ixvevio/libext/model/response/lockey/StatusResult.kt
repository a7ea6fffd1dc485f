/*
 * Serializable id and description pair with the same shape as LowkeyReserveStatus; description is
 * read from the desc key.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StatusResult : Serializable {
    @SerializedName("id")
    var id = ""

    @SerializedName("desc")
    var description = ""
}

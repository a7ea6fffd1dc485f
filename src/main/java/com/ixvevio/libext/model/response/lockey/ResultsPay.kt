/*
 * Serializable holder for the id key, empty by default.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ResultsPay : Serializable {
    @SerializedName("id")
    var id = ""
}

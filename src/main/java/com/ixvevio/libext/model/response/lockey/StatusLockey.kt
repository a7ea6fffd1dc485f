/*
 * Extends Base with the result key mapped to a Status; it stays an empty Status when the key is
 * absent.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName
import com.ixvevio.libext.model.response.base.Base

class StatusLockey : Base() {
    @SerializedName("result")
    var results = Status()
}

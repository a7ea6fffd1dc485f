/*
 * Extends Base with the result key mapped to a ResultsPay; it stays an empty ResultsPay when the
 * key is absent.
 */
package com.ixvevio.libext.model.response.lockey

import com.google.gson.annotations.SerializedName
import com.ixvevio.libext.model.response.base.Base
import java.io.Serializable

class PayLowkeyReserveResponse : Base(), Serializable {
    @SerializedName("result")
    var results = ResultsPay()
}

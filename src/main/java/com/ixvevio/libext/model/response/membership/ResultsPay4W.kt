package com.ixvevio.libext.model.response.membership

import java.io.Serializable

/**
 * Has the same fields as ResultsPay but is a separate Serializable type, so the two cannot be
 * swapped or cast.
 */
class ResultsPay4W :Serializable {
    var expired: String = ""
    var amount: String = ""
    var fee: String = ""
    var transaction_code: String = ""
    var order_id: String = ""
    var rq_uuid: String = ""
    var rs_datetime: String = ""
    var va_number: String = ""
    var total_amount: String = ""
    var id: String = ""

}

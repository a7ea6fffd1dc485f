package com.ixvevio.libext.model.response.membership

import java.io.Serializable

/**
 * Every field defaults to an empty string, so a missing value reads as "" rather than null.
 */
class ResultsPay : Serializable {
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

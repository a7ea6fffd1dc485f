/*
 * Holds one payment result with its number, amounts and expiry, and implements Serializable so it
 * can be written whole.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

import java.io.Serializable

class ResultsPayVa : Serializable {
    var rs_datetime: String = ""
    var va_number: String = ""
    var id: String = ""
    var transaction_code: String = ""
    var order_id: String = ""
    var amount: String = ""
    var fee: String = ""
    /**
     * amount, fee and total_amount are strings, so any sum needs parsing first.
     */
    var total_amount: String = ""
    var expired: String = ""
    var rq_uuid: String = ""
}

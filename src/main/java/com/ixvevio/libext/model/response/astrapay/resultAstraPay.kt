/*
 * Serializable holder of seven string fields, such as status, sub_code and url, each empty by
 * default.
 */
package com.ixvevio.libext.model.response.astrapay

import java.io.Serializable

class resultAstraPay : Serializable {
    var status: String = ""
    var rq_uuid: String = ""
    var rq_datetime: String = ""
    var sub_code: String = ""
    var register_id: String = ""
    var bank_code: String = ""
    var url: String = ""
}

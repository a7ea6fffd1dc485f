/*
 * Serializable detail record close to LockeyDetail, but price is kept as a String, status is a
 * StatusResult, and it has createdAt in place of the parking amounts.
 */
package com.ixvevio.libext.model.response.lockey

import java.io.Serializable

class LockeyDetailResult: Serializable {
    var id: String = ""
    var locationId: String = ""
    var locationName: String = ""
    var lockeySerialNo: String = ""
    var floor: String = ""
    var position: String = ""
    var price: String = ""
    var msisdn: String = ""
    var status: StatusResult = StatusResult()
    var notes: String = ""
    var createdAt: String = ""
}

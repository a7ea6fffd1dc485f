/*
 * Serializable detail of one lockey at a location; status uses LowkeyReserveStatus, and price,
 * parking price and combined total are Int values.
 */
package com.ixvevio.libext.model.response.lockey

import java.io.Serializable

class LockeyDetail: Serializable {

    var id: String = ""
    var locationId: String = ""
    var locationName: String = ""
    var lockeySerialNo: String = ""
    var floor: String = ""
    var position: String = ""
    var price: Int = 0
    var msisdn: String = ""
    var status: LowkeyReserveStatus = LowkeyReserveStatus()
    var notes: String = ""
    var parkingPrice: Int = 0
    var totalAmountAndParking: Int = 0

}

/*
 * Serializable order record with ids, location, dates, status text, floor, image and a nested
 * LockeyDetailResult, all set by default.
 */
package com.ixvevio.libext.model.response.lockey

import java.io.Serializable

class CancelLockeyResult : Serializable {
    var transactionId: String = ""
    var lockeyDetail: LockeyDetailResult = LockeyDetailResult()
    var locationName: String = ""
    var orderDate: String = ""
    var statusDesc: String = ""
    var floor: String = ""
    var image: String = ""
    var checkInTime: String = ""
}

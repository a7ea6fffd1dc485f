/*
 * Serializable holder for a reservation: check-in time, location and lockey ids, plus device,
 * platform and user identifiers. Every field defaults to an empty string.
 */
package com.ixvevio.libext.model.request

import java.io.Serializable

class LowkeyReserveRequest: Serializable {
    var checkInTime: String = ""
    var locationId: String = ""
    var lockeyId: String = ""
    var advertisingId: String = ""
    var platform: String = ""
    var userUuid: String = ""
    var securePlatformId: String = ""
    var serialNumber: String = ""
}

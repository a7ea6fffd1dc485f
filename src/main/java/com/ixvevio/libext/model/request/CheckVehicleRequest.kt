/*
 * Holds phone number, registration code and subscriber id for one vehicle check.
 */
package com.ixvevio.libext.model.request

class CheckVehicleRequest {
    var phoneNumber: String = ""
    var regCode: String = ""
    var subscriberId: String = ""
}

/*
 * Plain mutable holder for one activation call's subscriber, contact and vehicle details; contact
 * starts as an empty list.
 */
package com.ixvevio.libext.model.request

class Activate4WRequest {
    var contact: MutableList<String> = mutableListOf()
    var subscriberId: String = ""
    var vehicleRegCode: String = ""
    var vehicleYear: String = ""
    var vehicleBrandTypeId: String = ""
}

/*
 * Serializable record of a subscribed package in which almost every field is nullable. It includes
 * lists of current and past phone numbers, past vehicle codes and a detailQuota. The id
 * constructor sets sample text, quotas of 12 and a price of 120000.0, and leaves those lists and
 * the quota null. toRp turns the Double price into Long before formatting it.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.utils.convertToRp

import java.io.Serializable

class Membership4WMine : Serializable {
    var id: String? = ""
    var thumbnail: String? = ""
    var packageName: String? = ""
    var subDescription: String? = ""
    var about: String? = ""
    var termsCondition: String? = ""
    var howToUse: String? = ""
    var regularQuota: Int? = 0
    var vipQuota: Int? = 0
    var valetQuota: Int? = 0
    var price: Double? = 0.0
    var type: String? = ""
    /**
     * Nullable Boolean, so null, false and true are three distinct states for readers to handle.
     */
    var is_active: Boolean? = false
    var vehicle_req_code: String? = ""
    var myPhoneNumber: String? = ""
    var brand: String? = ""
    var brandType: String? = ""
    var date_desc: String? = ""
    var subscriberId: String? = ""
    var subscriberMemberId: String? = ""
    var daysDuration: Int? = 0
    var expiredAt: String? = ""
    var topTitle: String? = ""
    /**
     * Starts as null rather than an empty list, like the history lists below, so callers must
     * null-check before iterating.
     */
    var phoneNumbers: ArrayList<String>? = null

    var phoneNumbersHistory: ArrayList<String>? = null

    var buyer: Boolean = false
    var vehicleReqCodeHistory: ArrayList<String>? = null
    /**
     * Null by default, unlike the Int quotas above, which start at 0.
     */
    var quota: detailQuota? = null

    constructor()

    constructor(
        id: String) {
        this.id = id
        this.thumbnail = "thumbnail"
        this.packageName = "packageName"
        this.subDescription = "subDescription"
        this.about = "about"
        this.termsCondition = "termsCondition"
        this.howToUse = "howToUse"
        this.regularQuota = 12
        this.vipQuota = 12
        this.valetQuota = 12
        this.price = 120000.0
        this.type = "type"
        this.subscriberId = "subscriberId"
        this.subscriberMemberId = "subscriberMemberId"
        this.is_active = false
        this.phoneNumbers = null
        this.phoneNumbersHistory = null
        this.daysDuration = 0
        this.expiredAt = "expiredAt"
        this.buyer = false
        this.vehicleReqCodeHistory = null
        this.quota = null
        this.brand="brand"
        this.brandType="brandType"
        this.topTitle="topTitle"

    }

    fun toRp(): String {
        // toLong truncates toward zero, so 1999.99 formats as 1999; a null price formats as 0.
        return (price?.toLong() ?: 0L).convertToRp()
    }
}

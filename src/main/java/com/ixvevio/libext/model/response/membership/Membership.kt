/*
 * Serializable membership record with a default for every field. It has a constructor that fills
 * only the four display texts, and a method that formats the price as a string.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.utils.convertToRp

import java.io.Serializable

class Membership : Serializable {
    var active = false
    var duration = 0
    var price:Long = 0
    var quota = 0
    var id: String? = ""
    var subscriptionUserId: String? = ""
    var tnc = ""
    var thumbnail = ""
    var howToUse = ""
    var status = ""
    var topTitle = ""
    var title = ""
    var locationId = ""
    var description = ""
    var subDescription = ""
    var dateDesc: String? = ""
    var locationDetail : ArrayList<locationDetail> = ArrayList()

    constructor()
    /**
     * Price, quota, duration, status and the rest keep their defaults; only the four text fields
     * are set.
     */
    constructor(topTitle: String, title: String, description: String, subDescription: String) {
        this.topTitle = topTitle
        this.title = title
        this.description = description
        this.subDescription = subDescription
    }

    /**
     * Delegates to the convertToRp extension on Long, so an unset price formats from 0.
     */
    fun toRp() : String {
        return price.convertToRp()
    }
}

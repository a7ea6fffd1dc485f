/*
 * Holds one membership entry of the 4W kind as a serializable bean. Quota figures for the regular,
 * VIP and valet tiers are kept as nullable strings, next to a summary with subscriber, package,
 * type and numeric balance and total quotas.
 */
package com.ixvevio.libext.model.response.membership

import java.io.Serializable

class MembershipAvailable4W : Serializable {
    var id: String? = ""
    var subscriptionId: String? = ""
    var name: String? = ""
    var regularTotalQuota: String? = ""
    var regularUsedQuota: String? = ""
    var regularBalanceQuota: String? = ""
    var vipTotalQuota: String? = ""
    var vipUsedQuota: String? = ""
    var vipBalanceQuota: String? = ""
    var valetTotalQuota: String? = ""
    var valetUsedQuota: String? = ""
    var valetBalanceQuota: String? = ""
    var expiredAt: String? = ""
    var active: Boolean = false

    var subscriberId: String? = ""
    var packageName: String? = ""
    var type: String = ""
    var balanceQuota: Long = 0
    var totalQuota: Long = 0

    /**
     * This constructor fills only the summary fields. The tier quota strings, id and name keep
     * their empty-string defaults, and active stays false.
     */
    constructor(
        subscriberId: String?,
        packageName: String?,
        type: String,
        balanceQuota: Long,
        totalQuota: Long
    ) {
        this.subscriberId = subscriberId
        this.packageName = packageName
        this.type = type
        this.balanceQuota = balanceQuota
        this.totalQuota = totalQuota
    }

    constructor()
}

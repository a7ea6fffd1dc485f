package com.ixvevio.libext.model.response.membership

import java.io.Serializable

/**
 * Todo:
 * Get data from Get Available Membership
 */
class MembershipAvailable : Serializable {
    /**
     * Get id of membership
     */
    var id: String? = ""

    /**
     * Get subscriptionId
     */
    var subscriptionId: String? = ""
    /**
     * Get description of membership
     */
    var description: String = ""

    /**
     * Get name of membership
     */
    var name: String = ""
    /**
     * Get location of membership
     */
    var location: String = ""

    /**
     * Get title of membership
     */
    var title: String = ""

    /**
     * Get expired date membership
     */
    var expired: String = ""

    /**
     * Get expired date membership
     */
    var expiredAt: String = ""

    /**
     * Get available quota membership
     */
    var availableQuota: Long = 0
    /**
     * Distinct from availableQuota and usedQuota; neither constructor assigns it, so it stays 0
     * unless set directly.
     */
    var quota: Long = 0

    /**
     * Get usedQuota membership
     */
    var usedQuota: Long = 0
    var price: Int = 0
    var active: Boolean = false

    /**
     * Only id, name, availableQuota and active are set here; every other field stays at its
     * declared default, such as empty strings and zero quotas.
     */
    constructor(
        id: String?,
        name: String,
        availableQuota: Long,
        active: Boolean
    ) {
        this.id = id
        this.name = name
        this.availableQuota = availableQuota
        this.active = active
    }

    /**
     * The no-argument constructor lets deserializers build an instance and fill fields afterwards;
     * every field keeps its declared default until set.
     */
    constructor()
}

/*
 * Holds three nullable quota counts, each starting at zero.
 */
package com.ixvevio.libext.activity.membership.membership4W.detail_membership_4w.model

class DetailQuota() {

    var totalQuota: Int? = 0
    var usedQuota: Int? = 0
    var balanceQuota: Int? = 0

}

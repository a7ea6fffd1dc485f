/*
 * VIP quota counts: total, used and balance, each a nullable Int starting at 0.
 */
package com.ixvevio.libext.model.response.membership

import java.io.Serializable

class VipQuota : Serializable {
    var totalQuota: Int? = 0
    var usedQuota: Int? = 0
    var balanceQuota: Int? = 0
}

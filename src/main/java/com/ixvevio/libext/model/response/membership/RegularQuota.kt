/*
 * Serializable quota triple whose three counts are nullable Ints, starting at zero.
 */
package com.ixvevio.libext.model.response.membership

import java.io.Serializable

class RegularQuota : Serializable {
    var totalQuota: Int? = 0
    var usedQuota: Int? = 0
    var balanceQuota: Int? = 0
}

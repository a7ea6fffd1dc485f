/*
 * Response carrying a list of Membership4WMine plus two nullable totals.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class Membership4WMines  : Base() {
    var totalOffered: Int? = 0
    /**
     * Copied once from totalOffered's initial 0; later changes to totalOffered do not carry over.
     */
    var totalMySubscription: Int? = totalOffered
    var results: ArrayList<Membership4WMine> = ArrayList()
}

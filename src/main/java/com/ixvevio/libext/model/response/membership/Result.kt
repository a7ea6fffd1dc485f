/*
 * Holds the available and owned membership lists with their totals. The totals are separate fields
 * and are not computed from the list sizes, and everything starts empty or zero.
 */
package com.ixvevio.libext.model.response.membership

import java.util.ArrayList

class Result {
    // available
    var available_total: Int = 0
    // mine
    var membership_total: Int = 0

    // Available List
    var available_list: ArrayList<Membership> = ArrayList()

    // Membership List
    var membership_list: ArrayList<Membership> = ArrayList()

    override fun toString(): String =
        "Result(available_total=$available_total, membership_total=$membership_total, available_list=$available_list), membership_list=$membership_list)"
}

/*
 * Holds offered and subscription counts with one Membership4W list.
 */
package com.ixvevio.libext.model.response.membership

import java.util.ArrayList

class Result4W {
    var totalOffered: Int = 0
    var offered: Int = 0
    var totalMySubscription: Int = 0
    var myPackage: Int = 0
    var data: ArrayList<Membership4W> = ArrayList()

    /**
     * Prints under Result's labels, showing totalOffered as available_total; offered and myPackage
     * are left out.
     */
    override fun toString(): String =
        "Result(available_total=$totalOffered, membership_total=$totalMySubscription, available_list=$data"
}

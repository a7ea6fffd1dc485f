/*
 * Response wrapper whose results is a list of Ticket, empty by default.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class LockeyHomepage : Base() {
    var results: ArrayList<Ticket> = ArrayList()

}

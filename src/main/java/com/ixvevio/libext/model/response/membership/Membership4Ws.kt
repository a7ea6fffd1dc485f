/*
 * Response holding a Result4W in results; toString appends it after Base's own text.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class Membership4Ws : Base() {
    var results = Result4W()
    override fun toString(): String {
        return "${super.toString()}Memberships(results=$results)"
    }
}

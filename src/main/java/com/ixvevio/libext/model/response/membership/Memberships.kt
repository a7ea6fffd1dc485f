package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

/**
 * Todo:
 * Extend from Base, with Data Membership
 */
class Memberships : Base() {
    var results: Result = Result()

    /**
     * Appends this class's results after the Base text, with no separator between them.
     */
    override fun toString(): String {
        return super.toString() + "Memberships(results=$results)"
    }
}

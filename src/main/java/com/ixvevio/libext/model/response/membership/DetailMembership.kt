/*
 * Response wrapper whose results holds one Membership, starting as an empty one.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class DetailMembership : Base() {
    var results: Membership = Membership()
}

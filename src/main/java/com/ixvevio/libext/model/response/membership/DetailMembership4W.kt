/*
 * Response wrapper whose results holds one Membership4W, starting as an empty one.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class DetailMembership4W : Base() {
    var results: Membership4W = Membership4W()
}

/*
 * Base response wrapping a single MembershipAvailable as its results.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class MembershipNewSchema : Base() {
    var results: MembershipAvailable = MembershipAvailable()
}

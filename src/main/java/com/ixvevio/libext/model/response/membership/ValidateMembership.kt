/*
 * Response extending Base whose results list of MembershipAvailable starts empty rather than null.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

import java.util.ArrayList

class ValidateMembership: Base() {
    var results:ArrayList<MembershipAvailable> = ArrayList<MembershipAvailable>()
}

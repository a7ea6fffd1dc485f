/*
 * Same shape as ValidateMembership, but results holds MembershipAvailable4W entries and starts as
 * an empty list.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

import java.util.ArrayList

class ValidateMembership4W: Base() {
    var results:ArrayList<MembershipAvailable4W> = ArrayList<MembershipAvailable4W>()
}

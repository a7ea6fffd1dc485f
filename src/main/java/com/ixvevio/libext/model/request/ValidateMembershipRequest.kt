/*
 * Membership lookup: a search value and its type, both initially empty.
 */
package com.ixvevio.libext.model.request

class ValidateMembershipRequest {
    var search: String = "" //phone/email
    var type: String = "" //phone/email
}

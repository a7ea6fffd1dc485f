/*
 * Holds a unique code string and its expiry string, both empty by default.
 */
package com.ixvevio.libext.model.response.membership

class GetUnicCodeMembership4WData {
    var uniqueCode: String = ""
    var expiredAt: String = ""
}

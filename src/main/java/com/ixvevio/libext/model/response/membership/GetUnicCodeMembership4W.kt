/*
 * Response wrapper whose results holds one GetUnicCodeMembership4WData, never null by default.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class GetUnicCodeMembership4W : Base() {
    var results: GetUnicCodeMembership4WData = GetUnicCodeMembership4WData()
}

/*
 * Base response whose results carry package counts in ResultPackageMembership4Ws.
 */
package com.ixvevio.libext.model.response.membership

import com.ixvevio.libext.model.response.base.Base

class PackageMembership4Ws : Base() {

    var results: ResultPackageMembership4Ws = ResultPackageMembership4Ws()
}

/*
 * Holds two Int counts, myPackage and offered, both zero by default.
 */
package com.ixvevio.libext.model.response.membership

class ResultPackageMembership4Ws {

    var myPackage: Int = 0
    var offered: Int = 0

}

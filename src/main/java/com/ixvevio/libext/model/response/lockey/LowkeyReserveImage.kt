/*
 * Serializable set of small, medium and large image strings.
 */
package com.ixvevio.libext.model.response.lockey

import java.io.Serializable

class LowkeyReserveImage: Serializable {

    var small: String = ""
    var medium: String = ""
    var large: String = ""

}

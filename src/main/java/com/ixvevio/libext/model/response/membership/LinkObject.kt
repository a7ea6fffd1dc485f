/*
 * Serializable holder of a nullable self string that starts out empty.
 */
package com.ixvevio.libext.model.response.membership

import java.io.Serializable

class LinkObject : Serializable {
    var self: String? = ""
}

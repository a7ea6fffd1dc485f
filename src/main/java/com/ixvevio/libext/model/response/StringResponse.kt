/*
 * Adds a plain string results field to the status and message inherited from Base.
 */
package com.ixvevio.libext.model.response

import com.ixvevio.libext.model.response.base.Base

class StringResponse : Base() {
    var results: String = ""
}

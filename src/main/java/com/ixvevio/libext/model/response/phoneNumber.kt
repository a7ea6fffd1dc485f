/*
 * Serializable holder of one phone_number string, which is empty by default.
 */
package com.ixvevio.libext.model.response

import java.io.Serializable

class phoneNumber : Serializable {
    var phone_number: String = ""
}

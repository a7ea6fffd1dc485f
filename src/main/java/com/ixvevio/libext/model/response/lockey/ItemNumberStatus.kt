/*
 * Holds a number, a true/false status and display wording, which default to 0, false and empty.
 */
package com.ixvevio.libext.model.response.lockey

class ItemNumberStatus {
        var number: Int = 0
        var status: Boolean = false
        var wording: String = ""
}

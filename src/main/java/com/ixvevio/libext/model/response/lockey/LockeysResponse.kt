/*
 * Base response carrying a list of LockeysResult entries, empty by default.
 */
package com.ixvevio.libext.model.response.lockey

import com.ixvevio.libext.model.response.base.Base

class LockeysResponse : Base() {
    var results : ArrayList<LockeysResult> = arrayListOf()
}

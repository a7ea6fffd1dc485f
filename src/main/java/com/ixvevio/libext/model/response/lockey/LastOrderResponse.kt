/*
 * Adds a list of LockeysResult to Base's status and message; the list is empty by default.
 */
package com.ixvevio.libext.model.response.lockey

import com.ixvevio.libext.model.response.base.Base
import java.util.ArrayList

class LastOrderResponse : Base() {
    var results = ArrayList<LockeysResult>()
}

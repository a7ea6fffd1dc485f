/*
 * Base response carrying a list of ItemLockey results, empty by default.
 */
package com.ixvevio.libext.model.response.lockey

import com.ixvevio.libext.model.response.base.Base

class LockeyItemsResponse : Base() {
    var results : ArrayList<ItemLockey> = arrayListOf()
}

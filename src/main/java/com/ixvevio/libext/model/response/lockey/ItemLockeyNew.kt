/*
 * All values come from constructor defaults. position is a list of integer lists, and lockeyId and
 * type may be null.
 */
package com.ixvevio.libext.model.response.lockey

import java.util.ArrayList

class ItemLockeyNew(
    var name: String = "",
    var lockeyId: String? = "",
    var type: String? = null,
    var lockey: Lockey? = null,
    var position: ArrayList<ArrayList<Int>> = arrayListOf()
)

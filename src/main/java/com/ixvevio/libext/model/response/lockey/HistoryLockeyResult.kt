/*
 * Wraps the history entries under order, which starts as an empty list.
 */
package com.ixvevio.libext.model.response.lockey

import java.util.ArrayList

class HistoryLockeyResult {
    var order = ArrayList<HistoryLockey>()
}

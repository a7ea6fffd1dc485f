/*
 * Adds a HistoryLockeyResult in results to Base's status and message.
 */
package com.ixvevio.libext.model.response.lockey

import com.ixvevio.libext.model.response.base.Base

class HistoryLockeys : Base() {
    var results = HistoryLockeyResult()
}

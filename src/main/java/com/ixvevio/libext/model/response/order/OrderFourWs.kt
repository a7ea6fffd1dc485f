package com.ixvevio.libext.model.response.order

import com.ixvevio.libext.model.response.base.Base

import java.util.ArrayList

/**
 * The list arrives nested as "results.data", not directly under "results".
 */
class OrderFourWs : Base() {
    var results = OrderFourWsData()

    // Always reads the list from the nested results
    var data: ArrayList<OrderFourW> = ArrayList()
        get() = results.data
}

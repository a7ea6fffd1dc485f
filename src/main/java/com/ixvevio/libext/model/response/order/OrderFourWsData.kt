/*
 * Holds the order list that OrderFourWs reads through its nested results, starting empty.
 */
package com.ixvevio.libext.model.response.order

import java.util.ArrayList

class OrderFourWsData {
    var data: ArrayList<OrderFourW> = ArrayList<OrderFourW>()
}

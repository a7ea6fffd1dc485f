/*
 * Response carrying two-wheel order rows directly as its results list, with no nested wrapper.
 */
package com.ixvevio.libext.model.response.order

import com.ixvevio.libext.model.response.base.Base

import java.util.ArrayList

class OrderTwoWs : Base() {
    var results: ArrayList<OrderTwoW> = ArrayList()
}

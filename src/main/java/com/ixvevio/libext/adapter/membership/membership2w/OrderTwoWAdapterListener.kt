/*
 * Callback through which OrderHistory2WAdapter hands over a clicked order.
 */
package com.ixvevio.libext.adapter.membership.membership2w

import com.ixvevio.libext.model.response.order.OrderTwoW

interface OrderTwoWAdapterListener {
    fun onCkickOrderTwoW(orderTwoW: OrderTwoW)
}

/*
 * Callback that OrderHistory4WAdapter uses to hand a tapped order on.
 */
package com.ixvevio.libext.adapter.membership.membership4w

import com.ixvevio.libext.model.response.order.OrderFourW

interface OrderHistory4WAdapterListener {
    fun onCkickOrderFourW(orderFourW: OrderFourW)
}

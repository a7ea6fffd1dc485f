/*
 * Sets the two-way calls between the order history screen and its presenter: the screen asks for a
 * list by tab, and the presenter reports progress and the result.
 */
package com.ixvevio.libext.activity.membership.history.history4w

import com.ixvevio.libext.model.response.order.OrderFourWs

interface OrderHistory4WContract {
    interface Presenter {
        fun getListOrderSubs4w(isDone: Boolean)
        fun onDestroy()
    }

    interface View {
        fun loading()
        fun dismissLoading()
        fun successGetListOrder(value: OrderFourWs)
        fun failedGetListOrder()
    }
}

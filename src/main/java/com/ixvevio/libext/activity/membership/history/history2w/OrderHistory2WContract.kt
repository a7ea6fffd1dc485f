/*
 * Defines the calls between the two-wheel order history screen and its presenter, with the
 * presenter driving the loading and result callbacks.
 */
package com.ixvevio.libext.activity.membership.history.history2w

import com.ixvevio.libext.model.response.order.OrderTwoWs

interface OrderHistory2WContract {
    interface View {
        fun loading()
        fun dismissLoading()
        fun successGetListOrder(value: OrderTwoWs)
        fun failedGetListOrder()
    }

    interface Presenter {
        fun getListOrderSubs2w()
        fun onDestroy()
    }
}

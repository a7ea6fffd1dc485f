/*
 * Defines how the lockey history screen and its presenter talk to each other. The view shows
 * loading state and receives list results tagged with the tab flag. The presenter holds map
 * points, draws the route and loads orders.
 */
package com.ixvevio.libext.activity.lockey.history

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.model.response.lockey.HistoryLockeys

interface LockeyHistoryContract {

    interface View{
        fun showLoading()
        fun dismissLoading()
        /**
         * isDOne is the flag given to getListOrderLockey, so the view can pick the list to fill.
         */
        fun successGetListOrderLockey(value: HistoryLockeys, isDOne: Boolean)
        fun failedGetListOrderLockey()
        fun getStatusStr(isDone: Boolean) : String
    }

    interface Presenter {
        fun setPickUpLatLng(pickUpLatLng: LatLng?)
        fun setLocationLatLng(locationLatLng: LatLng?)
        fun actionRoute(mMap: GoogleMap, context: Context)
        fun getListOrderLockey(request: OrderListLockeyRequest?, isDone: Boolean)
    }

}

package com.ixvevio.libext.activity.lockey.detail

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.ixvevio.libext.model.response.lockey.LockeysResponse

/**
 * Pairs the lockey location detail screen with its presenter: the location's detail (opening
 * hours and promos) and the route on the map.
 */
interface LockeyDetailContract {
    interface View {
        fun showLoading()
        fun dismissLoading()
        fun drawOperationHour(value: LockeysResponse)
    }

    interface Presenter {
        fun detailLockey(locationId: String)
        fun setPickUpLatLng(pickUpLatLng: LatLng?)
        fun setLocationLatLng(locationLatLng: LatLng?)
        fun actionRoute(mMap: GoogleMap, context: Context)
        fun onDestroy()
    }
}

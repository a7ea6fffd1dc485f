/*
 * Pairs the callbacks the location list screen implements with the commands its presenter runs;
 * the activity is the View and LocationList4WPresenter the Presenter.
 */
package com.ixvevio.libext.activity.membership.membership4W.location_list

import com.ixvevio.libext.activity.membership.membership4W.location_list.model.LocationList4W

interface LocationList4WContract {
    interface View {
        fun showLoading()
        fun dismissLoading()
        fun successGetListLocation4w(value: LocationList4W)
        fun failedGetListLocation4w()
    }

    interface Presenter {
        /**
         * locationLat carries both coordinates as one "lat, long" string.
         */
        fun getListLocation4W(locationLat: String, packageId: String)
        fun onDestroy()
    }
}

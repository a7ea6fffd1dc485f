/*
 * Splits the transaction screen into a view and a presenter. The view shows loading, timeout,
 * server-problem and lockey order list states. The presenter fetches order lists by an isDone
 * flag, holds pickup and location coordinates, acts on a GoogleMap route, and is torn down through
 * onDestroy.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.ixvevio.libext.model.request.OrderListLockeyRequest
import com.ixvevio.libext.model.response.lockey.HistoryLockeys

interface TransactionContract {
    interface View{
        fun showLoading()
        fun dismissLoading()
        fun showRequestTimeout()
        fun showProblemServer()
        fun failedGetListOrderLockey()
        fun successGetListOrderLockey(value: HistoryLockeys, isDOne: Boolean)
        fun getStatusStr(isDone : Boolean): String
    }

    interface Presenter{
        fun getListOrderLockey(request: OrderListLockeyRequest, isDone: Boolean)
        fun actionRoute(mMap: GoogleMap, context: Context)
        fun setPickUpLatLng(pickUpLatLng: LatLng)
        fun setLocationLatLng(locationLatLng: LatLng)
        fun onDestroy()
    }
}

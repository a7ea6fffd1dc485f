/*
 * Pairs the detail-parking screen with its presenter: the presenter fetches parking details and
 * promo terms, and the view receives them through reloadDetail, loadTnC or viewFailed.
 */
package id.quadador.cariparkir.consumer.modules.detailparking

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.ParkDetail

interface DetailParkingContract {
    interface View : BaseView {
        fun viewFailed(message: String)
        fun reloadDetail(parkDetail: ParkDetail)
        fun loadTnC(html : String)
    }

    interface Presenter {
        fun getDetail(id: String, qrCode: String)
        fun getPromoTnC(token: String)
        fun onDestroy()
    }
}

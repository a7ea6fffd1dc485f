/*
 * Declares the promo notification feature. Presenter lists notifications, marks them read with a
 * request, and loads a promo detail by id and location. View, a BaseView, holds a success and a
 * failure method for each of these three outcomes.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.modules.caripromo.model.DetailCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListNotificationCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.ReadNotificationCariPromoRequest

interface CariPromoNotifContract {
    interface View : BaseView {
        fun successGetListNotifCariPromo(value: ListNotificationCariPromo)
        fun failedGetListNotifCariPromo(message: String?)
        /**
         * A read success reports only a message String, not an updated list.
         */
        fun successReadNotifCariPromo(message: String)
        fun failedReadNotifCariPromo(message: String?)
        fun successGetDetailCariPromo(value: DetailCariPromo)
        fun failedGetDetailCariPromo(message: String?)

    }


    interface Presenter {
        fun getNotificationListCariPromo()
        fun readNotificationListCariPromo(request: ReadNotificationCariPromoRequest)
        fun getDetailEticketCariPromo(id: String,location: String)
    }

}

/*
 * Pairs the terms screen with its presenter: the presenter starts the fetch, and the view receives
 * the parsed response.
 */
package id.quadador.cariparkir.consumer.modules.parkingrules

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.response.TncResponse

interface ParkingRulesContract : BaseView {

    interface View : BaseView {
        fun onGetTncSuccess(value : TncResponse)
    }

    interface Presenter {
        fun tncApiCall()
    }
}

/*
 * Declares the view callbacks and the single presenter request that connect GuideActivity and
 * GuidePresenter when loading user manuals.
 */
package id.quadador.cariparkir.consumer.modules.home

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.UserManual

interface GuideContract {
    interface View : BaseView {
        fun successGetUserManual(value: List<UserManual>)
        fun failedGetUserManual()
    }

    interface Presenter {
        fun getUserManual()
    }
}

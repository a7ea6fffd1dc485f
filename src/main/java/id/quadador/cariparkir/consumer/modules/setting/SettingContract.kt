/*
 * Pairs the settings view, which shows loading and logout results, with a presenter that performs
 * logout.
 */
package id.quadador.cariparkir.consumer.modules.setting

import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest

interface SettingContract {
    interface View {
        fun showLoading()
        fun dismissLoading()

        fun successLogOut(result: Any?)
    }

    interface Presenter {
        fun logoutUser(request: LogoutRequest)
    }
}

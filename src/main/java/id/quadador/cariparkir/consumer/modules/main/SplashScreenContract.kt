package id.quadador.cariparkir.consumer.modules.main

import id.quadador.cariparkir.consumer.domain.model.request.CheckDeleteRequest
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import io.realm.Realm

/**
 * Contract of the splash screen. The presenter reports back to SplashScreenActivity itself, so
 * there is no View interface.
 */
interface SplashScreenContract {

    /**
     * Results go back to SplashScreenActivity directly, so each call here has no return value.
     */
    interface Presenter {
        fun checkVersionCall()
        /**
         * The caller passes in the Realm instance that initData is to use.
         */
        fun initData(realm: Realm)
        fun checkDeleteAccount(request: CheckDeleteRequest)
        fun logoutUser(request: LogoutRequest)
    }
}

/*
 * Pairs a registration presenter with its view. The Presenter exposes the e-mail check and sign-up
 * requests, and the View receives their outcomes through separate success, duplicate,
 * deleted-account and failure callbacks.
 */
package id.quadador.cariparkir.consumer.modules.register

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.request.UserProfileRequest

interface RegisterContract : BaseView {

    interface Presenter {
        fun apiSignUp(userProfile: UserProfileRequest)
        fun apiCheckEmailCall(email: String, firebaseUuid: String)
    }

    interface View : BaseView {
        fun setDataCompleted(isCompleted: Boolean)
        fun successCheckEmail()
        fun successRegister()
        fun failedRegister()
        fun failedSignUp(errorMessage: String)
        fun emailAccountDeleted()
        fun emailRegistered()
    }
}

/*
 * Declares the presenter and view pair for checking a user. The Presenter decides where to go next
 * from a phone number and an OTP code. The View offers the routes: dashboard, register page,
 * social-media sign-up and successful registration.
 */
package id.quadador.cariparkir.consumer.modules.otp

import id.quadador.cariparkir.consumer.base.BaseView

interface UserCheckContract {

    interface View: BaseView {
        fun goToRegisterPage(phoneNumber: String, otpCode: String)
        fun goToDashboard(isDataCompleted: Boolean, phoneNumber: String)
        fun onRegistrationCompleted(otpCode: String)
        fun registerFromSocmed(phoneNumber: String, secret: String, statusRegister: String)
        fun goToSuccessRegister(isDataCompleted: Boolean, phoneNumber: String)
    }

    interface Presenter {
        fun doCheckRegisterCompletion(phoneNumber: String, otpCode: String)
    }

}

/*
 * Declares the OTP screen's presenter and view pair. The Presenter issues OTP requests, validates
 * codes, logs in and signs up. The View receives the outcomes: navigation choices, the
 * data-completed state and the analytics hook after registration. OtpActivity implements View and
 * holds an OtpPresenter as its Presenter.
 */
package id.quadador.cariparkir.consumer.modules.otp

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.UserProfileRequest

interface OtpContract {

    interface View: BaseView {
        fun onOtpValid(otpCode: String)
        fun nextToOtpValidation(phoneNumber: String)
        fun goToDashboard()
        fun goToRegistration(phoneNumber: String, secret: String, statusRegister: String)
        fun successRegister()
        fun setDataCompleted(isDataCompleted: Boolean)
        fun sendEventRegisterAppsflyer(userProfile: UserProfile)
    }

    interface Presenter {
        fun requestOtp(phoneNumber: String)
        fun requestOtpNew(phoneNumber: String)
        fun validate(phoneNumber: String, otpCode: String)
        fun login(phoneNumber: String, otpCode: String, secret: String)
        fun apiSignUp(userProfile: UserProfileRequest)
    }
}

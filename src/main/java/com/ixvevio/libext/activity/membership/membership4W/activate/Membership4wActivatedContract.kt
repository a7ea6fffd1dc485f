/*
 * Pairs the four-wheel activation screen with its presenter. The presenter runs activation,
 * update, phone validation, vehicle listing and vehicle checks, and reports each result back
 * through the View callbacks. The presenter calls showLoading before each request and
 * dismissLoading when it ends, and successes and failures arrive on separate methods.
 */
package com.ixvevio.libext.activity.membership.membership4W.activate

import com.ixvevio.libext.activity.membership.membership4W.activate.model.ModelCheckVehicle
import com.ixvevio.libext.activity.membership.membership4W.activate.model.ValidatePhoneNumberRequest
import com.ixvevio.libext.model.request.Activate4WRequest
import com.ixvevio.libext.model.request.CheckVehicleRequest
import com.ixvevio.libext.model.response.Response
import com.ixvevio.libext.model.response.membership.ActivateMembership
import com.ixvevio.libext.model.response.membership.request.ConsumerVehicleListAhass

import java.util.ArrayList

interface Membership4wActivatedContract {
    interface View {
        fun showLoading()
        fun dismissLoading()
        fun successActivate4w(value: ActivateMembership)
        fun failedActivate4w()
        fun successValidatePhoneNumber(value: Response)
        fun failedValidatePhoneNumber(message: String?)
        fun drawListVehicle(arr: ArrayList<ConsumerVehicleListAhass>)
        fun viewFailed(mes: String)
        /**
         * Receives the parsed check result together with the server's message text.
         */
        fun checkVehicleSucces4w(value: ModelCheckVehicle, messageValue: String)
    }

    interface Presenter {
        fun activate4w(request: Activate4WRequest)
        fun updateActivate4w(request: Activate4WRequest)
        fun validatePhoneNumber(request: ValidatePhoneNumberRequest)

        fun getListVehicle(type: String)
        fun getListVehicleGarage()

        fun checkVehicle4w(request: CheckVehicleRequest)
    }
}

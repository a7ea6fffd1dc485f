/*
 * Declares the two sides of a request flow: the presenter accepts a unique-code request and a
 * vehicle-check request, and the view receives loading toggles plus a success or failure callback
 * for each, with viewFailed carrying a plain message.
 */
package com.ixvevio.libext.activity.membership.membership4W.request

import com.ixvevio.libext.activity.membership.membership4W.activate.model.ModelCheckVehicle
import com.ixvevio.libext.model.request.CheckVehicleRequest
import com.ixvevio.libext.model.request.GetUnicCodeRequest
import com.ixvevio.libext.model.response.membership.GetUnicCodeMembership4W

interface Membership4wRequestContract {
    interface View {
        fun viewFailed(mes: String)
        fun failedGetUnicCodeM4W()
        fun successGetUnicCodeM4W(value: GetUnicCodeMembership4W)
        fun showLoading()
        fun dismissLoading()
        fun checkVehicleSucces4w(value: ModelCheckVehicle, messageValue: String)
    }

    interface Presenter {
        fun getUnicCodeM4W(request: GetUnicCodeRequest)
        fun checkVehicle4w(request: CheckVehicleRequest)
    }
}

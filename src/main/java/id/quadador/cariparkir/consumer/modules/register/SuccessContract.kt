/*
 * Declares a request for mudik JSON plus a callback receiving MudikResponse.
 */
package id.quadador.cariparkir.consumer.modules.register

import id.quadador.cariparkir.consumer.domain.model.response.MudikResponse

interface SuccessContract {
    fun getMudikJson()
    interface callback{
        fun mudikJsonResult(json: MudikResponse)
    }

}

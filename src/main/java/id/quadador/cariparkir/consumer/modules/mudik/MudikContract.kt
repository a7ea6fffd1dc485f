/*
 * Pairs a request for the homecoming-trip data with a callback that receives the MudikResponse.
 */
package id.quadador.cariparkir.consumer.modules.mudik

import id.quadador.cariparkir.consumer.domain.model.response.MudikResponse

interface MudikContract {
    interface callback {
        fun mudikJsonResult(json: MudikResponse)
    }

    fun getMudikJson()
}

/*
 * Callback that receives the Service chosen by a tap.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import com.ixvevio.libext.model.response.service.Service

interface CariPromoServiceListener {
    fun onClickService(service: Service)
}

/*
 * Single navigation callback, goToEticketActiveCariPromo, taking only an id string.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

interface NavToDetailEticketActive {
    fun goToEticketActiveCariPromo(id: String)
}

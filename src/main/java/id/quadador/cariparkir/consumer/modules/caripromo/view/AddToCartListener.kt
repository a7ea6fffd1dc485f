/*
 * Single-method callback through which a host receives a product id for addToChart.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

interface AddToCartListener {
    fun addToChart(idProduct: String)
}

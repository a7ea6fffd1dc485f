/*
 * Navigation callback for a mall's detail; every field, coordinates included, is passed as a
 * String.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

interface NavToDetailJelajahMall {
    fun toDetailJelajahMall(idMall: String, imageMall: String, nameMall : String, address: String, lat: String, lng: String)
}

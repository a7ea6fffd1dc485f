/*
 * Carries one mutable product id, which stays an empty string until a caller sets it.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model.request

class AddWishlistCariPromoRequest {
    var productId: String = ""
}

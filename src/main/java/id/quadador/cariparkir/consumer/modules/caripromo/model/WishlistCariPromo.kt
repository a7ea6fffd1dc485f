/*
 * Wraps wishlist items with a numeric status and a message.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class WishlistCariPromo {
    var status: Long = 0
    var message: String = ""
    var results = ArrayList<ItemWishlistCariPromo>()
}

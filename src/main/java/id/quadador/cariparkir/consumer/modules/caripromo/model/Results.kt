/*
 * Groups highlighted promo products with banners; both lists start empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class Results {
    var highlight: List<ItemProductCariPromo> = ArrayList()
    var banner: List<BannerCariPromo> = ArrayList()
}

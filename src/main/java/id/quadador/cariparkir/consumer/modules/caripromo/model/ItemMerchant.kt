/*
 * Holds a merchant and its location, with coordinates, address and mall details kept as strings
 * that default to empty.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemMerchant{
    var poi_id:String=""
    var poi_name:String=""
    var poi_lat:String=""
    var poi_lng:String=""
    var poi_address:String=""
    var poi_mall_floor:String=""
    var poi_mall_name:String=""
    var merchant_name:String=""
    var merchant_image:String=""
    var merchant_id:String=""
}

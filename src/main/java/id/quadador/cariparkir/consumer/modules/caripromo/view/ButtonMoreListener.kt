/*
 * Single-method callback passing a type, category, merchant and poi name to toPageListMore.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

interface ButtonMoreListener {
    fun toPageListMore(type: String, categoryId: String, merchantId:String, poiName:String)

}

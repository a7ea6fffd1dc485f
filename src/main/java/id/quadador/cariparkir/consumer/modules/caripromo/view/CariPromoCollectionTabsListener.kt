/*
 * Single-method callback handing a tapped ItemCategory to its host through onClickService.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory

interface CariPromoCollectionTabsListener {
    fun onClickService(item: ItemCategory)
}

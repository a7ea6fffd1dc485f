/*
 * A predicate over ItemCategory that returns true only for categories named exactly "Lain-lain".
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory

internal object OtherCategoryFilter : Function1 <ItemCategory,Boolean>{
    override fun invoke(it: ItemCategory): Boolean {
        return it.name == "Lain-lain"
    }

}

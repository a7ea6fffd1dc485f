/*
 * A predicate over ItemCategory that is true only when the name equals "Lain-lain" exactly.
 */
package id.quadador.cariparkir.consumer.modules.caripromo

import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory

internal object DetailOtherCategoryFilter : Function1 <ItemCategory,Boolean>{
    override fun invoke(it: ItemCategory): Boolean {
        return it.name == "Lain-lain"
    }

}

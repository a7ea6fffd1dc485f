/*
 * Navigation callbacks: open one category by id and name, a list of ItemCategory entries, or a
 * webview.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.view

import id.quadador.cariparkir.consumer.modules.caripromo.model.ItemCategory

import java.util.ArrayList

interface NavToDetailCategoryListener {
    fun toDetailCategory(id: String, name : String)
    fun toDetailCategoryListView(data: ArrayList<ItemCategory>)
    fun gotoWebviewUltraVoucher()
}

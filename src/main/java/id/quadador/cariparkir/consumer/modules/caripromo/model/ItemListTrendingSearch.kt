/*
 * Holds one trending search term as a name string, empty by default.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.model

class ItemListTrendingSearch {
    var name: String = ""
}

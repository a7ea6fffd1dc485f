/*
 * Callback contract for an item given as a string; DetailMudikActivity implements it.
 */
package id.quadador.cariparkir.consumer.modules.mudik.detailmudik

interface DetailMudikContract{
    fun onItemClick(item: String)
}

/*
 * Callable wrapper that hides the transaction fragment's loading indicator when invoked.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

class DismissLoadingFilteredEticket(private val fragment: TransactionFragment) {
    operator fun invoke(){

        fragment.dismissLoading()
    }
}

/*
 * Callable wrapper that shows the transaction fragment's loading indicator when invoked.
 */
package id.quadador.cariparkir.consumer.modules.home.newhome

class ShowLoadingFilteredEticket(private val fragment: TransactionFragment) {

    operator fun invoke() {

        fragment.showLoading()
    }
}

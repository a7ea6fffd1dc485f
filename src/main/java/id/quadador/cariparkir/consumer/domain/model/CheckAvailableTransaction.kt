/*
 * Plain holder of availability flags and transaction counts that callers fill in and read.
 */
package id.quadador.cariparkir.consumer.domain.model

class CheckAvailableTransaction {
    var availableTransaction: Boolean = false
    var availableCariPromoWaiting: Boolean = false
    var availableCariPromoActive: Boolean = false
    /**
     * Both counts start at zero, so an object that was never filled reads as having no
     * transactions.
     */
    var totalTransaction : Int = 0
    var totalTransactionSuccess : Int = 0
    var availableMobiPass : Boolean = false
    var availableMotoPass : Boolean = false
    var availableMotor : Boolean = false
    var availableMobil : Boolean = false
}

/*
 * Implements the transaction data source with Realm queries on TransactionRequest. A checkOut of 0
 * marks a request that is still open, and isAlreadyProcessing marks one already handled. Single
 * lookups use findFirst and return null when nothing matches. List lookups return live results,
 * which are empty rather than null when nothing matches.
 */
package id.quadador.cariparkir.consumer.realm.transaction

import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import io.realm.Realm
import io.realm.RealmResults

class TransactionRepository : TransactionDataSource {
    /**
     * Inserts the request, or replaces the stored request with the same primary key; this must run
     * inside a write transaction.
     */
    override fun setTransaction(realm: Realm, request: TransactionRequest) {
        realm.copyToRealmOrUpdate(request)
    }


    override fun getTransactionRequestCheckOutIsNotYetProcessing(
            realm: Realm,
            parkingLocation: String
    ): RealmResults<TransactionRequest> {
        return realm.where(TransactionRequest::class.java)
                .equalTo("parkingLocation", parkingLocation)
                .equalTo("isAlreadyProcessing", false)
                .findAll()
    }

    override fun getTransactionRequestAlreadyCheckInByRegCode(realm: Realm, regCode: String): RealmResults<TransactionRequest> = realm.where(TransactionRequest::class.java)
            .equalTo("regCode", regCode)
            .equalTo("checkOut", 0L)
            .findAll()

    override fun getTransactionRequestCheckOutIsNotYetProcessing(
            realm: Realm,
            parkingLocation: String,
            regCode: String
    ): TransactionRequest? {
        return realm.where(TransactionRequest::class.java)
                .equalTo("parkingLocation", parkingLocation)
                .equalTo("regCode", regCode)
                .equalTo("isAlreadyProcessing", false)
                .findFirst()
    }

    override fun getTransactionRequestCheckOutIsNull(
            realm: Realm,
            parkingLocation: String,
            regCode: String,
            checkIn: Long
    ): TransactionRequest? {
        // The dotted field follows the linked transactionResult, so checkIn must match its stored
        // value exactly.
        return realm.where(TransactionRequest::class.java)
                .equalTo("parkingLocation", parkingLocation)
                .equalTo("regCode", regCode)
                .equalTo("transactionResult.checkIn", checkIn)
                .equalTo("checkOut", 0L)
                .findFirst()
    }

    override fun getListRegCode(realm: Realm): List<String> {
        val list = mutableListOf<String>()
        // Collects the registration codes of all open requests. A null regCode throws at the !!
        // operator, and a code with two open requests appears twice.
        val results = realm.where(TransactionRequest::class.java).equalTo("checkOut", 0L).findAll()
        results.forEach { list.add(it.getRegCode()!!) }
        return list
    }

    override fun getTransactionRequestByTransactionResultId(realm: Realm, transactionId: String): TransactionRequest? {
        return realm.where(TransactionRequest::class.java)
                .equalTo("transactionResult.id", transactionId)
                .findFirst()
    }
}

/*
 * Declares the queries and the write for stored transaction requests. Every method takes the
 * caller's Realm, so thread and transaction handling stay with the caller.
 */
package id.quadador.cariparkir.consumer.realm.transaction

import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import io.realm.Realm
import io.realm.RealmResults

interface TransactionDataSource {
    fun setTransaction(realm: Realm, request: TransactionRequest)
    /**
     * This name has two overloads. With a regCode it returns the first matching request or null;
     * without one it returns all unprocessed requests at the location.
     */
    fun getTransactionRequestCheckOutIsNotYetProcessing(realm: Realm, parkingLocation: String, regCode: String): TransactionRequest?
    fun getTransactionRequestAlreadyCheckInByRegCode(realm: Realm, regCode: String): RealmResults<TransactionRequest>
    fun getTransactionRequestCheckOutIsNotYetProcessing(realm: Realm, parkingLocation: String): RealmResults<TransactionRequest>
    fun getTransactionRequestCheckOutIsNull(realm: Realm, parkingLocation: String, regCode: String, checkIn: Long): TransactionRequest?
    fun getListRegCode(realm: Realm): List<String>
    fun getTransactionRequestByTransactionResultId(realm: Realm, transactionId: String): TransactionRequest?
}

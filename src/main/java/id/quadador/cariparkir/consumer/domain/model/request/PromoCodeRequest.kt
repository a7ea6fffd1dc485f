/*
 * Holds a promo code, the transaction code it applies to and a description, as one object that
 * Realm can store and Gson can map to the code_promo, code_transaction and code_description keys.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class PromoCodeRequest : RealmObject {
    @Expose
    @SerializedName("code_promo")
    private var codePromo: String? = null
    @Expose
    @SerializedName("code_transaction")
    private var codeTransaction: String? = null
    @Expose
    @SerializedName("code_description")
    private var codeDescription: String? = null

    /**
     * Realm needs this no-argument constructor to build instances, and every field stays null
     * until it is set.
     */
    constructor()

    /**
     * Fills only the promo and transaction codes, so the description stays null and, since Gson
     * skips nulls by default, is left out of the JSON until setCodeDescription is called.
     */
    constructor(codePromo: String, codeTransaction: String) {
        this.codePromo = codePromo
        this.codeTransaction = codeTransaction
    }

    fun getCodePromo(): String? {
        return codePromo
    }

    fun setCodePromo(codePromo: String) {
        this.codePromo = codePromo
    }

    fun getCodeTransaction(): String? {
        return codeTransaction
    }

    fun setCodeTransaction(codeTransaction: String) {
        this.codeTransaction = codeTransaction
    }

    fun getCodeDescription(): String? {
        return codeDescription
    }

    fun setCodeDescription(codeDescription: String) {
        this.codeDescription = codeDescription
    }

}

/*
 * Wraps one nullable Int as a Realm row without a primary key.
 */
package id.quadador.cariparkir.consumer.domain.model.realmlist

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class ListInt: RealmObject(){
    var value: Int? = null
}

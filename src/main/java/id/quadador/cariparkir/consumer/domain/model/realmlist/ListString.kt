/*
 * Realm object holding one nullable string in its value field.
 */
package id.quadador.cariparkir.consumer.domain.model.realmlist

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class ListString: RealmObject(){
    var value: String? = null
}

/*
 * Declares reading and clearing of stored search history, with the Realm supplied by the caller.
 */
package id.quadador.cariparkir.consumer.realm.searchitem

import id.quadador.cariparkir.consumer.domain.model.response.SearchItem
import io.realm.Realm
import io.realm.RealmResults

interface SearchItemDataSource {
    fun getSearchHistory(realm: Realm): RealmResults<SearchItem>
    fun deleteHistory(realm: Realm)
}

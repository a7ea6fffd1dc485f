/*
 * Reads and clears search history in the caller's Realm; the results are live and empty when
 * nothing is stored.
 */
package id.quadador.cariparkir.consumer.realm.searchitem

import id.quadador.cariparkir.consumer.domain.model.response.SearchItem
import io.realm.Realm
import io.realm.RealmResults

class SearchItemRepository : SearchItemDataSource {
    override fun getSearchHistory(realm: Realm): RealmResults<SearchItem> = realm.where(SearchItem::class.java).findAll()
    override fun deleteHistory(realm: Realm) {
        // The deletion must run inside the caller's write transaction.
        realm.where(SearchItem::class.java).findAll().deleteAllFromRealm()
    }
}

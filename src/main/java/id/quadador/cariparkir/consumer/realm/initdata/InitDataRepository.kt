/*
 * Stores and reads vehicle brands in the one Realm passed in at construction.
 */
package id.quadador.cariparkir.consumer.realm.initdata

import id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand
import io.realm.Realm
import io.realm.RealmResults

class InitDataRepository(private val realm: Realm) {
    /**
     * copyToRealmOrUpdate must run inside a write transaction on realm, and it replaces rows whose
     * primary key already exists.
     */
    fun setVehicleBrand(vehicleBrands: List<VehicleBrand>) {
        realm.copyToRealmOrUpdate(vehicleBrands)
    }

    fun getVehicleBrand(): RealmResults<VehicleBrand> {
        return realm.where(VehicleBrand::class.java).findAll()
    }
}

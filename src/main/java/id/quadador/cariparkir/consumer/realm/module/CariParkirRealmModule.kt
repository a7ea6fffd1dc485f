/*
 * Limits the schema of any configuration that uses this module to the eight model classes listed,
 * so only these types can be stored or queried through it.
 */
package id.quadador.cariparkir.consumer.realm.module

import id.quadador.cariparkir.consumer.domain.model.Location
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.domain.model.realmlist.TransactionResult
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand
import id.quadador.cariparkir.consumer.domain.model.request.PromoCodeRequest
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.response.SearchItem
import io.realm.annotations.RealmModule

/**
 * A class left out of this list cannot be written through that Realm. Changing the fields of a
 * listed class means raising the schema version and handling the change in the migration.
 */
@RealmModule(
    classes = [
        VehicleBrand::class,
        UserProfile::class,
        ConsumerVehicleList::class,
        TransactionRequest::class,
        TransactionResult::class,
        PromoCodeRequest::class,
        SearchItem::class,
        Location::class
    ]
)
class CariParkirRealmModule

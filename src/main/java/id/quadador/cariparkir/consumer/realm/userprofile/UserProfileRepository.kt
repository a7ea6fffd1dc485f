/*
 * Reads and edits the single stored UserProfile and its vehicle list in the Realm passed to the
 * constructor. Every query takes the first UserProfile found, so the code assumes one profile per
 * Realm. Most writes run synchronously inside executeTransaction. updateUserProfile instead runs
 * asynchronously, so its changes may not be visible right after it returns.
 */
package id.quadador.cariparkir.consumer.realm.userprofile

import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import io.realm.Realm
import io.realm.RealmList

/**
 * When no profile is stored, the getter returns a new unmanaged UserProfile, so changes made to
 * that object are not persisted.
 */
class UserProfileRepository(private val realm: Realm) : UserProfileDataSource {
    @get:JvmName("userProfile")
    val userProfile: UserProfile
        get() = realm.where(UserProfile::class.java).findFirst() ?: UserProfile()

    /** Second spelling used by many callers; JvmName above keeps the two getters apart. */
    fun getUserProfile(): UserProfile = userProfile

    /**
     * Returns null when no profile is stored or its vehicle list is null; limit(10) does not
     * change which profile findFirst returns.
     */
    fun getVehicleList(): RealmList<ConsumerVehicleList>? {
        val userProfile: UserProfile? =
            realm.where(UserProfile::class.java).limit(10).findFirst()
        return userProfile?.consumerVehicleList
    }

    //Semua Simpan data user
    fun updateUserProfile(userProfile: UserProfile) {
        // The lambda's realm is the background transaction's own instance and shadows the field.
        // Only these five fields are copied. If no profile is stored, the !! throws inside the
        // transaction, and the error callback just prints the stack trace.
        realm.executeTransactionAsync({ realm ->
        val profile: UserProfile =
            realm.where(UserProfile::class.java).findFirst()!!
        profile.fullName = userProfile.fullName
        profile.birthDate = userProfile.birthDate
        profile.gender = userProfile.gender
        profile.phone = userProfile.phone
        profile.username = userProfile.username

    }, { }, { exception -> exception.printStackTrace() })
    }

    // deletes the vehicle at the given position from the realm
    fun updateVehicle(position: Int) {
        // The position must be a valid index in the profile's list, or the delete throws and the
        // transaction is cancelled.
        realm.executeTransaction { realm ->
            val realmList: RealmList<ConsumerVehicleList> =
                realm.where(UserProfile::class.java).findFirst()!!.consumerVehicleList!!
            realmList.deleteFromRealm(position)
        }
    }

    /**
     * Only the entry at this position changes; other vehicles keep their isDefault flags.
     */
    fun updateDefaultorNot(position: Int, isDefault: Boolean) {
        realm.executeTransaction(Realm.Transaction { realm ->
            val realmList: RealmList<ConsumerVehicleList> =
                realm.where(UserProfile::class.java).findFirst()!!.consumerVehicleList!!
            realmList.get(position)!!.isDefault = isDefault
        })
    }

    /**
     * Searches every stored ConsumerVehicleList, not just the profile's list, and takes the first
     * whose regCode matches. It throws when none matches.
     */
    fun updateDefaultorNotV2(isDefault: Boolean, regcode: String) {
        realm.executeTransaction(Realm.Transaction { realm ->
            val consumerVehicleList: ConsumerVehicleList =
                realm.where(ConsumerVehicleList::class.java).equalTo("regCode", regcode)
                    .findFirst()!!
            consumerVehicleList.isDefault = isDefault
        })
    }

    /**
     * The profile's defaultRegCode is stored separately from the vehicles' isDefault flags, and
     * this method does not sync them.
     */
    fun updateDefaultRegCode(regcode: String) {
        realm.executeTransaction(Realm.Transaction { realm ->
            realm.where(UserProfile::class.java).findFirst()!!.defaultRegCode =
                regcode
        })
    }

    /**
     * copyToRealmOrUpdate overwrites the stored object that has the same primary key, or inserts
     * it if none exists.
     */
    fun saveUserProfile(userProfile: UserProfile) {
        realm.executeTransaction(Realm.Transaction { realm -> realm.copyToRealmOrUpdate(userProfile) })
    }
}

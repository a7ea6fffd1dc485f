/*
 * Upgrades stored data to the current schema: on any version increase, UserProfile's firstName and
 * lastName fields are replaced by a single fullName field.
 */
package id.quadador.cariparkir.consumer.realm.migration

import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmMigration

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "NON_NULL_USAGE_IN_JAVA", "DEPRECATION")
class CariParkirRealmMigration : RealmMigration{
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema
        if (oldVersion < newVersion) {
            var userProfileSchema = schema.get("UserProfile")

            schema.all
            // Replace the split name fields with a single full name field
            if (!userProfileSchema!!.hasField("fullName")) {
                userProfileSchema.addField("fullName", String::class.java)
                userProfileSchema.removeField("firstName")
                userProfileSchema.removeField("lastName")
            }
        }
    }

    fun execute(realm: Realm, version: Long): Long {
        return 0
    }

}

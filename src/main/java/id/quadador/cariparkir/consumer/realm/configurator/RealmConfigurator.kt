package id.quadador.cariparkir.consumer.realm.configurator

import android.content.Context
import android.app.Application
import id.quadador.cariparkir.consumer.realm.migration.CariParkirRealmMigration
import id.quadador.cariparkir.consumer.realm.module.CariParkirRealmModule
import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * Holds the configuration and Realm instance for the app's database; both stay null until set by
 * this class.
 */
class RealmConfigurator(context: Context) : Application() {
    var realmConfiguration: RealmConfiguration? = null
        private set

    var realmDb: Realm? = null
        private set

    /**
     * Realm.init must run before any builder or Realm call, so it happens on construction.
     */
    init {
        Realm.init(context)
    }

    /**
     * Builds the configuration and registers it as the default, so Realm.getDefaultInstance()
     * opens this file with this schema, and opens realmDb on it.
     */
    fun configRealm() {
        realmConfiguration = RealmConfiguration.Builder()
                .name("CariParkirConsumer.realm")
                .schemaVersion(7)
                .migration(CariParkirRealmMigration())
                .modules(CariParkirRealmModule())
                .allowWritesOnUiThread(true)
                .build()
        Realm.setDefaultConfiguration(realmConfiguration!!)
        realmDb = Realm.getDefaultInstance()
    }
}

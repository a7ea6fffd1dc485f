/*
 * Provides the Realm and its RealmConfiguration to Dagger as singletons. Each provider builds and
 * configures its own RealmConfigurator, and the configuration it builds also becomes Realm's
 * default.
 */
package id.quadador.cariparkir.consumer.realm

import dagger.Module
import dagger.Provides
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.realm.configurator.RealmConfigurator
import io.realm.Realm
import io.realm.RealmConfiguration
import javax.inject.Singleton

@Module
class RealmModule {
    @Provides
    @Singleton
    fun providesRealmDb(): Realm? {
        // configRealm has to run before realmDb is read, because realmDb stays null until it does.
        return RealmConfigurator(Application.instance).apply { configRealm() }.realmDb
    }

    @Provides
    @Singleton
    fun providesRealmConfiguration(): RealmConfiguration? {
        return RealmConfigurator(Application.instance).apply { configRealm() }.realmConfiguration
    }
}

/*
 * Each get() calls the module's providesRealmDb again and returns whatever Realm it yields, with
 * no caching or null check. create wraps the constructor.
 */
package id.quadador.cariparkir.consumer.realm;

import dagger.internal.Factory;

import io.realm.Realm;

public final class RealmModule_ProvidesRealmDbFactory implements Factory<Realm> {
  private final RealmModule module;

  public RealmModule_ProvidesRealmDbFactory(RealmModule module) {
    this.module = module;
  }

  @Override
  public Realm get() {
    return module.providesRealmDb();
  }

  public static Factory<Realm> create(RealmModule module) {
    return new RealmModule_ProvidesRealmDbFactory(module);
  }
}

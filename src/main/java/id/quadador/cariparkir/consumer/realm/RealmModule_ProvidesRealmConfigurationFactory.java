/*
 * Returns the module's RealmConfiguration on every get(), with no caching and no null check, so a
 * null from the module passes straight through. create wraps the constructor.
 */
package id.quadador.cariparkir.consumer.realm;

import dagger.internal.Factory;

import io.realm.RealmConfiguration;

public final class RealmModule_ProvidesRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final RealmModule module;

  public RealmModule_ProvidesRealmConfigurationFactory(RealmModule module) {
    this.module = module;
  }

  @Override
  public RealmConfiguration get() {
    return module.providesRealmConfiguration();
  }

  public static Factory<RealmConfiguration> create(RealmModule module) {
    return new RealmModule_ProvidesRealmConfigurationFactory(module);
  }
}

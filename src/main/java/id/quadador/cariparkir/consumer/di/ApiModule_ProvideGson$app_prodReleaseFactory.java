/*
 * Supplies ApiModule's Gson to the component. Each get() calls the module again and keeps no
 * instance; a null result is rejected with a NullPointerException carrying the message shown.
 */
package id.quadador.cariparkir.consumer.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideGson$app_prodReleaseFactory implements Factory<Gson> {
  private final ApiModule module;

  public ApiModule_ProvideGson$app_prodReleaseFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(module.provideGson$app_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(ApiModule module) {
    return new ApiModule_ProvideGson$app_prodReleaseFactory(module);
  }
}

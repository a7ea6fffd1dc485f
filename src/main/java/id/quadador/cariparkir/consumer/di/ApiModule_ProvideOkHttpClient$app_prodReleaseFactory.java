/*
 * Supplies ApiModule's OkHttpClient, interceptor included, to the component. Every get() makes the
 * module build a fresh client, and a null result throws a NullPointerException.
 */
package id.quadador.cariparkir.consumer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOkHttpClient$app_prodReleaseFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  public ApiModule_ProvideOkHttpClient$app_prodReleaseFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(module.provideOkHttpClient$app_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module) {
    return new ApiModule_ProvideOkHttpClient$app_prodReleaseFactory(module);
  }
}

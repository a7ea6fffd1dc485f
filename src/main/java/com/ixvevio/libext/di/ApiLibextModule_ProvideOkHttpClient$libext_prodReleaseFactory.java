/*
 * Supplies the OkHttpClient for the graph by asking the module on every get(), and rejects a null
 * result with a NullPointerException. The component caches the client, and that client is later
 * handed to the Retrofit factory.
 */
package com.ixvevio.libext.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ApiLibextModule_ProvideOkHttpClient$libext_prodReleaseFactory implements
    Factory<OkHttpClient> {
  private final ApiLibextModule module;

  public ApiLibextModule_ProvideOkHttpClient$libext_prodReleaseFactory(ApiLibextModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient$libext_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The component wraps this factory in DoubleCheck, so only one client exists per component.
   */
  public static Factory<OkHttpClient> create(ApiLibextModule module) {
    return new ApiLibextModule_ProvideOkHttpClient$libext_prodReleaseFactory(module);
  }
}

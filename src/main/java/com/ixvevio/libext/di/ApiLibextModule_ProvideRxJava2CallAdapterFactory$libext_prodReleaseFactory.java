/*
 * Supplies the RxJava2CallAdapterFactory that the Retrofit factory plugs into Retrofit, calling
 * the module on each get() and failing with a NullPointerException if the module returns null. The
 * component caches the result so that Retrofit gets one shared instance.
 */
package com.ixvevio.libext.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class ApiLibextModule_ProvideRxJava2CallAdapterFactory$libext_prodReleaseFactory implements
    Factory<RxJava2CallAdapterFactory> {
  private final ApiLibextModule module;

  public ApiLibextModule_ProvideRxJava2CallAdapterFactory$libext_prodReleaseFactory(
      ApiLibextModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    return Preconditions.checkNotNull(
        module.provideRxJava2CallAdapterFactory$libext_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The component calls this only with the ApiLibextModule taken from its Builder.
   */
  public static Factory<RxJava2CallAdapterFactory> create(ApiLibextModule module) {
    return new ApiLibextModule_ProvideRxJava2CallAdapterFactory$libext_prodReleaseFactory(module);
  }
}

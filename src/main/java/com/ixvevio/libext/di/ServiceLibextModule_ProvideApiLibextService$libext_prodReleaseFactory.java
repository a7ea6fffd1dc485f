/*
 * Produces the ApiLibextService by passing the Retrofit instance from its provider to the service
 * module, and rejects a null result with a NullPointerException. The component wraps this factory
 * in DoubleCheck over the cached Retrofit provider, so one service instance is shared by every
 * ApiLibextHelper it injects.
 */
package com.ixvevio.libext.di;

import com.ixvevio.libext.network.ApiLibextService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceLibextModule_ProvideApiLibextService$libext_prodReleaseFactory implements Factory<ApiLibextService> {
  private final ServiceLibextModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ServiceLibextModule_ProvideApiLibextService$libext_prodReleaseFactory(
      ServiceLibextModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * The Retrofit provider is queried only when the service is first requested, so creating this
   * factory does not build Retrofit or its dependencies.
   */
  @Override
  public ApiLibextService get() {
    return Preconditions.checkNotNull(
        module.provideApiLibextService$libext_prodRelease(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiLibextService> create(ServiceLibextModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ServiceLibextModule_ProvideApiLibextService$libext_prodReleaseFactory(module, retrofitProvider);
  }
}

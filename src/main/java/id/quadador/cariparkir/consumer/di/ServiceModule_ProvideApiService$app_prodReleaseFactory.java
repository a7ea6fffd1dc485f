/*
 * Supplies ApiService to the component from ServiceModule and a Retrofit provider.
 */
package id.quadador.cariparkir.consumer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import id.quadador.cariparkir.consumer.network.ApiService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvideApiService$app_prodReleaseFactory implements Factory<ApiService> {
  private final ServiceModule module;

  /**
   * Kept as a Provider, so Retrofit is obtained only when get() runs.
   */
  private final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideApiService$app_prodReleaseFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    // Retrofit is fetched from its provider on each get(), before the module builds the service; a
    // null service throws a NullPointerException.
    return Preconditions.checkNotNull(module.provideApiService$app_prodRelease(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideApiService$app_prodReleaseFactory(module, retrofitProvider);
  }
}

/*
 * Builds the Retrofit instance from three providers: a Gson converter factory, an RxJava2 call
 * adapter factory and an OkHttpClient. It passes their objects to the module's provide method and
 * checks the result for null before returning it. create is a static shortcut for the constructor.
 */
package id.quadador.cariparkir.consumer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiModule_ProvideRetrofit$app_prodReleaseFactory implements Factory<Retrofit> {
  private final ApiModule module;

  /**
   * The fields hold providers, not instances, so none of the three objects is built until get()
   * runs.
   */
  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_ProvideRetrofit$app_prodReleaseFactory(ApiModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The arguments are resolved in the order converter, call adapter, client on each call. In
    // DaggerApiComponent those providers are wrapped in DoubleCheck, so repeated calls reuse the
    // same three objects.
    return Preconditions.checkNotNull(module.provideRetrofit$app_prodRelease(gsonConverterFactoryProvider.get(), rxJava2CallAdapterFactoryProvider.get(), okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ApiModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_ProvideRetrofit$app_prodReleaseFactory(module, gsonConverterFactoryProvider, rxJava2CallAdapterFactoryProvider, okHttpClientProvider);
  }
}

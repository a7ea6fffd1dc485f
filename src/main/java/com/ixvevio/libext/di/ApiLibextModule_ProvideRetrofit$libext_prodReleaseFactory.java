/*
 * Builds the Retrofit instance from three inputs: a Gson converter factory, an RxJava2 call
 * adapter factory and an OkHttp client, each held behind its own Provider. Each get() resolves the
 * three providers in that order and passes their values to the module's Retrofit method. A null
 * result throws a NullPointerException.
 */
package com.ixvevio.libext.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiLibextModule_ProvideRetrofit$libext_prodReleaseFactory implements Factory<Retrofit> {
  private final ApiLibextModule module;

  /**
   * Provider fields are stored rather than resolved values, so nothing upstream is built until
   * Retrofit is first requested.
   */
  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiLibextModule_ProvideRetrofit$libext_prodReleaseFactory(ApiLibextModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  /**
   * With the DoubleCheck-wrapped providers the component passes in, repeated calls reuse the same
   * converter, adapter and client instead of creating new ones. The argument order must match the
   * module method's parameter order.
   */
  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit$libext_prodRelease(gsonConverterFactoryProvider.get(), rxJava2CallAdapterFactoryProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the module and the three providers in the same order as the constructor.
   */
  public static Factory<Retrofit> create(ApiLibextModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiLibextModule_ProvideRetrofit$libext_prodReleaseFactory(module, gsonConverterFactoryProvider, rxJava2CallAdapterFactoryProvider, okHttpClientProvider);
  }
}

package com.ixvevio.libext.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dagger factory for the Gson converter factory; it takes the Gson from its provider on each get()
 * and passes it to the module.
 */
public final class ApiLibextModule_ProvideGsonConverterFactory$libext_prodReleaseFactory implements
    Factory<GsonConverterFactory> {
  private final ApiLibextModule module;

  private final Provider<Gson> gsonProvider;

  public ApiLibextModule_ProvideGsonConverterFactory$libext_prodReleaseFactory(
      ApiLibextModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonConverterFactory get() {
    // Asks the provider for the Gson on each get(); a null from the module throws here with this
    // message instead of being injected.
    return Preconditions.checkNotNull(
        module.provideGsonConverterFactory$libext_prodRelease(gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Entry point the Dagger component uses to wire this factory to the module and the Gson
   * provider.
   */
  public static Factory<GsonConverterFactory> create(ApiLibextModule module,
      Provider<Gson> gsonProvider) {
    return new ApiLibextModule_ProvideGsonConverterFactory$libext_prodReleaseFactory(module, gsonProvider);
  }
}

/*
 * Supplies the GsonConverterFactory by delegating each get() to the module's provide method. A
 * null result is rejected with NullPointerException carrying the given message. create wraps the
 * constructor.
 */
package id.quadador.cariparkir.consumer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiModule_ProvideGsonConverterFactory$app_prodReleaseFactory implements Factory<GsonConverterFactory> {
  private final ApiModule module;

  public ApiModule_ProvideGsonConverterFactory$app_prodReleaseFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    // No caching happens here. DaggerApiComponent wraps this factory in DoubleCheck so that the
    // module method runs once.
    return Preconditions.checkNotNull(module.provideGsonConverterFactory$app_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonConverterFactory> create(ApiModule module) {
    return new ApiModule_ProvideGsonConverterFactory$app_prodReleaseFactory(module);
  }
}

/*
 * Supplies the RxJava2CallAdapterFactory by calling the module's provide method on each get(). If
 * the module returns null, it throws NullPointerException with a fixed message.
 */
package id.quadador.cariparkir.consumer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class ApiModule_ProvideRxJava2CallAdapterFactory$app_prodReleaseFactory implements Factory<RxJava2CallAdapterFactory> {
  private final ApiModule module;

  public ApiModule_ProvideRxJava2CallAdapterFactory$app_prodReleaseFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    return Preconditions.checkNotNull(module.provideRxJava2CallAdapterFactory$app_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * DaggerApiComponent wraps the returned factory in DoubleCheck, so the adapter factory is built
   * only once per component.
   */
  public static Factory<RxJava2CallAdapterFactory> create(ApiModule module) {
    return new ApiModule_ProvideRxJava2CallAdapterFactory$app_prodReleaseFactory(module);
  }
}

/*
 * Supplies the Gson instance to the dependency graph by calling the module's provider method on
 * each get(). If the module returns null, it throws a NullPointerException with a fixed message.
 */
package com.ixvevio.libext.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiLibextModule_ProvideGson$libext_prodReleaseFactory implements Factory<Gson> {
  private final ApiLibextModule module;

  public ApiLibextModule_ProvideGson$libext_prodReleaseFactory(ApiLibextModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson$libext_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The component wraps the factory returned here in DoubleCheck, so the module's Gson method runs
   * at most once per component.
   */
  public static Factory<Gson> create(ApiLibextModule module) {
    return new ApiLibextModule_ProvideGson$libext_prodReleaseFactory(module);
  }
}

/*
 * Fills the apiService field of an ApiLibextHelper with an object taken from the provider given at
 * construction. create is a static shortcut for the constructor.
 */
package com.ixvevio.libext.network;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiLibextHelper_MembersInjector implements MembersInjector<ApiLibextHelper> {
  private final Provider<ApiLibextService> apiServiceProvider;

  public ApiLibextHelper_MembersInjector(Provider<ApiLibextService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<ApiLibextHelper> create(
      Provider<ApiLibextService> apiServiceProvider) {
    return new ApiLibextHelper_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(ApiLibextHelper instance) {
    // A null target fails at once with NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.apiService = apiServiceProvider.get();
    }
  }
}

/*
 * Fills the apiService and gson fields of an ApiHelper from two providers held since construction.
 * create is a static shortcut for the constructor.
 */
package id.quadador.cariparkir.consumer.network;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiHelper_MembersInjector implements MembersInjector<ApiHelper> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Gson> gsonProvider;

  public ApiHelper_MembersInjector(Provider<ApiService> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<ApiHelper> create(Provider<ApiService> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    return new ApiHelper_MembersInjector(apiServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(ApiHelper instance) {
    // A null target throws before either provider is asked, so no field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // apiService is assigned before gson. If its provider throws, gson is left untouched.
      instance.apiService = apiServiceProvider.get();
      instance.gson = gsonProvider.get();
    }
  }
}

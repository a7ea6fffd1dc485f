/*
 * Wires the network dependency graph and injects the resulting ApiLibextService into
 * ApiLibextHelper. initialize creates the providers in dependency order: Gson, the converter
 * factory built from Gson, the call adapter factory, the OkHttp client, Retrofit built from the
 * three, and the service built from Retrofit. Every provider is wrapped in DoubleCheck, so each
 * object is created once per component and then shared. The Builder requires an ApiLibextModule
 * and creates a default ServiceLibextModule when none is given.
 */
package com.ixvevio.libext.di;

import com.google.gson.Gson;
import com.ixvevio.libext.network.ApiLibextHelper;
import com.ixvevio.libext.network.ApiLibextHelper_MembersInjector;
import com.ixvevio.libext.network.ApiLibextService;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerApiLibextComponent implements ApiLibextComponent {
  private Provider<Gson> provideGson$libext_prodReleaseProvider;

  private Provider<GsonConverterFactory> provideGsonConverterFactory$libext_prodReleaseProvider;

  private Provider<RxJava2CallAdapterFactory> provideRxJava2CallAdapterFactory$libext_prodReleaseProvider;

  private Provider<OkHttpClient> provideOkHttpClient$libext_prodReleaseProvider;

  private Provider<Retrofit> provideRetrofit$libext_prodReleaseProvider;

  private Provider<ApiLibextService> provideApiLibextService$libext_prodReleaseProvider;

  private MembersInjector<ApiLibextHelper> apiLibextHelperMembersInjector;

  /**
   * Private, so a component can only be made through builder().build(), which has already checked
   * the modules.
   */
  private DaggerApiLibextComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each create call takes providers assigned on earlier lines. Moving, say,
   * the Retrofit line above the OkHttp line would hand it a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideGson$libext_prodReleaseProvider = DoubleCheck.provider(ApiLibextModule_ProvideGson$libext_prodReleaseFactory.create(builder.apiLibextModule));
    this.provideGsonConverterFactory$libext_prodReleaseProvider = DoubleCheck.provider(ApiLibextModule_ProvideGsonConverterFactory$libext_prodReleaseFactory.create(builder.apiLibextModule, provideGson$libext_prodReleaseProvider));
    this.provideRxJava2CallAdapterFactory$libext_prodReleaseProvider = DoubleCheck.provider(ApiLibextModule_ProvideRxJava2CallAdapterFactory$libext_prodReleaseFactory.create(builder.apiLibextModule));
    this.provideOkHttpClient$libext_prodReleaseProvider = DoubleCheck.provider(ApiLibextModule_ProvideOkHttpClient$libext_prodReleaseFactory.create(builder.apiLibextModule));
    this.provideRetrofit$libext_prodReleaseProvider = DoubleCheck.provider(ApiLibextModule_ProvideRetrofit$libext_prodReleaseFactory.create(builder.apiLibextModule, this.provideGsonConverterFactory$libext_prodReleaseProvider, this.provideRxJava2CallAdapterFactory$libext_prodReleaseProvider, this.provideOkHttpClient$libext_prodReleaseProvider));
    this.provideApiLibextService$libext_prodReleaseProvider = DoubleCheck.provider(ServiceLibextModule_ProvideApiLibextService$libext_prodReleaseFactory.create(builder.serviceLibextModule, this.provideRetrofit$libext_prodReleaseProvider));
    // Every helper injected by this component receives the same service instance, because the
    // injector reads the cached service provider.
    this.apiLibextHelperMembersInjector = ApiLibextHelper_MembersInjector.create(this.provideApiLibextService$libext_prodReleaseProvider);
  }

  /**
   * Repeated calls reuse the providers built in initialize and never rebuild the graph.
   */
  @Override
  public void inject(ApiLibextHelper apiLibextHelper) {
    apiLibextHelperMembersInjector.injectMembers(apiLibextHelper);
  }

  public static final class Builder {
    private ApiLibextModule apiLibextModule;

    private ServiceLibextModule serviceLibextModule;

    private Builder() {
    }

    /**
     * A missing ApiLibextModule fails here with an IllegalStateException naming that class. A
     * missing ServiceLibextModule is replaced with a new instance made from its no-argument
     * constructor.
     */
    public ApiLibextComponent build() {
      if (apiLibextModule == null) {
        throw new IllegalStateException(ApiLibextModule.class.getCanonicalName() + " must be set");
      }
      if (serviceLibextModule == null) {
        this.serviceLibextModule = new ServiceLibextModule();
      }
      return new DaggerApiLibextComponent(this);
    }

    /**
     * A null argument throws at once from checkNotNull, rather than failing later inside build().
     */
    public Builder apiLibextModule(ApiLibextModule apiLibextModule) {
      this.apiLibextModule = Preconditions.checkNotNull(apiLibextModule);
      return this;
    }

    public Builder serviceLibextModule(ServiceLibextModule serviceLibextModule) {
      this.serviceLibextModule = Preconditions.checkNotNull(serviceLibextModule);
      return this;
    }
  }
}

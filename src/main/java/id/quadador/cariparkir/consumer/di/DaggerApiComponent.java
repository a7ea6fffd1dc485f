/*
 * Wires ApiModule and ServiceModule into a chain of cached providers and uses them to fill an
 * ApiHelper's fields. The Builder collects the modules and then constructs the component.
 * initialize links the converter, call adapter and client providers into Retrofit, Retrofit into
 * ApiService, and ApiService plus Gson into the members injector. inject hands an ApiHelper to
 * that injector.
 */
package id.quadador.cariparkir.consumer.di;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import id.quadador.cariparkir.consumer.network.ApiHelper;
import id.quadador.cariparkir.consumer.network.ApiHelper_MembersInjector;
import id.quadador.cariparkir.consumer.network.ApiService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerApiComponent implements ApiComponent {
  /**
   * Each provider field is set once in initialize and wrapped in DoubleCheck. Its object is
   * created on the first get() and shared afterwards.
   */
  private Provider<GsonConverterFactory> provideGsonConverterFactory$app_prodReleaseProvider;

  private Provider<RxJava2CallAdapterFactory> provideRxJava2CallAdapterFactory$app_prodReleaseProvider;

  private Provider<OkHttpClient> provideOkHttpClient$app_prodReleaseProvider;

  private Provider<Retrofit> provideRetrofit$app_prodReleaseProvider;

  private Provider<ApiService> provideApiService$app_prodReleaseProvider;

  private Provider<Gson> provideGson$app_prodReleaseProvider;

  private MembersInjector<ApiHelper> apiHelperMembersInjector;

  private DaggerApiComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters because each provider must be assigned before it is passed to a later
   * factory, or that factory would capture null. Retrofit needs the three providers above it, and
   * ApiService needs Retrofit.
   */
  private void initialize(final Builder builder) {
    this.provideGsonConverterFactory$app_prodReleaseProvider = DoubleCheck.provider(ApiModule_ProvideGsonConverterFactory$app_prodReleaseFactory.create(builder.apiModule));
    this.provideRxJava2CallAdapterFactory$app_prodReleaseProvider = DoubleCheck.provider(ApiModule_ProvideRxJava2CallAdapterFactory$app_prodReleaseFactory.create(builder.apiModule));
    this.provideOkHttpClient$app_prodReleaseProvider = DoubleCheck.provider(ApiModule_ProvideOkHttpClient$app_prodReleaseFactory.create(builder.apiModule));
    this.provideRetrofit$app_prodReleaseProvider = DoubleCheck.provider(ApiModule_ProvideRetrofit$app_prodReleaseFactory.create(builder.apiModule, provideGsonConverterFactory$app_prodReleaseProvider, provideRxJava2CallAdapterFactory$app_prodReleaseProvider, provideOkHttpClient$app_prodReleaseProvider));
    this.provideApiService$app_prodReleaseProvider = DoubleCheck.provider(ServiceModule_ProvideApiService$app_prodReleaseFactory.create(builder.serviceModule, provideRetrofit$app_prodReleaseProvider));
    this.provideGson$app_prodReleaseProvider = DoubleCheck.provider(ApiModule_ProvideGson$app_prodReleaseFactory.create(builder.apiModule));
    // The injector keeps the cached providers, so every ApiHelper injected by this component
    // receives the same ApiService and Gson objects.
    this.apiHelperMembersInjector = ApiHelper_MembersInjector.create(provideApiService$app_prodReleaseProvider, provideGson$app_prodReleaseProvider);
  }

  @Override
  public void inject(ApiHelper apiHelper) {
    apiHelperMembersInjector.injectMembers(apiHelper);
  }

  public static final class Builder {
    private ApiModule apiModule;

    private ServiceModule serviceModule;

    private Builder() {
    }

    public ApiComponent build() {
      // apiModule has no default, so build throws IllegalStateException naming the class if it was
      // never set.
      if (apiModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      // serviceModule falls back to a no-argument instance when the caller did not supply one.
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      return new DaggerApiComponent(this);
    }

    public Builder apiModule(ApiModule apiModule) {
      // A null module is rejected here with NullPointerException rather than at build.
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }
  }
}

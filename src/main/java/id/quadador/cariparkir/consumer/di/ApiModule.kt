/*
 * Provides the networking graph of ApiComponent: a Gson converter, an RxJava 2 call adapter and an
 * OkHttp client are combined into one Retrofit rooted at baseUrl, which ServiceModule turns into
 * ApiService. With @Singleton each one is built once per component.
 */
package id.quadador.cariparkir.consumer.di

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the app's Retrofit against baseUrl (Constants.getBaseUrl(), a setting).
 */
@Module
class ApiModule(private val baseUrl: String) {

    @Provides
    @Singleton
    internal fun provideGsonConverterFactory(): GsonConverterFactory {
        // This converter creates its own Gson, separate from the instance provideGson returns.
        return GsonConverterFactory.create()
    }

    @Provides
    @Singleton
    internal fun provideRxJava2CallAdapterFactory(): RxJava2CallAdapterFactory {
        return RxJava2CallAdapterFactory.create()
    }

    @Provides
    @Singleton
    internal fun provideOkHttpClient(): OkHttpClient {
        // The loyalty gateway, which ApiService names by its absolute address, is a setting too
        // (consumer.loyaltyUrl); without it the address stays as written.
        return OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            // The setting is read on every request, so a change applies from the next call on.
            val loyalty = HttpUrl.parse(System.getProperty("consumer.loyaltyUrl", ""))
            // Only scheme, host and port are replaced; path and query stay. For example, a setting
            // with scheme http and port 9000 turns a gateway request for /points?x=1 into an http
            // request for /points?x=1 on the setting's host at port 9000.
            chain.proceed(if (loyalty == null || request.url().host() != "loyalty-gateway.example") request
                else request.newBuilder().url(request.url().newBuilder().scheme(loyalty.scheme()).host(loyalty.host())
                    .port(loyalty.port()).build()).build())
        }.build()
    }

    @Provides
    @Singleton
    internal fun provideRetrofit(
        gsonConverterFactory: GsonConverterFactory,
        rxJava2CallAdapterFactory: RxJava2CallAdapterFactory,
        okHttpClient: OkHttpClient
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(rxJava2CallAdapterFactory)
            .client(okHttpClient)
            .build()
    }

    @Provides
    @Singleton
    internal fun provideGson(): Gson {
        return Gson()
    }
}

/*
 * Dagger module that builds the networking chain for one base URL. A lenient Gson feeds the
 * converter factory, and that, the RxJava2 call adapter and the OkHttp client produce the Retrofit
 * instance, which is exposed under the name provider_api_libext. ApiLibextService also calls these
 * methods by hand to build a second Retrofit for another host.
 */
package com.ixvevio.libext.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixvevio.libext.LibextSDK
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Gson, HTTP client and Retrofit for the library's service against baseUrl. The client
 * sends the session token (LibextSDK.token, already "Bearer ...") on every call that has none.
 */
@Module
class ApiLibextModule(private val baseUrl: String) {

    @Provides
    @Singleton
    internal fun provideGson(): Gson = GsonBuilder().setLenient().create()

    @Provides
    @Singleton
    internal fun provideGsonConverterFactory(gson: Gson): GsonConverterFactory =
        GsonConverterFactory.create(gson)

    @Provides
    @Singleton
    internal fun provideRxJava2CallAdapterFactory(): RxJava2CallAdapterFactory =
        RxJava2CallAdapterFactory.create()

    @Provides
    @Singleton
    internal fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // Read on every request, so a token set or changed after the client is built is used
            // from then on.
            val token = LibextSDK.getInstance().token
            // A null token sends the request unchanged. A request that already sets Authorization,
            // such as saveProfile and editVehicle through their @Header parameter, keeps its own
            // value.
            if (token == null || request.header("Authorization") != null) chain.proceed(request)
            else chain.proceed(request.newBuilder().header("Authorization", token).build())
        }
        .build()

    @Provides
    @Singleton
    @Named("provider_api_libext")
    internal fun provideRetrofit(
        gsonConverterFactory: GsonConverterFactory,
        rxJava2CallAdapterFactory: RxJava2CallAdapterFactory,
        okHttpClient: OkHttpClient
    ): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(gsonConverterFactory)
        .addCallAdapterFactory(rxJava2CallAdapterFactory)
        .client(okHttpClient)
        .build()
}

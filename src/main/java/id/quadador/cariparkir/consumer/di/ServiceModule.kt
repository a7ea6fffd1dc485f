/*
 * Turns the component's Retrofit into an ApiService, whose interface methods Retrofit implements
 * as HTTP calls.
 */
package id.quadador.cariparkir.consumer.di

import dagger.Module
import dagger.Provides
import id.quadador.cariparkir.consumer.network.ApiService
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
class ServiceModule {

    @Provides
    @Singleton
    internal fun provideApiService(retrofit: Retrofit): ApiService {
        return retrofit.create(ApiService::class.java)
    }
}

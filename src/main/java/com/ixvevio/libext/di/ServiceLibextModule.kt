/*
 * Dagger module that turns the Retrofit instance qualified as provider_api_libext into one
 * ApiLibextService implementation, kept as a singleton for the component.
 */
package com.ixvevio.libext.di

import com.ixvevio.libext.network.ApiLibextService
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
class ServiceLibextModule {
    
    @Provides
    @Singleton
    internal fun provideApiLibextService(@Named("provider_api_libext") retrofit: Retrofit): ApiLibextService {
        return retrofit.create(ApiLibextService::class.java)
    }
}

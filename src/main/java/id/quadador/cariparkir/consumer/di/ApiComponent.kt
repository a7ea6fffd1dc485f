package id.quadador.cariparkir.consumer.di

import dagger.Component
import id.quadador.cariparkir.consumer.network.ApiHelper
import javax.inject.Singleton

/**
 * Singleton scope: one Retrofit, client and ApiService per component instance.
 */
@Singleton
@Component(modules = [ApiModule::class, ServiceModule::class])
interface ApiComponent {
    /**
     * Fills ApiHelper's injected apiService and gson; DaggerApiComponent implements it.
     */
    fun inject(apiHelper: ApiHelper)
}

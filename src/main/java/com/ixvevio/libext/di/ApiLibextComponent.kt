/*
 * Dagger singleton component that builds its graph from the API and service modules and injects
 * dependencies into ApiLibextHelper.
 */
package com.ixvevio.libext.di

import com.ixvevio.libext.network.ApiLibextHelper
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [ApiLibextModule::class, ServiceLibextModule::class])
interface ApiLibextComponent {
    fun inject(apiHelper: ApiLibextHelper)
}

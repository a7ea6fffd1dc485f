/*
 * Lazily builds one ApiServices from ApiLibextModule's providers and hands the same object to
 * every caller.
 */
package com.ixvevio.libext.utils.maps

import com.ixvevio.libext.di.ApiLibextModule
import com.ixvevio.libext.utils.Constant

/**
 * Holds the route lookup service (ApiServices) on the internal host, Constant.baseurl_stg_internal.
 */
object InitLibrary {
    /**
     * Built on the first getInstance() call. Kotlin's default lazy is synchronized, so threads
     * racing there share one instance.
     */
    private val apiServices: ApiServices by lazy {
        ApiLibextModule(Constant.baseurl_stg_internal).run {
            provideRetrofit(
                provideGsonConverterFactory(provideGson()),
                provideRxJava2CallAdapterFactory(),
                provideOkHttpClient()
            )
        }.create(ApiServices::class.java)
    }

    fun getInstance(): ApiServices = apiServices
}

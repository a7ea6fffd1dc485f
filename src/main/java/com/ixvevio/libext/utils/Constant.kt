package com.ixvevio.libext.utils

@Retention(AnnotationRetention.SOURCE)
annotation class Constant {
    companion object{
        const val BASEURL_STG = "https://promo-staging.appservice.example"
        const val BASEURL_PROD = "https://conio-api.appservice.example"

        const val PREF_UNIQUE_ID = "PREF_UNIQUE_ID"

        /**
         * Mutable and null until something assigns it.
         */
        var uniqueID: String? = null

        // staging host is picked only when the environment name is "staging"; the setting
        // libext.internal.url (a system property set at start) overrides both
        val baseurl_stg_internal = System.getProperty("libext.internal.url") ?:
            if ("prod".equals("staging", ignoreCase = true))
                "https://api-staging.appservice.example"
            else
                "https://api-prod.appservice.example"

        /**
         * Callback paths for the five payment channels, kept together so they can be checked as
         * one list.
         */
        val arraylistCallback = arrayListOf(
            "callback/create-ovo",
            "callback/create-gopay",
            "callback/create-cc",
            "callback/create-dana",
            "callback/create-shopeepay"
        )

        /**
         * Plain words used as outcome markers; changing them affects every place that compares
         * against them.
         */
        const val successs_URL = "success"
        const val failed_URL =  "failed"
        const val cancel_URL =  "cancel"
    }
}

/*
 * Holds the private request parameter name and endpoint path for fetching campaigns.
 */
package com.moengage.pushamp.internal.repository.remote

private const val PARAM_IS_APP_OPEN = "on_app_open"
private const val PATH_PARAM_FETCH_CAMPAIGNS = "v1/getAndroidInboxMessages"

/*
 * Declares the Retrofit call that fetches a route between an origin and a destination and decodes
 * the reply into ResponseRoute.
 */
package com.ixvevio.libext.utils.maps

import com.ixvevio.libext.utils.maps.response.ResponseRoute

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiServices {
    @GET("/location-service/api/v5/map_direction")
    fun request_route(@Query("origin") origin: String?,@Query("destination") destination: String?): Call<ResponseRoute>
}

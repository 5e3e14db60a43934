/*
 * Retrofit declarations for two remote switches: one is a GET to a fixed address parsed into
 * FirstToggleResponse. The other queries the Bmob REST classes endpoint with application id and
 * REST key headers, parsed into SecondToggleResponse.
 */
package com.talviren.ttzc.api

import io.reactivex.Observable
import com.talviren.ttzc.entity.toggle.FirstToggleResponse
import com.talviren.ttzc.entity.toggle.SecondToggleResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ToggleService {
    @GET("http://toggle.example/q9fgh6/1f5z/api/forward/hyXrIGBfVPcTOybL")
    fun fetchFirstToggle(): Observable<FirstToggleResponse>

    @Headers(
        value = [
            "X-Bmob-Application-Id: YOUR_BMOB_APPLICATION_ID",
            "X-Bmob-REST-API-Key:YOUR_BMOB_REST_API_KEY"
        ]
    )
    /**
     * The where argument goes out as the query parameter named where, which the Bmob REST API
     * reads as a JSON filter condition.
     */
    @GET("https://api.bmob.cn/1/classes/Erchong")
    fun fetchSecondToggle(@Query("where") where: String): Observable<SecondToggleResponse>
}

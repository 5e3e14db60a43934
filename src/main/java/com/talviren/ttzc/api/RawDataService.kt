/*
 * Retrofit GET to a full URL supplied per call, emitting the unparsed response body as an
 * Observable.
 */
package com.talviren.ttzc.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface RawDataService {
    @GET
    fun fetchRaw(@Url url: String): Observable<ResponseBody>
}

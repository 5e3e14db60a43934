/*
 * Creates, on the first access to mApi, the one shared service object that the shown requests go
 * through; the lazy delegate builds the client, its disk cache and the Retrofit instance once and
 * reuses them.
 */
package com.talviren.ttzc.network

import com.talviren.commonlib.base.AppContextHolder
import com.talviren.ttzclib.net.AuthInterceptor
import com.talviren.commonlib.net.http.JsonConverters
import com.talviren.commonlib.http.LoggingInterceptor
import com.talviren.commonlib.utils.StorageUtils
import com.talviren.ttzc.api.RawDataService
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class ApiClient {

    companion object {
        val mApi: RawDataService by lazy {
            // AuthInterceptor runs once per call as an application interceptor, while
            // LoggingInterceptor, added as a network interceptor, sees only requests that reach
            // the network, not cache hits.
            val client = OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor())
                    .addNetworkInterceptor(LoggingInterceptor())
                    .cache(Cache(File(StorageUtils.getCacheDir(AppContextHolder.getContext()), "http_cache"), 100 * 1024 * 1024L)) // 100MB
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .build()

            val retrofit = Retrofit.Builder()
                    .baseUrl("http://192.168.1.1")
                    .addConverterFactory(JsonConverters.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                    .client(client)
                    .build()

            retrofit.create(RawDataService::class.java)
        }
    }
}

package com.talviren.ttzc.activity

import com.talviren.commonlib.net.http.JsonConverters
import com.talviren.ttzc.api.ToggleService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Builds the toggle API for SplashActivity's lazy. The base URL is only a placeholder that Retrofit
 * requires: every ToggleService method names its full address.
 */
object ToggleApiFactory : () -> ToggleService {

    override fun invoke(): ToggleService {
        return Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(JsonConverters.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClient())
                .build()
                .create(ToggleService::class.java)
    }
}

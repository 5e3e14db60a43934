package com.talviren.ttzc.activity

import com.talviren.ttzc.api.ToggleService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the toggle API for SplashActivity's lazy. The base URL is only a placeholder that Retrofit
 * requires: every ToggleService method names its full address.
 */
object ToggleApiFactory : () -> ToggleService {

    override fun invoke(): ToggleService {
        return Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClient())
                .build()
                .create(ToggleService::class.java)
    }
}

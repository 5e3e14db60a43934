package com.talviren.ttzc.lib

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import com.talviren.commonlib.http.LoggingInterceptor
import com.talviren.ttzclib.module.user.UserInfo
import com.talviren.ttzclib.net.AuthInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterceptorTest {

    @Test
    fun onlineCarriesAuthHeadersOfflineAnswersFromCacheBodyIntact() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev42")
        UserInfo.uid = "u7"
        UserInfo.sessionKey = "sk9"
        val body = "{\"name\":\"詹姆斯\",\n\"no\":23}"
        val server = MockWebServer()
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body))
        server.start()
        try {
            // As ApiClient joins them.
            val client = OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor())
                    .addNetworkInterceptor(LoggingInterceptor())
                    .cache(Cache(app.cacheDir.resolve("http_cache"), 1024 * 1024L))
                    .build()
            val call = { client.newCall(Request.Builder().url(server.url("/player/list")).build()).execute() }

            val online = call()
            assertEquals(body, online.body()!!.string())
            assertEquals("application/json; charset=utf-8", online.body()!!.contentType().toString())
            val sent = server.takeRequest()
            assertEquals("u7", sent.getHeader("uid"))
            assertEquals("sk9", sent.getHeader("sessionkey"))
            // Base64 of "az" + device id + session token ("" when not logged in) + "qwer", padding dropped.
            assertEquals("YXpkZXY0MnF3ZXI", sent.getHeader("token"))

            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            shadowOf(cm).setActiveNetworkInfo(null)
            val offline = call()
            assertEquals(body, offline.body()!!.string())
            assertEquals(1, server.requestCount)
        } finally {
            UserInfo.uid = ""
            UserInfo.sessionKey = ""
            server.shutdown()
        }
    }
}

package com.talviren.ttzc.lib

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import com.talviren.ttzc.TestSupport
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzclib.module.user.UserInfo
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.locks.LockSupport

@RunWith(RobolectricTestRunner::class)
class InterceptorTest {

    @Test
    fun onlineCarriesAuthHeadersOfflineAnswersFromCacheBodyIntact() {
        val app = TestSupport.app
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev42")
        UserInfo.uid = "u7"
        UserInfo.sessionKey = "sk9"
        val body = "{\"name\":\"詹姆斯\",\n\"no\":23}"
        val server = TestSupport.proxyServer { body }
        try {
            // A URL of its own, so that no answer cached by another test stands in for this one.
            val url = "http://sportsnba.qq.com/player/list?t=${System.nanoTime()}"
            assertEquals(body, ApiClient.mApi.fetchRaw(url).blockingFirst().string())
            val sent = server.takeRequest()
            assertEquals("u7", sent.getHeader("uid"))
            assertEquals("sk9", sent.getHeader("sessionkey"))
            // Base64 of "az" + device id + session token ("" when not logged in) + "qwer", padding dropped.
            assertEquals("YXpkZXY0MnF3ZXI", sent.getHeader("token"))

            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            shadowOf(cm).setActiveNetworkInfo(null)
            assertEquals(body, ApiClient.mApi.fetchRaw(url).blockingFirst().string())
            assertEquals(1, server.requestCount)
        } finally {
            UserInfo.uid = ""
            UserInfo.sessionKey = ""
            server.shutdown()
            TestSupport.clearProxy()
        }
    }

    @Test
    fun requestsLeftWhileTheirAnswersArriveLeaveTheCacheWorking() {
        val body = "{\"rows\":[" + (1..800).joinToString(",") + "]}"
        val server = TestSupport.proxyServer { body }
        try {
            fun newUrl() = "http://sportsnba.qq.com/news/item?t=${System.nanoTime()}"
            fun fetch(url: String) = ApiClient.mApi.fetchRaw(url).subscribeOn(Schedulers.io())
            fetch(newUrl()).blockingFirst() // the client is built and warm before the requests below
            // Left as a screen's lifecycle binding leaves them: disposed within 2 ms of the request reaching the server,
            // while the answer arrives.
            repeat(40) {
                val left = fetch(newUrl()).subscribe({}, {})
                server.takeRequest()
                LockSupport.parkNanos(it % 20 * 100_000L)
                left.dispose()
            }
            TestSupport.settle()

            val url = newUrl()
            assertEquals(body, fetch(url).blockingFirst().string())
            val cm = TestSupport.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            shadowOf(cm).setActiveNetworkInfo(null)
            assertEquals(body, fetch(url).blockingFirst().string())
        } finally {
            server.shutdown()
            TestSupport.clearProxy()
        }
    }
}

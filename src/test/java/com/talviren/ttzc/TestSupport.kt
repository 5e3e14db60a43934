package com.talviren.ttzc

import com.talviren.ttzc.entity.bean.PlayerBean
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** Shared test plumbing: the app's HTTP traffic goes through the JVM proxy settings to a local server. */
object TestSupport {

    /** A MockWebServer acting as the HTTP proxy; [answer] maps the request line (its target is the absolute URL) to a body (null: 404). */
    fun proxyServer(answer: (String) -> String?): MockWebServer {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = answer(request.requestLine) ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(body)
            }
        }
        server.start()
        useProxy(server.port)
        return server
    }

    fun useProxy(port: Int) {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
    }

    fun clearProxy() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    /** A stored player as the player list gives it; only the name and team fields vary in the tests. */
    fun player(id: String, cn: String, en: String, team: String) =
            PlayerBean(id, cn, en, "", team, "team$team", "", "", "7", "G", "", "", "", "", "", "")

    /** Runs the main looper until [done] holds (RxJava answers arrive from its io threads). */
    fun waitUntil(timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not reached in $timeoutMs ms")
    }
}

package com.talviren.ttzc

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.sun.net.httpserver.HttpServer
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.entity.bean.PlayerBean
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.nio.file.Files
import java.nio.file.Path

/** Shared test plumbing: the app's HTTP traffic goes through the JVM proxy settings to a local server. */
object TestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    /** The stand-in server on [dataDir], set as the HTTP proxy. */
    fun standInServer(dataDir: Path = Path.of("stubs/data")): HttpServer =
            StubServer.start(dataDir, 0).also { useProxy(it.address.port) }

    /** A copy of the sample data in a new temporary folder, for a test that changes it. */
    fun sampleDataCopy(name: String): Path =
            Files.createTempDirectory(name).also { Path.of("stubs/data").toFile().copyRecursively(it.toFile(), true) }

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

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper for about a second, so any answer or further request would have come. */
    fun settle() = repeat(50) { idle(); Thread.sleep(20) }

    /** Runs the main looper until [done] holds (RxJava answers arrive from its io threads). */
    fun waitUntil(timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not reached in $timeoutMs ms")
    }

    /** MainActivity with bottom tab [tab] selected. */
    fun main(tab: Int): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(tab)
        idle()
    }

    /** Starts the activity that [i] names, after checking that it names [A]. */
    inline fun <reified A : Activity> open(i: Intent): A {
        assertEquals(A::class.java.name, i.component!!.className)
        return Robolectric.buildActivity(A::class.java, i).setup().get()
    }

    fun next(): Intent = shadowOf(app).nextStartedActivity

    fun extras(i: Intent, vararg keys: String) = keys.map { i.getStringExtra(it) }

    /** Non-empty texts under [v], in layout order. */
    fun texts(v: View?): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        else -> emptyList()
    }

    fun tv(v: Any, id: Int) = (if (v is Activity) v.findViewById<TextView>(id) else (v as View).findViewById<TextView>(id)).text.toString()

    fun lay(v: View, h: Int = 20000) {
        v.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, h)
    }

    /** The bound item view at [pos]. */
    fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        lay(rv)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }
}

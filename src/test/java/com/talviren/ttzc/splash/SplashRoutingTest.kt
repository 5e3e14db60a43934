/*
 * Drives SplashActivity under Robolectric and checks which screen it starts, and what it stores in
 * UserSession, for each toggle answer. setUp starts three local servers and installs a default
 * ProxySelector that sends the app's hosts to them, along with a trust store holding a self-signed
 * certificate for api.bmob.cn. The JDK stub reads toggle_first.json from a temp directory on every
 * request. The TLS MockWebServer answers from the seconds queue and records each request in
 * secondCalls, and the third server serves downloads. Each test writes the first toggle through
 * splash(), then waits with next() or dialog(). Both are built on until(), which advances the main
 * looper's fake clock so the app's 2 s delays pass quickly. UserSession and the in-station flag
 * are static, so they are reset or restored around each test.
 */
package com.talviren.ttzc.splash

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.liulishuo.okdownload.OkDownloadProvider
import com.sun.net.httpserver.HttpServer
import com.talviren.commonlib.base.AppContextHolder
import com.talviren.commonlib.web.EasonWebActivity
import com.talviren.commonlib.weight.dialog.ProgressDialog
import com.talviren.ssczlib.SsczActivity
import com.talviren.ttzc.BuildConfig
import com.talviren.ttzc.R
import com.talviren.ttzc.TestSupport
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.activity.SplashActivity
import com.talviren.ttzclib.common.UserSession
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StubServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URLDecoder
import java.nio.file.Files
import java.security.KeyStore
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * SplashActivity against the toggle stand-in (first toggle, http) and a TLS MockWebServer (second toggle,
 * https://api.bmob.cn), reached through a ProxySelector that proxies only the app's hosts: an address such as
 * example.com stays DIRECT, so NetworkUtils.isProxyEnabled sees no proxy.
 */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {
    /**
     * Robolectric's application; some tests change its ConnectivityManager and NotificationManager
     * shadows to simulate a VPN, no network or disabled notifications.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The stub server reads this directory on every request, so rewriting toggle_first.json
     * between steps changes the next answer without a restart.
     */
    private val dir = Files.createTempDirectory("toggle-data").toFile()
    private lateinit var stub: HttpServer
    private val tls = MockWebServer()
    private val files = MockWebServer()
    /** Second toggle answers in turn; none left: 404. */
    private val seconds = ConcurrentLinkedQueue<String>()
    /** (fake clock, path) of each second toggle request. */
    private val secondCalls = CopyOnWriteArrayList<Pair<Long, String>>()
    /**
     * The JVM-wide selector found in setUp; tearDown puts it back so the replacement stops routing
     * the app's hosts to ports closed after this test.
     */
    private var selector: ProxySelector? = null

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, read back through stub.address.port for the
        // proxy map.
        stub = StubServer.start(dir.toPath(), 0)
        // Reading keys runs keytool once, on first use; the same PKCS12 file is also set as the
        // trust store below, so the client accepts the certificate this server presents.
        val store = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, PW) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PW) }
        // The second argument makes MockWebServer act as the far end of a proxy tunnel: it first
        // reads a plain CONNECT, then switches the socket to TLS, as a client does for an https
        // URL behind an HTTP proxy.
        tls.useHttps(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }.socketFactory, true)
        tls.dispatcher = object : Dispatcher() {
            // MockWebServer consults peek() while serving the tunnel; UPGRADE_TO_SSL_AT_END makes
            // it begin the TLS handshake once the CONNECT has been answered.
            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The CONNECT gets an empty 200 and is not recorded, so secondCalls holds only
                // real toggle requests.
                if (request.method == "CONNECT") return MockResponse()
                // SystemClock.uptimeMillis is Robolectric's fake clock, moved only by until(), so
                // gaps between entries measure the app's own posted delays, not wall time.
                secondCalls += SystemClock.uptimeMillis() to request.path
                // Each request takes one queued body; once the queue is empty every further
                // request gets 404.
                return seconds.poll()?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        tls.start()
        files.start()
        // The JDK's default trust manager reads these properties; tearDown clears them again.
        System.setProperty("javax.net.ssl.trustStore", keys.path)
        System.setProperty("javax.net.ssl.trustStorePassword", String(PW))
        // sportsnba.qq.com also goes to the stub, so the updateImg URL in the update test is
        // answered with a generated image.
        val ports = mapOf("toggle.example" to stub.address.port, "sportsnba.qq.com" to stub.address.port, "api.bmob.cn" to tls.port, "dl.example" to files.port)
        selector = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // Proxy.Type.HTTP makes the client send http requests in absolute form and open https
            // with CONNECT, the two forms the stub and tls accept.
            override fun select(uri: URI) = listOf(ports[uri.host]?.let { Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", it)) } ?: Proxy.NO_PROXY)
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        })
        // These UserSession fields are static, so they are cleared here to keep a value left by an
        // earlier test from satisfying the assertions below.
        UserSession.referrer = ""
        UserSession.isWebKf = false
        UserSession.setServerUrl("")
    }

    @After
    fun tearDown() {
        ProxySelector.setDefault(selector)
        System.clearProperty("javax.net.ssl.trustStore")
        System.clearProperty("javax.net.ssl.trustStorePassword")
        stub.stop(0)
        tls.shutdown()
        files.shutdown()
        dir.deleteRecursively()
    }

    @Test
    fun inStationBuildOpensHomeWithItsReferrer() {
        // The finally block turns the flag off again even when an assertion fails, so later tests
        // run with it off.
        station(true)
        try {
            // With the flag on, the splash opens HomeActivity and sets referrer and isWebKf,
            // though this toggle carries neither field.
            assertEquals(HomeActivity::class.java.name, next(splash(first(0, """"nativeSwi":2"""))).component!!.className)
            assertEquals("马甲渠道", UserSession.referrer)
            assertTrue(UserSession.isWebKf)
        } finally {
            station(false)
        }
    }

    @Test
    fun proxyOrVpnOpensMainInsteadOfTheToggle() {
        // A proxy set through TestSupport, pointed at the stub's port; the splash must then open
        // MainActivity.
        TestSupport.useProxy(stub.address.port)
        try {
            assertEquals(MainActivity::class.java.name, next(splash(first(0, """"nativeSwi":2"""))).component!!.className)
        } finally {
            // Cleared before the VPN half, so that half sees the VPN alone.
            TestSupport.clearProxy()
        }
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(cm).setNetworkCapabilities(cm.allNetworks[0], caps)
        assertEquals(MainActivity::class.java.name, next(splash(first(0, """"nativeSwi":2"""))).component!!.className)
    }

    @Test
    fun sampleFirstToggle1003OpensMain() {
        // The sample file has code 1003, which opens MainActivity; the empty secondCalls shows the
        // second toggle was never asked.
        val a = splash(File("stubs/data/toggle_first.json").readText())
        assertEquals(MainActivity::class.java.name, next(a).component!!.className)
        assertTrue(secondCalls.isEmpty())
    }

    @Test
    fun code1002AsksTheSecondToggleAfterTheDelayAndEmptyResultsGoBackToTheFirst() {
        // Taken in order: the first second-toggle request gets empty results, the next one the
        // sample record.
        seconds += """{"results":[]}"""
        seconds += File("stubs/data/toggle_second.json").readText()
        val t0 = SystemClock.uptimeMillis()
        val a = splash(first(1002))
        assertEquals(MainActivity::class.java.name, next(a).component!!.className)
        assertEquals(2, secondCalls.size)
        // The recorded path is URL-encoded, so it is decoded before checking that the query
        // filters by this app's bundle ID.
        assertTrue(URLDecoder.decode(secondCalls[0].second, "UTF-8").endsWith("""where={"bundleID":"com.talviren.ttzc"}"""))
        assertTrue(secondCalls[0].first - t0 >= 2000)
        // empty results -> 2 s -> first toggle (1002) -> 2 s -> second toggle
        assertTrue(secondCalls[1].first - secondCalls[0].first >= 4000)
    }

    @Test
    fun failuresRetryUntilTheLimitThenTheDialogRetriesOrOpensSettings() {
        // With no toggle file the stub answers 404, and the empty seconds queue makes tls answer
        // 404 too, so every attempt fails.
        val a = splash(null)
        val d = dialog()
        assertTrue(texts(d).contains("网络连接异常，请检查网络环境"))
        // first (onResume), then four retries: second, first, second, first
        assertEquals(2, secondCalls.size)
        // Written before the click, so the retry the button starts gets code 1003 and opens
        // MainActivity.
        File(dir, "toggle_first.json").writeText(first(1003))
        click(d)
        assertEquals(MainActivity::class.java.name, next(a).component!!.className)

        // With no active network the same button opens the system settings instead of retrying,
        // and the splash finishes.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        File(dir, "toggle_first.json").delete()
        val b = splash(null)
        click(dialog())
        assertEquals(Settings.ACTION_SETTINGS, next(b).action)
        assertTrue(b.isFinishing)
        // Still 2: the second splash reached the dialog without another request to the second
        // toggle.
        assertEquals(2, secondCalls.size)
    }

    @Test
    fun decodedToggleOpensItsUrlAndStoresTheSession() {
        // The stub base64-encodes this toggle object into the response's data field.
        val toggle = """"nativeSwi":0,"url":"http://h5.example/p","serverUrl":"http://srv.example/","referrer":"ch7","isWebKf":true"""
        // A url with nativeSwi 0 opens the web screen; the same switch without url opens
        // MainActivity in the next test.
        val i = next(splash(first(0, toggle)))
        assertEquals(EasonWebActivity::class.java.name, i.component!!.className)
        assertEquals("http://srv.example/", UserSession.getServerUrl())
        assertEquals("ch7", UserSession.referrer)
        assertTrue(UserSession.isWebKf)
        val web = Robolectric.buildActivity(EasonWebActivity::class.java, i).setup().get()
        assertEquals("http://h5.example/p", shadowOf(views(web.window.decorView).filterIsInstance<WebView>().single()).lastLoadedUrl)
    }

    @Test
    fun handleToggleRoutesByItsSwitches() {
        // None of the cases below may replace this value, including the one that carries serverUrl
        // new.example.
        UserSession.setServerUrl("http://kept.example/")
        val cases = listOf(
                first(0, """"cid":4,"nativeSwi":2""") to MainActivity::class.java,
                first(0, """"isUpdate":1,"nativeSwi":2""") to MainActivity::class.java,
                first(0, """"nativeSwi":0""") to MainActivity::class.java,
                // swi 0 counts only on a second toggle record; notifications are on
                first(0, """"swi":0,"isNotification":1,"nativeSwi":1,"serverUrl":"http://new.example/"""") to HomeActivity::class.java,
                first(1001) to SsczActivity::class.java)
        // One record for any case that asks the second toggle; later requests get 404.
        seconds += """{"results":[{"isSecondToggle":true,"swi":1,"nativeSwi":2}]}"""
        for ((toggle, screen) in cases) {
            assertEquals(toggle, screen.name, next(splash(toggle)).component!!.className)
        }
        assertEquals("http://kept.example/", UserSession.getServerUrl())
        // Reads AppContextHolder's private baseUrl by reflection, to check that the app-wide base
        // URL kept the preset too.
        assertEquals("http://kept.example/", AppContextHolder::class.java.getDeclaredField("baseUrl").apply { isAccessible = true }.get(AppContextHolder))
    }

    @Test
    fun notificationsOffAskBeforeRouting() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val a = splash(first(0, """"isNotification":1,"nativeSwi":1"""))
        val d = dialog()
        assertTrue(texts(d).contains("为了您更方便使用我们的服务，建议您开启通知栏权限"))
        // Nothing is started while the prompt is open; its one button lets routing go on.
        assertNull(shadowOf(a).peekNextStartedActivity())
        click(d)
        assertEquals(HomeActivity::class.java.name, next(a).component!!.className)
    }

    @Test
    fun updateShowsItsImageAndDownloadsTheApkWithProgress() {
        // Bytes cycle through 0..250, so a lost or reordered chunk changes the content compared at
        // the end.
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        // asked opens when a data request arrives; go holds that response back until the test has
        // run the main looper.
        val asked = CountDownLatch(1)
        val go = CountDownLatch(1)
        // A file server that ignores Range; the download's data waits until the main thread has taken
        // okdownload's callbacks so far, as it would on a device.
        files.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().apply {
                if (request.method == "HEAD") return setHeader("Content-Length", apk.size)
                // Any request other than a one-byte range probe is a data request: it opens asked,
                // then blocks on go.
                if (request.getHeader("Range") != "bytes=0-0") asked.countDown().also { go.await() }
                setBody(Buffer().write(apk))
            }
        }
        // StatFs on the external cache dir then reports 1000 available blocks; at the shadow's
        // 4096-byte block size that is about 4 MB, room for the 300,000-byte file.
        ShadowStatFs.registerStats(app.externalCacheDir, 1000, 1000, 1000)
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "com.talviren.ttzc.com.liulishuo.okdownload")
        val a = splash(first(0, """"isUpdate":1,"updateUrl":"http://dl.example/app/new.apk","updateImg":"http://sportsnba.qq.com/img/up.png""""))
        // Order matters: wait for the data request, run the callbacks posted so far, then release
        // the body.
        until { asked.count == 0L }
        shadowOf(Looper.getMainLooper()).idle()
        go.countDown()
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        // The next start is the install intent for the downloaded file.
        val i = next(a)
        assertEquals("application/vnd.android.package-archive", i.type)
        val file = File(i.data!!.path!!)
        assertEquals(a.externalCacheDir, file.parentFile)
        assertTrue(file.name.endsWith("new.apk"))
        assertArrayEquals(apk, file.readBytes())
        assertEquals(listOf("100%"), texts(progress))
        assertTrue(!progress.isShowing)
        // updateImg replaces the 48 px placeholder, cropped to the screen
        val bg = a.findViewById<ImageView>(R.id.ivAtyBg)
        // until() polls because the image arrives on another thread.
        until { bg.drawable.intrinsicWidth == bg.width }
    }

    /**
     * toggle holds bare key:value pairs without braces, so first(1002) gives
     * {"code":1002,"toggle":{}}.
     */
    private fun first(code: Int, toggle: String = "") = """{"code":$code,"toggle":{$toggle}}"""

    /** Writes the stand-in's first toggle (null: no file, the request fails) and starts the splash as Android does. */
    private fun splash(first: String?): SplashActivity {
        val f = File(dir, "toggle_first.json")
        if (first == null) f.delete() else f.writeText(first)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /**
     * nextStartedActivity also removes the intent from the shadow's queue, so a second call waits
     * for a later start.
     */
    private fun next(a: SplashActivity): Intent {
        until { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

    private fun dialog(): Dialog {
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * single() fails unless the dialog has exactly one Button.
     */
    private fun click(d: Dialog) = views(d.window!!.decorView).filterIsInstance<Button>().single().performClick()

    private fun texts(d: Dialog) = views(d.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    private fun views(v: View): List<View> =
            listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Runs the main looper, its clock 100 ms a step (the retries wait 2 s), until [done]. */
    private fun until(done: () -> Boolean) {
        // 600 steps allow up to 60 s of fake time, thirty 2 s delays, and about 6 s of real sleep
        // before failing.
        repeat(600) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep lets server and download threads progress; moving the fake clock does
            // not run them.
            Thread.sleep(10)
        }
        throw AssertionError("not reached")
    }

    private fun station(on: Boolean) {
        BuildConfig.IS_IN_THE_STATION = on
    }

    companion object {
        private val PW = "test-keystore-password".toCharArray()

        /** A key and self-signed certificate for api.bmob.cn, made by the JDK's keytool; also the trust store. */
        private val keys: File by lazy {
            // The empty temp file is deleted first because keytool refuses an existing empty file
            // as a keystore; deleteOnExit removes the generated one at JVM exit.
            val f = File.createTempFile("splash", ".p12").apply { delete(); deleteOnExit() }
            // HTTPS hostname verification compares api.bmob.cn against this SAN entry.
            ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC", "-keystore", f.path,
                    "-storepass", String(PW), "-dname", "CN=api.bmob.cn", "-ext", "SAN=dns:api.bmob.cn").inheritIO().start().waitFor()
            f
        }
    }
}

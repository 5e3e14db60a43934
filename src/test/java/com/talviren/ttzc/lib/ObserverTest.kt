/*
 * Tests the app's two Rx observers of server replies: HttpObserver, which routes HttpRootResult
 * envelopes by status code, and BaseObserver, which shows a loading dialog around a request. Each
 * test subscribes one of them to a hand-made Observable. It then reads what is left behind through
 * Robolectric shadows: the latest toast, the started activities and the latest dialog. The events
 * list records which callbacks ran, so a test can check that errors and other codes reach no data
 * callback. The error test also checks that having no network replaces each exception's message
 * with a single offline text.
 */
package com.talviren.ttzc.lib

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.JsonSyntaxException
import com.talviren.ttzc.network.BaseObserver
import com.talviren.ttzclib.entity.http.HttpRootResult
import com.talviren.ttzclib.module.gamek3.activity.HomeActivity
import com.talviren.ttzclib.module.usercenter.activity.LoginActivity
import com.talviren.ttzclib.net.HttpObserver
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

@RunWith(RobolectricTestRunner::class)
class ObserverTest {

    /**
     * Both observers' callbacks add to this list, and JUnit builds a new test instance for each
     * test, so every test starts with it empty.
     */
    private val events = mutableListOf<String>()
    /**
     * The getter is evaluated on every access, so it always gives the toast shown most recently.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()

    /**
     * Only code 200 reaches these callbacks: onResultOk gets the whole envelope first, then
     * onSuccess gets its data, as the first test's expected order shows.
     */
    private val http = object : HttpObserver<String>() {
        override fun onResultOk(result: HttpRootResult<String>) { events += "ok" }
        override fun onSuccess(data: String) { events += "data:$data" }
    }

    /**
     * The class is inner so its callbacks can add to events. The no-argument constructor gives an
     * observer without an activity, which the error test uses; the other binds one to an activity
     * and passes false.
     */
    private inner class Base : BaseObserver<String> {
        constructor() : super()
        constructor(owner: Activity) : super(owner, false)
        /**
         * Records whether the latest dialog is showing at the moment data is handled, so a test
         * can tell the dialog is open while the data is handled.
         */
        override fun handleSuccess(data: String?) { events += "data:$data:" + ShadowDialog.getLatestDialog()?.isShowing }
        override fun onRequestEnd() { events += "end" }
    }

    /**
     * Wraps code and msg in an envelope whose data is "d" plus the code, so 200 gives "d200" and
     * the recorded data names the reply it came from.
     */
    private fun send(code: Int, msg: String?) = Observable.just<Any>(HttpRootResult(code, msg, "d$code")).subscribe(http)

    @Test
    fun httpObserverRoutesResultsByCode() {
        send(200, "成功")
        assertEquals(listOf("ok", "data:d200"), events)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Codes 300 and 501 behave alike: each toasts the server's message and starts two screens.
        for (code in listOf(300, 501)) {
            send(code, "请登录$code")
            assertEquals("请登录$code", toast)
            // Most recent first: the login screen is started after (over) the home screen.
            assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
            assertEquals(HomeActivity::class.java.name, app.nextStartedActivity.component!!.className)
        }
        // 401 toasts a fixed text whatever msg says; 404 shows the server's message, and a null
        // msg with code 500 gives a fixed fallback.
        send(401, "x")
        assertEquals("Token异常", toast)
        send(404, "找不到")
        assertEquals("找不到", toast)
        send(500, null)
        assertEquals("未知错误", toast)
        // None of the non-200 replies called onResultOk or onSuccess.
        assertEquals(listOf("ok", "data:d200"), events)
    }

    @Test
    fun baseObserverShowsDialogHandlesThenEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Observable.just completes synchronously, so handleSuccess and onRequestEnd have both run
        // before the next line.
        Observable.just("x").subscribe(Base(activity))
        assertEquals(listOf("data:x:true", "end"), events)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // An error skips handleSuccess but still ends the request and closes the dialog.
        Observable.error<String>(ConnectException()).subscribe(Base(activity))
        assertEquals(listOf("data:x:true", "end", "end"), events)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The screen is left before any answer: its lifecycle binding ends the stream.
        val lifecycle = BehaviorSubject.create<ActivityEvent>()
        Observable.never<String>().compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY)).subscribe(Base(activity))
        // A stream that never emits leaves the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        lifecycle.onNext(ActivityEvent.DESTROY)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun errorsToastOneMessagePerExceptionTypeOfflineFirst() {
        // An HTTP 503 error with an empty body; its code 503 appears in both observers' messages.
        val httpError = HttpException(Response.error<Any>(503, ResponseBody.create(null, "")))
        // Each Triple pairs an exception with HttpObserver's toast and then BaseObserver's toast;
        // the two differ in punctuation and in how 503 is written.
        val cases = listOf(
                Triple(httpError, "网络连接超时\n请稍后重试(net503)", "网络连接超时，\n请稍后重试(net:503)"),
                Triple(SocketTimeoutException(), "网络连接超时\n请稍后重试", "网络连接超时，\n请稍后重试"),
                Triple(UnknownHostException(), "网络连接超时\n请稍后重试", "网络连接超时，\n请稍后重试"),
                Triple(ConnectException(), "网络连接失败\n请稍后重试", "网络连接失败，\n请稍后重试"),
                Triple(SSLHandshakeException("x"), "证书校验失败，请稍后重试", "证书校验失败，请稍后重试"),
                Triple(JsonSyntaxException("x"), "数据异常，请稍后重试", "数据异常，请稍后重试"),
                Triple(IllegalStateException(), "异常错误，请稍后重试", "异常错误，请稍后重试"))
        for ((e, httpMsg, baseMsg) in cases) {
            Observable.error<Any>(e).subscribe(http)
            assertEquals(httpMsg, toast)
            // A BaseObserver built without an activity still toasts the error.
            Observable.error<String>(e).subscribe(Base())
            assertEquals(baseMsg, toast)
        }
        // Only BaseObserver's onRequestEnd adds to events here, giving one "end" per case and
        // nothing from HttpObserver.
        assertEquals(List(cases.size) { "end" }, events)
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, both observers show the same offline message in place of the
        // per-exception one.
        shadowOf(cm).setActiveNetworkInfo(null)
        Observable.error<Any>(httpError).subscribe(http)
        assertEquals("当前网络不可用，请检查网络情况", toast)
        Observable.error<String>(httpError).subscribe(Base())
        assertEquals("当前网络不可用，请检查网络情况", toast)
    }
}

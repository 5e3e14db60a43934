/*
 * An OkHttp interceptor that adds identity headers when a network connection exists and forces a
 * cached answer when there is none. Around the call it logs the method, URL, request body, elapsed
 * time and response text inside a box ruled with 120 dashes. It reads the whole response text into
 * memory before returning, so later interceptors and callers receive a string-backed body. The
 * token header is built by buildAuthToken from the device id and the session token.
 */
package com.talviren.ttzclib.net

import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64
import com.talviren.commonlib.base.AppContextHolder
import com.talviren.commonlib.util.LogUtils
import com.talviren.commonlib.utils.DeviceUtils
import com.talviren.ttzclib.module.user.UserInfo
import com.talviren.ttzclib.common.UserSession
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.CacheControl
import okhttp3.Interceptor
import okio.Buffer
import java.io.IOException

class AuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        LogUtils.logDebug(this, "\t┌" + repeat("─", 120), false)

        val request: Request

        // Online requests carry uid, sessionkey and token; offline ones are rebuilt with FORCE_CACHE and
        // without these values.
        if (isNetworkAvailable()) {
            request = chain.request()
                .newBuilder()
                .addHeader("uid", UserInfo.uid)
                .addHeader("sessionkey", UserInfo.sessionKey)
                .addHeader("token", buildAuthToken())
                .build()
        } else {
            LogUtils.logDebug(this, "\t│ Loaded From LocalCache - Network error", false)
            request = chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
        }

        LogUtils.logDebug(this, "\t│ " + "Request{method= " + request.method() + ", url=" + request.url() + "}", false)

        val requestBody = request.body()
        if (requestBody != null) {
            val buffer = Buffer()
            // The body is written into a separate buffer only so it can be logged as UTF-8 text.
            requestBody.writeTo(buffer)
            LogUtils.logDebug(requestBody, "\t│ Body: " + buffer.readUtf8(), false)
        }

        val startTime = System.nanoTime()
        val response = chain.proceed(request)
        // Elapsed nanoseconds divided by 1e6 give fractional milliseconds, so 2,500,000 ns is
        // logged as 2.5ms.
        LogUtils.logDebug(this, "\t│ Received response for in " + (System.nanoTime() - startTime) / 1e6 + "ms", false)

        // Throws if the response has no body.
        val responseBody = response.body()!!
        val contentType = responseBody.contentType()
        val content = responseBody.string()

        if (content.isNotEmpty()) {
            LogUtils.logDebug(this, "\t│ " + content.replace("\n", ""), false)
        }
        LogUtils.logDebug(this, "\t└" + repeat("─", 120), false)

        // The body has been consumed above, so the response is rebuilt with a fresh copy
        return response.newBuilder()
            .body(ResponseBody.create(contentType, content))
            .build()
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // When no network is active, the info is null and the result is false.
        return networkInfo != null && networkInfo.isConnected
    }

    fun repeat(str: String, count: Int): String {
        val builder = StringBuilder()
        // A count of 0 or less makes the range empty, so the result is an empty string.
        for (i in 1..count) {
            builder.append(str)
        }
        return builder.toString()
    }

    private fun buildAuthToken(): String {
        // A fixed prefix and suffix wrap the device id and the session token before encoding.
        var token = "az" + (DeviceUtils.getDeviceId() + UserSession.getToken()) + "qwer"
        token = Base64.encodeToString(token.toByteArray(), Base64.NO_WRAP)
        // NO_WRAP leaves out line breaks, and removing the padding equals signs leaves only Base64
        // alphabet characters.
        token = token.replace("=", "")
        return token.trim().toCharArray().joinToString("") { c -> c.toString() }
    }
}

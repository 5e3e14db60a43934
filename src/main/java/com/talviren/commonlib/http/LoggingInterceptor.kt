/*
 * Logs each HTTP exchange through an OkHttp client as one framed block: method and URL, any
 * request body, the round-trip time and the response text. Reading the response text consumes its
 * body, so a replacement body is built from the saved string and the original content type before
 * the response is returned.
 */
package com.talviren.commonlib.http

import com.talviren.commonlib.util.LogUtils
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException

/**
 * @description: 网络请求日志拦截器
 */
class LoggingInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        LogUtils.log(this,"\t┌" + repeatString("─",120),false)
        val request = chain.request().newBuilder().build()
        //请求地址
        LogUtils.log(this,"\t│ Request{method= ${request.method()}, url=${request.url()}}",false)
        //请求体
        val requestBody = request.body()
        if (requestBody != null) {
            val buffer = Buffer()
            // Writing the body into an in-memory Buffer lets it be read as UTF-8 for the log
            // without sending anything.
            requestBody.writeTo(buffer)
            LogUtils.log(requestBody,"\t│ Body: ${buffer.readUtf8()}",false)
        }
        val startNs = System.nanoTime()
        val response = chain.proceed(request)
        val endNs = System.nanoTime()
        // The nanosecond difference divided by 1e6 gives milliseconds, e.g. 2,500,000 ns is logged
        // as 2.5ms.
        LogUtils.log(this,"\t│ Received response for in ${(endNs - startNs) / 1e6}ms", false)
        val mediaType = response.body()!!.contentType()
        val responseBodyString = response.body()!!.string()
        if (responseBodyString.isNotEmpty()) {
            LogUtils.log(this,"\t│ ${responseBodyString.replace("\n", "")}",false)
        }
        LogUtils.log(this,"\t└" + repeatString("─",120),false)
        return response.newBuilder()
            .body(ResponseBody.create(mediaType, responseBodyString))
            .build()
    }

    //重复N次字符串
    fun repeatString(str: String, times: Int): String {
        val builder = StringBuilder()
        for (i in 1..times) {
            builder.append(str)
        }
        return builder.toString()
    }
}

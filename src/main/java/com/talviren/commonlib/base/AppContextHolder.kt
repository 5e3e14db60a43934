package com.talviren.commonlib.base

import android.content.Context

/**
 * Holds the application context, set once by the Application class, and the server base URL that
 * the splash screen resolves.
 */
object AppContextHolder {
    private var appContext: Context? = null
    private var baseUrl: String? = null

    fun getContext(): Context {
        return appContext ?: throw IllegalStateException("AppContextHolder.setContext was not called")
    }

    fun setContext(context: Context) {
        appContext = context
    }

    fun setBaseUrl(url: String?) {
        baseUrl = url
    }
}

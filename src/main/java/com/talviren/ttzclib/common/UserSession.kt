package com.talviren.ttzclib.common

/**
 * The session values of the running app, kept in memory.
 */
object UserSession {
    var referrer: String = ""
    var isWebKf: Boolean = false
    private var serverUrl: String? = null
    private var token: String = ""

    fun getServerUrl(): String? {
        return serverUrl
    }

    fun setServerUrl(url: String) {
        serverUrl = url
    }

    /**
     * The login token; "" while nobody is logged in.
     */
    fun getToken(): String {
        return token
    }

    fun isLoggedIn(): Boolean {
        return token.isNotEmpty()
    }
}

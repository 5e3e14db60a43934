package com.talviren.ttzclib.module.user

/**
 * The logged-in user's id and session key, sent as request headers; "" when not logged in.
 */
object UserInfo {
    var uid: String = ""
    var sessionKey: String = ""
}

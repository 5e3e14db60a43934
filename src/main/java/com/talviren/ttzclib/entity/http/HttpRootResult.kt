package com.talviren.ttzclib.entity.http

/**
 * The envelope of a server reply: a status code, a message and the payload.
 */
class HttpRootResult<T>(val code: Int, val msg: String?, val data: T)

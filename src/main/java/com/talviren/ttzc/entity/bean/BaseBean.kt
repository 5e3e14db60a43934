/*
 * Generic response wrapper holding a status code, a typed payload and a version string.
 */
package com.talviren.ttzc.entity.bean

data class BaseBean<T>(
    val code: Int,
    val data: T,
    val version: String
)

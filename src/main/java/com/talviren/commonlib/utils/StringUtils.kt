/*
 * Null-safe emptiness checks; isNotEmpty is simply the negation of isEmpty.
 */
package com.talviren.commonlib.utils

object StringUtils {

    fun isEmpty(str: String?): Boolean {
        return str == null || str.isEmpty()
    }

    fun isNotEmpty(str: String?): Boolean {
        return !isEmpty(str)
    }
}

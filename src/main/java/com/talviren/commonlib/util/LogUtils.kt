package com.talviren.commonlib.util

import android.util.Log

/**
 * Logs through android.util.Log, tagged with the simple class name of the object passed first.
 * The Boolean is a mute switch: true drops the line, false logs it (every caller passes false).
 */
object LogUtils {

    fun log(obj: Any, msg: String, quiet: Boolean) {
        if (!quiet) {
            Log.i(tagOf(obj), msg)
        }
    }

    fun log(obj: Any, msg: String) {
        log(obj, msg, false)
    }

    fun log(obj: Any, throwable: Throwable) {
        Log.e(tagOf(obj), throwable.toString(), throwable)
    }

    fun logDebug(obj: Any, msg: String, quiet: Boolean) {
        if (!quiet) {
            Log.d(tagOf(obj), msg)
        }
    }

    fun logError(obj: Any, msg: String, quiet: Boolean) {
        if (!quiet) {
            Log.e(tagOf(obj), msg)
        }
    }

    // Anonymous classes have an empty simple name; their full name is used instead.
    private fun tagOf(obj: Any): String {
        val simpleName = obj.javaClass.simpleName
        return if (simpleName.isEmpty()) obj.javaClass.name else simpleName
    }
}

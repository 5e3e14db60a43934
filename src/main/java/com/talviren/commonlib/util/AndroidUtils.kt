/*
 * Context extensions that read the display height in pixels, hide the soft keyboard for a view,
 * and read application meta-data as a string.
 */
package com.talviren.commonlib.util

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/*
 * Android帮助
 */

fun Context.getScreenHeight(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager

    val dm = DisplayMetrics()

    wm.defaultDisplay.getMetrics(dm)

    return dm.heightPixels
}

/**
 * 隐藏键盘
 */
fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    // The keyboard is hidden only when the input method service is available and active; otherwise
    // the call does nothing.
    if (imm != null && imm.isActive) {
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * Returns the string stored under key in this app's manifest meta-data. It returns an empty string
 * when the key is empty, when any lookup step gives null, or when no string is stored under key.
 */
fun Context.getMetaData(key: String): String {
    if (TextUtils.isEmpty(key)) {
        return ""
    }
    val packageManager = this.packageManager
    if (null != packageManager) {
        val applicationInfo = packageManager.getApplicationInfo(packageName,
            PackageManager.GET_META_DATA)
        if (null != applicationInfo) {
            val metaData = applicationInfo.metaData
            if (null != metaData) {
                val result = metaData.getString(key)
                if (null != result) {
                    return result
                }
            }
        }
    }
    return ""
}

/*
 * Converts dp to pixels with the system display density and truncates toward zero, e.g. 10 dp at
 * density 2.75 gives 27 px.
 */
package com.talviren.commonlib.util

import android.content.res.Resources

/*
 * @description: 屏幕密度工具类
 */

/**
 * dp转px
 */
fun dpToPx(dpVal: Int): Int {
    return (Resources.getSystem().displayMetrics.density * dpVal).toInt()
}

/**
 * dp转px
 */
fun dpToPx(dpVal: Float): Int {
    return (Resources.getSystem().displayMetrics.density * dpVal).toInt()
}

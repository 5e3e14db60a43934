package com.talviren.commonlib.util

import android.widget.Toast
import com.talviren.commonlib.base.AppContextHolder

/**
 * Toasts on the application context. Callers are on the main thread.
 */
object ToastUtil {

    fun show(msg: String) {
        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * A null or empty message shows nothing.
     */
    fun showToast(msg: String?) {
        if (msg.isNullOrEmpty()) {
            return
        }
        show(msg)
    }

    fun showToastLong(msg: String) {
        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_LONG).show()
    }
}

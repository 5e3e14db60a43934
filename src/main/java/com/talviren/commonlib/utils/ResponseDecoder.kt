package com.talviren.commonlib.utils

import android.util.Base64

object ResponseDecoder {

    /**
     * The toggle server sends its payload Base64-encoded; this gives back the UTF-8 text.
     * Null or empty input gives "".
     */
    fun decode(data: String?): String {
        if (data.isNullOrEmpty()) {
            return ""
        }
        return String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8)
    }
}

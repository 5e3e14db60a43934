package com.talviren.commonlib.utils

import android.content.Context
import java.io.File

object StorageUtils {

    /**
     * The external cache directory, or the internal one when external storage is not available.
     */
    fun getCacheDir(context: Context): File {
        return context.externalCacheDir ?: context.cacheDir
    }
}

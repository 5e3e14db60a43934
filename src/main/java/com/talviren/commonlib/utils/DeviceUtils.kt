/*
 * Reads the ANDROID_ID setting through AppContextHolder's application context, so setContext must
 * have run before getDeviceId is called.
 */
package com.talviren.commonlib.utils

import android.annotation.SuppressLint
import android.provider.Settings
import com.talviren.commonlib.base.AppContextHolder

object DeviceUtils {

    /**
     * The device's ANDROID_ID, or "" when there is none.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        return Settings.Secure.getString(AppContextHolder.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}

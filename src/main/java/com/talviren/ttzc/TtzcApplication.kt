/*
 * Gives AppContextHolder the application context as the process starts, before activities run.
 */
package com.talviren.ttzc

import android.app.Application
import com.talviren.commonlib.base.AppContextHolder

class TtzcApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.setContext(this)
    }
}

/*
 * Persists one queried day, month and year in private shared preferences and reads them back,
 * falling back to today's values from DateUtil for any key that has not been stored yet.
 */
package com.talviren.ttzc.storage

import android.content.Context
import android.content.SharedPreferences
import com.talviren.commonlib.base.AppContextHolder
import com.talviren.ttzc.entity.bean.QuerryDate
import com.talviren.ttzc.util.DateUtil

object DateQueryStore {
    /**
     * Opened once, when the object is first used, so AppContextHolder must already hold a context
     * by then.
     */
    private val prefs: SharedPreferences = AppContextHolder.getContext()
        .getSharedPreferences("mj_sp_data", Context.MODE_PRIVATE)

    fun saveQuerryDate(querryDate: QuerryDate){
        val editor = prefs.edit()
        editor.putString("querry_day",querryDate.day)
        editor.putString("querry_month",querryDate.month)
        editor.putString("querry_year",querryDate.year)
        editor.apply()
    }

    fun getQuerryDate(): QuerryDate {
        val day = prefs.getString("querry_day", DateUtil.getCurDay())
        val month = prefs.getString("querry_month", DateUtil.getCurMonth())
        val year = prefs.getString("querry_year", DateUtil.getCurYear())

        return QuerryDate(day!!, month!!, year!!)
    }
}
